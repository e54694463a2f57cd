/*
 * Mutable holder for latitude, longitude and altitude; latitude and longitude have getters and
 * setters, while altitude is set only through the constructor and has no getter.
 */
package com.bridavio.mobile.locate.model;

/**
 * 坐标（纬度、经度、高度）.
 */
public class Position {
	private double latitude;
	private double longitude;
	private double altitude;

	public Position(double latitude, double longitude, double altitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
