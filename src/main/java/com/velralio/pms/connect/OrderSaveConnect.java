/*
 * Saves a reservation. It sends the hotel, an optional reservation ID, the status, the user and an
 * optional detail block serialized to one JSON string, then reads the returned reservation ID into
 * an OrderSaveResponse. save stores the UI callback in the shared mUICallBack field, calls
 * setOrderSaveResDetail to pack the detail fields and queues a SAVE command. onHttpResponse wraps
 * the result in a new UIData and passes it on through callBack2UI.
 */
package com.velralio.pms.connect;

import com.alibaba.fastjson.JSONObject;
import com.velralio.baseframe.net.HttpCommand;
import com.velralio.baseframe.net.HttpManager;
import com.velralio.baseframe.net.UICallback;
import com.velralio.baseframe.net.UIData;
import com.velralio.pms.Log;
import com.velralio.pms.PMSApplication;
import com.velralio.pms.R;
import com.velralio.pms.bin.OrderSaveResDetail;
import com.velralio.pms.bin.OrderSaveResponse;
import com.velralio.pms.data.PMSSharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 订单保存
 */
public class OrderSaveConnect extends PMSConnect {

	/**
	 * resID is left out when null, and the detail block is skipped when saveResDetail is null. A
	 * call with both null sends only hotelID, resStatus, user and token, in that order.
	 */
	public void save(String hotelID, String resID, String resStatus, String user, OrderSaveResDetail saveResDetail,
			final UICallback mUICallBack) {
		this.mUICallBack = mUICallBack;
		HttpCommand command = new HttpCommand(CommandType.SAVE, this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("hotelID", hotelID));
		if (resID != null) {
			params.add(new BasicNameValuePair("resID", resID));
		}
		params.add(new BasicNameValuePair("resStatus", resStatus));
		if (saveResDetail != null) {
			setOrderSaveResDetail(params, saveResDetail);
		}
		params.add(new BasicNameValuePair("user", user));
		params.add(new BasicNameValuePair("token", PMSSharedPreferences.getString("token")));
		command.setRequestParams(params);
		command.setRequestType(HttpCommand.TYPE_POST_APPEND);
		HttpManager.getInstance().addCommand(command);
		Log.print(params.toString());

	}

	/**
	 * Packs sixteen detail fields into one JSON object and appends it as a single resDetail pair
	 * placed before user and token. rateList is put as an object and serialized by fastjson
	 * together with the rest, and null-valued fields are dropped from the text under fastjson's
	 * default settings.
	 */
	private void setOrderSaveResDetail(List<NameValuePair> params, OrderSaveResDetail saveResDetail) {
		JSONObject jsonobj = new JSONObject();
		jsonobj.put("channelID", saveResDetail.channelID);
		jsonobj.put("channelName", saveResDetail.channelName);
		jsonobj.put("roomName", saveResDetail.roomName);
		jsonobj.put("roomTypeName", saveResDetail.roomTypeName);
		jsonobj.put("roomID", saveResDetail.roomID);
		jsonobj.put("roomTypeID", saveResDetail.roomTypeID);
		jsonobj.put("beginDate", saveResDetail.beginDate);
		jsonobj.put("endDate", saveResDetail.endDate);
		jsonobj.put("costTotal", saveResDetail.costTotal);
		jsonobj.put("user", saveResDetail.user);
		jsonobj.put("rateList", saveResDetail.rateList);
		jsonobj.put("channelPID", saveResDetail.channelPID);
		jsonobj.put("rpTypeID", saveResDetail.rpTypeID);
		jsonobj.put("rpName", saveResDetail.rpName);
		jsonobj.put("guestName", saveResDetail.guestName);
		jsonobj.put("remark", saveResDetail.remark);
		params.add(new BasicNameValuePair("resDetail", jsonobj.toString()));
		Log.print(jsonobj.toJSONString());
	}

	@Override
	public void onHttpResponse(JSONObject httpResponse, CommandType requestTypeInterface) {
		Log.print("onHttpResponse -->" + httpResponse.toString());
		mUIData = new UIData();
		mUIData.setRequestTypeInterface(requestTypeInterface);
		OrderSaveResponse response = new OrderSaveResponse();
		try {
			response.errorCode = httpResponse.getInteger("errorCode");
			response.errorMessage = httpResponse.getString("errorMessage");
			JSONObject json = JSONObject.parseObject(httpResponse.getString("data"));
			response.resID = json.getInteger("resID");
		} catch (Exception e) {
			// The catch only logs, so the server's code stays as sent, and resID keeps whatever
			// value it had when data cannot be read.
			e.printStackTrace();
		}
		Log.print(response.errorCode);
		Log.print(response.errorMessage);
		// Only a -1 sent by the server itself replaces the message with the local net_error text.
		if (response.errorCode == -1) {
			response.errorMessage = PMSApplication.pmsApplicationInstance.getString(R.string.net_error);
		}
		mUIData.setResponseObj(response);
		callBack2UI(requestTypeInterface);
	}
}
