/*
 * Stand-in for the map SDK's dynamic map-service layer (a renderer): it keeps its service's URL, the sublayers shown
 * and those hidden from the legend, and its credentials.
 */
package com.esri.android.map.ags;

import com.esri.android.map.Layer;
import com.esri.core.io.UserCredentials;

public class ArcGISDynamicMapServiceLayer extends Layer {

	final int[] visibleLayers;
	final int[] invisibleLegendLayers;

	public ArcGISDynamicMapServiceLayer(String url, int[] visibleLayers, int[] invisibleLegendLayers,
			UserCredentials credentials, boolean initialize) {
		super(url, credentials);
		this.visibleLayers = visibleLayers;
		this.invisibleLegendLayers = invisibleLegendLayers;
	}
}
