/* Replacement for part of the esri map SDK, which no registry serves: HTTP GETs of REST resources. */
package com.esri.core.internal.net.request;

import com.esri.core.internal.util.JsonUtil;
import com.esri.core.io.EsriServiceException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class RequestHandler {

	/** GETs the URL with the parameters added to its query; an HTTP error is thrown. */
	public static byte[] requestBytes(String url, Map<String, String> params, RequestConfig config) throws Exception {
		StringBuilder query = new StringBuilder(url);
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				query.append(query.indexOf("?") < 0 ? '?' : '&').append(param.getKey()).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(query.toString()).openConnection();
		try {
			if (connection.getResponseCode() >= 400) {
				throw new EsriServiceException(connection.getResponseCode(), connection.getResponseMessage());
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * GETs the JSON form (f=json) of a resource with the token (if any) and the other parameters given as name, value
	 * (null values left out). An error reply is thrown; otherwise the parser is on the reply's START_OBJECT.
	 */
	public static JsonParser requestJson(String url, String token, String... params) throws Exception {
		Map<String, String> query = new LinkedHashMap<String, String>();
		query.put("f", "json");
		if (token != null) {
			query.put("token", token);
		}
		for (int i = 0; i < params.length; i += 2) {
			if (params[i + 1] != null) {
				query.put(params[i], params[i + 1]);
			}
		}
		String body = new String(requestBytes(url, query, null), "UTF-8");
		JsonNode error = new ObjectMapper().readTree(body).get("error");
		if (error != null) {
			throw new EsriServiceException(error.path("code").getIntValue(), error.path("message").getTextValue());
		}
		JsonParser parser = JsonUtil.createParser(body);
		parser.nextToken();
		return parser;
	}

	/** The JSON reply of {@link #requestJson} as a tree. */
	public static JsonNode requestTree(String url, String token, String... params) throws Exception {
		return new ObjectMapper().readTree(requestJson(url, token, params));
	}
}
