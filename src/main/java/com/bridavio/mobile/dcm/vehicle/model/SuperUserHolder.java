package com.bridavio.mobile.dcm.vehicle.model;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ListView布局优化缓存View
 */
public class SuperUserHolder {
	// 头像的View
	public ImageView imageView;
	// 名字的View
	public TextView nameView;
}
