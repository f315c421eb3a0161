/*
 * Drives the order list screen XiaoxiActivity under Robolectric against the test server. The tests
 * cover loading, the stored time stamp, guest-name filtering, recovery after a failed search,
 * opening a cancelled order and server paging. open() logs in and waits until the adapter holds
 * more than one row, so each test that uses it starts from the full list.
 */
package com.velralio.pms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velralio.baseframe.net.crmapi.BaseConfig;
import com.velralio.pms.activity.FangJianDetailActivity;
import com.velralio.pms.activity.XiaoxiActivity;
import com.velralio.pms.bin.OrderSearchInfo;
import com.velralio.pms.bin.OrderSearchResponse;
import com.velralio.pms.connect.ConnectFactory;
import com.velralio.pms.data.PMSSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class XiaoxiTest extends PmsTestBase {

	private XiaoxiActivity screen;
	private ListView orders;

	private void open() {
		login();
		screen = Robolectric.buildActivity(XiaoxiActivity.class).setup().get();
		orders = screen.findViewById(R.id.xiaoxi_listview);
		await(() -> orders.getAdapter() != null && orders.getCount() > 1);
	}

	private OrderSearchInfo row(int position) {
		return (OrderSearchInfo) orders.getItemAtPosition(position);
	}

	private EditText focusSearch() {
		EditText search = screen.findViewById(R.id.xiaoxi_search);
		search.requestFocus();
		// host set-up: Robolectric's activity shadow keeps its own current focus
		shadowOf(screen).setCurrentFocus(search);
		return search;
	}

	@Test
	public void fullListLoadsAndStoresTheTimeStamp() {
		long before = System.currentTimeMillis();
		open();
		// The stamp stored after loading must be no earlier than the clock reading taken before
		// open().
		assertTrue(Long.parseLong(PMSSharedPreferences.getString(PMSSharedPreferences.LASTTIMESTAMP)) >= before);
		View first = orders.getAdapter().getView(0, null, orders);
		assertEquals(row(0).guestName, ((TextView) first.findViewById(R.id.xiaoxi_list_item_name)).getText().toString());
		String message = ((TextView) first.findViewById(R.id.xiaoxi_list_item_message)).getText().toString();
		// The row's message text must contain both the arrival date and the leave date.
		assertTrue(message, message.contains(row(0).arriveDate) && message.contains(row(0).leaveDate));
	}

	@Test
	public void guestNameFilterAndCancelRestoreTheList() {
		open();
		int all = orders.getCount();
		EditText search = focusSearch();
		search.setText("张");
		// Typing into the focused search box filters the list by guest name; the test data gives
		// exactly one match for 张, which is 张伟.
		await(() -> orders.getCount() == 1);
		assertEquals("张伟", row(0).guestName);
		View cancel = screen.findViewById(R.id.xiaoxi_cancel);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		assertEquals("", search.getText().toString());
		assertEquals(View.GONE, cancel.getVisibility());
		// Cancel clears the search box and hides itself, and then the full count returns.
		await(() -> orders.getCount() == all);
	}

	@Test
	public void aSearchAfterAFailedOneShowsTheOrders() {
		open();
		int all = orders.getCount();
		// nothing listens on port 1 here, so the search fails with the network error
		BaseConfig.URL_ROOT = "http://127.0.0.1:1/";
		focusSearch().setText("张");
		await(() -> orders.getCount() == 0);
		assertEquals(screen.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		// URL_ROOT is put back before cancel, so the reload of the full list reaches the server
		// again.
		BaseConfig.URL_ROOT = server.url();
		screen.findViewById(R.id.xiaoxi_cancel).performClick();
		await(() -> orders.getCount() == all);
	}

	@Test
	public void tappingACancelledOrderOpensItReadOnly() {
		open();
		int position = 0;
		// The loop assumes that order 1015 is somewhere in the list.
		while (row(position).resID != 1015) {
			position++;
		}
		orders.performItemClick(null, position, position);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(FangJianDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1015, intent.getIntExtra("resID", 0));
		// The detail screen receives the order ID, a saveType of -1 and the cancelOrder flag.
		assertEquals(-1, intent.getIntExtra("saveType", 0));
		assertTrue(intent.getBooleanExtra("cancelOrder", false));
	}

	@Test
	public void aPagedSearchSendsItsPageSize() {
		login();
		Reply all = new Reply(), page = new Reply();
		ConnectFactory.orderSearch(1, null, null, 1, 50, all);
		List<OrderSearchInfo> full = ((OrderSearchResponse) all.await()).resList;
		// Page 2 with a size of 3 skips (2 - 1) * 3 = 3 orders, so its first row is the full
		// list's fourth, at index 3.
		ConnectFactory.orderSearch(1, null, null, 2, 3, page);
		List<OrderSearchInfo> second = ((OrderSearchResponse) page.await()).resList;
		assertEquals(3, second.size());
		assertEquals(full.get(3).resID, second.get(0).resID);
	}
}
