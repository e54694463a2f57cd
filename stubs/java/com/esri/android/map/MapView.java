/*
 * Stand-in for the map SDK's map view, a renderer: it draws nothing. It keeps the layers added, in order, the
 * statuses and errors reported to it, the Bing Maps app ID and the background executor; given a web map it loads the
 * web map's layers into itself as the SDK's view does.
 */
package com.esri.android.map;

import android.os.AsyncTask;

import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.android.map.event.OnWebMapLoadListener;
import com.esri.core.internal.execution.TaskExecutors;
import com.esri.core.portal.WebMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class MapView {

	final Core a = new Core();
	/** The Bing Maps app ID. */
	String p;
	final List<Layer> layers = Collections.synchronizedList(new ArrayList<Layer>());
	final List<OnStatusChangedListener.STATUS> statuses = Collections.synchronizedList(
			new ArrayList<OnStatusChangedListener.STATUS>());
	final List<Throwable> errors = Collections.synchronizedList(new ArrayList<Throwable>());
	/** The load of the web map given. */
	final AsyncTask<?, ?, ?> load;

	/** Loads the web map's layers into this view; the listener hears each layer added and is asked after errors. */
	public MapView(WebMap webMap, String bingMapsAppId, OnWebMapLoadListener listener) {
		p = bingMapsAppId;
		load = new WebMapLoadTask(this, null, listener).execute(webMap);
	}

	public void addLayer(Layer layer) {
		layers.add(layer);
	}

	/** The layers added, in order. */
	public Layer[] getLayers() {
		return layers.toArray(new Layer[0]);
	}

	/** Reports a status. */
	void a(OnStatusChangedListener.STATUS status) {
		statuses.add(status);
	}

	/** Reports a load error. */
	void a(Throwable error) {
		errors.add(error);
	}

	/** The view's inner parts: its task runner. */
	static final class Core {
		final Tasks i = new Tasks();
	}

	/** Runs the view's background work on the request pool's daemon threads. */
	static final class Tasks {
		final ExecutorService b = TaskExecutors.requestExecutor;
	}
}
