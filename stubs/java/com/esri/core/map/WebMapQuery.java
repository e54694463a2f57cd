/* Replacement for part of the esri map SDK, which no registry serves: a predefined query of a web map. */
package com.esri.core.map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class WebMapQuery {

	private String name;

	/** Reads the query object the parser is on, leaving the parser on its END_OBJECT. */
	public static WebMapQuery fromJson(JsonParser jp) throws Exception {
		JsonNode json = new ObjectMapper().readTree(jp);
		WebMapQuery query = new WebMapQuery();
		query.name = json.path("name").getTextValue();
		return query;
	}

	public String getName() {
		return name;
	}
}
