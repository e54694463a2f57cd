/*
 * Replacement part of the map SDK: whether two spatial references match (the same well-known ID, or two IDs of Web
 * Mercator, or when neither has an ID, the same text).
 */
package com.esri.core.internal.util;

import com.esri.core.geometry.SpatialReference;

import java.util.Arrays;
import java.util.List;

public class c {

	/** The well-known IDs of Web Mercator, one projection. */
	public static final List<Integer> WEB_MERCATOR_IDS = Arrays.asList(102100, 102113, 3857, 900913);

	private c() {
	}

	public static boolean a(SpatialReference mapSR, SpatialReference serviceSR) {
		if (mapSR == null || serviceSR == null) {
			return false;
		}
		if (mapSR.getID() > 0 || serviceSR.getID() > 0) {
			return mapSR.getID() == serviceSR.getID()
					|| WEB_MERCATOR_IDS.contains(mapSR.getID()) && WEB_MERCATOR_IDS.contains(serviceSR.getID());
		}
		return mapSR.getText() != null && mapSR.getText().equals(serviceSR.getText());
	}
}
