/*
 * Holds a user's database id and role list; getRoleList returns the live list, and setRoleList
 * replaces it with the caller's list object.
 */
package com.bridavio.mobile.login.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录用户.
 */
public class LoginUser {

	/** 数据库编号 */
	private String dbId;
	/** 权限编号 */
	private List<String> roleList = new ArrayList<String>();

	public String getDbId() {
		return dbId;
	}

	public void setDbId(String dbId) {
		this.dbId = dbId;
	}

	public List<String> getRoleList() {
		return roleList;
	}

	public void setRoleList(List<String> roleList) {
		this.roleList = roleList;
	}
}
