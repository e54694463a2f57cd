/*
 * Stand-in for the map SDK's layer, a renderer: it draws nothing. It keeps what it is given (URL, title, visibility,
 * opacity, popups, extent, credentials, service info), and when set up through a web map's loader it fetches its
 * service's info through that loader (with the web map's retry policy).
 */
package com.esri.android.map;

import com.esri.core.geometry.Envelope;
import com.esri.core.internal.a.a.l;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.popup.PopupInfo;
import com.esri.core.portal.WebMapLayer;

import java.util.Map;

public abstract class Layer {

	UserCredentials credentials;
	final String url;
	String name;
	boolean visible = true;
	float opacity = 1;
	boolean baseLayer;
	boolean showLegend = true;
	Map<Integer, PopupInfo> popupInfos;
	Envelope initialExtent;
	Map<Integer, String> queryUrls;
	/** The map service's info, or the info fetched through the loader. */
	Object serviceInfo;
	WebMapLayerLoader loader;
	WebMapLayer webMapLayer;

	protected Layer(String url, UserCredentials credentials) {
		this.url = url;
		this.credentials = credentials;
	}

	/** Sets the title. */
	void a(String title) {
		name = title;
	}

	/** Marks the layer as a base map layer. */
	protected void a(boolean isBaseLayer) {
		baseLayer = isBaseLayer;
	}

	/** Sets whether the layer shows in the legend. */
	void b(boolean show) {
		showLegend = show;
	}

	/** Finishes the set-up: a layer given a loader fetches its service's info through it. */
	protected void a() {
		if (loader != null) {
			try {
				c.a<com.esri.core.internal.c.f> info = loader.loadServiceInfo(new l(url, credentials), this, webMapLayer);
				if (info != null) {
					serviceInfo = info.a;
					credentials = info.b;
				}
			} catch (Exception e) {
				// the layer stays without service info
			}
		}
	}

	/** Takes the map service's info already fetched. */
	void a(com.esri.core.internal.c.g info) {
		serviceInfo = info;
	}

	/** Registers the loader through which the layer fetches its service's info. */
	void a(WebMapLayerLoader webMapLoader, WebMapLayer layer) {
		loader = webMapLoader;
		webMapLayer = layer;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setPopupInfos(Map<Integer, PopupInfo> infos) {
		popupInfos = infos;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public void setInitialExtent(Envelope extent) {
		initialExtent = extent;
	}

	public void setQueryUrls(Map<Integer, String> urls) {
		queryUrls = urls;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}
}
