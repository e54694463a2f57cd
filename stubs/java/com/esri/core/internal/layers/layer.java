/* Replacement for part of the esri map SDK, which no registry serves: the service layer a popup belongs to (its URL). */
package com.esri.core.internal.layers;

public class layer {

	final String url;

	public layer(String url) {
		this.url = url;
	}
}
