/*
 * Declares a typed key-value store in which each value is addressed by a configuration name plus a
 * key. It has put methods for int, long, String, float, boolean, arbitrary objects and bulk maps
 * or ContentValues, and getters that take a fallback for absent keys.
 */
package com.velralio.baseframe.config;

import android.content.ContentValues;

import java.util.HashMap;

/**
 * Key-value configuration storage
 */
public interface BaseConfigurable {
	/**
	 * Implementations decide which runtime types objectValue may carry; the
	 * SharedPreferences-backed one accepts only five boxed scalar types.
	 */
	public abstract void putObject(String configName, String key,
			Object objectValue);

	public abstract void putInt(String configName, String key, int intValue);

	public abstract int getInt(String configName, String key, int defaultValue);

	public abstract void putLong(String configName, String key, long longValue);

	public abstract long getLong(String configName, String key, long defaultValue);

	public abstract void putString(String configName, String key,
			String strValue);

	public abstract String getString(String configName, String key,
			String defaultValue);

	public abstract void putFloat(String configName, String key, float floatValue);

	public abstract float getFloat(String configName, String key, float defaultValue);

	public abstract void putBoolean(String configName, String key,
			boolean boolValue);

	public abstract boolean getBoolean(String configName, String key,
			boolean defaultValue);

	public abstract void putMap(String configName,
			HashMap<String, Object> paramsMap);

	public abstract void putContentValues(String configName,
			ContentValues contentValues);
}
