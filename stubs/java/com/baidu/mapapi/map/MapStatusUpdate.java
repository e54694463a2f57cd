/*
 * Stand-in for the Baidu map SDK (a renderer with Android-only native libraries): only the members the app calls.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A change of the map state: the new centre. */
public class MapStatusUpdate {
	final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}
}
