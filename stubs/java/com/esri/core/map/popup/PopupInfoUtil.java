/* Replacement for part of the esri map SDK, which no registry serves: the popup's settings the map sets. */
package com.esri.core.map.popup;

public class PopupInfoUtil {

	public static void setWebMapFeatureCollection(PopupInfo popup, boolean featureCollection) {
		popup.webMapFeatureCollection = featureCollection;
	}

	/** The info of the service layer the popup belongs to, of the type it was set as. */
	@SuppressWarnings("unchecked")
	public static <T> T getLayer(PopupInfo popup) {
		return (T) popup.layer;
	}

	public static void setLayer(PopupInfo popup, Object layer) {
		popup.layer = layer;
	}
}
