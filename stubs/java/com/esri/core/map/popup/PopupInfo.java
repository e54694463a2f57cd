/* Replacement for part of the esri map SDK, which no registry serves: how a layer's popup shows a feature. */
package com.esri.core.map.popup;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.ObjectMapper;

public class PopupInfo {

	String title;
	double minScale;
	double maxScale;
	Object layer;
	boolean webMapFeatureCollection;

	/** Reads the popup object the parser is on, leaving it on its END_OBJECT; anything else (null) gives null. */
	public static PopupInfo fromJson(JsonParser jp) throws Exception {
		if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
			return null;
		}
		PopupInfo popup = new PopupInfo();
		popup.title = new ObjectMapper().readTree(jp).path("title").getTextValue();
		return popup;
	}

	public String getTitle() {
		return title;
	}

	public void setMinScale(double minScale) {
		this.minScale = minScale;
	}

	public void setMaxScale(double maxScale) {
		this.maxScale = maxScale;
	}
}
