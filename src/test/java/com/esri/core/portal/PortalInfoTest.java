/*
 * Reads the portal's self description from a local test server through an anonymous portal. It
 * checks what PortalInfo parses and the thumbnails it fetches, both directly and through a
 * listener that fills a future. A fresh server on a free port is started before each test and
 * stopped after it.
 */
package com.esri.core.portal;

import static com.esri.core.portal.PortalTestSupport.await;
import static com.esri.core.portal.PortalTestSupport.file;
import static com.esri.core.portal.PortalTestSupport.listener;
import static com.esri.core.portal.PortalTestSupport.portal;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bridavio.server.CityServer;
import com.esri.core.internal.net.request.RequestHandler;
import com.esri.core.internal.util.JsonUtil;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PortalInfoTest {

	private CityServer server;
	private Portal portal;

	@Before
	public void start() throws Exception {
		server = CityServer.start(0);
		portal = portal(server, null, null);
	}

	@After
	public void stop() {
		server.stop();
	}

	private PortalInfo self() throws Exception {
		// The sharing URL is looked up from the portal first. The self description is then
		// requested with no parameters and parsed together with the portal, which later thumbnail
		// requests go through.
		return PortalInfo.fromJson(RequestHandler.requestJson(portal.findSharingUrl() + "/portals/self", null), portal);
	}

	@Test
	public void parsesThePortalsInfo() throws Exception {
		PortalInfo info = self();
		assertEquals("城市管理", info.getOrganizationName());
		// featured groups become search queries; access defaults to public, searching to allowed
		assertEquals(Arrays.asList("title:\"底图\" AND owner:\"amy\"", "owner:\"bob\""), info.getFeaturedGroupsQueries());
		assertEquals(PortalAccess.PUBLIC, info.getAccess());
		assertTrue(info.isCanSearchPublic());
		assertFalse(info.isCanSharePublic());
		assertEquals(PortalMode.MULTITENANT, info.getPortalMode());
		assertEquals("maps.city.local", info.getCustomBaseURL());
		// Layers of the default base map are flagged as base layers.
		assertTrue(info.getDefaultBaseMap().getBaseMapLayers().get(0)._isBaseLayer);
		assertEquals("MapGeometry [Envelope [1.2934E7, 4834000.0, 1.298E7, 4870000.0], wkid 102100]",
				info.getDefaultExtent().toString());
	}

	@Test
	public void fetchesTheOrganizationAndPortalThumbnails() throws Exception {
		PortalInfo info = self();
		// Both thumbnails must equal the files the server serves from its portal directory.
		assertArrayEquals(file("org.png"), info.fetchOrganizationThumbnail());
		assertArrayEquals(file("banner.png"), info.fetchPortalThumbnail());
		CompletableFuture<byte[]> future = new CompletableFuture<>();
		// Through a listener the same bytes arrive asynchronously; await waits at most ten
		// seconds.
		info.fetchPortalThumbnail(listener(future));
		assertArrayEquals(file("banner.png"), await(future));
	}

	@Test
	public void aMissingThumbnailNameIsAnErrorAndABlankOneNoThumbnail() throws Exception {
		// Only a thumbnail name of a single blank is given; this case covers a blank name against
		// a missing one.
		PortalInfo info = PortalInfo.fromJson(JsonUtil.createParser("{\"thumbnail\":\" \"}"), portal);
		// Called directly, the portal thumbnail gives null.
		assertNull(info.fetchPortalThumbnail());
		CompletableFuture<byte[]> blank = new CompletableFuture<>();
		info.fetchOrganizationThumbnail(listener(blank));
		// getNow with a one-byte default tells a future completed with null apart from one not
		// completed yet. A null here means the listener was called back with null before the fetch
		// returned.
		assertNull(blank.getNow(new byte[1]));
		CompletableFuture<byte[]> missing = new CompletableFuture<>();
		info.fetchPortalThumbnail(listener(missing));
		try {
			// The error reaches the future before fetchPortalThumbnail returns. getNow throws an
			// exception whose cause holds the message.
			missing.getNow(null);
			fail();
		} catch (Exception e) {
			assertEquals("Thumbnail URL cannot be null.", e.getCause().getMessage());
		}
	}
}
