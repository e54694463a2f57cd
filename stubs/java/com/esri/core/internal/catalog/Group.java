/* Replacement for part of the esri map SDK, which no registry serves: a group of the catalog. */
package com.esri.core.internal.catalog;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class Group {

	private String id;
	private String ownerName;
	private User owner;

	Group() {
	}

	/** Reads the group object the parser is on, leaving the parser on its END_OBJECT. */
	boolean fromJson(JsonParser jp, Filter f, Catalog c) throws Exception {
		JsonNode json = new ObjectMapper().readTree(jp);
		id = json.path("id").getTextValue();
		ownerName = json.path("owner").getTextValue();
		return true;
	}

	/** Takes the user as the owner when the group names that user as its owner. */
	void testAndSetOwner(User user) {
		if (ownerName != null && ownerName.equals(user.getUserName())) {
			owner = user;
		}
	}

	public String getId() {
		return id;
	}
}
