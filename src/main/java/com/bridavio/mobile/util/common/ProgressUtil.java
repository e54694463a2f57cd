/*
 * Creates, shows and returns an indeterminate loading dialog with a fixed message; the caller
 * keeps it and dismisses it when the work ends.
 */
package com.bridavio.mobile.util.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度条辅助类.
 */
public class ProgressUtil {

	/** 创建并显示进度框，cancelable为true时可取消（取消后到达的应答不再处理） */
	public ProgressDialog getShowingProgressDialog(Context context, boolean cancelable) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("加载中，请稍后……");
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
		return progressDialog;
	}
}
