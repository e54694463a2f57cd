/* Replacement for part of the esri map SDK, which no registry serves: the kinds of portal items, by the portal's names. */
package com.esri.core.portal;

public enum PortalItemType {

	WEBMAP("Web Map"), MAP_SERVICE("Map Service"), FEATURE_SERVICE("Feature Service"),
	IMAGE_SERVICE("Image Service"), CSV("CSV"), WEB_MAPPING_APPLICATION("Web Mapping Application");

	private final String text;

	private PortalItemType(String text) {
		this.text = text;
	}

	static PortalItemType fromString(String text) {
		for (PortalItemType type : values()) {
			if (type.text.equals(text)) {
				return type;
			}
		}
		return null;
	}
}
