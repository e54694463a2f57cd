/*
 * Opens a query-condition AlertDialog around a caller-supplied view when the search button is
 * clicked, with the caller's listener on the confirm button and a cancel button that only closes
 * it.
 */
package com.bridavio.mobile.dcm.vehicle.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class SearchBtnClickListener implements View.OnClickListener {

	private Context context;
	private View queryBuilder_dialogView;
	private AlertDialog queryBuilder_dialog;
	private String btnStr;
	private DialogInterface.OnClickListener listener;

	public SearchBtnClickListener(Context context,
			View queryBuilder_dialogView, String btnStr,
			DialogInterface.OnClickListener listener) {
		this.context = context;
		this.queryBuilder_dialogView = queryBuilder_dialogView;
		this.btnStr = btnStr;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Built once on the first click and reused afterwards, so queryBuilder_dialogView is
		// attached to a single dialog and keeps what was entered between openings.
		if (queryBuilder_dialog == null) {
			queryBuilder_dialog = new AlertDialog.Builder(context)
					.setTitle("查询条件")
					.setView(queryBuilder_dialogView)
					.setPositiveButton(btnStr, listener)
					.setNegativeButton("取消", null)
					.create();
		}
		queryBuilder_dialog.show();
	}

}
