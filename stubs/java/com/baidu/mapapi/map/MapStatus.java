/*
 * Stand-in for the Baidu map SDK (a renderer with Android-only native libraries): only the members the app calls.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** The state of the map: its centre. */
public class MapStatus {
	public final LatLng target;

	MapStatus(LatLng target) {
		this.target = target;
	}
}
