/*
 * Builds web maps from a local test server's portal in several ways: by item id, by viewer and
 * item URLs, from JSON, and from a base map. It checks the parsed map, its layers' popups, and the
 * errors for missing, forbidden and forged access. Asynchronous variants take a callback listener
 * that completes a future, awaited for at most ten seconds. A fresh server on a free port runs for
 * each test.
 */
package com.esri.core.portal;

import static com.esri.core.portal.PortalTestSupport.await;
import static com.esri.core.portal.PortalTestSupport.portal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bridavio.server.CityServer;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.CallbackListener;

import java.io.File;
import java.net.URL;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.codehaus.jackson.JsonParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Under Robolectric: a referenced item that cannot be fetched is logged with android.util.Log. */
@RunWith(RobolectricTestRunner.class)
public class WebMapTest {

	private CityServer server;

	@Before
	public void start() throws Exception {
		server = CityServer.start(0);
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Starts opening a web map from a URL with an optional account; the returned future completes
	 * when the callback fires.
	 */
	private static CompletableFuture<WebMap> newInstance(URL url, String user, String password) {
		CompletableFuture<WebMap> future = new CompletableFuture<>();
		WebMap.newInstance(url, user, password, callback(future));
		return future;
	}

	/**
	 * Completes the future with the map or with the error, so await either returns the map or
	 * throws an ExecutionException carrying the error.
	 */
	private static CallbackListener<WebMap> callback(CompletableFuture<WebMap> future) {
		return new CallbackListener<WebMap>() {
			@Override
			public void onCallback(WebMap result) {
				future.complete(result);
			}

			@Override
			public void onError(Throwable e) {
				future.completeExceptionally(e);
			}
		};
	}

	@Test
	public void fetchesAWebMapByItemIdWithThePopupsOfTheItemsItNames() throws Exception {
		Portal portal = portal(server, "amy", "amy.pw");
		CompletableFuture<WebMap> future = new CompletableFuture<>();
		// Amy's credentials allow reading the private webmap1 and the items its layers name.
		WebMap.newInstance("webmap1", portal, callback(future));
		WebMap map = await(future);

		assertEquals("城市地图", map.getInfo().getTitle());
		assertEquals("Envelope [116.2, 39.8, 116.6, 40.0]", map.getInitExtent().toString());
		// The map keeps the very credentials object of the portal.
		assertSame(portal.getCredentials(), map.getCredentials());
		assertEquals("1.9", map.getVersion());
		assertEquals("市中心", map.getBookmarks().get(0).getName());
		assertEquals("查找道路", map.getPredefinedQueries().get(0).getName());
		WebMapLayer roads = map.getOperationalLayers().get(0);
		WebMapLayer parcels = map.getOperationalLayers().get(1);
		WebMapLayer secret = map.getOperationalLayers().get(2);
		// The layer URL is the server base URL with its gchw/ root replaced by the services path
		// of the City map service.
		assertEquals(server.baseUrl().replace("gchw/", "arcgis/rest/services/City/MapServer"), roads.getUrl());
		// the map service takes its sublayers' popups, the feature layer its sublayer's popup and definition
		assertTrue(roads.hasSubLayerIds());
		assertEquals("桥梁", roads.getAllPopUpInfos().get(1).getTitle());
		assertEquals("地块", parcels.getAllPopUpInfos().get(0).getTitle());
		assertEquals("{\"definitionExpression\":\"STATE = 'open'\"}", parcels.getLayerDefinitionOverride());
		// bob's private item is not to be had: the layer keeps its own popup
		assertEquals("内部", secret.getAllPopUpInfos().get(0).getTitle());
		// Every base map layer is flagged as a base layer.
		for (WebMapLayer layer : map.getBaseMap().getBaseMapLayers()) {
			assertTrue(layer._isBaseLayer);
		}
	}

	@Test
	public void opensAWebMapFromItsUrlWithAnAccountOrAToken() throws Exception {
		// the portal is asked at the URL's own port
		String host = server.baseUrl().replace(CityServer.ROOT, "");
		// The viewer URL's webmap parameter names the item, and the given account is used to sign
		// in.
		WebMap map = await(newInstance(new URL(host + "/home/webmap/viewer.html?webmap=webmap1"), "amy", "amy.pw"));
		assertEquals("webmap1", map.getInfo().getItemId());
		assertEquals("amy", map.getCredentials().getUserName());

		// A token from a signed-in portal, passed only in the URL's query, is enough to read the
		// item and all three of its layers.
		String token = portal(server, "amy", "amy.pw").token;
		map = await(newInstance(new URL(host + "/sharing/rest/content/items/webmap1?token=" + token), null, null));
		assertEquals(token, map.getCredentials().getToken());
		assertEquals(3, map.getOperationalLayers().size());
		// no item id in the URL: a null map
		assertNull(await(newInstance(new URL(host + "/home/index.html"), null, null)));
	}

	@Test
	public void urlParametersAreTakenFromTheOneQuery() {
		// The value runs from after the name to the next & or the end.
		assertEquals("t1", WebMap.extractParam("a?f=json&token=t1", "token="));
		assertEquals("w", WebMap.extractParam("a?webmap=w", "webmap="));
		// An escaped & still separates parameters, so referer after it is found.
		assertEquals("r", WebMap.extractParam("a?id=1%26referer=r", "referer="));
		// Two question marks leave no single query, so the result is null.
		assertNull(WebMap.extractParam("a?b?id=1", "id="));
		// An empty query gives null.
		assertNull(WebMap.extractParam("a?", "id="));
	}

	@Test
	public void aMissingItemGivesNoMapAndAForbiddenOneAnError() throws Exception {
		Portal anonymous = portal(server, null, null);
		// A missing item gives null, not an error.
		assertNull(WebMap.newInstance("nothing", anonymous));
		try {
			// webmap1 is private, so the anonymous portal gets a 403.
			WebMap.newInstance("webmap1", anonymous);
			fail();
		} catch (EsriServiceException e) {
			assertEquals(403, e.getCode());
		}
		UserCredentials forged = new UserCredentials();
		// A made-up token makes the request fail with code 498, delivered to the callback.
		forged.setUserToken("forged", null);
		CompletableFuture<WebMap> future = new CompletableFuture<>();
		WebMap.newInstance("webmap1", new Portal(anonymous.getUrl(), forged), callback(future));
		try {
			await(future);
			fail();
		} catch (ExecutionException e) {
			assertEquals(498, ((EsriServiceException) e.getCause()).getCode());
		}
	}

	@Test
	public void parsesWebMapJsonWithItsExtentProjectedToWgs84() throws Exception {
		// The webmap1 JSON is read from the server's portal file without a request, and the parser
		// is put on its opening brace.
		JsonParser webMap = CityServer.MAPPER.readTree(new File(CityServer.DIR, "portal/portal.json")).get("data")
				.get("webmap1").traverse();
		webMap.nextToken();
		// half is the Web Mercator half-width in metres, π × 6378137 ≈ 20037508.34. An envelope in
		// 102100 from -half to half across, and from 0 to half up, projects to -180 to 180
		// longitude and 0 to about 85.0511 latitude.
		double half = Math.PI * 6378137;
		WebMap map = WebMap.newInstance(webMap, new Envelope(-half, 0, half, half), SpatialReference.create(102100));

		assertEquals("Envelope [-180.0, 0.0, 180.0, 85.0511287798066]", map.getInitExtent().toString());
		// without a portal the items the layers name are not looked up
		assertTrue(map.getOperationalLayers().get(0).getAllPopUpInfos().isEmpty());
		// The third layer's popup is written in the web map itself, so it is there even without a
		// portal.
		assertEquals("内部", map.getOperationalLayers().get(2).getAllPopUpInfos().get(0).getTitle());
		assertEquals(2, map.getBaseMap().getBaseMapLayers().size());
	}

	@Test
	public void wrapsABaseMapAndKeepsAnEmptyExtent() throws Exception {
		BaseMap base = new BaseMap();
		// An extent made of NaNs is empty.
		Envelope empty = new Envelope(Double.NaN, Double.NaN, Double.NaN, Double.NaN);
		WebMap map = WebMap.newInstance(base, empty, SpatialReference.create(102100));
		assertSame(base, map.getBaseMap());
		// The empty extent is kept as the very same object rather than projected.
		assertSame(empty, map.getInitExtent());
		// In 4326 the extent is already in degrees, so its values come back unchanged.
		assertEquals("Envelope [0.0, 0.0, 1.0, 1.0]",
				WebMap.newInstance(base, new Envelope(0, 0, 1, 1), SpatialReference.create(4326)).getInitExtent().toString());
	}
}
