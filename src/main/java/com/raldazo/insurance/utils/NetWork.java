/*
 * Asks ConnectivityManager for the active network and reports whether it is connected; a missing
 * service or no active network counts as offline.
 */
package com.raldazo.insurance.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks whether any network connection is up.
 */
public class NetWork {

	/**
	 * @return true when the active network is connected
	 */
	public static boolean netIsAvilable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		// null when there is no default network.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Same test as netIsAvilable.
	 */
	public static boolean netIsEnabled(Context context) {
		return netIsAvilable(context);
	}
}
