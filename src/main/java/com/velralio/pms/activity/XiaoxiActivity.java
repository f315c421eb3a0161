/*
 * Shows a searchable list of orders for the hotel whose ID is stored in shared preferences under
 * "hotelID". The first pre-draw pass sends an unfiltered search, later resumes repeat it, and each
 * change to the search box sends a search with the typed text. All of these go through
 * ConnectFactory.orderSearch with page 1 and size 50, and the replies come back in
 * onConnectFinish. That callback fills or refreshes one XiaoxiListAdapter from the reply's
 * resList, and onItemClick reads the same stored reply, so row positions and list entries line up.
 * Two flags order the work: isRequested makes the first load happen once, and allRequest marks a
 * pending unfiltered search whose timeStamp must be saved.
 */
package com.velralio.pms.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velralio.baseframe.net.UIData;
import com.velralio.pms.Log;
import com.velralio.pms.R;
import com.velralio.pms.adapter.XiaoxiListAdapter;
import com.velralio.pms.bin.OrderSearchInfo;
import com.velralio.pms.bin.OrderSearchResponse;
import com.velralio.pms.bin.Response;
import com.velralio.pms.connect.CommandType;
import com.velralio.pms.connect.ConnectFactory;
import com.velralio.pms.data.PMSSharedPreferences;

import java.util.ArrayList;

public class XiaoxiActivity extends PMSBaseTabActivity implements TextWatcher, AdapterView.OnItemClickListener, ViewTreeObserver.OnPreDrawListener {

	private EditText search;
	private Button cancel;
	private ListView orderlist;
	
	private XiaoxiListAdapter mXiaoxiListAdapter;
	
	/**
	 * Last search reply; its resList is both the adapter's data and the source of the extras sent
	 * when a row is tapped.
	 */
	private OrderSearchResponse mOrderSearchResponse;
	
	private int hotelId;
	
	/**
	 * Set by the first onPreDraw. A new activity's first onResume comes before its first draw, so
	 * onResume sends nothing then and the initial load is sent only once, from onPreDraw.
	 */
	private boolean isRequested = false;
	/**
	 * True while an unfiltered search is pending; the next SEARCH reply stores its timeStamp as
	 * "lastTimeStamp" and clears the flag.
	 */
	private boolean allRequest = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaoxi);
		setRelativeLayout((RelativeLayout) findViewById(R.id.xiaoxi_layout));
		getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(this);
		
		initData();
		initView();
	}
	
	public void onStart() {
		super.onStart();
	}
	
	public void onResume() {
		super.onResume();
		int newHotelID = PMSSharedPreferences.getInt("hotelID");
		// After the first load, every return to this screen reloads the full list and re-reads
		// hotelID, so a changed stored value takes effect here.
		if(isRequested) {
			hotelId = newHotelID;
			ConnectFactory.orderSearch(newHotelID, null, null, 1, 50, this);
			allRequest = true;
		}
	}
	
	private void initData() {
		hotelId = PMSSharedPreferences.getInt("hotelID");
	}
	
	private void initView() {
		search = (EditText) findViewById(R.id.xiaoxi_search);
		search.addTextChangedListener(this);
		
		orderlist = (ListView) findViewById(R.id.xiaoxi_listview);
		orderlist.setOnItemClickListener(this);
		
		cancel = (Button) findViewById(R.id.xiaoxi_cancel);
		cancel.setOnClickListener(this);
		// Any editor action, such as the keyboard's done or search key, hides the keyboard;
		// returning false lets the default handling run as well.
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				hideInputMethod();
				return false;
			}
		});
	}
	
	//隐藏输入法
	private void hideInputMethod() {
		InputMethodManager im = (InputMethodManager) XiaoxiActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the focused view's window token, so some view must hold focus when this runs.
		im.hideSoftInputFromWindow(XiaoxiActivity.this.getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public void onClick(View v) {
		if(cancel == v) {
			// Clearing the text fires onTextChanged, which sends a search with an empty keyword
			// and hides this button.
			search.setText("");
			hideInputMethod();
		}
	}

	public void afterTextChanged(Editable s) {
		
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each edit sends a new search, so typing "ab" sends one request for "a" and then one for
		// "ab"; the list shows whichever reply is handled last.
		ConnectFactory.orderSearch(hotelId, null, s.toString(), 1, 50, this);
		if(s.length() > 0) {
			Log.print("s.length()-->"+s.length());
			cancel.setVisibility(View.VISIBLE);
		}
		else {
			cancel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 服务器返回解析后的数据
	 */
	public void onConnectFinish(UIData result) {
		CommandType commandType = (CommandType) result.getRequestTypeInterface();
		Response response = (Response) result.getResponseObj();
		
		// Error code 99 goes to login before any per-command handling.
		if(response.errorCode == 99)
		{
			turnToLogin();
		}
		else{
			switch(commandType) {
			case SEARCH:
				mOrderSearchResponse = (OrderSearchResponse) response;
				if(allRequest)
				{
					PMSSharedPreferences.putString("lastTimeStamp", mOrderSearchResponse.timeStamp);
					allRequest = false;
				}
				if(response.errorCode == 0) 
				{
					// The adapter is built once and then given new lists; notifyDataSetInvalidated
					// makes the list view rebuild its rows.
					if(mXiaoxiListAdapter == null) 
					{
						mXiaoxiListAdapter = new XiaoxiListAdapter(XiaoxiActivity.this, mOrderSearchResponse.resList);
						orderlist.setAdapter(mXiaoxiListAdapter);
					}
					else 
					{
						mXiaoxiListAdapter.setData(mOrderSearchResponse.resList);
						mXiaoxiListAdapter.notifyDataSetInvalidated();
					}
				}
				else 
				{
					// On any other error code the list is emptied by a fresh adapter over an empty
					// list, and the server's message is shown.
					orderlist.setAdapter(mXiaoxiListAdapter = new XiaoxiListAdapter(XiaoxiActivity.this, new ArrayList<OrderSearchInfo>()));
					Toast.makeText(XiaoxiActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, FangJianDetailActivity.class);
		intent.putExtra("saveType", -1);
		intent.putExtra("resID", mOrderSearchResponse.resList.get(position).resID);
		intent.putExtra("isNewOrder", false);
		// Rows with resType 2 also pass cancelOrder = true; other rows omit that extra.
		if(mOrderSearchResponse.resList.get(position).resType == 2)
			intent.putExtra("cancelOrder", true);
		startActivity(intent);
	}

	@Override
	public boolean onPreDraw() {
		// The listener stays registered and runs before every frame, so this guard limits the
		// initial full search to one; returning true lets the frame draw.
		if(!isRequested) 
		{
			isRequested = true;
			allRequest = true;
			ConnectFactory.orderSearch(hotelId, null, null, 1, 50, this);
		}
			return true;
	}
	
}
