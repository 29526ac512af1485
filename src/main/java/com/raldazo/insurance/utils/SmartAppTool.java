/*
 * Reports whether a package with the given name is installed: the package manager's info lookup
 * either succeeds or throws, and a throw means absent.
 */
package com.raldazo.insurance.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Queries about other installed apps.
 */
public class SmartAppTool {

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
