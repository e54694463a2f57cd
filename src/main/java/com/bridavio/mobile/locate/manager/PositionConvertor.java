/*
 * Converts a WGS-84 coordinate to GCJ-02 through one lazily created instance. wgs84ToGcj02 builds
 * latitude and longitude offsets from polynomial and sine terms of x and y, measured from a fixed
 * reference point. It then scales these offsets into degrees using the radii of curvature of the
 * ellipsoid given by A and EE.
 */
package com.bridavio.mobile.locate.manager;

import com.bridavio.mobile.locate.model.Position;

/**
 * 坐标转换：WGS-84（GPS）转GCJ-02（国测局坐标）.
 */
public class PositionConvertor {
	private static PositionConvertor instance;
	// 克拉索夫斯基椭球长半轴与偏心率平方
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	private PositionConvertor() {
	}

	public static PositionConvertor getInstance() {
		if (instance == null) {
			instance = new PositionConvertor();
		}
		return instance;
	}

	/** 返回新的坐标；国外的坐标不偏移 */
	public Position wgs84ToGcj02(Position pos) {
		double lat = pos.getLatitude();
		double lon = pos.getLongitude();
		// Points outside this box come back as a new unshifted Position with altitude 0.
		if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return new Position(lat, lon, 0.0);
		}
		double x = lon - 105.0;
		double y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ wave(x) + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ wave(x) + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = lat / 180.0 * Math.PI;
		// magic and sqrtMagic give the curvature at this latitude used to turn both offsets into
		// degrees.
		double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		// The input altitude is dropped here too, so every result has altitude 0.
		return new Position(lat + dLat, lon + dLon, 0.0);
	}

	/**
	 * Shared term added to both offsets, whose other terms differ only in coefficients and in the
	 * variable.
	 */
	private double wave(double x) {
		return (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
	}
}
