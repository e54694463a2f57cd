/* Replacement for part of the esri map SDK, which no registry serves: which end of a relation an item is. */
package com.esri.core.portal;

public enum PortalRelationshipDirection {

	forward, reverse
}
