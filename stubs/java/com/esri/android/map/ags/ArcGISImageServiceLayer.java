/*
 * Stand-in for the map SDK's image-service layer (a renderer): it keeps its service's URL, image parameters and
 * credentials.
 */
package com.esri.android.map.ags;

import com.esri.android.map.Layer;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.ImageServiceParameters;

public class ArcGISImageServiceLayer extends Layer {

	final ImageServiceParameters parameters;

	public ArcGISImageServiceLayer(String url, ImageServiceParameters parameters, UserCredentials credentials,
			boolean initialize) {
		super(url, credentials);
		this.parameters = parameters;
	}
}
