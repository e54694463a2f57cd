/* Replacement for part of the esri map SDK, which no registry serves: a comment on a portal item. */
package com.esri.core.portal;

public class PortalItemComment {

	private final String id;
	private final String owner;
	private final String comment;
	private final long created;

	public PortalItemComment(String id, String owner, String comment, long created) {
		this.id = id;
		this.owner = owner;
		this.comment = comment;
		this.created = created;
	}

	public String getOwner() {
		return owner;
	}

	public String getComment() {
		return comment;
	}

	@Override
	public String toString() {
		return "PortalItemComment [id=" + id + ", owner=" + owner + ", comment=" + comment + ", created=" + created
				+ "]";
	}
}
