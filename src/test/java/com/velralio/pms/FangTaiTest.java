/*
 * Tests the room-state screen, which shows a pull-down list of days with room counts and, after a
 * tap on a day, a grid of that day's rooms under a date header with previous and next buttons.
 * Tests log in, build the activity and wait until the list holds 31 rows: the header row plus
 * thirty days, with today at position 1. openTable opens the grid for one day, cell finds a room
 * in it by name, popup returns the latest popup's content (the state filter or a room's actions),
 * and cn formats a date the way the header shows it.
 */
package com.velralio.pms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solo.pulldown.PullDownView;
import com.velralio.pms.activity.FangJianDetailActivity;
import com.velralio.pms.activity.FangTaiActivity;
import com.velralio.pms.bin.Room;
import com.velralio.pms.bin.RoomStateValues;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

public class FangTaiTest extends PmsTestBase {

	private FangTaiActivity screen;

	private ListView days() {
		// The days live in the ListView inside the PullDownView, and row 0 of that list is the
		// pull-down header.
		return ((PullDownView) screen.findViewById(R.id.fangtai_qitian_list)).getListView();
	}

	private Room day(int position) {
		return (Room) days().getItemAtPosition(position);
	}

	@Test
	public void sevenDayCountsFollowTheStateFilter() {
		login();
		screen = Robolectric.buildActivity(FangTaiActivity.class).setup().get();
		await(() -> days().getCount() == 31);
		assertEquals(7, day(1).roomCount);
		Button state = screen.findViewById(R.id.fangtai_qitian_state);
		state.performClick();
		// Filtering by checked-in rooms should drop today's count from 7 to 3.
		popup().findViewById(R.id.fangtai_selecter_yiruzhu).performClick();
		// The list is rebuilt after the filter changes, so the wait checks the row count and the
		// new value together.
		await(() -> days().getCount() == 31 && day(1).roomCount == 3);
		assertEquals("已入住", state.getText().toString());
	}

	@Test
	public void dayTapOpensTheRoomTableAndCancellingReloadsIt() {
		// Position 2 is tomorrow, so the grid opens one day after today.
		GridView table = openTable(2);
		TextView date = screen.findViewById(R.id.fangtai_fangjianbiao_date);
		assertTrue(screen.findViewById(R.id.fangtai_fangjianbiao_previous).isEnabled());
		screen.findViewById(R.id.fangtai_fangjianbiao_next).performClick();
		await(() -> date.getText().toString().equals(cn(LocalDate.now().plusDays(2))));
		screen.findViewById(R.id.fangtai_fangjianbiao_previous).performClick();
		await(() -> date.getText().toString().equals(cn(LocalDate.now().plusDays(1))));

		int cell = cell(table, "106");
		RoomStateValues room = (RoomStateValues) table.getItemAtPosition(cell);
		assertEquals(0, room.roomStatus);
		// Tapping a cell opens the actions popup for that room; the cell index is passed as both
		// position and id.
		table.performItemClick(table, cell, cell);
		View actions = popup();
		// A room with status 0 offers cancel and view, but not check-in or check-out.
		assertEquals(View.VISIBLE, actions.findViewById(R.id.fangjianbiao_item_onclick_quxiao).getVisibility());
		assertEquals(View.VISIBLE, actions.findViewById(R.id.fangjianbiao_item_onclick_chakan).getVisibility());
		assertEquals(View.GONE, actions.findViewById(R.id.fangjianbiao_item_onclick_ruzhu).getVisibility());
		assertEquals(View.GONE, actions.findViewById(R.id.fangjianbiao_item_onclick_lidian).getVisibility());
		actions.findViewById(R.id.fangjianbiao_item_onclick_quxiao).performClick();
		final int index = cell;
		// Cancelling frees the room, and the reloaded grid shows status -1 at the same index.
		await(() -> ((RoomStateValues) table.getItemAtPosition(index)).roomStatus == -1);
	}

	@Test
	public void pullDownPutsEarlierDaysInFrontOfTheLoadedOnes() {
		login();
		screen = Robolectric.buildActivity(FangTaiActivity.class).setup().get();
		await(() -> days().getCount() == 31);
		PullDownView pull = screen.findViewById(R.id.fangtai_qitian_list);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 10, drags to 60 and then 400, and lifts at 400, a pull of 390
		// pixels that the test expects to trigger loading earlier days.
		int[] ys = { 10, 60, 400, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 50, ys[i], 0));
		}
		// Thirty earlier days go in front of the loaded thirty, so 1 header + 30 + 30 = 61 rows.
		await(() -> days().getCount() == 61);
		assertEquals(LocalDate.now().minusDays(30).toString(), day(1).date);
		assertEquals(LocalDate.now().toString(), day(31).date);
		assertTrue(pull.getHeaderState());
		// The list should scroll so that the old today row, now at position 31, stays on screen.
		await(() -> days().getFirstVisiblePosition() <= 31 && days().getLastVisiblePosition() >= 31);
	}

	@Test
	public void tableEndsDisableNextAndOtherStatusesOfferTheirOwnActions() {
		GridView table = openTable(1);
		TextView date = screen.findViewById(R.id.fangtai_fangjianbiao_date);

		// Room 105 is checked in and room 104 is free on today's grid.
		int checkedIn = cell(table, "105"), free = cell(table, "104");
		assertEquals(1, ((RoomStateValues) table.getItemAtPosition(checkedIn)).roomStatus);
		table.performItemClick(table, checkedIn, checkedIn);
		View actions = popup();
		for (int id : new int[] { R.id.fangjianbiao_item_onclick_chakan, R.id.fangjianbiao_item_onclick_lidian, R.id.fangjianbiao_item_onclick_chexiaoruzhu }) {
			assertEquals(View.VISIBLE, actions.findViewById(id).getVisibility());
		}
		assertEquals(View.GONE, actions.findViewById(R.id.fangjianbiao_item_onclick_quxiao).getVisibility());
		actions.findViewById(R.id.fangjianbiao_item_onclick_lidian).performClick();
		Intent checkOut = shadowOf(screen).getNextStartedActivity();
		assertEquals(FangJianDetailActivity.class.getName(), checkOut.getComponent().getClassName());
		// Check-out opens the detail screen with saveType 2 and the order id 1009 that the test
		// server holds for room 105.
		assertEquals(2, checkOut.getIntExtra("saveType", 0));
		assertEquals(1009, checkOut.getIntExtra("resID", 0));

		assertEquals(-1, ((RoomStateValues) table.getItemAtPosition(free)).roomStatus);
		table.performItemClick(table, free, free);
		// The same popup view is filled again for the new tap, so actions still points to the
		// current room's buttons.
		assertEquals(View.VISIBLE, actions.findViewById(R.id.fangjianbiao_item_onclick_yuding).getVisibility());
		assertEquals(View.GONE, actions.findViewById(R.id.fangjianbiao_item_onclick_chakan).getVisibility());
		actions.findViewById(R.id.fangjianbiao_item_onclick_banliruzhu).performClick();
		Intent walkIn = shadowOf(screen).getNextStartedActivity();
		assertEquals(1, walkIn.getIntExtra("saveType", 0));
		assertTrue(walkIn.getBooleanExtra("isNewOrder", false));
		assertEquals(104, walkIn.getIntExtra("roomId", 0));
		// beginDate carries the same year, month and day as cn without zero padding, joined by
		// dashes, so swapping the characters in cn gives the expected text.
		assertEquals(cn(LocalDate.now()).replace("年", "-").replace("月", "-").replace("日", ""), walkIn.getStringExtra("beginDate"));

		int pages = 0;
		// Each press waits until the header shows a new, non-empty date, so pages counts the days
		// actually stepped until next is disabled.
		while (screen.findViewById(R.id.fangtai_fangjianbiao_next).isEnabled()) {
			String shown = date.getText().toString();
			screen.findViewById(R.id.fangtai_fangjianbiao_next).performClick();
			await(() -> !date.getText().toString().equals(shown) && !date.getText().toString().isEmpty());
			pages++;
		}
		// Starting from today, sixty steps reach the last day that next allows.
		assertEquals(60, pages);
		assertTrue(screen.findViewById(R.id.fangtai_fangjianbiao_previous).isEnabled());
	}

	/** Loads the seven-day list and taps the day at position (today is 1) to open its room table. */
	private GridView openTable(int position) {
		login();
		screen = Robolectric.buildActivity(FangTaiActivity.class).setup().get();
		await(() -> days().getCount() == 31);
		days().performItemClick(null, position, position);
		GridView table = screen.findViewById(R.id.fangtai_fangjianbiao_list);
		TextView date = screen.findViewById(R.id.fangtai_fangjianbiao_date);
		// Position 1 maps to today, so position p shows the date p - 1 days ahead.
		String expected = cn(LocalDate.now().plusDays(position - 1));
		await(() -> table.getAdapter() != null && date.getText().toString().equals(expected));
		return table;
	}

	private static int cell(GridView table, String roomName) {
		for (int i = 0; i < table.getCount(); i++) {
			if (((RoomStateValues) table.getItemAtPosition(i)).roomName.equals(roomName)) {
				return i;
			}
		}
		// A room missing from the grid fails the test, with the room name as the message.
		throw new AssertionError(roomName);
	}

	private static String cn(LocalDate day) {
		return day.getYear() + "年" + day.getMonthValue() + "月" + day.getDayOfMonth() + "日";
	}

	private View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
