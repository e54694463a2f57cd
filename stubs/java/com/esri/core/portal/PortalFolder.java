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

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PortalFolder && toString().equals(obj.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		return "PortalFolder [id=" + id + ", title=" + title + "]";
	}
}
