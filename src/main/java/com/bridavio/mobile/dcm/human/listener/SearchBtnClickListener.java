/*
 * Opens a query dialog wrapping a caller-supplied view on each click, and the dialog's positive
 * button runs the given listener.
 */
package com.bridavio.mobile.dcm.human.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class SearchBtnClickListener implements View.OnClickListener {
	private Context context;
	private View queryBuilder_dialogView;
	private String btnStr;
	private DialogInterface.OnClickListener listener;
	private AlertDialog queryBuilder_dialog;

	public SearchBtnClickListener(Context context, View queryBuilder_dialogView, String btnStr,
			DialogInterface.OnClickListener listener) {
		super();
		this.context = context;
		this.queryBuilder_dialogView = queryBuilder_dialogView;
		this.btnStr = btnStr;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Created once and then reused, because an Android view can have only one parent. The
		// negative button has no listener, so it only dismisses the dialog.
		if (queryBuilder_dialog == null) {
			queryBuilder_dialog = new AlertDialog.Builder(context).setTitle("查询条件").setView(queryBuilder_dialogView)
					.setPositiveButton(btnStr, listener).setNegativeButton("取消", null).create();
		}

		queryBuilder_dialog.show();
	}

}
