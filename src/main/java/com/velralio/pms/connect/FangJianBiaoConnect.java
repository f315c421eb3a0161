/*
 * Fetches the room-state table for one hotel and turns the JSON reply into a FangJianBiaoResponse.
 * fangjianbiao stores the caller's callback on this instance and queues a ROOMSTATUS POST through
 * HttpManager with this object as handler. onHttpResponse then reads errorCode, errorMessage and
 * data.roomList and passes the result on through callBack2UI. Because the callback lives on the
 * instance, each request needs its own object, as ConnectFactory provides.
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
import com.velralio.pms.bin.FangJianBiaoResponse;
import com.velralio.pms.bin.RoomStateList;
import com.velralio.pms.data.PMSSharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FangJianBiaoConnect extends PMSConnect {

	/**
	 * 房态表查询
	 * 
	 */
	public void fangjianbiao(String hotelID, String roomDate,
			UICallback mUICallBack) {
		this.mUICallBack = mUICallBack;
		HttpCommand command = new HttpCommand(CommandType.ROOMSTATUS, this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("hotelID", hotelID));
		// When roomDate is null or empty, only hotelID and the token are sent.
		if (roomDate!=null&&!roomDate.equals("")) {
			params.add(new BasicNameValuePair("roomDate", roomDate));
		}
		params.add(new BasicNameValuePair("token", PMSSharedPreferences.getString("token")));
		command.setRequestParams(params);
		command.setRequestType(HttpCommand.TYPE_POST_APPEND);
		HttpManager.getInstance().addCommand(command);
	}
	
	@Override
	public void onHttpResponse(JSONObject httpResponse,CommandType commandType) {
		Log.print("onHttpResponse -->"+httpResponse.toString());
		mUIData = new UIData();
		mUIData.setRequestTypeInterface(commandType);
		FangJianBiaoResponse response = new FangJianBiaoResponse();
		try {
			// getInteger returns a boxed value; with no errorCode key, unboxing throws and
			// errorCode keeps its default of -1.
			response.errorCode = httpResponse.getInteger("errorCode");
			response.errorMessage = httpResponse.getString("errorMessage");
			JSONObject data = JSONObject.parseObject(httpResponse.getString("data"));
			// When data is absent, data is null and reading roomList throws, so a code of 0
			// becomes -1 below; a server error code such as 5 is kept, with its message.
			response.roomList=(ArrayList<RoomStateList>) JSONArray
					.parseArray(data.getString("roomList"),RoomStateList.class);
		} catch (Exception e) {
			e.printStackTrace();
			// A success code whose data cannot be read is reported as a failure.
			if (response.errorCode == 0) {
				response.errorCode = -1;
			}
		}
		Log.print(response.errorCode);
		Log.print(response.errorMessage);
		// -1 means no error code or no readable data, so the message is replaced with net_error.
		if(response.errorCode==-1){
			response.errorMessage=PMSApplication.pmsApplicationInstance.getString(R.string.net_error);
		}
		mUIData.setResponseObj(response);
		callBack2UI(commandType);
	}
}
