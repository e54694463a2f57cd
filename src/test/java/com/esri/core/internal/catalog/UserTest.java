/*
 * Checks how a catalog user is parsed from JSON and how the user's thumbnail is fetched through a
 * catalog pointed at a local test server. The helper puts the parser on the first token, then
 * calls fromJson with a null second argument and the given catalog.
 */
package com.esri.core.internal.catalog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.bridavio.server.CityServer;
import com.esri.core.internal.util.JsonUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.codehaus.jackson.JsonParser;
import org.junit.Test;

public class UserTest {

	private static User user(String json, Catalog catalog) throws Exception {
		JsonParser parser = JsonUtil.createParser(json);
		// fromJson expects the parser to stand on the opening brace.
		parser.nextToken();
		User user = new User();
		user.fromJson(parser, null, catalog);
		return user;
	}

	@Test
	public void parsesACatalogUser() throws Exception {
		User amy = user("{\"username\":\"amy\",\"clientApps\":\"maps,,viewer\",\"defaultGroupId\":\"g2\",\"created\":2,"
				+ "\"storageUsage\":5,\"groups\":[{\"id\":\"g1\"},{\"id\":\"g2\"}]}", null);
		// The empty entry between the two commas is dropped from the client apps.
		assertEquals(Arrays.asList("maps", "viewer"), amy.getClientApps());
		assertEquals(5, amy.getStorageUsage());
		assertEquals("g2", amy.getDefaultGroup().getId());
		// users are ordered by their creation
		assertEquals(1, amy.compare(user("{\"created\":1}", null)));
		// cut-off data is no user
		JsonParser cut = JsonUtil.createParser("{\"username\":\"bob\",\"tags\":[\"a\"");
		cut.nextToken();
		// The JSON ends inside the tags array, so fromJson reports false.
		assertFalse(new User().fromJson(cut, null, null));
	}

	@Test
	public void fetchesTheUsersThumbnailOnce() throws Exception {
		CityServer server = CityServer.start(0);
		User amy = user("{\"username\":\"amy\",\"thumbnail\":\"amy.png\"}",
				new Catalog(server.baseUrl().replace(CityServer.ROOT, ""), null));
		byte[] thumbnail = amy.getThumbnail();
		// The server is stopped before the second call, so that call can only succeed by returning
		// bytes already held.
		server.stop();
		assertArrayEquals(Files.readAllBytes(new File(CityServer.DIR, "portal/amy.png").toPath()), thumbnail);
		// The second call must return the same array instance, not just equal bytes.
		assertSame(thumbnail, amy.getThumbnail());
	}
}
