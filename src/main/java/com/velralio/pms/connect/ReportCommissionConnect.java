/*
 * Requests a hotel's commission report and turns the reply into a ReportCommissionResponse.
 * commission stores the caller's UICallback on the instance, builds POST parameters that include
 * the saved login token, and queues the command with HttpManager, passing this object to the
 * command. Replies that reach onDataResponse are forwarded by PMSConnect to onHttpResponse here.
 * That method parses the JSON, maps failures to an error code and message, and hands the result on
 * through callBack2UI.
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
import com.velralio.pms.bin.Commission;
import com.velralio.pms.bin.ReportCommissionResponse;
import com.velralio.pms.data.PMSSharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReportCommissionConnect extends PMSConnect {

	public void commission(String hotelID, String beginDate, String dateRange,
			UICallback mUICallBack) {

		// Held in an instance field, so a second call on the same object replaces the stored
		// callback.
		this.mUICallBack = mUICallBack;
		HttpCommand command = new HttpCommand(CommandType.COMMISSION, this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("hotelID", hotelID));

		// A null beginDate leaves the parameter out entirely.
		if (beginDate != null) {
			params.add(new BasicNameValuePair("beginDate", beginDate));
		}
		// A range of "0" is omitted; a null dateRange throws NullPointerException here.
		if (!dateRange.equals("0")) {
			params.add(new BasicNameValuePair("dateRange", dateRange));
		}

		// The shared store returns an empty string if no token was saved.
		params.add(new BasicNameValuePair("token", PMSSharedPreferences.getString(PMSSharedPreferences.TOKEN)));
		command.setRequestParams(params);
		command.setRequestType(HttpCommand.TYPE_POST_APPEND);

		HttpManager.getInstance().addCommand(command);

	}

	@Override
	public void onHttpResponse(JSONObject httpResponse, CommandType commandType) {

		Log.print("onHttpResponse -->" + httpResponse.toString());

		// A fresh UIData is built for each reply and tagged with the command type.
		mUIData = new UIData();
		mUIData.setRequestTypeInterface(commandType);

		ReportCommissionResponse response = new ReportCommissionResponse();

		try {
			response.errorCode = httpResponse.getInteger("errorCode");
			response.errorMessage = httpResponse.getString("errorMessage");
			// data arrives as a string and is parsed separately; an absent or malformed field
			// makes this or the following reads throw.
			JSONObject data = JSONObject.parseObject(httpResponse
					.getString("data"));
			response.date = data.getString("date");
			response.preDate = data.getString("preDate");
			response.nextDate = data.getString("nextDate");

			// The cast sits inside the try, so a list of another type is handled like any other
			// parse failure.
			response.commissionList = (ArrayList<Commission>) JSONArray
					.parseArray(data.getString("commissionList"),
							Commission.class);
		} catch (Exception e) {
			e.printStackTrace();
			// A success code whose data cannot be read is reported as a failure.
			if (response.errorCode == 0) {
				response.errorCode = -1;
			}
		}

		Log.print(response.errorCode);
		Log.print(response.errorMessage);

		// Matches both a server-sent -1 and the parse-failure case above. For example, errorCode 0
		// with no data becomes -1 and shows net_error, while errorCode 3 with no data keeps 3 and
		// the server's message.
		if (response.errorCode == -1) {
			response.errorMessage = PMSApplication.pmsApplicationInstance
					.getString(R.string.net_error);
		}

		mUIData.setResponseObj(response);

		callBack2UI(commandType);

	}

}
