/* Replacement for part of the esri map SDK, which no registry serves: a portal's catalog: its root URL and token. */
package com.esri.core.internal.catalog;

public class Catalog {

	private final String url;
	private final String userToken;

	/** url: the portal's root, without "/sharing"; userToken may be null. */
	public Catalog(String url, String userToken) {
		this.url = url;
		this.userToken = userToken;
	}

	String getUrl() {
		return url;
	}

	String getUserToken() {
		return userToken;
	}
}
