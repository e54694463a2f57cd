/*
 * Replacement part of the map SDK: the REST info of an ArcGIS server (its version).
 */
package com.esri.core.internal.c;

public class h {

	private final String version;

	public h(String version) {
		this.version = version;
	}

	/** The server's version, null when the reply gave none. */
	public String a() {
		return version;
	}
}
