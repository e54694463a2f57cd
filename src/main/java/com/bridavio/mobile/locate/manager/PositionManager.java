/*
 * Reads the latitude and longitude map offsets from the "gchw" preferences as strings and parses
 * them to double. A missing key gives 0.0, while a stored value that is not a number makes
 * parseDouble throw NumberFormatException.
 */
package com.bridavio.mobile.locate.manager;

import android.content.Context;

/**
 * 地图坐标偏移量（保存在"gchw"配置中，未设置时为0）：查询时加上，标注时减去.
 */
public class PositionManager {
	public static final String LATITUDE_OFFSET_KEY = "latitudeOffset";
	public static final String LONGITUDE_OFFSET_KEY = "longitudeOffset";

	public static double getLatitudeOffset(Context context) {
		return getOffset(context, LATITUDE_OFFSET_KEY);
	}

	public static double getLongitudeOffset(Context context) {
		return getOffset(context, LONGITUDE_OFFSET_KEY);
	}

	private static double getOffset(Context context, String key) {
		return Double.parseDouble(context.getSharedPreferences("gchw", Context.MODE_PRIVATE).getString(key, "0"));
	}
}
