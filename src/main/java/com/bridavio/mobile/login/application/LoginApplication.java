/*
 * Keeps the signed-in user for the whole process in the Application object, so components reach it
 * through getApplication.
 */
package com.bridavio.mobile.login.application;

import android.app.Application;

import com.bridavio.mobile.login.model.LoginUser;

/**
 * 应用程序，保存登录用户（由登录模块设置）.
 */
public class LoginApplication extends Application {

	/** 登录用户，未登录时为null */
	private LoginUser loginUser;

	public LoginUser getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(LoginUser loginUser) {
		this.loginUser = loginUser;
	}
}
