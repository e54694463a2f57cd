/*
 * Replacement part of the map SDK: the info of a map service (its spatial reference, and its tiling scheme when the
 * service is tiled).
 */
package com.esri.core.internal.c;

import com.esri.core.geometry.SpatialReference;

import org.codehaus.jackson.JsonNode;

public class g {

	private final SpatialReference spatialReference;
	private final JsonNode tileInfo;

	public g(SpatialReference spatialReference, JsonNode tileInfo) {
		this.spatialReference = spatialReference;
		this.tileInfo = tileInfo;
	}

	/** The service's spatial reference. */
	public SpatialReference c() {
		return spatialReference;
	}

	/** The tiling scheme, null when the service is not tiled. */
	public JsonNode d() {
		return tileInfo;
	}
}
