/*
 * Writes messages to the Android log at info level under tag PMS; a null message prints as "null".
 */
package com.velralio.pms;

/**
 * 应用日志
 */
public class Log {

	private static final String TAG = "PMS";

	public static void print(Object msg) {
		android.util.Log.i(TAG, String.valueOf(msg));
	}
}
