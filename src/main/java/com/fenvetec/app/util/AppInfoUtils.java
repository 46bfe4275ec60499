/*
 * Reads this app's own version name and version code from the package manager, looking the package
 * up by its own name.
 */
package com.fenvetec.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfoUtils {
	/**
	 * 获取当前应用程序的版本名称
	 */
	public static String getAppVersionName(Context context) {
		// This empty string is returned unchanged when the package lookup fails.
		String versionName="";
		try {
			//根据包名获取版本信息
			PackageManager pm = context.getPackageManager();
			PackageInfo packinfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = packinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取当前应用程序的版本号
	 */
	public static int getAppVersionCode(Context context) {
		// Zero is returned when the package lookup fails.
		int versionCode=0;
		try {
			//根据包名获取版本信息
			PackageManager pm = context.getPackageManager();
			PackageInfo packinfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = packinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
