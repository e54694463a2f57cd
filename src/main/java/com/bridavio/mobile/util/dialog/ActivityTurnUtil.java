/*
 * Holds at most one waiting dialog per instance: dialogShow closes any earlier one first, and the
 * dialog is indeterminate and can be cancelled with back.
 */
package com.bridavio.mobile.util.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 界面加载时的等待对话框.
 */
public class ActivityTurnUtil {

	private final Activity activity;
	private ProgressDialog dialog;

	public ActivityTurnUtil(Activity activity) {
		this.activity = activity;
	}

	public void dialogShow(String message) {
		dialogHide();
		dialog = ProgressDialog.show(activity, null, message, true, true);
	}

	public void dialogHide() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
