/* Replacement for part of the esri map SDK, which no registry serves: a military message, a set of named values. */
package com.esri.core.symbol.advanced;

import java.util.LinkedHashMap;
import java.util.Map;

public class Message {

	private Map<String, String> properties = new LinkedHashMap<String, String>();

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	/** The message's id: its "_id" value. */
	public String getID() {
		return properties.get("_id");
	}
}
