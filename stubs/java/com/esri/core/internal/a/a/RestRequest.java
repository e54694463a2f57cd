/*
 * Replacement part of the map SDK: an ArcGIS REST request, a GET of a resource's JSON (f=json, with the token of
 * the credentials when they have one); a REST error reply becomes an EsriServiceException.
 */
package com.esri.core.internal.a.a;

import com.esri.core.internal.tasks.a_2;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

abstract class RestRequest<T> extends a_2<T> {

	final String url;

	RestRequest(String url, UserCredentials credentials) {
		this.url = url;
		setCredentials(credentials);
	}

	@Override
	public T a() throws Exception {
		UserCredentials credentials = getCredentials();
		String token = credentials == null ? null : credentials.getToken();
		HttpURLConnection connection = (HttpURLConnection) new URL(url + (url.contains("?") ? "&" : "?") + "f=json"
				+ (token == null ? "" : "&token=" + URLEncoder.encode(token, "UTF-8"))).openConnection();
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new EsriServiceException(connection.getResponseCode(), connection.getResponseMessage());
		}
		JsonNode json = new ObjectMapper().readTree(connection.getInputStream());
		JsonNode error = json.get("error");
		if (error != null) {
			throw new EsriServiceException(error.path("code").getIntValue(), error.path("message").getTextValue());
		}
		return parse(json);
	}

	abstract T parse(JsonNode json);
}
