/*
 * Stand-in for the Baidu map SDK (a renderer with Android-only native libraries): only the members the app calls.
 */
package com.baidu.mapapi.map;

/** What an overlay is made from. */
public abstract class OverlayOptions {
	abstract Overlay createOverlay();
}
