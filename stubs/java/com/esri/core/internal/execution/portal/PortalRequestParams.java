/* Replacement for part of the esri map SDK, which no registry serves: the portal a request goes to, and its options. */
package com.esri.core.internal.execution.portal;

import com.esri.core.portal.Portal;
import com.esri.core.portal.PortalRelationshipDirection;
import com.esri.core.portal.PortalRelationshipType;

public class PortalRequestParams {

	public final Portal portal;
	PortalRelationshipType relationshipType;
	PortalRelationshipDirection relationshipDirection;

	public PortalRequestParams(Portal portal) {
		this.portal = portal;
	}

	public void setRelationshipType(PortalRelationshipType type) {
		relationshipType = type;
	}

	public void setRelationshipDirection(PortalRelationshipDirection direction) {
		relationshipDirection = direction;
	}
}
