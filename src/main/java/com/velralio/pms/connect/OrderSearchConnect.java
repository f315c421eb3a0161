/*
 * Searches reservations for a hotel in two modes and parses the reply into an OrderSearchResponse
 * holding a timestamp, page index, result count and a list of reservation entries. The paged
 * overload sends reqType "0" with page fields and an optional guest name. The other sends reqType
 * "1" with only hotelID and an optional reqStamp. Both store the UI callback in the shared
 * mUICallBack field and queue a SEARCH command, so one onHttpResponse parses either reply.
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
import com.velralio.pms.bin.OrderSearchInfo;
import com.velralio.pms.bin.OrderSearchResponse;
import com.velralio.pms.data.PMSSharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 订单查询
 */
public class OrderSearchConnect extends PMSConnect {

	/**
	 * Paged search, marked with reqType "0". guestName and reqStamp are left out when null, while
	 * pageIndex and pageSize are always sent.
	 */
	public void search(String hotelID, String reqStamp, String guestName, String pageIndex, String pageSize,
			final UICallback mUICallBack) {
		// Example: guestName and reqStamp both null give the pairs hotelID, pageIndex, pageSize,
		// reqType, token; a null pageIndex or pageSize is still added.
		this.mUICallBack = mUICallBack;
		HttpCommand command = new HttpCommand(CommandType.SEARCH, this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("hotelID", hotelID));
		if (guestName != null) {
			params.add(new BasicNameValuePair("guestName", guestName));
		}
		if (reqStamp != null) {
			params.add(new BasicNameValuePair("reqStamp", reqStamp));
		}
		params.add(new BasicNameValuePair("pageIndex", pageIndex));
		params.add(new BasicNameValuePair("pageSize", pageSize));
		params.add(new BasicNameValuePair("reqType", "0"));
		params.add(new BasicNameValuePair("token", PMSSharedPreferences.getString("token")));
		command.setRequestParams(params);
		command.setRequestType(HttpCommand.TYPE_POST_APPEND);
		HttpManager.getInstance().addCommand(command);
		Log.print(params.toString());
	}

	/**
	 * Unpaged form with reqType "1" and no page or guest fields. With reqStamp null, the request
	 * carries only hotelID, reqType and token.
	 */
	public void search(String hotelID, String reqStamp, final UICallback mUICallBack) {
		this.mUICallBack = mUICallBack;
		HttpCommand command = new HttpCommand(CommandType.SEARCH, this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("hotelID", hotelID));
		if (reqStamp != null) {
			params.add(new BasicNameValuePair("reqStamp", reqStamp));
		}
		params.add(new BasicNameValuePair("reqType", "1"));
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
		OrderSearchResponse response = new OrderSearchResponse();
		try {
			// The header fields come first so the catch can tell whether the server claimed
			// success.
			response.errorCode = httpResponse.getInteger("errorCode");
			response.errorMessage = httpResponse.getString("errorMessage");
			JSONObject json = JSONObject.parseObject(httpResponse.getString("data"));
			// timeStamp and pageIndex are read as strings, the same type the search methods take
			// for reqStamp and pageIndex.
			response.timeStamp = json.getString("timeStamp");
			response.pageIndex = json.getString("pageIndex");
			response.resCount = getInteger(json, "resCount");
			// resList is parsed from its own JSON string into OrderSearchInfo beans after
			// resCount, so a failure in resCount leaves resList unset.
			response.resList = (ArrayList<OrderSearchInfo>) JSONArray.parseArray(json.getString("resList"),
					OrderSearchInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
			// A success code whose data cannot be read is reported as a failure.
			if (response.errorCode == 0) {
				response.errorCode = -1;
			}
		}
		// A server-sent -1, or a success reply whose data could not be read, shows the local
		// network-error text.
		if (response.errorCode == -1) {
			response.errorMessage = PMSApplication.pmsApplicationInstance.getString(R.string.net_error);
		}
		mUIData.setResponseObj(response);
		// The response reaches the UI on failure as well, so callers should branch on errorCode
		// before reading resList or resCount.
		callBack2UI(requestTypeInterface);
	}

}
