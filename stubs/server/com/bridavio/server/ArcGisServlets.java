/*
 * Stand-in: the ArcGIS Server part of the server replacement. It answers the REST paths the map SDK's requests build
 * (/arcgis/rest/info, .../MapServer, .../MapServer/N, .../FeatureServer/N, ...) from the JSON file of the same path
 * under stubs/server/arcgis (path + ".json"). A folder holding a file "token" is secured: below it a request must
 * give that token (the query parameter "token"), or it gets the REST error 499 (none given) or 498 (another one).
 */
package com.bridavio.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

final class ArcGisServlets {

	static final File DIR = new File(CityServer.DIR, "arcgis");

	private ArcGisServlets() {
	}

	static void register(CityServer server) {
		server.context("/arcgis/rest/", exchange -> {
			String path = exchange.getRequestURI().getPath().substring("/arcgis/".length());
			File file = new File(DIR, path + ".json");
			String given = parameter(exchange, "token");
			byte[] reply = null;
			for (File dir = file.getParentFile(); reply == null && !dir.equals(DIR); dir = dir.getParentFile()) {
				File token = new File(dir, "token");
				if (token.isFile() && !new String(Files.readAllBytes(token.toPath()), "UTF-8").trim().equals(given)) {
					reply = error(given == null ? 499 : 498, given == null ? "Token Required" : "Invalid Token");
				}
			}
			if (reply == null) {
				reply = file.isFile() ? Files.readAllBytes(file.toPath()) : error(404, "Not Found: " + path);
			}
			CityServer.send(exchange, 200, reply, "application/json; charset=UTF-8");
		});
	}

	private static byte[] error(int code, String message) throws IOException {
		return ("{\"error\":{\"code\":" + code + ",\"message\":\"" + message + "\"}}").getBytes("UTF-8");
	}

	/** The query parameter's value, or null. */
	private static String parameter(HttpExchange exchange, String name) {
		String query = exchange.getRequestURI().getQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return null;
	}
}
