/*
 * Stand-in: a small working replacement of the city-management server (and the map portal) that the app talks to.
 * It is not part of the app. It listens on 127.0.0.1 and computes each reply from the request and from the data
 * file stubs/server/city.json; each module's endpoints are registered by its own class in this package.
 */
package com.bridavio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class CityServer {

	/** The folder of this server's files. */
	public static final File DIR = new File("stubs/server");
	/** The path under which the app's servlets are served (the app's base URL ends with it). */
	public static final String ROOT = "/gchw/";

	public static final ObjectMapper MAPPER = new ObjectMapper();

	private final HttpServer server;
	private final JsonNode data;

	private CityServer(int port) throws IOException {
		data = MAPPER.readTree(new File(DIR, "city.json"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// each module registers its endpoints here
		VersionServlets.register(this);
		PersonServlets.register(this);
		PortalServlets.register(this);
		VehicleServlets.register(this);
		HumanServlets.register(this);
		ArcGisServlets.register(this);
		server.start();
	}

	/** Starts the server on the port (0: any free port). */
	public static CityServer start(int port) throws IOException {
		return new CityServer(port);
	}

	/** The app's server setting for this server: its base URL, ending with "/". */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
	}

	public JsonNode data() {
		return data;
	}

	public void stop() {
		server.stop(0);
	}

	/** Serves the servlet path (below {@link #ROOT}) with the handler. */
	void servlet(String path, Servlet servlet) {
		server.createContext(ROOT + path, exchange -> {
			try {
				String body = new String(read(exchange.getRequestBody()), "UTF-8");
				send(exchange, 200, servlet.reply(exchange, body).getBytes("UTF-8"), "text/plain; charset=UTF-8");
			} catch (Exception e) {
				send(exchange, 500, String.valueOf(e).getBytes("UTF-8"), "text/plain; charset=UTF-8");
			}
		});
	}

	/** Serves any other path. */
	void context(String path, HttpHandler handler) {
		server.createContext(path, handler);
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static void send(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** One servlet: the reply text computed from the request body. */
	interface Servlet {
		String reply(HttpExchange exchange, String body) throws Exception;
	}
}
