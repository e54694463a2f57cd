/* Replacement for part of the esri map SDK, which no registry serves: an account (name, password) or a token. */
package com.esri.core.io;

public class UserCredentials {

	private String userName;
	private String password;
	private String token;

	public void setUserAccount(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public void setUserToken(String token, String referer) {
		this.token = token;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getToken() {
		return token;
	}
}
