/*
 * Polls the server for orders in the background and tells a bound client when some are found. A
 * client binds, takes the instance from MyBinder.getService, sets a BackgroundCallback and calls
 * startTimer. On the timer's thread, each run reads the hotel ID and last timestamp from
 * PMSSharedPreferences and starts an order search. onSucess fires the callback when a SEARCH reply
 * succeeds with a positive resCount. The failure, network-error and cancel handlers are empty, so
 * a failed poll is dropped.
 */
package com.velralio.pms.backgroundnoti;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.velralio.baseframe.net.HttpPriority;
import com.velralio.baseframe.net.UICallback;
import com.velralio.baseframe.net.UIData;
import com.velralio.pms.bin.OrderSearchResponse;
import com.velralio.pms.bin.Response;
import com.velralio.pms.connect.CommandType;
import com.velralio.pms.connect.ConnectFactory;
import com.velralio.pms.data.PMSSharedPreferences;

import java.util.Timer;
import java.util.TimerTask;

public class BackgroundNotificationService extends Service implements
		UICallback {
	private Timer timer;
	private BackgroundCallback mBackgroundCallback;
	private MyBinder mMyBinder;
	private String reqStamp;

	@Override
	public IBinder onBind(Intent intent) {
		// One binder is created lazily and returned to every bind.
		if (mMyBinder == null) {
			mMyBinder = new MyBinder();
		}
		return mMyBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		timer = new Timer();
	}

	@Override
	public void onDestroy() {
		// Also when the client goes without stopTimer, the polling ends with the service.
		timer.cancel();
		super.onDestroy();
	}

	public class MyBinder extends Binder {
		public BackgroundNotificationService getService() {
			return BackgroundNotificationService.this;
		}
	}

	public void setBackgroundCallback(BackgroundCallback backgroundCallback) {
		mBackgroundCallback = backgroundCallback;
	}

	/**
	 * The first run is after 1 s, then each later run 30 s after the previous one; the one
	 * TimerTask can be scheduled only once, and not after stopTimer.
	 */
	public void startTimer() {
		timer.schedule(task, 1000, 30000);
	}

	public void stopTimer() {
		timer.cancel();
	}

	private TimerTask task = new TimerTask() {

		@Override
		public void run() {
			int hotelID = PMSSharedPreferences.getInt("hotelID");
			reqStamp = PMSSharedPreferences.getString("lastTimeStamp");
			ConnectFactory.orderSearch(hotelID, reqStamp, BackgroundNotificationService.this);
		}
	};

	@Override
	public void onUIStart(HttpPriority httpPriority) {

	}

	@Override
	public void onSucess(UIData uiData) {
		CommandType commandType = (CommandType) uiData.getRequestTypeInterface();
		Response response = (Response) uiData.getResponseObj();
		OrderSearchResponse mOrderSearchResponse;
		switch (commandType) {
		case SEARCH:
			mOrderSearchResponse = (OrderSearchResponse) response;
			// For example, errorCode 0 with resCount 3 gives one callback with null; the count is
			// not passed on.
			if (response.errorCode == 0 && mOrderSearchResponse.resCount > 0) {
				mBackgroundCallback.backgroundCallback(null);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFail(UIData mUIData) {

	}

	@Override
	public void onNetError(UIData mUIData) {

	}

	@Override
	public void onNetCancel() {

	}
}
