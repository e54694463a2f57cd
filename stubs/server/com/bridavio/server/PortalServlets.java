/*
 * Stand-in: the map portal's sharing REST paths (/sharing/ and /sharing/rest/), part of the server replacement. It
 * answers from stubs/server/portal/portal.json and serves the image files (PNG, JPEG, GIF) beside it. A token, when given, must be
 * one this server issued (generateToken); a private item is seen by its owner only. The data names this server
 * as {host}.
 */
package com.bridavio.server;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.JsonNodeFactory;
import org.codehaus.jackson.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PortalServlets {

	static final File DIR = new File(CityServer.DIR, "portal");

	/** The tokens issued, each with its user; the federated ArcGIS Server (ArcGisServlets) accepts them too. */
	static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

	static void register(CityServer server) throws IOException {
		JsonNode portal = CityServer.MAPPER.readTree(new File(DIR, "portal.json"));
		Map<String, String> tokens = TOKENS;
		server.context("/sharing/", exchange -> {
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
			String path = exchange.getRequestURI().getPath().replaceFirst("^/sharing/(rest/?)?", "");
			String token = query.get("token");
			String user = token == null ? null : tokens.get(token);
			JsonNode reply;
			if (token != null && user == null) {
				reply = error(498, "Invalid token.");
			} else if (path.matches(".*\\.(png|jpe?g|gif)")) {
				File file = new File(DIR, path.substring(path.lastIndexOf('/') + 1));
				boolean found = file.isFile();
				CityServer.send(exchange, found ? 200 : 404, found ? Files.readAllBytes(file.toPath()) : new byte[0],
						URLConnection.guessContentTypeFromName(path));
				return;
			} else {
				reply = answer(portal, tokens, path, query, user);
			}
			String json = CityServer.MAPPER.writeValueAsString(reply).replace("{host}",
					"127.0.0.1:" + exchange.getLocalAddress().getPort());
			CityServer.send(exchange, 200, json.getBytes("UTF-8"), "application/json; charset=UTF-8");
		});
	}

	/** The reply to a JSON request of the user (null: anonymous). */
	static JsonNode answer(JsonNode portal, Map<String, String> tokens, String path, Map<String, String> query,
			String user) {
		String[] p = path.split("/");
		if (path.isEmpty()) {
			return object("currentVersion", portal.get("currentVersion"));
		}
		if (path.equals("generateToken")) {
			JsonNode account = find(portal.get("users"), "username", query.get("username"));
			if (account == null || !account.get("password").asText().equals(query.get("password"))) {
				return error(400, "Unable to generate token.");
			}
			// Each token is a random UUID kept for the server's whole life and never expires,
			// unlike the portal's tokens, which lapse after a set time.
			String token = UUID.randomUUID().toString();
			tokens.put(token, account.get("username").asText());
			return object("token", JsonNodeFactory.instance.textNode(token));
		}
		if (path.equals("portals/self")) {
			return portal.get("self");
		}
		if (path.equals("community/self")) {
			if (user == null) {
				return error(499, "Token Required");
			}
			ObjectNode account = CityServer.MAPPER.createObjectNode();
			account.putAll((ObjectNode) find(portal.get("users"), "username", user));
			account.remove("password");
			return account;
		}
		if (path.startsWith("content/items/")) {
			JsonNode item = find(portal.get("items"), "id", p[2]);
			if (item == null) {
				return error(400, "Item does not exist or is inaccessible.");
			}
			if (!visible(item, user)) {
				return error(403, "You do not have permissions to access this resource or perform this operation.");
			}
			if (p.length == 3) {
				return item;
			}
			if (p[3].equals("data")) {
				JsonNode data = portal.path("data").get(p[2]);
				return data == null ? CityServer.MAPPER.createObjectNode() : data;
			}
			if (p[3].equals("comments")) {
				JsonNode comments = portal.path("comments").get(p[2]);
				return object("comments", comments == null ? CityServer.MAPPER.createArrayNode() : comments);
			}
		}
		if (path.startsWith("content/users/")) {
			ObjectNode reply = CityServer.MAPPER.createObjectNode();
			ArrayNode items = reply.putArray("items");
			String folder = p.length > 3 ? p[3] : null;
			for (JsonNode item : portal.get("items")) {
				if (item.get("owner").asText().equals(p[2]) && visible(item, user)
						&& Objects.equals(folder, item.path("ownerFolder").getTextValue())) {
					items.add(item);
				}
			}
			JsonNode account = find(portal.get("users"), "username", p[2]);
			reply.put("folders", folder == null && p[2].equals(user) ? account.get("folders") : reply.arrayNode());
			return reply;
		}
		return error(400, "Invalid URL");
	}

	/**
	 * Only public access or ownership lets a user see an item here, unlike the portal, where an
	 * item shared with the organization or with a group is also seen by that organization's or
	 * group's members.
	 */
	static boolean visible(JsonNode item, String user) {
		return "public".equals(item.get("access").asText()) || item.get("owner").asText().equals(user);
	}

	static JsonNode find(JsonNode list, String key, String value) {
		for (JsonNode node : list) {
			if (node.get(key).asText().equals(value)) {
				return node;
			}
		}
		return null;
	}

	static JsonNode error(int code, String message) {
		ObjectNode error = object("code", JsonNodeFactory.instance.numberNode(code));
		error.put("message", message);
		return object("error", error);
	}

	static ObjectNode object(String key, JsonNode value) {
		ObjectNode object = CityServer.MAPPER.createObjectNode();
		object.put(key, value);
		return object;
	}
}
