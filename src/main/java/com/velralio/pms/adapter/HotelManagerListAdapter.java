/*
 * Binds Hotel entries to rows that show a rotating icon, the hotel name and a selection mark.
 * getView takes the icon from the row position via setIcon. It shows the mark only on the row
 * whose hotelID equals currentHotelID, which the constructor sets and setCurrentHotelID changes.
 */
package com.velralio.pms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velralio.pms.R;
import com.velralio.pms.bin.Hotel;

import java.util.ArrayList;

/**
 * 酒店管理列表的适配器
 * 
 * 
 */
public class HotelManagerListAdapter extends BaseAdapter {

	private ArrayList<Hotel> hotelList;
	private Context context;
	private int currentHotelID;

	public HotelManagerListAdapter(Context context, int hotelID,
			ArrayList<Hotel> hotelList) {
		this.hotelList = hotelList;
		this.context = context;
		this.currentHotelID = hotelID;
	}

	/**
	 * 设置选择ID
	 * 
	 * @param id
	 */
	public void setCurrentHotelID(int id) {
		// Changes only the stored ID; the marks move once the caller notifies the list view.
		this.currentHotelID = id;
	}

	public int getCount() {
		return hotelList.size();
	}

	public Object getItem(int i) {
		return hotelList.get(i);
	}

	public long getItemId(int id) {
		return id;
	}

	public View getView(int i, View v, ViewGroup viewGroup) {
		Holder holder = null;
		if (v == null) {
			holder = new Holder();
			v = View.inflate(context, R.layout.hotel_manager_list_item, null);
			holder.icon = (ImageView) v
					.findViewById(R.id.hotel_manager_list_item_icon);
			holder.name = (TextView) v
					.findViewById(R.id.hotel_manager_list_item_name);
			holder.select = (ImageView) v
					.findViewById(R.id.hotel_manager_list_item_select);
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}
		setIcon(i, holder.icon);
		holder.name.setText(hotelList.get(i).hotelName);
		// The mark is also hidden explicitly, so a recycled row that was selected does not keep
		// its mark.
		if (currentHotelID == hotelList.get(i).hotelID) {
			holder.select.setVisibility(View.VISIBLE);
		} else {
			holder.select.setVisibility(View.GONE);
		}
		return v;
	}

	/**
	 * 根据列表位置设置ICON
	 * 
	 * @param i
	 * @param imageView
	 */
	private void setIcon(int i, ImageView imageView) {
		// Icons repeat every four rows: position 5 gives 5 % 4 = 1 and uses hotel_icon1, like
		// position 1.
		switch (i % 4) {
		case 0:
			imageView.setImageResource(R.drawable.hotel_icon0);
			break;
		case 1:
			imageView.setImageResource(R.drawable.hotel_icon1);
			break;
		case 2:
			imageView.setImageResource(R.drawable.hotel_icon2);
			break;
		case 3:
			imageView.setImageResource(R.drawable.hotel_icon3);
			break;
		default:
			imageView.setImageResource(R.drawable.hotel_icon0);
			break;
		}
	}

	public class Holder {
		public ImageView icon, select;
		public TextView name;
	}
}
