/*
 * Replacement for the map SDK's service-info worker: it runs one request (a service's info); after a failure it asks
 * the handler what to do and, when told to go on with credentials, runs it again with those. Null when it failed.
 */
package com.esri.android.map;

import com.esri.android.map.event.MapLoadAction;
import com.esri.android.map.event.OnWebMapLoadListener;
import com.esri.core.io.UserCredentials;
import com.esri.core.portal.WebMap;
import com.esri.core.portal.WebMapLayer;

import java.util.concurrent.Callable;

final class c<T> implements Callable<c.a<T>> {

	private final com.esri.core.internal.tasks.a<T> request;
	private final WebMap webMap;
	private final MapView mapView;
	private final WebMapLayer wlayer;
	private final OnWebMapLoadListener handler;

	c(com.esri.core.internal.tasks.a<T> request, WebMap webMap, MapView mapView, WebMapLayer wlayer, OnWebMapLoadListener handler) {
		this.request = request;
		this.webMap = webMap;
		this.mapView = mapView;
		this.wlayer = wlayer;
		this.handler = handler;
	}

	@Override
	public a<T> call() {
		UserCredentials credentials = request.credentials;
		while (true) {
			try {
				T result = request.execute();
				return result == null ? null : new a<T>(result, credentials);
			} catch (Exception e) {
				MapLoadAction<UserCredentials> action = handler.onWebMapLoadError(mapView, webMap, wlayer, null, e,
						credentials);
				if (action == null || action.getAction() != MapLoadAction.Action.CONTINUE_OPEN_WITH_THE_PARAMETER) {
					return null;
				}
				credentials = action.getParameter();
				request.credentials = credentials;
			}
		}
	}

	/** A request's result and the credentials it worked with. */
	static class a<T> {
		final T a;
		final UserCredentials b;

		a(T a, UserCredentials b) {
			this.a = a;
			this.b = b;
		}
	}
}
