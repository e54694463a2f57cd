/*
 * Replacement for part of the esri map SDK, which no registry serves: geometry JSON and projection. Envelopes are
 * projected between WGS84 (4326) and Web Mercator (102100, 3857 and their older ids); no other projection is rebuilt.
 */
package com.esri.core.geometry;

import com.esri.core.internal.util.c;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class GeometryEngine {

	private static final double RADIUS = 6378137;
	/** Half the equator in Web Mercator metres: 180 degrees. */
	private static final double HALF = Math.PI * RADIUS;

	/** Projects an envelope; a pair of references that is not WGS84 and Web Mercator is refused. */
	public static Geometry project(Geometry geometry, SpatialReference from, SpatialReference to) {
		if (from.getID() == to.getID()) {
			return geometry;
		}
		Envelope e = (Envelope) geometry;
		if (from.getID() == 4326 && isMercator(to)) {
			return new Envelope(e.xmin / 180 * HALF, y(e.ymin), e.xmax / 180 * HALF, y(e.ymax));
		}
		if (isMercator(from) && to.getID() == 4326) {
			return new Envelope(e.xmin / HALF * 180, latitude(e.ymin), e.xmax / HALF * 180, latitude(e.ymax));
		}
		throw new IllegalArgumentException("Cannot project from " + from + " to " + to);
	}

	private static boolean isMercator(SpatialReference sr) {
		return c.WEB_MERCATOR_IDS.contains(sr.getID());
	}

	private static double y(double latitude) {
		return RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
	}

	private static double latitude(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(y / RADIUS)));
	}

	/** Reads geometry JSON (an envelope: xmin, ymin, xmax, ymax) and its spatialReference (wkid or wkt). */
	public static MapGeometry jsonToGeometry(JsonParser parser) {
		try {
			JsonNode json = new ObjectMapper().readTree(parser);
			JsonNode sr = json.path("spatialReference");
			return new MapGeometry(json.has("xmin") ? new Envelope(json.path("xmin").asDouble(),
					json.path("ymin").asDouble(), json.path("xmax").asDouble(), json.path("ymax").asDouble()) : null,
					sr.has("wkid") ? SpatialReference.create(sr.path("wkid").getIntValue())
							: sr.has("wkt") ? SpatialReference.create(sr.path("wkt").getTextValue()) : null);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
