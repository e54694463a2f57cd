/* Replacement for part of the esri map SDK, which no registry serves: a geometry with its spatial reference. */
package com.esri.core.geometry;

public class MapGeometry {

	private final Geometry geometry;
	private final SpatialReference spatialReference;

	public MapGeometry(Geometry geometry, SpatialReference spatialReference) {
		this.geometry = geometry;
		this.spatialReference = spatialReference;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	@Override
	public String toString() {
		return "MapGeometry [" + geometry + ", " + spatialReference + "]";
	}
}
