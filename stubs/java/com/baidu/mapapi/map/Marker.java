/*
 * Stand-in for the Baidu map SDK (a renderer with Android-only native libraries): only the members the app calls.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** An icon at a point; the icon's bottom centre is on the point. */
public class Marker extends Overlay {
	private final LatLng position;
	private final BitmapDescriptor icon;
	private final int zIndex;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
		this.position = position;
		this.icon = icon;
		this.zIndex = zIndex;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public int getZIndex() {
		return zIndex;
	}
}
