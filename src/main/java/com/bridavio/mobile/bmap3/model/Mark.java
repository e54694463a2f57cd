/*
 * Plain serializable bean for one map marker: a latitude/longitude position, a label, the label's
 * placement style and a state code, with no logic beyond getting and setting.
 */
package com.bridavio.mobile.bmap3.model;

import java.io.Serializable;

/**
 * 地图标记点：位置、标注文字、文字位置与状态（"1"空闲、"2"一般任务、"3"紧急任务）.
 */
public class Mark implements Serializable {
	private static final long serialVersionUID = 4526188711238364710L;

	/** 文字居中 */
	public static final int CENTER = 0;

	private double latitude;
	private double longitude;
	private String info;
	/**
	 * Label placement; CENTER (0) is the only named value and is also what a new Mark holds until
	 * setPlaceStyle is called.
	 */
	private int placeStyle;
	private String state;

	public Mark() {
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

	public void setInfo(String info) {
		this.info = info;
	}

	public void setPlaceStyle(int placeStyle) {
		this.placeStyle = placeStyle;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
