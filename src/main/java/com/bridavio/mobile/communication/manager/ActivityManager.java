/*
 * Lazily created singleton keeping pushed activities on a stack; getScreenManager is synchronized
 * so concurrent first calls still create only one instance.
 */
package com.bridavio.mobile.communication.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * 点信界面栈，完全退出时逐个关闭.
 */
public class ActivityManager {

	private static ActivityManager instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManager() {
	}

	public static synchronized ActivityManager getScreenManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}
}
