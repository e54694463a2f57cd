/*
 * Stand-in for the Baidu map SDK (a renderer with Android-only native libraries): only the members the app calls.
 */
package com.baidu.mapapi.map;

import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

/** Places a view added to the map view above a point of the map. */
public class MapViewLayoutParams extends ViewGroup.LayoutParams {
	final LatLng position;
	final int yOffset;

	MapViewLayoutParams(LatLng position, int yOffset) {
		super(WRAP_CONTENT, WRAP_CONTENT);
		this.position = position;
		this.yOffset = yOffset;
	}

	public enum ELayoutMode {
		mapMode
	}

	public static class Builder {
		private LatLng position;

		public Builder layoutMode(ELayoutMode mode) {
			return this;
		}

		public Builder position(LatLng position) {
			this.position = position;
			return this;
		}

		public MapViewLayoutParams build() {
			return new MapViewLayoutParams(position, 0);
		}
	}
}
