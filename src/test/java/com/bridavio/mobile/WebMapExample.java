package com.bridavio.mobile;

import com.bridavio.server.CityServer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.android.map.event.MapLoadAction;
import com.esri.android.map.event.OnWebMapLoadListener;
import com.esri.core.io.UserCredentials;
import com.esri.core.portal.Portal;
import com.esri.core.portal.WebMap;
import com.esri.core.portal.WebMapLayer;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The map library's example (README): starts the server replacement, fetches the web map "webmap1" from its portal
 * (signed in as amy), loads it into a map view and prints the layers the view received.
 * Run: mvn -B -q test -Dtest=WebMapExample
 */
@RunWith(RobolectricTestRunner.class)
public class WebMapExample {

	@Test
	public void run() throws Exception {
		CityServer server = CityServer.start(0);
		try {
			UserCredentials credentials = new UserCredentials();
			credentials.setUserAccount("amy", "amy.pw");
			WebMap webMap = WebMap.newInstance("webmap1", new Portal(server.baseUrl().replace(CityServer.ROOT, ""),
					credentials));
			AtomicInteger added = new AtomicInteger();
			MapView view = new MapView(webMap, null, new OnWebMapLoadListener() {
				@Override
				public MapLoadAction<UserCredentials> onWebMapLoadError(MapView mapView, WebMap map, WebMapLayer layer,
						Layer mapLayer, Throwable e, UserCredentials given) {
					System.out.println("cannot load " + layer.getUrl() + ": " + e);
					return null;
				}

				@Override
				public void onWebMapLayerAdd(MapView mapView, WebMap map, WebMapLayer layer, Layer mapLayer,
						UserCredentials given) {
					added.incrementAndGet();
				}
			});
			// the layers are added together on the main thread once the load is done
			AppTestSupport.waitFor(() -> added.get() > 0);
			System.out.println("web map \"" + webMap.getInfo().getTitle() + "\" in the map view:");
			for (Layer layer : view.getLayers()) {
				System.out.println("  " + layer.getClass().getSimpleName() + "  " + layer.getName() + "  " + layer.getUrl());
			}
		} finally {
			server.stop();
		}
	}
}
