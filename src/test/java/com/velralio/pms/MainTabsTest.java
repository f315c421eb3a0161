/*
 * Tests the main tab host and what it shows on each tab. open binds the background notification
 * service and builds MainTabActivity, and tab returns whichever activity the host currently shows.
 * The tests cover switching tabs with the radio buttons, changing hotel from the settings tab, the
 * unread mark for an order saved by another client, a rejected token sending the app back to
 * login, and an uncaught exception reaching the crash endpoint of the test server.
 */
package com.velralio.pms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.velralio.baseframe.net.crmapi.BaseConfig;
import com.solo.pulldown.PullDownView;
import com.velralio.pms.activity.FangTaiActivity;
import com.velralio.pms.activity.HotelManagerActivity;
import com.velralio.pms.activity.LoginActivity;
import com.velralio.pms.activity.MainTabActivity;
import com.velralio.pms.activity.XiaoxiActivity;
import com.velralio.pms.backgroundnoti.BackgroundNotificationService;
import com.velralio.pms.bin.OrderSaveResDetail;
import com.velralio.pms.bin.OrderSearchResponse;
import com.velralio.pms.bin.Room;
import com.velralio.pms.connect.ConnectFactory;
import com.velralio.pms.data.PMSSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainTabsTest extends PmsTestBase {

	private MainTabActivity main;

	/** Host set-up: Robolectric hands bindService the binder of a real service instance. */
	private void open() {
		// The service is set up first so that its binder can be registered for the host's
		// bindService call, which happens when the activity is built.
		BackgroundNotificationService service = Robolectric.setupService(BackgroundNotificationService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), BackgroundNotificationService.class),
				service.onBind(null));
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
	}

	private Activity tab() {
		return main.getCurrentActivity();
	}

	private void check(int radio) {
		((RadioButton) main.findViewById(radio)).setChecked(true);
	}

	/** Today's count in the seven-day list of the 房态 tab (row 0 is the pull-down header). */
	private int todayCount() {
		ListView list = ((PullDownView) tab().findViewById(R.id.fangtai_qitian_list)).getListView();
		// Returns -1 until the list has loaded a day row, so await keeps polling instead of
		// failing on an empty list.
		return list.getAdapter() == null || list.getCount() < 2 ? -1 : ((Room) list.getItemAtPosition(1)).roomCount;
	}

	@Test
	public void radiosSwitchTabsAndHotelSwitchReloadsATab() {
		login();
		open();
		assertTrue(tab() instanceof FangTaiActivity);
		// Hotel 1 shows 7 rooms today; after switching to hotel 2 the same tab should show 9.
		await(() -> todayCount() == 7);

		check(R.id.main_radio_shezhi);
		assertTrue(tab() instanceof HotelManagerActivity);
		// host set-up: Robolectric's activity shadow keeps its own parent for getParent()
		shadowOf(tab()).setParent(main);
		ListView hotels = tab().findViewById(R.id.hotel_manager_list);
		assertEquals(2, hotels.getCount());
		// Position 1 is the second hotel, and choosing it rewrites the stored hotel id and name.
		hotels.performItemClick(null, 1, 1);
		assertEquals(2, PMSSharedPreferences.getInt(PMSSharedPreferences.HOTELID));
		assertEquals("滨江店", PMSSharedPreferences.getString(PMSSharedPreferences.HOTELNAME));

		check(R.id.main_radio_xiaoxi);
		assertTrue(tab() instanceof XiaoxiActivity);
		check(R.id.main_radio_fangtai);
		assertTrue(tab() instanceof FangTaiActivity);
		await(() -> todayCount() == 9);
	}

	@Test
	public void newOrderFromAnotherClientShowsTheNotice() {
		login();
		Reply seen = new Reply();
		// Taking the timestamp of the current order search first means only orders saved after it
		// should count as new.
		ConnectFactory.orderSearch(1, null, null, 1, 50, seen);
		PMSSharedPreferences.putString(PMSSharedPreferences.LASTTIMESTAMP, ((OrderSearchResponse) seen.await()).timeStamp);
		OrderSaveResDetail order = new OrderSaveResDetail();
		order.beginDate = "2030-01-01";
		order.endDate = "2030-01-02";
		order.roomID = 103;
		order.roomName = "103";
		order.channelID = 1;
		order.rpTypeID = 1;
		order.guestName = "新客人";
		order.rateList = "260";
		order.costTotal = "260";
		// The order is saved under the client "other", so the notification service should see it
		// as coming from somewhere other than this app.
		ConnectFactory.save(1, 0, 0, "other", order, new Reply());
		open();
		RadioButton xiaoxi = main.findViewById(R.id.main_radio_xiaoxi);
		// The radio button's tag holds its drawable id, and the notify selector marks unread
		// orders.
		await(() -> Integer.valueOf(R.drawable.tab_xiaoxi_notify_selector).equals(xiaoxi.getTag()));
		check(R.id.main_radio_xiaoxi);
		// Opening the messages tab puts the plain selector back.
		assertEquals(R.drawable.tab_xiaoxi_selector, xiaoxi.getTag());
	}

	@Test
	public void expiredSessionGoesBackToLogin() {
		// The token "expired" is not one the server accepts, so the first request should send the
		// app to the login screen.
		PMSSharedPreferences.putString(PMSSharedPreferences.TOKEN, "expired");
		PMSSharedPreferences.putInt(PMSSharedPreferences.HOTELID, 1);
		open();
		await(() -> {
			// peek leaves the intent in the queue, so each poll sees the same next started
			// activity.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
		});
	}

	@Test
	public void uncaughtExceptionReachesTheCrashService() throws Exception {
		// The server is static and shared by every test, so only crashes recorded after this count
		// are checked.
		int before = server.crashes.size();
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		thread.start();
		thread.join();
		await(() -> server.crashes.size() > before);
		assertTrue(server.crashes.get(before).getJSONObject("AppCrashDetail").getString("ExceptionName").contains("boom"));
		assertEquals("SaveCrash", server.crashes.get(before).getString("action"));
		assertTrue(BaseConfig.CRASH_URL.startsWith(server.url()));
	}
}
