/*
 * Checks the price of a stay. It sends a hotel and a date range, plus an optional room type,
 * channel and rate plan, and parses the reply's total cost and per-rate list into an
 * OrderGetRpDetailResponse. orderGetRpDetail stores the UI callback in the shared mUICallBack
 * field and queues an ORDERGETRPDETAIL command. onHttpResponse wraps the parsed result in a new
 * UIData and hands it on via callBack2UI.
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
import com.velralio.pms.bin.OrderDetailRate;
import com.velralio.pms.bin.OrderGetRpDetailResponse;
import com.velralio.pms.data.PMSSharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 验价/查询房价
 */
public class OrderGetRpDetail extends PMSConnect {

	/**
	 * hotelID and the two dates are always added, and each of the three selection IDs only when
	 * not null. For example, roomTypeID "5" with channelID and rpTypeID null sends hotelID,
	 * beginDate, endDate, roomTypeID, token.
	 */
	public void orderGetRpDetail(String hotelID, String beginDate, String endDate, String roomTypeID, String channelID,
			String rpTypeID, final UICallback mUICallBack) {
		this.mUICallBack = mUICallBack;
		HttpCommand command = new HttpCommand(CommandType.ORDERGETRPDETAIL, this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("hotelID", hotelID));
		params.add(new BasicNameValuePair("beginDate", beginDate));
		params.add(new BasicNameValuePair("endDate", endDate));
		if (roomTypeID != null) {
		params.add(new BasicNameValuePair("roomTypeID", roomTypeID));}
		if (channelID != null) {
			params.add(new BasicNameValuePair("channelID", channelID));
		}
		if (rpTypeID != null) {
			params.add(new BasicNameValuePair("rpTypeID", rpTypeID));
		}
		params.add(new BasicNameValuePair("token", PMSSharedPreferences.getString("token")));
		command.setRequestParams(params);
		command.setRequestType(HttpCommand.TYPE_POST_APPEND);
		HttpManager.getInstance().addCommand(command);
		Log.print(params.toString());
	}

	@Override
	public void onHttpResponse(JSONObject httpResponse, CommandType requestTypeInterface) {
		Log.print("onHttpResponse -->" + httpResponse.toString());
		mUIData = new UIData();
		mUIData.setRequestTypeInterface(requestTypeInterface);
		OrderGetRpDetailResponse response = new OrderGetRpDetailResponse();
		try {
			// The header fields are read before data so the catch can see whether the server
			// reported success.
			response.errorCode = httpResponse.getInteger("errorCode");
			response.errorMessage = httpResponse.getString("errorMessage");
			JSONObject json = JSONObject.parseObject(httpResponse.getString("data"));
			// costTotal is kept as a string; no numeric conversion happens here.
			response.costTotal = json.getString("costTotal");
			response.rateList = (ArrayList<OrderDetailRate>) JSONArray.parseArray(json.getString("rateList"),
					OrderDetailRate.class);
		} catch (Exception e) {
			e.printStackTrace();
			// A success code whose data cannot be read is reported as a failure.
			if (response.errorCode == 0) {
				response.errorCode = -1;
			}
		}
		Log.print(response.errorCode);
		Log.print(response.errorMessage);
		// Fires for a server-sent -1 and for a success reply whose data could not be read.
		if (response.errorCode == -1) {
			response.errorMessage = PMSApplication.pmsApplicationInstance.getString(R.string.net_error);
		}
		mUIData.setResponseObj(response);
		// The response is delivered on failure too, and errorCode tells the caller whether
		// costTotal and rateList were filled.
		callBack2UI(requestTypeInterface);
	}
}
