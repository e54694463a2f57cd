/*
 * Starts a call to the trimmed number with ACTION_CALL, which dials at once and needs the
 * CALL_PHONE permission; a null number throws.
 */
package com.bridavio.mobile.util.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打电话.
 */
public class CallUtil {
	private Context context;
	private String phone;

	public CallUtil(Context context, String phone) {
		this.context = context;
		this.phone = phone;
	}

	public void call() {
		context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone.trim())));
	}
}
