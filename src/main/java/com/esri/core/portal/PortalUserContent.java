/*
 * Holds a user's items and folders as the two lists given to the constructor, and compares, hashes
 * and prints instances by those two lists.
 */
package com.esri.core.portal;

import java.util.List;

/**
 * The content owned by a user: the user's PortalItems and PortalFolders.
 * */
public class PortalUserContent {

	List<PortalItem> items;

	List<PortalFolder> folders;

	public PortalUserContent(List<PortalItem> items,
			List<PortalFolder> folders) {
		// The lists are kept exactly as passed, with no null check, so either getter may return
		// null.
		this.items = items;
		this.folders = folders;
	}

	/**
	 * @return PortalItems for the user
	 */
	public List<PortalItem> getItems() {
		return items;
	}

	/**
	 * @return PortalFolders for the user.
	 */
	public List<PortalFolder> getFolders() {
		return folders;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null list adds 0, which matches equals, where two null lists count as equal.
		result = prime * result + ((folders == null) ? 0 : folders.hashCode());
		result = prime * result + ((items == null) ? 0 : items.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because this uses instanceof, an instance of a subclass with equal lists also compares
		// equal.
		if (!(obj instanceof PortalUserContent))
			return false;
		PortalUserContent other = (PortalUserContent) obj;
		if (folders == null) {
			if (other.folders != null)
				return false;
		} else if (!folders.equals(other.folders))
			return false;
		if (items == null) {
			if (other.items != null)
				return false;
		} else if (!items.equals(other.items))
			return false;
		return true;
	}


	@Override
	public String toString() {
		return "PortalUserContent [items=" + items + ", folders=" + folders
				+ "]";
	}
}
