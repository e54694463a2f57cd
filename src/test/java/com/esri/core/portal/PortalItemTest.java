/*
 * Fetches portal items, their comments and their thumbnails from a local test server as the
 * signed-in user amy. Each is fetched once by a blocking call and once through a listener that
 * completes a future. The file also checks item JSON parsing. A forbidden item must reach the
 * listener as an error, and an item lacking an id or a thumbnail must give null without sending a
 * request.
 */
package com.esri.core.portal;

import static com.esri.core.portal.PortalTestSupport.await;
import static com.esri.core.portal.PortalTestSupport.file;
import static com.esri.core.portal.PortalTestSupport.listener;
import static com.esri.core.portal.PortalTestSupport.portal;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.bridavio.server.CityServer;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.io.EsriServiceException;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PortalItemTest {

	private CityServer server;
	private Portal portal;

	@Before
	public void start() throws Exception {
		server = CityServer.start(0);
		// Signed in as amy, since webmap1 is a private item.
		portal = portal(server, "amy", "amy.pw");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void fetchesAnItem() throws Exception {
		PortalItem item = PortalItem.fetchItem(portal, "webmap1");
		assertEquals("城市地图", item.getTitle());
		assertEquals(PortalItemType.WEBMAP, item.getType());
		assertEquals(PortalAccess.PRIVATE, item.getAccess());
		assertEquals(Arrays.asList("城市", "道路"), item.getTags());
		// The item's spatial reference comes back as wkid 102100.
		assertEquals(102100, item.getSpatialReference().getID());
		assertEquals(4.5f, item.getAvgRating(), 0);

		CompletableFuture<PortalItem> future = new CompletableFuture<>();
		PortalItem.fetchItem(portal, "webmap1", listener(future));
		// The listener path yields an item equal to the one fetched directly.
		assertEquals(item, await(future));
	}

	@Test
	public void aForbiddenItemReachesTheListenerAsAnError() throws Exception {
		CompletableFuture<PortalItem> future = new CompletableFuture<>();
		PortalItem.fetchItem(portal, "secret", listener(future));
		try {
			await(future);
			fail();
		} catch (ExecutionException e) {
			// The ExecutionException wraps the service exception, which carries the 403 code.
			assertEquals(403, ((EsriServiceException) e.getCause()).getCode());
		}
	}

	@Test
	public void fetchesTheCommentsOfAnItem() throws Exception {
		PortalItem item = PortalItem.fetchItem(portal, "webmap1");
		List<PortalItemComment> comments = item.fetchComments();
		assertEquals("很清楚", comments.get(0).getComment());

		CompletableFuture<List<PortalItemComment>> future = new CompletableFuture<>();
		item.fetchComments(listener(future));
		// The listener receives the same comments as the blocking call.
		assertEquals("很清楚", await(future).get(0).getComment());
	}

	@Test
	public void fetchesTheThumbnailOfAnItem() throws Exception {
		PortalItem item = PortalItem.fetchItem(portal, "webmap1");
		assertArrayEquals(file("map.jpg"), item.fetchThumbnail());

		CompletableFuture<byte[]> future = new CompletableFuture<>();
		item.fetchThumbnail(listener(future));
		assertArrayEquals(file("map.jpg"), await(future));
	}

	@Test
	public void parsesItemJson() throws Exception {
		// The extent is read from a pair of corner points, minimum then maximum, and
		// spatialReference is kept as text rather than a wkid.
		PortalItem item = PortalItem.fromJson(JsonUtil.createParser("{\"id\":\"i\",\"extent\":[[-120,30],[-110,40]],"
				+ "\"uploaded\":5,\"created\":7,\"spatialReference\":\"GCS_WGS_1984\",\"access\":\"org\","
				+ "\"type\":\"Feature Service\",\"numViews\":3}"), portal);
		assertEquals("Envelope [-120.0, 30.0, -110.0, 40.0]", item.getExtent().toString());
		// The uploaded value 5 must not be taken for the creation time 7.
		assertEquals(7, item.getCreated());
		assertEquals("GCS_WGS_1984", item.getSpatialReference().getText());
		// Access 'org' maps to ORGANIZATION, and type 'Feature Service' maps to FEATURE_SERVICE.
		assertEquals(PortalAccess.ORGANIZATION, item.getAccess());
		assertEquals(PortalItemType.FEATURE_SERVICE, item.getType());
		assertEquals(3, item.getNumViews());
		// A JSON array is not an item, so fromJson gives null.
		assertNull(PortalItem.fromJson(JsonUtil.createParser("[]"), portal));
	}

	@Test
	public void noRequestIsSentWithoutAnItemIdOrAThumbnail() throws Exception {
		// a portal where nothing answers: a request would fail
		PortalItem item = PortalItem.fromJson(JsonUtil.createParser("{\"thumbnail\":null}"),
				new Portal("http://127.0.0.1:1", null));
		// A null thumbnail name gives null without a request.
		assertNull(item.fetchThumbnail());
		// With no item id, no comments are requested.
		assertNull(item.fetchComments());
		CompletableFuture<byte[]> future = new CompletableFuture<>();
		item.fetchThumbnail(listener(future));
		// The listener is called back with null before fetchThumbnail returns; otherwise the
		// one-byte default would show.
		assertNull(future.getNow(new byte[1]));
	}
}
