/*
 * Implements the configuration contract with empty bodies: writes store nothing, and reads return
 * 0, 0L, null, 0f or false whatever key or default is passed.
 */
package com.velralio.baseframe.config;

import android.content.ContentValues;

import java.util.HashMap;

public class BaseDBConfig implements BaseConfigurable {
	@Override
	public void putObject(String configName, String key, Object objectValue) {
	}

	@Override
	public void putInt(String configName, String key, int intValue) {
		
	}

	@Override
	public int getInt(String configName, String key, int defaultValue) {
		// defaultValue is not consulted, so a caller passing 5 still gets 0.
		return 0;
	}

	@Override
	public void putLong(String configName, String key, long longValue) {
		
	}

	@Override
	public long getLong(String configName, String key, long defaultValue) {
		return 0;
	}

	@Override
	public void putString(String configName, String key, String strValue) {		
	}

	@Override
	public String getString(String configName, String key, String defaultValue) {
		// Returns null rather than defaultValue, so callers that pass a non-null fallback still
		// have to handle null.
		return null;
	}

	@Override
	public void putFloat(String configName, String key, float floatValue) {
		
	}

	@Override
	public float getFloat(String configName, String key, float defaultValue) {
		return 0;
	}

	@Override
	public void putBoolean(String configName, String key, boolean boolValue) {	
	}

	@Override
	public boolean getBoolean(String configName, String key, boolean defaultValue) {
		return false;
	}

	@Override
	public void putMap(String configName, HashMap<String, Object> paramsMap) {
	}

	@Override
	public void putContentValues(String configName, ContentValues contentValues) {
	}

}
