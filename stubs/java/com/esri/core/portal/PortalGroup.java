/* Replacement for part of the esri map SDK, which no registry serves: a group of the portal. */
package com.esri.core.portal;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class PortalGroup {

	String id;
	String title;
	String owner;

	/** Reads the group object the parser is on, leaving the parser on its END_OBJECT. */
	static PortalGroup fromJson(JsonParser jp, Portal portal) throws Exception {
		JsonNode json = new ObjectMapper().readTree(jp);
		PortalGroup group = new PortalGroup();
		group.id = json.path("id").getTextValue();
		group.title = json.path("title").getTextValue();
		group.owner = json.path("owner").getTextValue();
		return group;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PortalGroup && toString().equals(obj.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		return "PortalGroup [id=" + id + ", title=" + title + ", owner=" + owner + "]";
	}
}
