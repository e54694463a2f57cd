/*
 * Bean for one person; the id is what the relate adapter matches against checked ids, and the name
 * is what it shows.
 */
package com.bridavio.mobile.communication.model.user;

/**
 * 人员：编号及姓名.
 */
public class UserModel {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
