/*
 * Stand-in for the map SDK's group layer (a renderer): it keeps its sub-layers in order.
 */
package com.esri.android.map;

import java.util.ArrayList;
import java.util.List;

public class GroupLayer extends Layer {

	final List<Layer> layers = new ArrayList<Layer>();

	public GroupLayer() {
		super(null, null);
	}

	public void addLayer(Layer layer) {
		layers.add(layer);
	}
}
