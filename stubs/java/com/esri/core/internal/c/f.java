/*
 * Replacement part of the map SDK: the info of a map service's layer (its URL and the scales it shows at).
 */
package com.esri.core.internal.c;

public class f {

	private final String url;
	private final double minScale;
	private final double maxScale;

	public f(String url, double minScale, double maxScale) {
		this.url = url;
		this.minScale = minScale;
		this.maxScale = maxScale;
	}

	/** The layer's URL. */
	public String r() {
		return url;
	}

	/** The minimum scale (0: none). */
	public double m() {
		return minScale;
	}

	/** The maximum scale (0: none). */
	public double n() {
		return maxScale;
	}
}
