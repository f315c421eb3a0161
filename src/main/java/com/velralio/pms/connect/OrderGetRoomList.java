/*
 * Asks which room types are available for a hotel, reservation and date range, and parses the
 * reply's hotelRoomList into an OrderGetRoomListResponse. getRoomList stores the UI callback in
 * the shared mUICallBack field and queues an ORDERGETROOMLIST command carrying all five pairs,
 * token last. onHttpResponse wraps the result in a new UIData and passes it on through
 * callBack2UI.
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
import com.velralio.pms.bin.OrderDetailRoomType;
import com.velralio.pms.bin.OrderGetRoomListResponse;
import com.velralio.pms.data.PMSSharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 查询房型
 */
public class OrderGetRoomList extends PMSConnect {

	/**
	 * Every argument is added as given, with no null filtering, so resID goes out even when null;
	 * the token is read from PMSSharedPreferences at call time.
	 */
	public void getRoomList(String hotelID, String beginDate, String endDate, String resID,
			final UICallback mUICallBack) {
		this.mUICallBack = mUICallBack;
		HttpCommand command = new HttpCommand(CommandType.ORDERGETROOMLIST, this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("hotelID", hotelID));
		params.add(new BasicNameValuePair("resID", resID));
		params.add(new BasicNameValuePair("beginDate", beginDate));
		params.add(new BasicNameValuePair("endDate", endDate));
		params.add(new BasicNameValuePair("token", PMSSharedPreferences.getString("token")));
		command.setRequestParams(params);
		command.setRequestType(HttpCommand.TYPE_POST_APPEND);
		HttpManager.getInstance().addCommand(command);
	}

	@Override
	public void onHttpResponse(JSONObject httpResponse, CommandType requestTypeInterface) {
		Log.print("onHttpResponse -->" + httpResponse.toString());
		mUIData = new UIData();
		mUIData.setRequestTypeInterface(requestTypeInterface);
		OrderGetRoomListResponse response = new OrderGetRoomListResponse();
		try {
			// The code is read before data so that the catch below can tell a success reply from a
			// server-reported error.
			response.errorCode = httpResponse.getInteger("errorCode");
			response.errorMessage = httpResponse.getString("errorMessage");
			JSONObject json = JSONObject.parseObject(httpResponse.getString("data"));
			// Only hotelRoomList is taken from data; any other keys in it are ignored.
			response.hotelRoomList = (ArrayList<OrderDetailRoomType>) JSONArray.parseArray(
					json.getString("hotelRoomList"), OrderDetailRoomType.class);
		} catch (Exception e) {
			e.printStackTrace();
			// A success code whose data cannot be read is reported as a failure.
			if (response.errorCode == 0) {
				response.errorCode = -1;
			}
		}
		Log.print(response.errorCode);
		Log.print(response.errorMessage);
		// A -1 from the server or from unreadable data triggers the local network-error message.
		if (response.errorCode == -1) {
			response.errorMessage = PMSApplication.pmsApplicationInstance.getString(R.string.net_error);
		}
		mUIData.setResponseObj(response);
		// The callback fires on both success and failure, so UI code has to branch on errorCode
		// before reading hotelRoomList.
		callBack2UI(requestTypeInterface);

	}
}
