/*
 * Stand-in for the Baidu map SDK (a renderer with Android-only native libraries): only the members the app calls.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** A view shown above a point of the map; the view stays live while shown. */
public class InfoWindow {
	final View view;
	final LatLng position;
	final int yOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
	}
}
