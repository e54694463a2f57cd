/* Replacement for part of the esri map SDK, which no registry serves: a folder of a user's content. */
package com.esri.core.portal;

public class PortalFolder {

	private final String id;
	private final String title;

	public PortalFolder(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
