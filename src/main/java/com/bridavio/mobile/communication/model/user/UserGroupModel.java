/*
 * Bean for one person group; users starts as an empty list, so getUsers is non-null unless
 * setUsers is given null, and the list returned is the live one, not a copy.
 */
package com.bridavio.mobile.communication.model.user;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员分组：组名及组内人员.
 */
public class UserGroupModel {

	/** 组名 */
	private String name;
	/** 组内人员 */
	private List<UserModel> users = new ArrayList<UserModel>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<UserModel> getUsers() {
		return users;
	}

	public void setUsers(List<UserModel> users) {
		this.users = users;
	}
}
