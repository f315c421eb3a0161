/*
 * Fetches one reservation by hotel and reservation ID. The reply is parsed into an
 * OrderDetailResponse with its IDs, status, stay dates, selected room type, room, channel and rate
 * plan, totals, guest details and option lists. orderDetail stores the UI callback in the shared
 * mUICallBack field and queues an ORDERDEATIL command. onHttpResponse then builds a new UIData
 * around the parsed response and hands it on via callBack2UI.
 */
package com.velralio.pms.connect;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velralio.baseframe.net.HttpCommand;
import com.velralio.baseframe.net.HttpManager;
import com.velralio.baseframe.net.UICallback;
import com.velralio.baseframe.net.UIData;
import com.velralio.pms.Log;
import com.velralio.pms.PMSApplication;
import com.velralio.pms.R;
import com.velralio.pms.bin.OrderDetailChannel;
import com.velralio.pms.bin.OrderDetailResponse;
import com.velralio.pms.bin.OrderDetailRoomType;
import com.velralio.pms.bin.OrderDetailRp;
import com.velralio.pms.data.PMSSharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 订单详情
 */
public class OrderDetailConnect extends PMSConnect {

	/**
	 * All three pairs are always sent, with the token read from PMSSharedPreferences at call time;
	 * nothing is filtered for null.
	 */
	public void orderDetail(String hotelID, String resID, final UICallback mUICallBack) {
		this.mUICallBack = mUICallBack;
		HttpCommand command = new HttpCommand(CommandType.ORDERDEATIL, this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("hotelID", hotelID));
		params.add(new BasicNameValuePair("resID", resID));
		params.add(new BasicNameValuePair("token", PMSSharedPreferences.getString("token")));
		command.setRequestParams(params);
		command.setRequestType(HttpCommand.TYPE_POST_APPEND);
		HttpManager.getInstance().addCommand(command);
		Log.print(hotelID + "-->" + resID);
	}

	@Override
	public void onHttpResponse(JSONObject httpResponse, CommandType requestTypeInterface) {
		Log.print("onHttpResponse -->" + httpResponse.toString());
		mUIData = new UIData();
		mUIData.setRequestTypeInterface(requestTypeInterface);
		OrderDetailResponse response = new OrderDetailResponse();
		try {
			// The header fields come first so they survive a failure further down in the data
			// section.
			response.errorCode = httpResponse.getInteger("errorCode");
			response.errorMessage = httpResponse.getString("errorMessage");
			JSONObject json = JSONObject.parseObject(httpResponse.getString("data"));
			response.resID = json.getInteger("resID");
			response.otaResID = json.getInteger("otaResID");
			response.batchID = json.getInteger("batchID");
			response.resStatus = json.getInteger("resStatus");
			response.arriveDate = json.getString("arriveDate");
			response.leaveDate = json.getString("leaveDate");
			response.roomTypeID = json.getInteger("roomTypeID");
			response.roomTypeName = json.getString("roomTypeName");
			response.roomID = json.getInteger("roomID");
			response.roomName = json.getString("roomName");
			response.channelID = json.getInteger("channelID");
			response.channelName = json.getString("channelName");
			response.rpTypeID = json.getInteger("rpTypeID");
			response.rpName = json.getString("rpName");
			response.costTotal = json.getString("costTotal");
			response.guestName = json.getString("guestName");
			response.remark = json.getString("remark");
			response.hotelRoomList = (ArrayList<OrderDetailRoomType>) JSONArray.parseArray(
					json.getString("hotelRoomList"), OrderDetailRoomType.class);
			response.channelList = (ArrayList<OrderDetailChannel>) JSONArray.parseArray(json.getString("channelList"),
					OrderDetailChannel.class);
			response.rpList = (ArrayList<OrderDetailRp>) JSONArray.parseArray(json.getString("rpList"),
					OrderDetailRp.class);
			// The rate list is kept as its raw JSON string in rates rather than parsed into beans,
			// leaving any parsing to whoever reads that field.
			response.rates = json.getString("rateList");
		} catch (Exception e) {
			// The catch only logs, so the code the server sent stands. A 0 with unreadable data
			// stays 0, and the response carries only the fields set before the failure.
			e.printStackTrace();
		}
		Log.print(response.errorCode);
		Log.print(response.errorMessage);
		// Here only an explicit -1 from the server swaps in the local net_error text.
		if (response.errorCode == -1) {
			response.errorMessage = PMSApplication.pmsApplicationInstance.getString(R.string.net_error);
		}
		mUIData.setResponseObj(response);
		callBack2UI(requestTypeInterface);
	}
}
