/*
 * Stand-in for the map SDK's CSV layer (a renderer): it keeps its layer definition and where its points come from.
 */
package com.esri.android.map;

public class CSVLayer extends Layer {

	final String layerDefinition;
	final CSVConfig config;

	public CSVLayer(String layerDefinition, CSVConfig config) {
		super(config.url, null);
		this.layerDefinition = layerDefinition;
		this.config = config;
	}

	/** Where the points come from: the CSV file's URL, its column delimiter and its coordinate fields. */
	public static class CSVConfig {
		String columnDelimiter;
		String url;
		String latitudeField;
		String longitudeField;
	}
}
