/*
 * Fetches room counts for one hotel and turns the JSON reply into a FangLiangResponse. fangLiang
 * keeps the caller's callback on this instance and queues a ROOMCOUNT POST with hotelID,
 * roomStatus, roomRange, pageSize and the stored token, all as text. onHttpResponse reads the
 * error fields, then date, roomStatus and roomList from data, and hands the result to callBack2UI.
 * Each instance serves one request, since the callback and the UI data are held in its fields.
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
import com.velralio.pms.bin.FangLiangResponse;
import com.velralio.pms.bin.Room;
import com.velralio.pms.data.PMSSharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FangLiangConnect extends PMSConnect{

	
	/**
	 * 房量统计查询
	 */
	public void fangLiang(String hotelID,String roomStatus,String roomRange ,String pageSize, UICallback mUICallBack){
		this.mUICallBack=mUICallBack;
		HttpCommand command = new HttpCommand(CommandType.ROOMCOUNT,this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("hotelID", hotelID));
		params.add(new BasicNameValuePair("roomStatus", roomStatus));
		params.add(new BasicNameValuePair("roomRange", roomRange));
		params.add(new BasicNameValuePair("pageSize", pageSize));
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
		FangLiangResponse response = new FangLiangResponse();
		try {
			// A reply without errorCode throws here on unboxing, which leaves the default -1 and
			// so gives the net_error message.
			response.errorCode = httpResponse.getInteger("errorCode");
			response.errorMessage = httpResponse.getString("errorMessage");
		
			JSONObject data=JSONObject.parseObject(httpResponse.getString("data"));
			// Unlike the room-state parser, missing data raises nothing here: errorCode 0 stays a
			// success, with date "", roomStatus 0 and roomList null.
			if (data!=null) {
				response.date=data.getString("date");
				// A data object without roomStatus throws on unboxing, and the catch then turns a
				// code of 0 into -1.
				response.roomStatus=data.getInteger("roomStatus");
				response.date=data.getString("date");
				response.roomList=(ArrayList<Room>) JSONArray
								.parseArray(data.getString("roomList") ,Room.class);
			}
		} catch (Exception e) {
		
			e.printStackTrace();
			// A success code whose data cannot be read is reported as a failure.
			if (response.errorCode == 0) {
				response.errorCode = -1;
			}
		}
		
		// -1 means no error code or no readable data, so the message becomes net_error.
		if(response.errorCode==-1){
			response.errorMessage=PMSApplication.pmsApplicationInstance.getString(R.string.net_error);
		}
		mUIData.setResponseObj(response);
		callBack2UI(commandType);
	}
}
