/*
 * Replacement for the map SDK's status listener: its statuses, each with its code.
 */
package com.esri.android.map.event;

public interface OnStatusChangedListener {

	enum STATUS {
		/** The web map holds content the map view cannot show. */
		UNSUPPORTED_WEBMAP_CONTENT(-3001),
		/** A Bing Maps layer without an app ID. */
		BING_APP_ID_MISSING(-1005),
		/** A layer of a kind the map view cannot show. */
		UNSUPPORTED_LAYER(-3002);

		private final int value;

		STATUS(int value) {
			this.value = value;
		}

		/** The status of the code, or null. */
		public static STATUS fromInt(int value) {
			for (STATUS status : values()) {
				if (status.value == value) {
					return status;
				}
			}
			return null;
		}
	}
}
