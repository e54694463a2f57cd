/* Replacement for part of the esri map SDK, which no registry serves: a geometry with its symbol and attributes. */
package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.symbol.Symbol;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Graphic {

	private static final AtomicInteger UIDS = new AtomicInteger();

	final Geometry geometry;
	final Symbol symbol;
	final Map<String, ?> attributes;
	private final int uid = UIDS.incrementAndGet();

	public Graphic(Geometry geometry, Symbol symbol, Map<String, ?> attributes, Object infoTemplate) {
		this.geometry = geometry;
		this.symbol = symbol;
		this.attributes = attributes;
	}

	/** The id that tells this graphic from the others. */
	public int getUid() {
		return uid;
	}
}
