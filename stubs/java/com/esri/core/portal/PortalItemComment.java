/* Replacement for part of the esri map SDK, which no registry serves: a comment on a portal item. */
package com.esri.core.portal;

public class PortalItemComment {

	private final String comment;

	public PortalItemComment(String comment) {
		this.comment = comment;
	}

	public String getComment() {
		return comment;
	}
}
