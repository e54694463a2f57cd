/*
 * Stand-in for the map SDK's feature layer (a renderer): a feature service's layer, with its layer definition and
 * mode, or features held in memory (a feature collection's) with their layer definition.
 */
package com.esri.android.map.ags;

import com.esri.android.map.Layer;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.FeatureSet;

public class ArcGISFeatureLayer extends Layer {

	public enum MODE {
		SNAPSHOT, ONDEMAND, SELECTION
	}

	final String layerDefinition;
	final String layerDefinitionOverride;
	final MODE mode;
	final FeatureSet featureSet;

	public ArcGISFeatureLayer(String url, String layerDefinitionOverride, MODE mode, boolean initialize) {
		super(url, null);
		this.layerDefinition = null;
		this.layerDefinitionOverride = layerDefinitionOverride;
		this.mode = mode;
		this.featureSet = null;
	}

	public ArcGISFeatureLayer(String layerDefinition, String layerDefinitionOverride, FeatureSet featureSet,
			UserCredentials credentials, boolean initialize) {
		super(null, credentials);
		this.layerDefinition = layerDefinition;
		this.layerDefinitionOverride = layerDefinitionOverride;
		this.mode = null;
		this.featureSet = featureSet;
	}
}
