/* Replacement for part of the esri map SDK, which no registry serves: a web map's bookmark (a named extent), by its name. */
package com.esri.core.map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class Bookmark {

	private String name;

	/** Reads the bookmark object the parser is on, leaving the parser on its END_OBJECT. */
	public static Bookmark fromJson(JsonParser jp) throws Exception {
		JsonNode json = new ObjectMapper().readTree(jp);
		Bookmark bookmark = new Bookmark();
		bookmark.name = json.path("name").getTextValue();
		return bookmark;
	}

	public String getName() {
		return name;
	}
}
