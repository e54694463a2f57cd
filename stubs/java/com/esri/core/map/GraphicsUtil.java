/* Replacement for part of the esri map SDK, which no registry serves: fixes on the features of a feature set. */
package com.esri.core.map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;

public class GraphicsUtil {

	/** A text symbol (esriTS) shows the feature's TEXT attribute. */
	public static void updateTextSymbolsText(FeatureSet featureSet) {
		for (JsonNode feature : featureSet.json.path("features")) {
			JsonNode symbol = feature.path("symbol");
			JsonNode text = feature.path("attributes").get("TEXT");
			if ("esriTS".equals(symbol.path("type").getTextValue()) && text != null) {
				((ObjectNode) symbol).put("text", text.asText());
			}
		}
	}
}
