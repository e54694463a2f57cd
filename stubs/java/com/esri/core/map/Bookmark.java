/* Replacement for part of the esri map SDK, which no registry serves: a named extent of a web map. */
package com.esri.core.map;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class Bookmark {

	private String name;
	private Envelope extent;

	/** Reads the bookmark object the parser is on, leaving the parser on its END_OBJECT. */
	public static Bookmark fromJson(JsonParser jp) throws Exception {
		JsonNode json = new ObjectMapper().readTree(jp);
		Bookmark bookmark = new Bookmark();
		bookmark.name = json.path("name").getTextValue();
		if (json.has("extent")) {
			bookmark.extent = (Envelope) GeometryEngine.jsonToGeometry(json.get("extent").traverse()).getGeometry();
		}
		return bookmark;
	}

	public String getName() {
		return name;
	}

	public Envelope getExtent() {
		return extent;
	}
}
