/* Replacement for part of the esri map SDK, which no registry serves: a spatial reference, by well-known id or text. */
package com.esri.core.geometry;

public class SpatialReference {

	private final int wkid;
	private final String wkt;

	private SpatialReference(int wkid, String wkt) {
		this.wkid = wkid;
		this.wkt = wkt;
	}

	public static SpatialReference create(int wkid) {
		return new SpatialReference(wkid, null);
	}

	/** A reference given by its well-known text has the id 0. */
	public static SpatialReference create(String wkt) {
		return new SpatialReference(0, wkt);
	}

	public int getID() {
		return wkid;
	}

	public String getText() {
		return wkt;
	}

	@Override
	public String toString() {
		return wkt == null ? "wkid " + wkid : wkt;
	}
}
