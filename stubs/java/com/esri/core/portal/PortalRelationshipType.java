/* Replacement for part of the esri map SDK, which no registry serves: kinds of relations between items. */
package com.esri.core.portal;

public enum PortalRelationshipType {

	Map2Service, Service2Data, Service2Service, Map2FeatureCollection
}
