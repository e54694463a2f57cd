/*
 * Replacement for the map SDK's web-map load listener: told of each layer added, and asked what to do after a
 * layer failed to load.
 */
package com.esri.android.map.event;

import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.core.io.UserCredentials;
import com.esri.core.portal.WebMap;
import com.esri.core.portal.WebMapLayer;

public interface OnWebMapLoadListener {

	/** Null, or the action to take, e.g. to retry with the credentials given. */
	MapLoadAction<UserCredentials> onWebMapLoadError(MapView mapView, WebMap webMap, WebMapLayer layer, Layer view,
			Throwable e, UserCredentials credentials);

	void onWebMapLayerAdd(MapView mapView, WebMap webMap, WebMapLayer layer, Layer view, UserCredentials credentials);
}
