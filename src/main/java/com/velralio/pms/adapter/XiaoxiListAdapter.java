/*
 * Binds OrderSearchInfo entries from an order search to message rows. Each row shows an icon
 * chosen by resType, the guest name, a message built from the arrive and leave dates, the total
 * cost and a timeline text. Recycled rows carry a Holder in their tag, so child views are looked
 * up once per inflated row. setData only replaces the list reference, so the caller must notify
 * the list view afterwards.
 */
package com.velralio.pms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velralio.pms.R;
import com.velralio.pms.bin.OrderSearchInfo;

import java.util.ArrayList;

public class XiaoxiListAdapter extends BaseAdapter {
	
	private ArrayList<OrderSearchInfo> mList;
	private Context context;
	
	public XiaoxiListAdapter(Context context, ArrayList<OrderSearchInfo> list) {
		this.mList = list;
		this.context = context;
	}
	
	public void setData(ArrayList<OrderSearchInfo> list) {
		this.mList = list;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		// The position is used as the ID, so IDs change whenever the list does.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.xiaoxi_list_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.xiaoxi_list_item_image);
			holder.name = (TextView) convertView.findViewById(R.id.xiaoxi_list_item_name);
			holder.message = (TextView) convertView.findViewById(R.id.xiaoxi_list_item_message);
			holder.amount = (TextView) convertView.findViewById(R.id.xiaoxi_list_item_amount);
			holder.time = (TextView) convertView.findViewById(R.id.xiaoxi_list_item_time);
			convertView.setTag(holder);
		}
		else {
			holder = (Holder) convertView.getTag();
		}
		
		// Codes 0, 1 and 2 each pick a drawable; any other code leaves the image from the recycled
		// row in place.
		switch (mList.get(position).resType) {
		case 0:
			holder.image.setImageResource(R.drawable.xiaoxi_xindingdan);
			break;
		case 1:
			holder.image.setImageResource(R.drawable.xiaoxi_zhilian);
			break;
		case 2:
			holder.image.setImageResource(R.drawable.xiaoxi_quxiaodingdan);
			break;
		}
		
		holder.name.setText(mList.get(position).guestName);
		// xiaoxi_list_item_message is a format string taking the arrive date first, then the leave
		// date.
		holder.message.setText(context.getResources().getString(R.string.xiaoxi_list_item_message, mList.get(position).arriveDate, mList.get(position).leaveDate));
		// Concatenating with "" turns the cost into text rather than passing a number to setText.
		holder.amount.setText(mList.get(position).costTotal+"");
		holder.time.setText(mList.get(position).timeline);
		return convertView;
	}

	public class Holder {
		public ImageView image;
		public TextView message, amount, name, time;
	}
	
}
