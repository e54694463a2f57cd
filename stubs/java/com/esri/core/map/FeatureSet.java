/* Replacement for part of the esri map SDK, which no registry serves: features kept as their JSON. */
package com.esri.core.map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class FeatureSet {

	final JsonNode json;

	private FeatureSet(JsonNode json) {
		this.json = json;
	}

	/** Reads the feature set object the parser is on, leaving the parser on its END_OBJECT. */
	public static FeatureSet fromJson(JsonParser jp, boolean webMap) throws Exception {
		return new FeatureSet(new ObjectMapper().readTree(jp));
	}
}
