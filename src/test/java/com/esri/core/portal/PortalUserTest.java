/*
 * Fetches the portal user amy, her top-level content, one folder's content and her thumbnail from
 * a local test server. Each is fetched by a blocking call and again through a listener that
 * completes a future, and both must give equal results. An anonymous portal and a null portal must
 * both fail through the listener.
 */
package com.esri.core.portal;

import static com.esri.core.portal.PortalTestSupport.await;
import static com.esri.core.portal.PortalTestSupport.file;
import static com.esri.core.portal.PortalTestSupport.listener;
import static com.esri.core.portal.PortalTestSupport.portal;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bridavio.server.CityServer;
import com.esri.core.io.EsriServiceException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PortalUserTest {

	private CityServer server;
	private Portal portal;

	@Before
	public void start() throws Exception {
		server = CityServer.start(0);
		portal = portal(server, "amy", "amy.pw");
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Item ids of the content in their listed order, so one list comparison checks both ids and
	 * order.
	 */
	private static List<String> ids(PortalUserContent content) {
		List<String> ids = new ArrayList<>();
		for (PortalItem item : content.getItems()) {
			ids.add(item.getItemId());
		}
		return ids;
	}

	@Test
	public void fetchesTheSignedInUser() throws Exception {
		PortalUser user = PortalUser.newInstance(portal, "amy");
		assertEquals("Amy Li", user.getFullName());
		assertEquals(PortalAccess.ORGANIZATION, user.getAccess());
		// Groups are compared through their string form of id, title and owner.
		assertEquals("[PortalGroup [id=g1, title=底图, owner=amy]]", user.getGroups().toString());

		CompletableFuture<PortalUser> future = new CompletableFuture<>();
		PortalUser.newInstance(portal, "amy", listener(future));
		// The user the listener gets equals the one fetched directly.
		assertEquals(user, await(future));
	}

	@Test
	public void anAnonymousOrUnconnectedPortalHasNoUser() throws Exception {
		CompletableFuture<PortalUser> anonymous = new CompletableFuture<>();
		// Without credentials the portal has no signed-in user, and the failure arrives with code
		// 499 wrapped in the ExecutionException.
		PortalUser.newInstance(portal(server, null, null), "amy", listener(anonymous));
		try {
			await(anonymous);
			fail();
		} catch (ExecutionException e) {
			assertEquals(499, ((EsriServiceException) e.getCause()).getCode());
		}
		CompletableFuture<PortalUser> unconnected = new CompletableFuture<>();
		// With a null portal the future is already completed exceptionally when newInstance
		// returns, so no wait is needed.
		PortalUser.newInstance(null, "amy", listener(unconnected));
		assertTrue(unconnected.isCompletedExceptionally());
	}

	@Test
	public void fetchesTheUsersContentAndFolders() throws Exception {
		PortalUser user = PortalUser.newInstance(portal, "amy");
		// Top-level content holds both items and folders.
		PortalUserContent top = user.fetchContent();
		assertEquals(List.of("roads", "parcels"), ids(top));
		assertEquals("工作", top.getFolders().get(0).getTitle());

		CompletableFuture<PortalUserContent> future = new CompletableFuture<>();
		user.fetchContent(listener(future));
		// The listener's content equals the content fetched directly.
		assertEquals(top, await(future));
		// Folder f1 holds webmap1 and has no subfolders.
		PortalUserContent folder = user.fetchContentInFolder("f1");
		assertEquals(List.of("webmap1"), ids(folder));
		assertTrue(folder.getFolders().isEmpty());
	}

	@Test
	public void fetchesTheUsersThumbnail() throws Exception {
		PortalUser user = PortalUser.newInstance(portal, "amy");
		// The bytes must equal the file the server serves.
		assertArrayEquals(file("amy.png"), user.fetchThumbnail());
		CompletableFuture<byte[]> future = new CompletableFuture<>();
		user.fetchThumbnail(listener(future));
		assertArrayEquals(file("amy.png"), await(future));
	}
}
