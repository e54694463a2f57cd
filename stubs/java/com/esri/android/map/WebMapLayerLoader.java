/*
 * Replacement for the map SDK's web-map layer loader interface: how a layer loads its service's info with the web
 * map's retry policy.
 */
package com.esri.android.map;

import com.esri.core.internal.tasks.a;
import com.esri.core.portal.WebMapLayer;

interface WebMapLayerLoader {

	/** Runs the request; null when it failed. */
	<T> c.a<T> loadServiceInfo(a<T> request, Layer layer, WebMapLayer wlayer) throws Exception;
}
