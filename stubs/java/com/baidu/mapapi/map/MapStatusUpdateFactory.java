/*
 * Stand-in for the Baidu map SDK (a renderer with Android-only native libraries): only the members the app calls.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng);
	}
}
