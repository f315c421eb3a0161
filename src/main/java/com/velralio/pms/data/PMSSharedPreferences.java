/*
 * Static wrapper that stores and reads strings, ints and booleans in a single preference file
 * named by NAME, delegating each call to BaseSPConfig. The key constants name the values the app
 * keeps there.
 */
package com.velralio.pms.data;

import com.velralio.baseframe.config.BaseSPConfig;

public class PMSSharedPreferences {
	public static final String NAME = "pms_sp";

	public static final String USER = "user";

	public static void putString(String key, String value) {
		BaseSPConfig.getInstance().putString(NAME, key, value);
	}

	public static String getString(String key) {
		// Unset keys read as an empty string.
		return BaseSPConfig.getInstance().getString(NAME, key, "");
	}

	public static final String TOKEN = "token";
	public static final String FIRSTUSE = "firstuse";
	public static final String LASTUSER = "lastuser";
	public static final String LASTTIMESTAMP = "lastTimeStamp";
	public static final String HOTELID = "hotelID";
	public static final String HOTELNAME = "hotelName";

	public static void putInt(String key, int value) {
		BaseSPConfig.getInstance().putInt(NAME, key, value);
	}

	public static int getInt(String key) {
		// Unset ints read as 0.
		return BaseSPConfig.getInstance().getInt(NAME, key, 0);
	}

	public static void putBoolean(String key, boolean value) {
		BaseSPConfig.getInstance().putBoolean(NAME, key, value);
	}

	public static boolean getBoolean(String key) {
		// Unset booleans read as true, so a flag such as FIRSTUSE reads true until false is
		// stored.
		return BaseSPConfig.getInstance().getBoolean(NAME, key, true);
	}

}
