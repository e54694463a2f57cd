/*
 * Stand-in (part of the server replacement): the app's newest-version answer and the download of the install
 * packages (placeholder .apk files in stubs/server/download).
 */
package com.bridavio.server;

import java.io.File;
import java.nio.file.Files;

import org.codehaus.jackson.JsonNode;

public class VersionServlets {

	/** The folder of the install packages. */
	static final File DOWNLOAD = new File(CityServer.DIR, "download");

	static void register(CityServer server) {
		// body: the package name; reply: that app's newest {"verName","file"} from city.json "version", or {}
		server.servlet("GetNewestVersion", (exchange, body) -> {
			JsonNode app = server.data().path("version").get(body.trim());
			return app == null ? "{}" : app.toString();
		});
		server.context(CityServer.ROOT + "download/", exchange -> {
			File file = new File(DOWNLOAD, new File(exchange.getRequestURI().getPath()).getName());
			if (file.isFile()) {
				CityServer.send(exchange, 200, Files.readAllBytes(file.toPath()), "application/vnd.android.package-archive");
			} else {
				CityServer.send(exchange, 404, "not found".getBytes(), "text/plain");
			}
		});
	}
}
