/*
 * Immutable menu row pairing the menu id with the title the adapter shows; the adapter builds both
 * from its title table.
 */
package com.bridavio.mobile.communication.model.sanitation;

/**
 * 环境卫生业务菜单的一行.
 */
public class CommunicationSanitationModel {

	/** 菜单编号：1 通知，2-16 各业务 */
	private int id;
	/** 菜单名称 */
	private String title;

	public CommunicationSanitationModel(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
