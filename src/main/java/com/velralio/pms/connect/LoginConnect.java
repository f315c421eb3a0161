/*
 * Sends a user name and password as a POST request and turns the JSON reply into a LoginResponse
 * carrying the hotel ID, hotel name, session token and hotel list. login stores the UI callback in
 * the shared mUICallBack field and queues a LOGIN command built with this object. onHttpResponse
 * later builds a fresh UIData, fills the response and passes it on through callBack2UI.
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
import com.velralio.pms.bin.Hotel;
import com.velralio.pms.bin.LoginResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登录连接
 */
public class LoginConnect extends PMSConnect {

	/**
	 * No result is returned here; the reply is read later in onHttpResponse, and a second call
	 * before then replaces the stored callback.
	 */
	public void login(String userName, String password, final UICallback mUICallBack) {
		this.mUICallBack = mUICallBack;
		HttpCommand command = new HttpCommand(CommandType.LOGIN, this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userName", userName));
		params.add(new BasicNameValuePair("password", password));
		command.setRequestParams(params);
		command.setRequestType(HttpCommand.TYPE_POST_APPEND);
		HttpManager.getInstance().addCommand(command);
	}

	@Override
	public void onHttpResponse(JSONObject httpResponse, CommandType requestTypeInterface) {
		Log.print("login onHttpResponse -->" + httpResponse.toString());
		mUIData = new UIData();
		mUIData.setRequestTypeInterface(requestTypeInterface);
		LoginResponse response = new LoginResponse();
		try {
			response.errorCode = httpResponse.getInteger("errorCode");
			response.errorMessage = httpResponse.getString("errorMessage");
			// The data member is a JSON string nested inside the reply; when it parses to null,
			// the guard below skips the hotel fields and only the code and message are filled.
			JSONObject json = JSONObject.parseObject(httpResponse.getString("data"));
			if (json != null) {
				response.hotelID = json.getInteger("hotelID");
				response.hotelName = json.getString("hotelName");
				response.token = json.getString("token");
				response.hotelList = (ArrayList<Hotel>) JSONArray.parseArray(json.getString("hotelList"), Hotel.class);
			}
		} catch (Exception e) {
			// Any read failure forces -1, even over a code the server sent: errorCode 3 with an
			// unreadable hotelList ends as -1 with the local net_error text.
			response.errorCode = -1;
		}
		if (response.errorCode == -1) {
			response.errorMessage = PMSApplication.pmsApplicationInstance.getString(R.string.net_error);
		}
		mUIData.setResponseObj(response);
		callBack2UI(requestTypeInterface);

	}
}
