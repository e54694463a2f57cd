/*
 * Stand-in: the ArcGIS Server part of the server replacement, federated with its portal. It answers the REST paths
 * the map SDK's requests build (/arcgis/rest/info, .../MapServer, .../MapServer/N, .../FeatureServer/N, ...) from
 * the JSON file of the same path under stubs/server/arcgis (path + ".json"), naming this server as {host}. Below a
 * folder holding a file "secured" a request must give a token the portal issued (the query parameter "token"), or
 * it gets the REST error 499 (none given) or 498 (another one).
 */
package com.bridavio.server;

import java.io.File;
import java.nio.file.Files;

final class ArcGisServlets {

	static final File DIR = new File(CityServer.DIR, "arcgis");

	private ArcGisServlets() {
	}

	static void register(CityServer server) {
		server.context("/arcgis/rest/", exchange -> {
			String path = exchange.getRequestURI().getPath().substring("/arcgis/".length());
			File file = new File(DIR, path + ".json");
			String query = "&" + exchange.getRequestURI().getQuery();
			int at = query.indexOf("&token=");
			String token = at < 0 ? null : query.substring(at + 7).split("&")[0];
			String reply = null;
			for (File dir = file.getParentFile(); reply == null && !dir.equals(DIR); dir = dir.getParentFile()) {
				if (new File(dir, "secured").isFile() && (token == null || !PortalServlets.TOKENS.containsKey(token))) {
					reply = error(token == null ? 499 : 498, token == null ? "Token Required" : "Invalid Token");
				}
			}
			if (reply == null) {
				reply = file.isFile() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : error(404, "Not Found");
			}
			reply = reply.replace("{host}", "127.0.0.1:" + exchange.getLocalAddress().getPort());
			CityServer.send(exchange, 200, reply.getBytes("UTF-8"), "application/json; charset=UTF-8");
		});
	}

	private static String error(int code, String message) {
		return "{\"error\":{\"code\":" + code + ",\"message\":\"" + message + "\"}}";
	}
}
