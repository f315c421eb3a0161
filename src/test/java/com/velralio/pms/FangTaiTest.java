package com.velralio.pms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solo.pulldown.PullDownView;
import com.velralio.pms.activity.FangTaiActivity;
import com.velralio.pms.bin.Room;
import com.velralio.pms.bin.RoomStateValues;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FangTaiTest extends PmsTestBase {

	private FangTaiActivity screen;

	private ListView days() {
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
		popup().findViewById(R.id.fangtai_selecter_yiruzhu).performClick();
		await(() -> days().getCount() == 31 && day(1).roomCount == 3);
		assertEquals("已入住", state.getText().toString());
	}

	@Test
	public void dayTapOpensTheRoomTableAndCancellingReloadsIt() {
		login();
		screen = Robolectric.buildActivity(FangTaiActivity.class).setup().get();
		await(() -> days().getCount() == 31);
		days().performItemClick(null, 2, 2);
		GridView table = screen.findViewById(R.id.fangtai_fangjianbiao_list);
		TextView date = screen.findViewById(R.id.fangtai_fangjianbiao_date);
		await(() -> table.getAdapter() != null && date.getText().toString().equals(day(2).date.replaceFirst("^(\\d+)-0?(\\d+)-0?(\\d+)$", "$1年$2月$3日")));
		assertTrue(screen.findViewById(R.id.fangtai_fangjianbiao_previous).isEnabled());

		int cell = -1;
		for (int i = 0; i < table.getCount(); i++) {
			if (((RoomStateValues) table.getItemAtPosition(i)).roomName.equals("106")) {
				cell = i;
			}
		}
		RoomStateValues room = (RoomStateValues) table.getItemAtPosition(cell);
		assertEquals(0, room.roomStatus);
		table.performItemClick(table, cell, cell);
		View actions = popup();
		assertEquals(View.VISIBLE, actions.findViewById(R.id.fangjianbiao_item_onclick_quxiao).getVisibility());
		assertEquals(View.VISIBLE, actions.findViewById(R.id.fangjianbiao_item_onclick_chakan).getVisibility());
		assertEquals(View.GONE, actions.findViewById(R.id.fangjianbiao_item_onclick_ruzhu).getVisibility());
		assertEquals(View.GONE, actions.findViewById(R.id.fangjianbiao_item_onclick_lidian).getVisibility());
		actions.findViewById(R.id.fangjianbiao_item_onclick_quxiao).performClick();
		final int index = cell;
		await(() -> ((RoomStateValues) table.getItemAtPosition(index)).roomStatus == -1);
	}

	private View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
