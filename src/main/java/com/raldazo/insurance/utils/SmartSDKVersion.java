/*
 * Returns the device's API level from Build.VERSION.SDK_INT, or 0 if a NumberFormatException is
 * caught.
 */
package com.raldazo.insurance.utils;

import android.os.Build;

public class SmartSDKVersion {

	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = Build.VERSION.SDK_INT; // sdkVersion
		} catch (NumberFormatException e) {
		}
		return version;
	}

}
