/*
 * Reads the server base URL from the "gchw" preferences, falling back to the local default;
 * callers append a servlet name such as "GetNewestVersion".
 */
package com.bridavio.mobile.network.manager;

import android.content.Context;

/**
 * 服务器连接地址，保存在"gchw"配置中.
 */
public class ServerConnectionUtil {

	/** 配置中服务器地址的键 */
	public static final String SERVER_URL_KEY = "serverConnectionURL";
	/** 未配置时的服务器地址 */
	public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080/gchw/";

	/**
	 * 服务器地址，以"/"结尾，后接servlet路径.
	 */
	public static String getServerConnectionURL(Context context) {
		return context.getSharedPreferences("gchw", Context.MODE_PRIVATE).getString(SERVER_URL_KEY, DEFAULT_SERVER_URL);
	}
}
