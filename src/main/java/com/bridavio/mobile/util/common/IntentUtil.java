/*
 * Starts a screen of this app named by its full class name through an explicit component; if no
 * such activity is declared, startActivity throws ActivityNotFoundException.
 */
package com.bridavio.mobile.util.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 按类名启动本应用的界面.
 */
public class IntentUtil {

	private final Context context;
	private final String className;
	private final Bundle extras;

	public IntentUtil(Context context, String className, Bundle extras) {
		this.context = context;
		this.className = className;
		this.extras = extras;
	}

	/**
	 * 启动类名为className的界面，带入extras（可为null）
	 */
	public void switchPageForComponent() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(context, className));
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}
}
