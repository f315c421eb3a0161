/*
 * Keeps one process-wide list of registered activities so that every open page can be finished at
 * once, as the login-expiry path does.
 */
package com.velralio.baseframe.baseui;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 管理已打开的页面
 */
public class BaseActivityManager {

	private static BaseActivityManager instance;

	private final ArrayList<Activity> activities = new ArrayList<Activity>();

	public static synchronized BaseActivityManager getInstance() {
		if (instance == null) {
			instance = new BaseActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public int getSize() {
		return activities.size();
	}

	/** 关闭所有打开的页面 */
	public void finishAll() {
		// Loops over a copy, so an activity that removes itself from the list while finishing
		// cannot disturb the iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}
}
