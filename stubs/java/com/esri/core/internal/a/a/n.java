/*
 * Replacement part of the map SDK: the request of a map service's info (.../MapServer): its spatial reference (by
 * well-known ID, else by text) and its tiling scheme.
 */
package com.esri.core.internal.a.a;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.c.g;
import com.esri.core.io.UserCredentials;

import org.codehaus.jackson.JsonNode;

public class n extends RestRequest<g> {

	public n(String url, UserCredentials credentials) {
		super(url, credentials);
	}

	@Override
	g parse(JsonNode json) {
		JsonNode sr = json.get("spatialReference");
		SpatialReference reference = sr == null ? null : sr.has("wkid") ? SpatialReference.create(sr.get("wkid")
				.getIntValue()) : SpatialReference.create(sr.path("wkt").getTextValue());
		return new g(reference, json.get("tileInfo"));
	}
}
