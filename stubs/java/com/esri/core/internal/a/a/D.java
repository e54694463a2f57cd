/*
 * Replacement part of the map SDK: the request of an ArcGIS server's REST info (.../rest/info).
 */
package com.esri.core.internal.a.a;

import com.esri.core.internal.c.h;

import org.codehaus.jackson.JsonNode;

public class D extends RestRequest<h> {

	public D(String url) {
		super(url, null);
	}

	@Override
	h parse(JsonNode json) {
		return new h(json.has("currentVersion") ? json.get("currentVersion").asText() : null);
	}
}
