/*
 * A selectable person entry in a query tree holding id, name and gpsNum; only the name has a
 * getter, and checked is a public field.
 */
package com.bridavio.mobile.dcm.human.adapter;

/**
 * 查询条件中的一个人员（可勾选）.
 */
public class TypeListItem {
	private String id;
	private String name;
	private String gpsNum;
	/** 是否勾选 */
	public boolean checked;

	public TypeListItem(String id, String name, String gpsNum, boolean checked) {
		this.id = id;
		this.name = name;
		this.gpsNum = gpsNum;
		this.checked = checked;
	}

	public String getName() {
		return name;
	}
}
