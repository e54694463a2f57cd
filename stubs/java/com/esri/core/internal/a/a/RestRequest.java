/*
 * Replacement part of the map SDK: an ArcGIS REST request, a GET of a resource's JSON (f=json) with the token of its
 * credentials; for credentials of an account it first gets a token from the token service the server's REST info
 * names. An error reply is thrown.
 */
package com.esri.core.internal.a.a;

import com.esri.core.internal.net.request.RequestHandler;
import com.esri.core.internal.tasks.a;
import com.esri.core.io.UserCredentials;

import org.codehaus.jackson.JsonNode;

abstract class RestRequest<T> extends a<T> {

	RestRequest(String url, UserCredentials credentials) {
		super(url, null, null);
		this.credentials = credentials;
	}

	/** Sends the request and returns the info the reply gives. */
	public T a() throws Exception {
		return execute();
	}

	@Override
	public T execute() throws Exception {
		String token = credentials == null ? null : credentials.getToken();
		if (token == null && credentials != null && credentials.getUserName() != null) {
			String info = url.substring(0, url.indexOf("/rest/") + "/rest/".length()) + "info";
			String tokens = RequestHandler.requestTree(info, null).path("authInfo").path("tokenServicesUrl").getTextValue();
			token = RequestHandler.requestTree(tokens, null, "username", credentials.getUserName(), "password",
					credentials.getPassword()).path("token").getTextValue();
		}
		return parse(RequestHandler.requestTree(url, token));
	}

	abstract T parse(JsonNode json);
}
