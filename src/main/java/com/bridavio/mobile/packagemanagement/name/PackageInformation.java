/*
 * Reads this app's version name through a synchronized, lazily created singleton, returning an
 * empty string when the package manager cannot find the app's own package.
 */
package com.bridavio.mobile.packagemanagement.name;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 本应用的安装包信息.
 */
public class PackageInformation {

	private static PackageInformation instance;

	private PackageInformation() {
	}

	public static synchronized PackageInformation getInstance() {
		if (instance == null) {
			instance = new PackageInformation();
		}
		return instance;
	}

	/** 版本名称，读取失败时为"" */
	public String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
