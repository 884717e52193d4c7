package com.ng.mangazone.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about this app.
 */
public class AppInfo {

	/** The manifest's versionName, or "" when it has none. */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** A user name may hold letters, digits and underscores only (its length is checked apart). */
	public static boolean isValidUsername(String username) {
		return username.matches("[A-Za-z0-9_]+");
	}
}
