/*
 * Requests booking data for a hotel and date, either as a short query or with a full reservation
 * selection. The reply is parsed into an OrderDetailResponse holding stay dates, the selected room
 * type, room, channel and rate plan, totals, guest details and the option lists for each. Both
 * orderBook overloads store the UI callback in the shared mUICallBack field, add the saved session
 * token last and queue an ORDERBOOK command, so one onHttpResponse serves both. Optional IDs that
 * are null are left out of the request.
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
import com.velralio.pms.bin.OrderDetailRate;
import com.velralio.pms.bin.OrderDetailResponse;
import com.velralio.pms.bin.OrderDetailRoomType;
import com.velralio.pms.bin.OrderDetailRp;
import com.velralio.pms.data.PMSSharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 订房
 */
public class OrderBookConnect extends PMSConnect {
	/**
	 * Short form: only hotelID and beginDate are always sent. Passing null for both roomTypeID and
	 * roomID gives the pairs hotelID, beginDate, token, in that order.
	 */
	public void orderBook(String hotelID, String beginDate, String roomTypeID, String roomID,
			final UICallback mUICallBack) {
		this.mUICallBack = mUICallBack;
		HttpCommand command = new HttpCommand(CommandType.ORDERBOOK, this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("hotelID", hotelID));
		params.add(new BasicNameValuePair("beginDate", beginDate));
		if (roomTypeID != null) {
			params.add(new BasicNameValuePair("roomTypeID", roomTypeID));
		}
		if (roomID != null) {
			params.add(new BasicNameValuePair("roomID", roomID));
		}
		// Whatever value PMSSharedPreferences holds under "token" at call time is sent, so the
		// session must already be stored before this request.
		params.add(new BasicNameValuePair("token", PMSSharedPreferences.getString("token")));
		command.setRequestParams(params);
		command.setRequestType(HttpCommand.TYPE_POST_APPEND);
		HttpManager.getInstance().addCommand(command);
		Log.print(params.toString());
	}

	/**
	 * Full form for an existing reservation: hotelID, resID, beginDate and endDate are always
	 * added, while each of the four selection IDs is dropped when null.
	 */
	public void orderBook(String hotelID, String resID, String beginDate, String endDate, String roomTypeID,
			String roomID, String channelID, String rpTypeID, final UICallback mUICallBack) {
		this.mUICallBack = mUICallBack;
		HttpCommand command = new HttpCommand(CommandType.ORDERBOOK, this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("hotelID", hotelID));
		params.add(new BasicNameValuePair("resID", resID));
		params.add(new BasicNameValuePair("beginDate", beginDate));
		params.add(new BasicNameValuePair("endDate", endDate));
		if (roomTypeID != null) {
			params.add(new BasicNameValuePair("roomTypeID", roomTypeID));
		}
		if (roomID != null) {
			params.add(new BasicNameValuePair("roomID", roomID));
		}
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
		OrderDetailResponse response = new OrderDetailResponse();
		try {
			// The header fields are read before data so that a failure further down still leaves
			// the server's own code for the catch to inspect.
			response.errorCode = httpResponse.getInteger("errorCode");
			response.errorMessage = httpResponse.getString("errorMessage");
			JSONObject json = JSONObject.parseObject(httpResponse.getString("data"));
			response.arriveDate = json.getString("arriveDate");
			response.leaveDate = json.getString("leaveDate");
			response.roomTypeID = getInteger(json, "roomTypeID");
			response.roomID = getInteger(json, "roomID");
			response.channelID = getInteger(json, "channelID");
			response.rpTypeID = getInteger(json, "rpTypeID");
			response.roomTypeName = json.getString("roomTypeName");
			response.roomName = json.getString("roomName");
			response.channelName = json.getString("channelName");
			response.rpName = json.getString("rpName");
			response.costTotal = json.getString("costTotal");
			response.guestName = json.getString("guestName");
			response.remark = json.getString("remark");
			// Each option list is parsed from its own JSON string into typed beans. A failure here
			// abandons the remaining lists and drops into the catch with only the fields set so
			// far.
			response.hotelRoomList = (ArrayList<OrderDetailRoomType>) JSONArray.parseArray(
					json.getString("hotelRoomList"), OrderDetailRoomType.class);
			response.channelList = (ArrayList<OrderDetailChannel>) JSONArray.parseArray(json.getString("channelList"),
					OrderDetailChannel.class);
			response.rpList = (ArrayList<OrderDetailRp>) JSONArray.parseArray(json.getString("rpList"),
					OrderDetailRp.class);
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
		// Example: errorCode 0 with an unreadable rateList becomes -1 in the catch, and its
		// message is replaced with the local net_error string. errorCode 2 with the same data
		// keeps code 2 and the server's message.
		if (response.errorCode == -1) {
			response.errorMessage = PMSApplication.pmsApplicationInstance.getString(R.string.net_error);
		}
		mUIData.setResponseObj(response);
		// The UI receives the response even on failure, so callers must check errorCode before
		// using the parsed fields.
		callBack2UI(requestTypeInterface);
	}

}
