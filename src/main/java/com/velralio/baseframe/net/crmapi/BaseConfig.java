/*
 * Holds server addresses read from system properties at class load, plus the application context
 * set at startup; the crash address is built from the root at load time, so a later change to
 * URL_ROOT leaves it as it was.
 */
package com.velralio.baseframe.net.crmapi;

import android.content.Context;

/**
 * 全局配置：服务器地址和应用上下文
 */
public class BaseConfig {

	/** PMS 服务器根地址，设置项 pms.url（系统属性），默认是本机的服务器替身 */
	public static String URL_ROOT = System.getProperty("pms.url", "http://127.0.0.1:8080/");

	/** 崩溃上报地址，设置项 pms.crash.url，默认是本机的服务器替身 */
	public static String CRASH_URL = System.getProperty("pms.crash.url",
			URL_ROOT + "JsonService/OtherService.aspx/");

	private static Context applicationContext;

	public static void setApplicationContext(Context context) {
		// Keeps the application context rather than the one passed in, so no activity is held
		// statically; null until set.
		applicationContext = context.getApplicationContext();
	}

	public static Context getApplicationContext() {
		return applicationContext;
	}
}
