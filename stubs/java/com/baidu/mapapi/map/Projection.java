/*
 * Stand-in for the Baidu map SDK (a renderer with Android-only native libraries): only the members the app calls.
 * A linear mapping around the map centre at a fixed scale.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	/** Degrees per screen pixel (about 5 m). */
	static final double SCALE = 0.00005;
	private final LatLng centre;
	private final int width;
	private final int height;

	Projection(LatLng centre, int width, int height) {
		this.centre = centre;
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng latLng) {
		return new Point((int) Math.round(width / 2 + (latLng.longitude - centre.longitude) / SCALE),
				(int) Math.round(height / 2 - (latLng.latitude - centre.latitude) / SCALE));
	}

	public LatLng fromScreenLocation(Point point) {
		return new LatLng(centre.latitude - (point.y - height / 2) * SCALE,
				centre.longitude + (point.x - width / 2) * SCALE);
	}
}
