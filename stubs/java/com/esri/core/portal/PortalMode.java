/* Replacement for part of the esri map SDK, which no registry serves: whether the portal hosts one or many organizations. */
package com.esri.core.portal;

public enum PortalMode {

	SINGLETENANT, MULTITENANT;

	static PortalMode fromString(String text) {
		for (PortalMode mode : values()) {
			if (mode.name().equalsIgnoreCase(text)) {
				return mode;
			}
		}
		return null;
	}
}
