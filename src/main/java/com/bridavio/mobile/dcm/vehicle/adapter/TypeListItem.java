/*
 * A selectable vehicle entry holding carid, type, chepai and driver; only carid and chepai have
 * getters, and checked is a public field.
 */
package com.bridavio.mobile.dcm.vehicle.adapter;

/**
 * 查询条件中的一辆车（可勾选）.
 */
public class TypeListItem {
	private String carid;
	private String type;
	private String chepai;
	private String driver;
	/** 是否勾选 */
	public boolean checked;

	public TypeListItem(String carid, String type, String chepai, String driver, boolean checked) {
		this.carid = carid;
		this.type = type;
		this.chepai = chepai;
		this.driver = driver;
		this.checked = checked;
	}

	public String getCarid() {
		return carid;
	}

	public String getChepai() {
		return chepai;
	}
}
