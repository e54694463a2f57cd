/*
 * Stand-in for the map SDK's Bing Maps layer (a renderer): it keeps the app ID and the map style.
 */
package com.esri.android.map.bing;

import com.esri.android.map.Layer;

public class BingMapsLayer extends Layer {

	public enum MapStyle {
		AERIAL("Aerial"), ROAD("Road"), AERIAL_WITH_LABELS("AerialWithLabels");

		private final String text;

		MapStyle(String text) {
			this.text = text;
		}

		/** The style of the text (as in a web map's Bing layer URL after "BingMaps"), or null. */
		public static MapStyle fromString(String text) {
			for (MapStyle style : values()) {
				if (style.text.equalsIgnoreCase(text)) {
					return style;
				}
			}
			return null;
		}
	}

	final String appId;
	final MapStyle style;

	public BingMapsLayer(String appId, MapStyle style, boolean initialize) {
		super(null, null);
		this.appId = appId;
		this.style = style;
	}
}
