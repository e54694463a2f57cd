/*
 * Replacement part of the map SDK: the request of a service layer's info (.../MapServer/N, .../FeatureServer/N).
 */
package com.esri.core.internal.a.a;

import com.esri.core.internal.c.f;
import com.esri.core.io.UserCredentials;

import org.codehaus.jackson.JsonNode;

public class l extends RestRequest<f> {

	public l(String url, UserCredentials credentials) {
		super(url, credentials);
	}

	@Override
	f parse(JsonNode json) {
		return new f(url, json.path("minScale").asDouble(), json.path("maxScale").asDouble());
	}
}
