/*
 * Stand-in for the map SDK's tiled map-service layer (a renderer): it keeps its service's URL and credentials.
 */
package com.esri.android.map.ags;

import com.esri.android.map.Layer;
import com.esri.core.io.UserCredentials;

public class ArcGISTiledMapServiceLayer extends Layer {

	public ArcGISTiledMapServiceLayer(String url, UserCredentials credentials, boolean initialize) {
		super(url, credentials);
	}
}
