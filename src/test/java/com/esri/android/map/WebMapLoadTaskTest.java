/*
 * Drives web map loading through a map view against a local test server that is started fresh on a
 * free port for each test. A web map is built from JSON or fetched from the server's portal and
 * handed to a map view, and the view's load task is awaited until it finishes. The test then
 * checks the layers the view built, the statuses and errors it recorded, and the calls made to the
 * shared listener. That listener records every added layer and every load error in two lists,
 * which the tests compare with the view. Other tests check the host comparison and the service
 * info cache directly.
 */
package com.esri.android.map;

import static com.bridavio.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.bridavio.server.CityServer;
import com.esri.android.map.event.MapLoadAction;
import com.esri.android.map.event.OnStatusChangedListener.STATUS;
import com.esri.android.map.event.OnWebMapLoadListener;
import com.esri.core.internal.a.a.l;
import com.esri.core.internal.c.f;
import com.esri.core.internal.c.h;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.popup.PopupInfo;
import com.esri.core.map.popup.PopupInfoUtil;
import com.esri.core.portal.Portal;
import com.esri.core.portal.WebMap;
import com.esri.core.portal.WebMapLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Under Robolectric: the load is an AsyncTask and logs with android.util.Log. */
@RunWith(RobolectricTestRunner.class)
public class WebMapLoadTaskTest {

	private CityServer server;
	private String host;
	/**
	 * Each layer the listener is told was added, in call order, so it can be compared with the
	 * view's layers.
	 */
	private final List<Layer> heard = new ArrayList<>();
	/**
	 * Each error passed to the listener's error callback, in call order.
	 */
	private final List<Throwable> asked = new ArrayList<>();
	private final OnWebMapLoadListener listener = new OnWebMapLoadListener() {
		@Override
		public MapLoadAction<UserCredentials> onWebMapLoadError(MapView view, WebMap map, WebMapLayer layer,
				Layer mapLayer, Throwable e, UserCredentials credentials) {
			asked.add(e);
			// Every error is answered with a null action.
			return null;
		}

		@Override
		public void onWebMapLayerAdd(MapView view, WebMap map, WebMapLayer layer, Layer mapLayer,
				UserCredentials credentials) {
			heard.add(mapLayer);
		}
	};

	@Before
	public void start() throws Exception {
		// Port 0 lets the server pick a free port. The host is the base URL with the server's root
		// path removed, so service URLs can be built under it.
		server = CityServer.start(0);
		host = server.baseUrl().replace(CityServer.ROOT, "");
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The web map of the JSON (' for ", S/ for the server's services). */
	private WebMap webMap(String json) throws Exception {
		// Single quotes become double quotes so the JSON can be written in Java strings without
		// escapes, and each S/ becomes the server's services root; for example 'S/City/MapServer'
		// turns into host + /arcgis/rest/services/City/MapServer.
		JsonParser parser = new JsonFactory().createJsonParser(json.replace('\'', '"').replace("S/",
				host + "/arcgis/rest/services/"));
		// The parser must stand on the opening brace before the web map reads it.
		parser.nextToken();
		// The two trailing arguments, which WebMapTest fills with an envelope and a spatial
		// reference, are left null here.
		return WebMap.newInstance(parser, null, null);
	}

	private MapView load(WebMap map, String bingKey) throws Exception {
		// The constructor starts the load. Waiting until the view's load task reports FINISHED is
		// what makes the layer, status and error lists complete before any assertion.
		MapView view = new MapView(map, bingKey, listener);
		waitFor(() -> view.load.getStatus() == AsyncTask.Status.FINISHED);
		return view;
	}

	@Test
	public void loadsTheLayersInOrderEachOfItsKindWithTheReferenceLayerLast() throws Exception {
		MapView view = load(webMap("{'operationalLayers':["
				+ "{'url':'S/City/MapServer','title':'City','layers':[{'id':0,'popupInfo':{'title':'Roads'}}]},"
				+ "{'url':'S/City/FeatureServer/2','title':'Parcels'},"
				+ "{'url':'S/Elevation/ImageServer','title':'Elevation','bandIds':[0]},"
				+ "{'url':'S/points.csv','title':'Points','type':'CSV','locationInfo':{'latitudeFieldName':'y'}},"
				+ "{'title':'Notes','featureCollection':{'layers':[{'layerDefinition':{},'extent':{'xmin':0},'featureSet':{}}]}},"
				+ "{'type':'BingMapsRoad','title':'Bing'}],'baseMap':{'baseMapLayers':["
				+ "{'url':'S/Labels/MapServer','title':'Labels','isReference':true},"
				+ "{'url':'S/Streets/MapServer','title':'Streets'}]}}"), "bing-key");

		// Each layer becomes its name plus its class name, so one list assertion checks order and
		// layer type together.
		List<String> kinds = new ArrayList<>();
		for (Layer layer : view.layers) {
			kinds.add(layer.name + " " + layer.getClass().getSimpleName());
		}
		// City is tiled, but in another spatial reference than the first base layer; Labels (3857) is in the same
		// projection as Streets (102100)
		assertEquals(Arrays.asList("Streets ArcGISTiledMapServiceLayer", "City ArcGISDynamicMapServiceLayer",
				"Parcels ArcGISFeatureLayer", "Elevation ArcGISImageServiceLayer", "Points CSVLayer",
				"Notes GroupLayer", "Bing BingMapsLayer", "Labels ArcGISTiledMapServiceLayer"), kinds);
		// The listener heard every layer, in the same order the view holds them.
		assertEquals(view.layers, heard);
		// Streets, the first base layer, leads the list and is flagged as a base layer.
		assertTrue(view.layers.get(0).baseLayer);
		// The Parcels layer's service info, read from the server, is cast to f and its m() value
		// must be 50000.
		assertEquals(50000, ((f) view.layers.get(2).serviceInfo).m(), 0);
		// The feature collection with one layer becomes a group holding exactly one layer.
		assertEquals(1, ((GroupLayer) view.layers.get(5)).layers.size());
		// the popup of the dynamic service's sublayer gets that layer's scales in the background
		PopupInfo roads = view.layers.get(1).popupInfos.get(0);
		// The sublayer lookup runs in the background, so the test waits until the popup's layer is
		// filled in before reading it.
		waitFor(() -> PopupInfoUtil.<Object>getLayer(roads) instanceof f);
		assertEquals(1000000, PopupInfoUtil.<f>getLayer(roads).m(), 0);
	}

	@Test
	public void reportsLayersItCannotShowAndAbortsOnOpenStreetMap() throws Exception {
		// Four layers are given but only one ends up in the view. The Bing key is a single blank,
		// and the statuses are compared in the order they were recorded.
		MapView view = load(webMap("{'operationalLayers':[{'url':'S/City/KmlServer'},{'type':'BingMapsAerial'},"
				+ "{'url':'S/City/FeatureServer/2'}],'baseMap':{'baseMapLayers':[{'url':'S/City/GeoDataServer'}]}}"),
				" ");
		assertEquals(Arrays.asList(STATUS.fromInt(-3002), STATUS.fromInt(-1005)), view.statuses);
		assertEquals(UnsupportedOperationException.class, view.errors.get(0).getClass());
		assertEquals(1, view.layers.size());

		// An OpenStreetMap layer stops the whole load: even the feature layer listed before it is
		// not kept, and only one status is recorded.
		view = load(webMap("{'operationalLayers':[{'url':'S/City/FeatureServer/2'},{'type':'OpenStreetMap'}]}"), null);
		assertEquals(Arrays.asList(STATUS.fromInt(-3001)), view.statuses);
		assertTrue(view.layers.isEmpty());
	}

	@Test
	public void retriesAFailedServiceOnceWithTheWebMapsCredentialsOnThePortalsHost() throws Exception {
		// A portal signed in as amy; the web map fetched through it carries those credentials, and
		// the secret layer must get that same credentials object.
		UserCredentials amy = new UserCredentials();
		amy.setUserAccount("amy", "amy.pw");
		WebMap map = WebMap.newInstance("webmap1", new Portal(host, amy));
		MapView view = load(map, null);

		// The fourth layer is the protected feature service. It loads with the web map's
		// credentials on the portal's host, and the listener is never asked about an error.
		Layer secret = view.layers.get(3);
		assertEquals(host + "/arcgis/rest/services/Secret/FeatureServer/0", secret.url);
		assertSame(amy, secret.credentials);
		assertTrue(secret.serviceInfo instanceof f);
		assertTrue(asked.isEmpty());

		// a service failing again: the server's REST info is found, so the listener is not asked
		WebMapLoadTask task = new WebMapLoadTask(view, null, listener);
		task.webMap = map;
		// The secret layer's URL with 1 appended fails and the call returns null. Along the way,
		// the server's REST info is stored in the static cache under host + /arcgis/rest/info.
		assertNull(task.loadServiceInfo(new l(secret.url + "1", null), secret, map.getOperationalLayers().get(2)));
		assertTrue(asked.isEmpty());
		// The cache is static, so what the call above stored can be read through the class.
		assertEquals("10.1", WebMapLoadTask.serviceInfoCache.get(host + "/arcgis/rest/info").a());
	}

	@Test
	public void sameHostMeansEqualHostsOrBothOnArcGisOnline() {
		// Scheme and port are ignored; only the host is compared.
		assertTrue(WebMapLoadTask.isSameHost("http://127.0.0.1:80/a", "https://127.0.0.1:8443/b"));
		// Host names are compared without regard to case, and any two arcgis.com hosts count as
		// the same.
		assertTrue(WebMapLoadTask.isSameHost("https://www.arcgis.com/sharing", "http://services.ARCGIS.com/rest"));
		assertFalse(WebMapLoadTask.isSameHost("http://a.example/x", "http://b.example/x"));
		// A null URL never matches.
		assertFalse(WebMapLoadTask.isSameHost(null, "http://a.example/x"));
	}

	@Test
	public void theInfoCacheKeepsTheFiveLatestAdded() {
		ServiceInfoCache cache = new ServiceInfoCache();
		// Six puts, each followed by a read of u0. Reading does not refresh an entry, so u0, the
		// oldest added, is dropped when the sixth arrives, and the keys keep their insertion
		// order.
		for (int i = 0; i < 6; i++) {
			cache.put("u" + i, new h(String.valueOf(i)));
			cache.get("u0");
		}
		assertEquals(Arrays.asList("u1", "u2", "u3", "u4", "u5"), new ArrayList<>(cache.keySet()));
	}
}
