/*
 * Stand-in for the Baidu map SDK (a renderer with Android-only native libraries): only the members the app calls.
 * It draws the markers at their projected points and lays out the views added to it (and the info window) at their
 * positions; a tap is handed to the map, which finds the marker under it.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class MapView extends ViewGroup {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE0));
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	/** Each child sits above its position, centred on it. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Projection projection = map.getProjection();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			MapViewLayoutParams params = (MapViewLayoutParams) child.getLayoutParams();
			Point p = projection.toScreenLocation(params.position);
			int w = child.getMeasuredWidth();
			int bottom = p.y - params.yOffset;
			child.layout(p.x - w / 2, bottom - child.getMeasuredHeight(), p.x - w / 2 + w, bottom);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Projection projection = map.getProjection();
		for (Overlay overlay : map.getOverlays()) {
			Marker marker = (Marker) overlay;
			Point p = projection.toScreenLocation(marker.getPosition());
			canvas.drawBitmap(marker.getIcon().getBitmap(), p.x - marker.getIcon().getBitmap().getWidth() / 2,
					p.y - marker.getIcon().getBitmap().getHeight(), null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			map.tap((int) event.getX(), (int) event.getY());
		}
		return true;
	}
}
