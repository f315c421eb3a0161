package com.velralio.pms.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velralio.baseframe.net.UIData;
import com.velralio.pms.PMSApplication;
import com.velralio.pms.R;
import com.velralio.pms.adapter.HotelManagerListAdapter;
import com.velralio.pms.bin.Hotel;
import com.velralio.pms.data.PMSSharedPreferences;

/**
 * 酒店列表：标出当前酒店，点击切换
 */
public class HotelManagerActivity extends PMSBaseTabActivity implements AdapterView.OnItemClickListener {

	private HotelManagerListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_manager);
		adapter = new HotelManagerListAdapter(this, PMSSharedPreferences.getInt(PMSSharedPreferences.HOTELID),
				PMSApplication.pmsApplicationInstance.hotelList);
		ListView list = (ListView) findViewById(R.id.hotel_manager_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Hotel hotel = (Hotel) adapter.getItem(position);
		PMSSharedPreferences.putInt(PMSSharedPreferences.HOTELID, hotel.hotelID);
		PMSSharedPreferences.putString(PMSSharedPreferences.HOTELNAME, hotel.hotelName);
		adapter.setCurrentHotelID(hotel.hotelID);
		adapter.notifyDataSetChanged();
		// The other tabs stay paused, not stopped, while this one shows, so their onStart would not
		// run again. Stopping them all makes each one go through onStart, where it reloads for the
		// new hotel, when shown again.
		if (getParent() instanceof ActivityGroup) {
			LocalActivityManager manager = ((ActivityGroup) getParent()).getLocalActivityManager();
			manager.dispatchStop();
			manager.dispatchResume();
		}
	}

	@Override
	public void onConnectFinish(UIData uiData) {
	}
}
