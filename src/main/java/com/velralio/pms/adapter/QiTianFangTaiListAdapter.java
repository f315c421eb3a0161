/*
 * Binds a list of Room entries, one per date row, each showing how many rooms are in one state out
 * of the total, a date cell and a progress bar. getView fills in the counts and calls setDate to
 * color and shape the date cell from the room's isToday value. It then calls setProgressBar to
 * size the bar and reports the bound position to the ListItemRefreshCallBack. The roomStatus
 * passed to the constructor applies to every row and only picks the bar's drawable. The SDK level,
 * read once in the constructor, decides whether that drawable is swapped at all.
 */
package com.velralio.pms.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velralio.pms.R;
import com.velralio.pms.bin.Room;

import java.util.ArrayList;

/**
 * 七天房态适配器
 *
 */
public class QiTianFangTaiListAdapter extends BaseAdapter {

	private ArrayList<Room> rooms;
	/**
	 * One state code shared by all rows; it selects the progress drawable only.
	 */
	private int roomStatus;
	private Context context;
	// android SDK版本
	private int apiVersion;
	/**
	 * Must be set before the list shows rows, because getView calls it for every row it binds.
	 */
	private ListItemRefreshCallBack listItemRefreshCallBack;

	public QiTianFangTaiListAdapter(Context context, ArrayList<Room> rooms,
			int roomStatus) {
		this.rooms = rooms;
		this.roomStatus = roomStatus;
		this.context = context;
		getAndroidSDKVersion();
	}

	/**
	 * 设置记录item刷新一次以后的回调方法
	 * @param listItemRefreshCallBack
	 */
	public void setListItemRefreshCallBack(
			ListItemRefreshCallBack listItemRefreshCallBack) {
		this.listItemRefreshCallBack = listItemRefreshCallBack;
	}

	/**
	 * 给适配器设置list
	 * @param rooms
	 */
	public void setRooms(ArrayList<Room> rooms) {
		// Swaps the list reference without notifying; the caller must refresh the list view.
		this.rooms = rooms;
	}

	public int getCount() {
		return rooms.size();
	}

	public Object getItem(int i) {
		return rooms.get(i);
	}

	public long getItemId(int id) {
		return id;
	}

	public View getView(int i, View v, ViewGroup viewGroup) {
		Holder holder = null;
			if (v == null) {
				holder = new Holder();
				v = View.inflate(context, R.layout.fangtai_qitian_list_item,
						null);
				holder.date = (LinearLayout) v
						.findViewById(R.id.fangtai_qitian_list_item_date);
				holder.day = (TextView) v
						.findViewById(R.id.fangtai_qitian_list_item_day);
				holder.en = (TextView) v
						.findViewById(R.id.fangtai_qitian_list_item_en);
				holder.progressBar = (ProgressBar) v
						.findViewById(R.id.fangtai_qitian_list_item_progressbar);
				holder.roomCount = (TextView) v
						.findViewById(R.id.fangtai_qitian_list_item_roomcount);
				holder.totalCount = (TextView) v
						.findViewById(R.id.fangtai_qitian_list_item_totalcount);
				v.setTag(holder);
			} else {
				holder = (Holder) v.getTag();
			}
			// Concatenating with "" turns the int into text; passing a bare int to setText would
			// be read as a string resource ID.
			holder.roomCount.setText(rooms.get(i).roomCount + "");
			// total_room is a format string filled in with totalCount.
			holder.totalCount.setText(context.getString(R.string.total_room,rooms.get(i).totalCount));
			setDate(i, rooms.get(i), holder.date, holder.day, holder.en);
			setProgressBar(rooms.get(i), holder.progressBar);
			listItemRefreshCallBack.itemRefresh(i);
		return v;
	}

	/**
	 * 设置进度条
	 * 
	 * @param room
	 * @param progressBar
	 */
	private void setProgressBar(Room room, ProgressBar progressBar) {
		// The bar fills roomCount out of totalCount. For example, 3 of 10 shows 30%.
		// The maximum comes first, or the progress is clamped to the old row's maximum.
		progressBar.setMax(room.totalCount);
		progressBar.setProgress(room.roomCount);
		// On SDK level 11 and up the drawable follows roomStatus. Below that level, and for codes
		// with no case such as 3, the bar keeps whatever drawable it already has.
		if (apiVersion >= 11) {
			switch (roomStatus) {
			case -1:
				progressBar.setProgressDrawable(context.getResources()
						.getDrawable(R.drawable.progressbar_kongfang));
				break;
			case 0:
				progressBar.setProgressDrawable(context.getResources()
						.getDrawable(R.drawable.progressbar_yuding));
				break;
			case 1:
				progressBar.setProgressDrawable(context.getResources()
						.getDrawable(R.drawable.progressbar_yiruzhu));
				break;
			case 2:
				progressBar.setProgressDrawable(context.getResources()
						.getDrawable(R.drawable.progressbar_yilidian));
				break;
			case 4:
				progressBar.setProgressDrawable(context.getResources()
						.getDrawable(R.drawable.progressbar_meidao));
				break;
			}
		}
	}

	/**
	 * 获得当前android版本
	 * 
	 * @return
	 */
	private int getAndroidSDKVersion() {
		apiVersion = 0;
		try {
			apiVersion = Build.VERSION.SDK_INT;
		} catch (NumberFormatException e) {
		}
		return apiVersion;
	}

	/**
	 * 设置天数和字母
	 * 
	 * @param i
	 * @param room
	 * @param layout
	 * @param day
	 * @param en
	 */
	private void setDate(int i, Room room, LinearLayout layout, TextView day,
			TextView en) {
		day.setText(room.day);
		en.setText(room.en);
		// Past rows (-1) get history colors, with a separate background on the first row. Today
		// (0) gets its own background. Future rows (1) get white text, with a separate background
		// on the last row. Example: seven rows with today at index 3 get history_first, history,
		// history, today, future, future, future_last.
		switch (room.isToday) {
		case -1:
			day.setTextColor(context.getResources().getColor(R.color.history_text));
			en.setTextColor(context.getResources().getColor(R.color.history_text));
			if(i == 0){
				layout.setBackgroundResource(R.drawable.fangtai_qitian_list_item_history_first);
			}else{
				layout.setBackgroundResource(R.drawable.fangtai_qitian_list_item_history);
			}
			break;
		case 0:
			day.setTextColor(context.getResources().getColor(R.color.white));
			en.setTextColor(context.getResources().getColor(R.color.white));
			layout.setBackgroundResource(R.drawable.fangtai_qitian_list_item_today);
			break;
		case 1:
			day.setTextColor(context.getResources().getColor(R.color.white));
			en.setTextColor(context.getResources().getColor(R.color.white));
			if(i == rooms.size() -1){
				layout.setBackgroundResource(R.drawable.fangtai_qitian_list_item_future_last);
			}else{
				layout.setBackgroundResource(R.drawable.fangtai_qitian_list_item_future);
			}
			break;
		}
	}

	/**
	 * Caches the row's child views, found once when the row was inflated.
	 */
	public class Holder {
		public ProgressBar progressBar;
		public TextView roomCount, totalCount, day, en;
		public LinearLayout date;
	}

}
