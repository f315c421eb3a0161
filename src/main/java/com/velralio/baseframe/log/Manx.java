/*
 * Logs at info level with the level in brackets, e.g. "[3] msg", until stopArchive silences every
 * later call.
 */
package com.velralio.baseframe.log;

import android.util.Log;

/**
 * 日志工具：按级别输出，最后一个页面关闭后停止归档
 */
public class Manx {

	private static boolean archiving = true;

	public static void i(int level, String tag, String msg) {
		if (archiving) {
			Log.i(tag, "[" + level + "] " + msg);
		}
	}

	public static void stopArchive() {
		archiving = false;
	}
}
