/*
 * Drives the data screen ShuJuActivity under Robolectric. It checks the summary totals, the chart
 * touch, the commission bill and paging against reports each test fetches itself through
 * ConnectFactory, so no figure is hard-coded. Tests log in first, and most open the screen through
 * open(), which waits for the first summary. The last two hold requests open with silentServer()
 * or hand replies in directly, to control what the screen sees and when.
 */
package com.velralio.pms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velralio.baseframe.net.UIData;
import com.velralio.pms.activity.ShuJuActivity;
import com.velralio.pms.bin.ReportCommissionResponse;
import com.velralio.pms.bin.ReportSummaryResponse;
import com.velralio.pms.bin.ReportSummaryStats;
import com.velralio.pms.connect.CommandType;
import com.velralio.pms.connect.ConnectFactory;
import com.velralio.pms.data.PMSSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;

public class ShuJuTest extends PmsTestBase {

	private ActivityController<ShuJuActivity> controller;
	private ShuJuActivity screen;

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Asks for a summary with the arguments 1, null and 0 and waits on a Reply for it; the tests
	 * compare the screen's labels with its fields.
	 */
	private ReportSummaryResponse summary() {
		Reply reply = new Reply();
		ConnectFactory.reportSummary(1, null, 0, reply);
		return (ReportSummaryResponse) reply.await();
	}

	private void open() {
		login();
		controller = Robolectric.buildActivity(ShuJuActivity.class).setup();
		screen = controller.get();
		// The period label reading 最近30天 marks the first summary as drawn; assertions made before
		// that could race the request.
		await(() -> text(R.id.shuju_wodejingying_date).equals("最近30天"));
	}

	@Test
	public void summaryLoadsTotalsAndPagesToAnEarlierPeriod() {
		open();
		ReportSummaryResponse expected = summary();
		// Income is shown with a leading ¥ and occupancy with a trailing %, while room nights
		// appear unchanged.
		assertEquals("¥" + expected.totalIncome, text(R.id.shuju_wodejingying_jingshouyi));
		assertEquals(expected.totalOccupancyRates + "%", text(R.id.shuju_wodejingying_ruzhulv));
		assertEquals(expected.totalRoomNights, text(R.id.shuju_wodejingying_shizhujianye));
		assertEquals(expected.statsList.get(0).date, text(R.id.shuju_wodejingying_first));
		assertFalse(screen.findViewById(R.id.shuju_wodejingying_next).isEnabled());

		screen.findViewById(R.id.shuju_wodejingying_previous).performClick();
		await(() -> !text(R.id.shuju_wodejingying_date).equals("最近30天"));
		// An earlier period's label begins with the year cut from the first four characters of
		// preDate, followed by 年.
		assertTrue(text(R.id.shuju_wodejingying_date).startsWith(expected.preDate.substring(0, 4) + "年"));
		assertTrue(screen.findViewById(R.id.shuju_wodejingying_next).isEnabled());
		assertFalse(text(R.id.shuju_wodejingying_first).equals(expected.statsList.get(0).date));
	}

	@Test
	public void touchingTheChartShowsThatDayAndLiftingRestoresTheTotals() {
		open();
		ReportSummaryResponse expected = summary();
		View chart = ((ViewGroup) screen.findViewById(R.id.shuju_wodejingying_LineChart)).getChildAt(0);
		// Each day gets an equal slice of the width: 30 days on a 600-pixel chart give a slot of
		// 20, and x = 5 * 20 + 1 = 101 falls in day index 5. The +1 keeps the touch off the
		// slice's left edge.
		int slot = chart.getWidth() / expected.statsList.size();
		assertTrue(slot > 0);
		ReportSummaryStats day = expected.statsList.get(5);
		long t = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5 * slot + 1, 10, 0));
		assertEquals(day.date, text(R.id.shuju_wodejingying_focus));
		assertEquals("¥" + day.income, text(R.id.shuju_wodejingying_jingshouyi));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5 * slot + 1, 10, 0));
		// Lifting the finger clears the focus label and restores the period total.
		assertEquals("", text(R.id.shuju_wodejingying_focus));
		assertEquals("¥" + expected.totalIncome, text(R.id.shuju_wodejingying_jingshouyi));
	}

	@Test
	public void commissionBillShowsLegendAndTopThree() {
		open();
		((RadioButton) screen.findViewById(R.id.shuju_radio_yongjinzhangdan)).setChecked(true);
		await(() -> !text(R.id.shuju_no1).isEmpty());
		Reply reply = new Reply();
		ConnectFactory.reportCommission(1, null, 0, reply);
		ReportCommissionResponse bill = (ReportCommissionResponse) reply.await();
		assertEquals(bill.commissionList.get(0).channelName, text(R.id.shuju_no1));
		assertEquals(bill.commissionList.get(1).channelName, text(R.id.shuju_no2));
		assertEquals(bill.commissionList.get(2).channelName, text(R.id.shuju_no3));
		ViewGroup legend = screen.findViewById(R.id.shuju_yongjinzhangdan_piechart_text);
		// The legend holds two views per channel, and the second view of each pair carries the
		// channel name.
		assertEquals(2 * bill.commissionList.size(), legend.getChildCount());
		assertEquals(bill.commissionList.get(0).channelName, ((TextView) legend.getChildAt(1)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.shuju_yongjinzhangdan_layout).getVisibility());
	}

	@Test
	public void aHotelChangeKeepsPagingOffUntilItsSummaryAndAnEmptySummaryClearsTheChart() throws Exception {
		open();
		ReportSummaryResponse empty = summary();
		empty.statsList = new ArrayList<ReportSummaryStats>();
		assertTrue(screen.findViewById(R.id.shuju_wodejingying_previous).isEnabled());
		// While silent is open, the reload for hotel 2 gets no answer, so the assertion inside
		// sees the screen between the hotel change and its summary.
		try (ServerSocket silent = silentServer()) {
			PMSSharedPreferences.putInt(PMSSharedPreferences.HOTELID, 2);
			controller.pause().stop().start().resume();
			assertFalse(screen.findViewById(R.id.shuju_wodejingying_previous).isEnabled());
		}
		await(() -> screen.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));

		UIData reply = new UIData();
		reply.setRequestTypeInterface(CommandType.SUMMARY);
		reply.setResponseObj(empty);
		screen.onConnectFinish(reply);
		// With zero days the first date label is blank, while the totals still come from the
		// response.
		assertEquals("", text(R.id.shuju_wodejingying_first));
		assertEquals("¥" + empty.totalIncome, text(R.id.shuju_wodejingying_jingshouyi));
	}

	@Test
	public void aSummaryAnsweredBeforeTheFirstDrawLeavesNoLoadingPopup() throws Exception {
		login();
		// Only create runs here, so the summary requested below, with the screen itself as the
		// callback, can be answered before the first draw.
		controller = Robolectric.buildActivity(ShuJuActivity.class).create();
		screen = controller.get();
		ConnectFactory.reportSummary(1, null, 0, screen);
		await(() -> !text(R.id.shuju_wodejingying_first).isEmpty());
		PopupWindow loading;
		try (ServerSocket silent = silentServer()) {
			controller.start().resume().visible();
			loading = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(loading.isShowing());
		}
		// the first draw's own request ends in a net error; its reply runs without moving the looper's clock
		for (int i = 0; loading.isShowing() && i < 500; i++) {
			// Runs at most 500 rounds of 20 ms, about ten seconds, idling the main looper each
			// round so that a reply posted from the request thread runs.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Two more seconds of looper time run anything the screen posted with a delay before the
		// popup is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(loading.isShowing());
	}
}
