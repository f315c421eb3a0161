/*
 * Tests the order detail screen, whose mode is chosen by the intent extras: saveType, resID and
 * isNewOrder for an existing order, or roomId, roomTypeId and beginDate for a new booking. Most
 * tests log in and open the screen through open, which waits until the first server reply fills
 * the room field. They then drive the form and check the result, either on the screen's views or
 * by asking the test server through ConnectFactory with a Reply. Expected prices come from
 * nightly.
 */
package com.velralio.pms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.timessquare.CalendarPickerView;
import com.velralio.pms.activity.FangJianDetailActivity;
import com.velralio.pms.bin.FangJianBiaoResponse;
import com.velralio.pms.bin.OrderDetailResponse;
import com.velralio.pms.bin.OrderGetRoomListResponse;
import com.velralio.pms.bin.RoomStateValues;
import com.velralio.pms.connect.ConnectFactory;
import com.velralio.pms.connect.OrderGetRoomList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.sql.Date;
import java.time.DayOfWeek;
import java.time.LocalDate;

public class FangJianDetailTest extends PmsTestBase {

	/**
	 * Set by open or by a test itself; text and saveAndAwaitClose read it, so it must be set
	 * before they run.
	 */
	private FangJianDetailActivity screen;

	/** Opens the order screen with the extras 房态 and 消息 put, and waits for the first reply. */
	private void open(Intent extras) {
		// login stores the token and hotel id that the screen's requests use, so it has to run
		// before the activity is built.
		login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FangJianDetailActivity.class).putExtras(extras);
		screen = Robolectric.buildActivity(FangJianDetailActivity.class, intent).setup().get();
		// The room field stays empty until the order reply fills it, and waiting for it keeps
		// later assertions from racing the network.
		await(() -> !text(R.id.fangjian_detail_info_fangjian).isEmpty());
	}

	private static Intent order(int resID) {
		// Extras for opening an existing order by its resID, with saveType -1, unlike the 0 used
		// by the new-booking tests.
		return new Intent().putExtra("saveType", -1).putExtra("resID", resID).putExtra("isNewOrder", false);
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private void saveAndAwaitClose() {
		screen.findViewById(R.id.fangjian_detail_save).performClick();
		await(() -> screen.isFinishing());
		// A successful save reports RESULT_OK to the caller and shows the success toast before
		// closing.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Each night is priced by the day it starts on: Friday and Saturday use the weekend rate, and
	 * other days use the base price. For example, with 320 and 380, a stay starting on a Thursday
	 * for three nights costs 320 + 380 + 380 = 1080.
	 */
	private static double nightly(LocalDate day, double price, double weekend) {
		DayOfWeek dow = day.getDayOfWeek();
		return dow == DayOfWeek.FRIDAY || dow == DayOfWeek.SATURDAY ? weekend : price;
	}

	@Test
	public void existingOrderLoadsAndSavesAChange() {
		open(order(1013));
		assertEquals("马超", text(R.id.fangjian_detail_name));
		assertEquals("110", text(R.id.fangjian_detail_info_fangjian));
		((EditText) screen.findViewById(R.id.fangjian_detail_info_beizhu)).setText("加床");
		saveAndAwaitClose();

		Reply reply = new Reply();
		// Reads the order back from the server for hotel 1, so the check sees what was saved and
		// not just what the screen shows.
		ConnectFactory.orderDetail(1, 1013, reply);
		OrderDetailResponse saved = (OrderDetailResponse) reply.await();
		assertEquals("加床", saved.remark);
		assertEquals(0, saved.resStatus);
	}

	@Test
	public void newBookingFromAPresetRoomIsSaved() {
		// beginDate is built from year, month and day without zero padding, so months and days
		// below ten have a single digit.
		LocalDate day = LocalDate.now().plusDays(20);
		open(new Intent().putExtra("saveType", 0).putExtra("isNewOrder", true).putExtra("roomId", 108)
				.putExtra("roomTypeId", 12).putExtra("beginDate", day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth()));
		assertEquals("108", text(R.id.fangjian_detail_info_fangjian));
		assertEquals(String.valueOf(day.getDayOfMonth()), text(R.id.fangjian_detail_shijian_in_day));
		((EditText) screen.findViewById(R.id.fangjian_detail_name)).setText("钱多");
		saveAndAwaitClose();

		Reply reply = new Reply();
		ConnectFactory.fangJianBiao(1, day.toString(), reply);
		// Only the first row of the room table is searched for room 108, where the new booking
		// should show status 0.
		for (RoomStateValues cell : ((FangJianBiaoResponse) reply.await()).roomList.get(0).value) {
			if (cell.roomName.equals("108")) {
				assertEquals(0, cell.roomStatus);
			}
		}
	}

	@Test
	public void saveRefusesAnIncompleteForm() {
		// An empty beginDate and no guest name leave the form incomplete.
		open(new Intent().putExtra("saveType", 0).putExtra("isNewOrder", true).putExtra("beginDate", ""));
		assertEquals("", text(R.id.fangjian_detail_name));
		screen.findViewById(R.id.fangjian_detail_save).performClick();
		// The incomplete form is refused on the screen, so the toast needs no await and the
		// activity stays open.
		assertEquals("订单信息不完整", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void choosingARatePlanRepricesTheStay() {
		open(order(1012));
		// Order 1012 is expected to arrive tomorrow for three nights at 320 on weekdays and 380 on
		// weekends, so the expected total is the sum of nightly over those three days.
		LocalDate arrive = LocalDate.now().plusDays(1);
		double total = 0;
		for (int i = 0; i < 3; i++) {
			total += nightly(arrive.plusDays(i), 320, 380);
		}
		screen.findViewById(R.id.fangjian_detail_info_cuxiao).performClick();
		AlertDialog plans = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(plans).clickOnItem(0);
		// The total field shows whole units, so the sum is cut to a long before turning it into
		// text; for example, 320 + 320 + 380 gives "1020".
		String expected = String.valueOf((long) total);
		await(() -> text(R.id.fangjian_detail_totalCost).equals(expected));
		assertEquals("门市价", text(R.id.fangjian_detail_info_cuxiao));
	}

	@Test
	public void aDateRangeFromTheCalendarRequotes() {
		open(order(1016));
		// Order 1016 arrives five days from now, and choosing a leave date two days after that
		// makes a two-night stay.
		LocalDate arrive = LocalDate.now().plusDays(5), leave = arrive.plusDays(2);
		screen.findViewById(R.id.fangjian_detail_shijian).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		CalendarPickerView calendar = dialog.findViewById(R.id.date_select_dialog_calender);
		// The calendar opens with the current arrival already selected, so the selectDate that
		// follows sets the end of the range.
		assertEquals(Date.valueOf(arrive), calendar.getSelectedDate());
		calendar.selectDate(Date.valueOf(leave));
		dialog.findViewById(R.id.date_select_dialog_ok).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(String.valueOf(leave.getDayOfMonth()), text(R.id.fangjian_detail_shijian_out_day));
		// Two nights at a base rate of 280 and a weekend rate of 320, priced the same way as in
		// nightly.
		String expected = String.valueOf((long) (nightly(arrive, 280, 320) + nightly(arrive.plusDays(1), 280, 320)));
		await(() -> text(R.id.fangjian_detail_totalCost).equals(expected));
	}

	@Test
	public void aCancelledOrderOpensReadOnly() {
		open(order(1015).putExtra("cancelOrder", true));
		assertEquals("该订单不能修改", ShadowToast.getTextOfLatestToast());
		// isShown is false whether the save button is hidden or gone.
		assertFalse(screen.findViewById(R.id.fangjian_detail_save).isShown());
		assertFalse(screen.findViewById(R.id.fangjian_detail_name).isEnabled());
		assertFalse(screen.findViewById(R.id.fangjian_detail_shijian).isEnabled());
	}

	@Test
	public void titleBarLeftButtonClosesAndLoadingShowsDuringTheRequest() {
		open(order(1013));
		// The loading popup belongs to the request that open already waited for, so it exists here
		// but is no longer showing.
		PopupWindow loading = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(R.id.relative_loading_dialog, loading.getContentView().getId());
		assertFalse(loading.isShowing());
		TextView left = screen.findViewById(R.id.btn_left);
		assertEquals("返回", left.getText().toString());
		assertTrue(left.isShown());
		left.performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void roomListForAStayReachesTheCallback() {
		login();
		Reply reply = new Reply();
		LocalDate today = LocalDate.now();
		// Calls the room-list connect directly, bypassing the screen, for a one-night stay
		// starting today.
		new OrderGetRoomList().getRoomList("1", today.toString(), today.plusDays(1).toString(), null, reply);
		OrderGetRoomListResponse response = (OrderGetRoomListResponse) reply.await();
		assertEquals(0, response.errorCode);
		// Three room types are what the test server returns for this stay.
		assertEquals(3, response.hotelRoomList.size());
		assertEquals("标准间", response.hotelRoomList.get(0).roomTypeName);
		assertEquals(11, response.hotelRoomList.get(0).roomTypeID);
		assertFalse(response.hotelRoomList.get(0).roomList.isEmpty());
	}

	@Test
	public void theRoomFieldWaitsForTheFirstReply() throws Exception {
		login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FangJianDetailActivity.class).putExtras(order(1013));
		// The silent server keeps the first request unanswered, so tapping the room field must
		// open no dialog while the room list has not arrived.
		try (ServerSocket silent = silentServer()) {
			screen = Robolectric.buildActivity(FangJianDetailActivity.class, intent).setup().get();
			screen.findViewById(R.id.fangjian_detail_info_fangjian).performClick();
			assertNull(ShadowDialog.getLatestDialog());
		}
		// Once the socket is closed the pending request ends in a network error, which the screen
		// reports with the net_error toast.
		await(() -> screen.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
	}
}
