/* Replacement for part of the esri map SDK, which no registry serves: the service layer a popup belongs to (its URL). */
package com.esri.core.internal.layers;

import com.esri.core.internal.c.f;

public class layer extends f {

	public layer(String url) {
		super(url, 0, 0);
	}
}
