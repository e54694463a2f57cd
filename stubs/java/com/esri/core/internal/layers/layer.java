/*
 * Replacement part of the map SDK: the info of a popup's layer when only its URL is known.
 */
package com.esri.core.internal.layers;

import com.esri.core.internal.c.f;

public class layer extends f {

	public layer(String url) {
		super(url, 0, 0);
	}
}
