/* Replacement for part of the esri map SDK, which no registry serves: a comment on a portal item. */
package com.esri.core.portal;

public class PortalItemComment {

	private final String owner;
	private final String comment;

	public PortalItemComment(String owner, String comment) {
		this.owner = owner;
		this.comment = comment;
	}

	public String getOwner() {
		return owner;
	}

	public String getComment() {
		return comment;
	}
}
