/*
 * Reads the running app's own versionCode from the package manager, looking it up by the app's own
 * package name.
 */
package com.raldazo.insurance.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app.
 */
public class SmartAppEnvironment {

	/**
	 * @return the app's versionCode, or -1 when it cannot be read
	 */
	@SuppressWarnings("deprecation")
	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Callers can test for -1 to tell that the lookup failed.
			return -1;
		}
	}
}
