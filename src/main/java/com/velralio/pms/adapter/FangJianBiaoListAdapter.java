/*
 * Binds a list of RoomStateValues to rows that each show the room name plus a status label, text
 * color and image chosen from the room's roomStatus. getView reuses recycled rows through a Holder
 * stored in the view's tag, then calls setState. setState maps codes -1 to 4 to their own string,
 * color and drawable and treats any other code like -1.
 */
package com.velralio.pms.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velralio.pms.R;
import com.velralio.pms.bin.RoomStateValues;

import java.util.ArrayList;

/**
 * 房间表
 *
 */
public class FangJianBiaoListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<RoomStateValues> list;
	private View popupView;
	
	public FangJianBiaoListAdapter(Activity activity, ArrayList<RoomStateValues> list) {
		this.list = list;
		this.activity = activity;
	}

	/**
	 * Replaces the backing list without notifying the list view; callers must call
	 * notifyDataSetChanged afterwards to see the new rows.
	 */
	public void setList(ArrayList<RoomStateValues> list) {
		this.list = list;
	}

	public ArrayList<RoomStateValues> getList() {
		return list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int i) {
		return list.get(i);
	}

	/**
	 * The row position doubles as the item ID, so IDs are not stable when the list changes.
	 */
	public long getItemId(int id) {
		return id;
	}

	public View getView(int i, View v, ViewGroup viewGroup) {
		Holder holder=null;
		// A row is inflated only when no recycled view is passed in; its child views are found
		// once and kept in the tag, so later binds skip findViewById.
		if(v==null){
			holder=new Holder();
			v=View.inflate(activity, R.layout.fangtai_fangjianbiao_list_item, null);
			holder.name=(TextView)v.findViewById(R.id.fangtai_fangjianbiao_list_item_name);
			holder.state=(TextView)v.findViewById(R.id.fangtai_fangjianbiao_list_item_state);
			holder.image=(ImageView)v.findViewById(R.id.fangtai_fangjianbiao_list_item_image);
			v.setTag(holder);
		}else{
			holder=(Holder)v.getTag();
		}
		holder.name.setText(list.get(i).roomName);
		setState(i, holder.image, holder.state);
		return v;
	}

	/**
	 * 设置状态
	 * @param i
	 * @param imageView
	 * @param state
	 */
	private void setState(int i, ImageView imageView, TextView state) {
		// Every branch sets text, color and image, so a recycled row never keeps the previous
		// room's state. Example: roomStatus 7 has no case and shows the same look as -1.
		switch (list.get(i).roomStatus) {
		case -1:
			state.setText(activity.getString(R.string.kongfang));
			state.setTextColor(activity.getResources().getColor(R.color.kongfang));
			imageView.setImageResource(R.drawable.fangtai_kongfang_bg);
			break;
		case 0:
			state.setText(activity.getString(R.string.yuding));
			state.setTextColor(activity.getResources().getColor(R.color.yuding));
			imageView.setImageResource(R.drawable.fangtai_yiyuding_bg);
			break;
		case 1:
			state.setText(activity.getString(R.string.yiruzhu));
			state.setTextColor(activity.getResources().getColor(R.color.yiruzhu));
			imageView.setImageResource(R.drawable.fangtai_yiruzhu_bg);
			break;
		case 2:
			state.setText(activity.getString(R.string.yilidian));
			state.setTextColor(activity.getResources().getColor(R.color.yilidian));
			imageView.setImageResource(R.drawable.fangtai_yilidian_bg);
			break;
		case 3:
			state.setText(activity.getString(R.string.weixiu));
			state.setTextColor(activity.getResources().getColor(R.color.weixiu));
			imageView.setImageResource(R.drawable.fangtai_weixiu_bg);
			break;
		case 4:
			state.setText(activity.getString(R.string.meidao));
			state.setTextColor(activity.getResources().getColor(R.color.meidao));
			imageView.setImageResource(R.drawable.fangtai_meidao_bg);
			break;
		default:
			state.setText(activity.getString(R.string.kongfang));
			state.setTextColor(activity.getResources().getColor(R.color.kongfang));
			imageView.setImageResource(R.drawable.fangtai_kongfang_bg);
			break;
		}
	}
	
	/**
	 * Caches a row's child views so that rebinding a recycled row needs no lookups.
	 */
	public class Holder{
		public TextView name,state;
		public ImageView image;
		public LinearLayout layout;
	}
	
}
