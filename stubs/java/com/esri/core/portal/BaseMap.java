/* Replacement for part of the esri map SDK, which no registry serves: the base map of a web map. */
package com.esri.core.portal;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class BaseMap {

	final List<WebMapLayer> baseMapLayers = new ArrayList<WebMapLayer>();

	/** Reads the base map object the parser is on, leaving the parser on its END_OBJECT; its layers are base layers. */
	static BaseMap fromJson(JsonParser jp) throws Exception {
		BaseMap baseMap = new BaseMap();
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String name = jp.getCurrentName();
			if (jp.nextToken() == JsonToken.START_ARRAY && "baseMapLayers".equals(name)) {
				while (jp.nextToken() != JsonToken.END_ARRAY) {
					WebMapLayer layer = WebMapLayer.fromJson(jp);
					layer._isBaseLayer = true;
					baseMap.baseMapLayers.add(layer);
				}
			} else {
				jp.skipChildren();
			}
		}
		return baseMap;
	}

	public List<WebMapLayer> getBaseMapLayers() {
		return baseMapLayers;
	}
}
