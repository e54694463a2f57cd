/* Replacement for part of the esri map SDK, which no registry serves: who may see a portal, item or user. */
package com.esri.core.portal;

public enum PortalAccess {

	PRIVATE, SHARED, ORGANIZATION, PUBLIC;

	/** The portal's access text; portals before 1.6.2 call the organization "account", later ones "org". */
	static PortalAccess fromString(String text, boolean preVersion162) {
		if ((preVersion162 ? "account" : "org").equals(text)) {
			return ORGANIZATION;
		}
		for (PortalAccess access : new PortalAccess[] { PRIVATE, SHARED, PUBLIC }) {
			if (access.name().equalsIgnoreCase(text)) {
				return access;
			}
		}
		return null;
	}

	static PortalAccess fromValue(String text, boolean preVersion162) {
		return fromString(text, preVersion162);
	}
}
