/* Replacement for part of the esri map SDK, which no registry serves: how a graphic is drawn, kept as its JSON. */
package com.esri.core.symbol;

import org.codehaus.jackson.JsonNode;

public class Symbol {

	final JsonNode json;

	Symbol(JsonNode json) {
		this.json = json;
	}
}
