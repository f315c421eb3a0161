/*
 * Sets up process-wide state at startup: publishes the instance, gives BaseConfig the context, and
 * wraps the default uncaught-exception handler so a crash is saved before the previous handler
 * runs.
 */
package com.velralio.pms;

import android.app.Application;

import com.velralio.baseframe.net.crmapi.BaseConfig;
import com.velralio.baseframe.net.crmapi.CrashAPI;
import com.velralio.pms.bin.Hotel;

import java.util.ArrayList;

/**
 * 应用入口：初始化配置，未捕获的异常交给崩溃上报
 */
public class PMSApplication extends Application {

	public static PMSApplication pmsApplicationInstance;

	/** 登录返回的酒店列表 */
	public ArrayList<Hotel> hotelList = new ArrayList<Hotel>();

	@Override
	public void onCreate() {
		super.onCreate();
		pmsApplicationInstance = this;
		BaseConfig.setApplicationContext(this);
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable ex) {
				// Saves first, then passes the exception on, so the earlier handler's usual
				// handling still follows.
				new CrashAPI().saveCrash(ex, thread, PMSApplication.this);
				if (previous != null) {
					previous.uncaughtException(thread, ex);
				}
			}
		});
	}
}
