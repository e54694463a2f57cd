/*
 * Returns folder paths under external storage for downloads and received sounds and images, trying
 * to create each folder on every call.
 */
package com.bridavio.mobile.network.manager;

import android.os.Environment;

import java.io.File;

/**
 * 应用的本地文件夹.
 */
public class FileManager {

	/** 下载的安装包目录 */
	public static String getDownloadPath() {
		return getPath("gchw/download/");
	}

	/** 收到的语音文件目录 */
	public static String getWechatSoundPath() {
		return getPath("gchw/wechat/sound/");
	}

	/** 收到的图片文件目录 */
	public static String getWechatImagePath() {
		return getPath("gchw/wechat/image/");
	}

	/** 外部存储下的目录，不存在时创建，以"/"结尾 */
	private static String getPath(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), name);
		dir.mkdirs();
		// File drops the trailing slash of "gchw/download/", so it is added back for callers that
		// append a file name, as DownLoadUtil does.
		return dir.getPath() + "/";
	}
}
