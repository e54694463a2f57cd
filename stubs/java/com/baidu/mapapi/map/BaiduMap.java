/*
 * Stand-in for the Baidu map SDK (a renderer with Android-only native libraries): only the members the app calls.
 * It keeps what the app does in plain objects: the overlays, the info window (its view stays live on the map
 * view) and the centre.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final MapView mapView;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404));
	private InfoWindow infoWindow;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	/** Removes the overlays and the info window. */
	public void clear() {
		overlays.clear();
		hideInfoWindow();
		mapView.invalidate();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		mapView.invalidate();
		return overlay;
	}

	/** The overlays on the map, in the order they were added. */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		mapStatus = new MapStatus(update.target);
		mapView.requestLayout();
		mapView.invalidate();
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public Projection getProjection() {
		return new Projection(mapStatus.target, mapView.getWidth(), mapView.getHeight());
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		mapView.addView(window.view, new MapViewLayoutParams(window.position, window.yOffset));
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			mapView.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** Hands the topmost marker whose icon covers the screen point to the listener. */
	void tap(int x, int y) {
		Projection projection = getProjection();
		Marker hit = null;
		for (Overlay overlay : overlays) {
			Marker marker = (Marker) overlay;
			Point p = projection.toScreenLocation(marker.getPosition());
			int w = marker.getIcon().getBitmap().getWidth();
			int h = marker.getIcon().getBitmap().getHeight();
			if (Math.abs(x - p.x) <= w / 2 && y <= p.y && y >= p.y - h
					&& (hit == null || marker.getZIndex() >= hit.getZIndex())) {
				hit = marker;
			}
		}
		if (hit != null && markerClickListener != null) {
			markerClickListener.onMarkerClick(hit);
		}
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
