/*
 * Tells whether the running app's package name equals a given name; the comparison is exact and
 * case-sensitive, and a null name gives false.
 */
package com.bridavio.mobile.packagemanagement.name;

import android.content.Context;

/**
 * 判断当前运行的是哪个定制版本（按应用包名）.
 */
public class PackageName {
	private static PackageName instance;

	private PackageName() {
	}

	public static PackageName getInstance() {
		if (instance == null) {
			instance = new PackageName();
		}
		return instance;
	}

	/** 当前应用的包名是否为packageName */
	public boolean isTargetPackage(Context context, String packageName) {
		return context.getPackageName().equals(packageName);
	}
}
