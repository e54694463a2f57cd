/* Replacement for part of the esri map SDK, which no registry serves: how an image service layer is drawn. */
package com.esri.core.map;

public class ImageServiceParameters {

	int[] bandIds;

	public void setBandIds(int[] bandIds) {
		this.bandIds = bandIds;
	}
}
