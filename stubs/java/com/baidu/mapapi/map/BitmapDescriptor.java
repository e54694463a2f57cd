/*
 * Stand-in for the Baidu map SDK (a renderer with Android-only native libraries): only the members the app calls.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** A marker icon. */
public class BitmapDescriptor {
	private final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
