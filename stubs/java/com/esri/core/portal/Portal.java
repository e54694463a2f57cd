/*
 * Replacement for part of the esri map SDK, which no registry serves: a portal, its sharing REST root and the token
 * its requests carry (given, or generated from an account).
 */
package com.esri.core.portal;

import com.esri.core.internal.net.request.RequestHandler;
import com.esri.core.io.UserCredentials;

public class Portal {

	final String url;
	final UserCredentials credentials;
	/** The token of the requests (null: none), under the names of the two request generations. */
	final String token;
	final String requestOptions;
	private String version;

	public Portal(String url, UserCredentials credentials) throws Exception {
		this.url = url;
		this.credentials = credentials;
		String token = credentials == null ? null : credentials.getToken();
		if (token == null && credentials != null && credentials.getUserName() != null) {
			token = RequestHandler.requestTree(findSharingUrl() + "/generateToken", null, "username",
					credentials.getUserName(), "password", credentials.getPassword()).path("token").getTextValue();
		}
		this.token = token;
		requestOptions = token;
	}

	String findSharingUrl() {
		return url + "/sharing/rest";
	}

	/** Whether the portal's version (asked once) is older than 1.6.2. */
	boolean isPreVersion162() throws Exception {
		if (version == null) {
			version = RequestHandler.requestTree(findSharingUrl(), token).path("currentVersion").asText();
		}
		String[] parts = version.split("\\.");
		int[] limit = { 1, 6, 2 };
		for (int i = 0; i < limit.length; i++) {
			int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
			if (part != limit[i]) {
				return part < limit[i];
			}
		}
		return false;
	}

	public UserCredentials getCredentials() {
		return credentials;
	}

	public String getUrl() {
		return url;
	}
}
