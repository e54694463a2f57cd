/*
 * Replacement part of the map SDK: whether two spatial references match (the same well-known ID, or when neither has
 * one, the same text).
 */
package com.esri.core.internal.util;

import com.esri.core.geometry.SpatialReference;

public class c {

	private c() {
	}

	public static boolean a(SpatialReference mapSR, SpatialReference serviceSR) {
		if (mapSR == null || serviceSR == null) {
			return false;
		}
		if (mapSR.getID() > 0 || serviceSR.getID() > 0) {
			return mapSR.getID() == serviceSR.getID();
		}
		return mapSR.getText() != null && mapSR.getText().equals(serviceSR.getText());
	}
}
