/*
 * Stores configuration in private SharedPreferences files, one per configName, through a lazily
 * created singleton that takes the application context from BaseConfig on the first getInstance().
 * Each put opens the named file, writes one value through an Editor and commits; each get reads
 * with the caller's default. The overloads without configName route to a fixed default file name.
 * Bulk writes from a HashMap or ContentValues walk their entries and hand each one to putObject,
 * so every value must be a type putObject accepts.
 */
package com.velralio.baseframe.config;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.velralio.baseframe.net.crmapi.BaseConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**基于SharedPreferences的配置类
 * 
 * */
public class BaseSPConfig implements BaseConfigurable {

	private BaseSPConfig() {
	}

	private static BaseSPConfig instance = null;

	/**
	 * Synchronized so that concurrent first calls create only one instance; the context is
	 * captured once and never refreshed, so BaseConfig must hold the application context before
	 * the first call.
	 */
	public static synchronized BaseSPConfig getInstance() {
		if (instance == null) {
			instance = new BaseSPConfig();
			instance.context = BaseConfig.getApplicationContext();
		}
		return instance;
	}

	private Context context;

	private void verify() {
		if (instance == null) {
			throw new RuntimeException("EConfig hasn't been inited");
		}
	}

	/* *****************************************************************************************
	 * 泛型接口
	 */
	public void putObject(String configName, String key, Object objectValue) {
		// Dispatches on runtime type. A null value fails every instanceof check and is rejected
		// with IllegalArgumentException, as is a Double or Short, and in that case nothing is
		// committed.
		SharedPreferences config = context.getSharedPreferences(configName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
		if (objectValue instanceof Integer) {
			editor.putInt(key, (Integer) objectValue);
		} else if (objectValue instanceof Long) {
			editor.putLong(key, (Long) objectValue);
		} else if (objectValue instanceof String) {
			editor.putString(key, (String) objectValue);
		} else if (objectValue instanceof Float) {
			editor.putFloat(key, (Float) objectValue);
		} else if (objectValue instanceof Boolean) {
			editor.putBoolean(key, (Boolean) objectValue);
		} else {
			throw new IllegalArgumentException("not supported type");
		}
		// commit() writes synchronously, so the value is persisted before this method returns.
		editor.commit();
	}

	public void putObject(String key, Object objectValue) {
		// Uses the fixed default file, the same one every overload without configName reads and
		// writes.
		putObject("elong", key, objectValue);
	}

	/* *****************************************************************************************
	 * int 接口
	 */
	public void putInt(String configName, String key, int intValue) {
		SharedPreferences config = context.getSharedPreferences(configName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
		editor.putInt(key, intValue);
		editor.commit();
	}

	public void putInt(String key, int intValue) {
		putInt("elong", key, intValue);
	}

	public int getInt(String configName, String key, int defaultValue) {
		SharedPreferences config = context.getSharedPreferences(configName,
				Context.MODE_PRIVATE);
		// Returns defaultValue when the key is absent; a key stored under another type makes
		// SharedPreferences throw ClassCastException.
		return config.getInt(key, defaultValue);
	}

	public int getInt(String key, int defaultValue) {
		return getInt("elong", key, defaultValue);
	}

	/* ******************************************************************************************
	 * long 接口
	 */
	public void putLong(String configName, String key, long longValue) {
		SharedPreferences config = context.getSharedPreferences(configName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
		editor.putLong(key, longValue);
		editor.commit();
	}

	public void putLong(String key, long value) {
		putLong("elong", key, value);
	}

	public long getLong(String configName, String key, long defaultValue) {
		SharedPreferences config = context.getSharedPreferences(configName,
				Context.MODE_PRIVATE);
		return config.getLong(key, defaultValue);
	}

	public long getLong(String key, long defaultValue) {
		return getLong("elong", key, defaultValue);
	}

	/* ******************************************************************************************
	 * String 接口
	 */
	public void putString(String configName, String key, String strValue) {
		SharedPreferences config = context.getSharedPreferences(configName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
		editor.putString(key, strValue);
		editor.commit();
	}

	public void putString(String key, String value) {
		putString("elong", key, value);
	}

	public String getString(String configName, String key, String defaultValue) {
		SharedPreferences config = context.getSharedPreferences(configName,
				Context.MODE_PRIVATE);
		return config.getString(key, defaultValue);
	}

	public String getString(String key, String defaultValue) {
		return getString("elong", key, defaultValue);
	}

	/* ******************************************************************************************
	 * Float 接口
	 */
	public void putFloat(String configName, String key, float floatValue) {
		SharedPreferences config = context.getSharedPreferences(configName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
		editor.putFloat(key, floatValue);
		editor.commit();
	}

	public void putFloat(String key, float value) {
		putFloat("elong", key, value);
	}

	public float getFloat(String configName, String key, float defaultValue) {
		SharedPreferences config = context.getSharedPreferences(configName,
				Context.MODE_PRIVATE);
		return config.getFloat(key, defaultValue);
	}

	public float getFloat(String key, float defaultValue) {
		return getFloat("elong", key, defaultValue);
	}

	/* ******************************************************************************************
	 * Boolean 接口
	 */
	public void putBoolean(String configName, String key, boolean boolValue) {
		SharedPreferences config = context.getSharedPreferences(configName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
		editor.putBoolean(key, boolValue);
		editor.commit();
	}

	public void putBoolean(String key, boolean value) {
		putBoolean("elong", key, value);
	}

	public boolean getBoolean(String configName, String key, boolean defaultValue) {
		SharedPreferences config = context.getSharedPreferences(configName,
				Context.MODE_PRIVATE);
		return config.getBoolean(key, defaultValue);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return getBoolean("elong", key, defaultValue);
	}
	
	/* ******************************************************************************************
	 * Map 和 ContentValues 接口
	 */
	@Override
	public void putMap(String configName, HashMap<String, Object> paramsMap) {
		// A null map is rejected up front; an empty map writes nothing.
		if(paramsMap == null){
			throw new IllegalArgumentException("map params can't be null");
		}
		Iterator<Map.Entry<String, Object>> iterator 
			= paramsMap.entrySet().iterator();
		putIterator(configName, iterator);
	}
	
	public void putMap(HashMap<String, Object> paramsMap) {
		putMap("elong", paramsMap);
	}

	@Override
	public void putContentValues(String configName, ContentValues contentValues) {
		
		// Unlike putMap there is no null check here, so a null argument throws
		// NullPointerException; ContentValues may hold Double, Short or byte[] values, which
		// putObject rejects.
		Iterator<Map.Entry<String, Object>> iterator
			= contentValues.valueSet().iterator();
		putIterator(configName, iterator);
	}
	
	/* ******************************************************************************************
	 * 逐项写入
	 */
	private void putIterator(String configName, Iterator<Map.Entry<String, Object>> iterator){
		// Each entry commits on its own, so an unsupported value stops the loop after earlier
		// entries are already saved. For a HashMap {a=1, b=2.0}, whether a is written before the
		// Double fails depends on its unspecified iteration order.
		while (iterator.hasNext()) {
			Map.Entry<String, Object> entry = iterator.next();
			String key = entry.getKey();
			Object value = entry.getValue();
			putObject(configName, key, value);
		}
	}
	
	public void putContentValues(ContentValues contentValues) {
		// Bulk-writes the ContentValues into the default file.
		putContentValues("elong", contentValues);
	}
}
