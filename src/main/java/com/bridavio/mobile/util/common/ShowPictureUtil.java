/*
 * Shows an image file in a title-less dialog that closes when the image is tapped. The file is
 * decoded on the calling thread each time. If it cannot be decoded, decodeFile returns null and
 * the dialog shows an empty view.
 */
package com.bridavio.mobile.util.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * 在对话框中显示图片文件，点击图片关闭.
 */
public class ShowPictureUtil {

	private final String path;
	private final Context context;

	public ShowPictureUtil(String path, Context context) {
		this.path = path;
		this.context = context;
	}

	public void show() {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView image = new ImageView(context);
		image.setImageBitmap(BitmapFactory.decodeFile(path));
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(image);
		dialog.show();
	}
}
