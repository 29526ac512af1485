/*
 * Answers connectivity questions through system services. Wi-Fi and mobile connection states come
 * from ConnectivityManager per network type. The mobile data switch is read from TelephonyManager
 * on Android 8.0 and later, and through a non-public ConnectivityManager method before that.
 */
package com.raldazo.insurance.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * Reads the state of the Wi-Fi and mobile data connections.
 */
public class SmartNetSettings {

	/**
	 * @return true when Wi-Fi is connected
	 */
	public static boolean wifiIsAviliable(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * @return true when the mobile data network is connected
	 */
	public static boolean isMobileAviliable(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	/**
	 * State of the mobile data switch.
	 * @return 1 on, 0 off, -1 when it cannot be read
	 */
	public static int isOpenMobileData(Context context) {
		try {
			// TelephonyManager.isDataEnabled exists from Android O, so no reflection is needed
			// there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm == null) {
					return -1;
				}
				return tm.isDataEnabled() ? 1 : 0;
			}
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getMobileDataEnabled is not public API, so it is found by reflection; a missing
			// method, null service or denied permission lands in the catch and gives -1.
			Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true);
			return ((Boolean) method.invoke(cm)) ? 1 : 0;
		} catch (Exception e) {
			return -1;
		}
	}

	private static boolean isConnected(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service reports not connected rather than throwing.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getNetworkInfo(type);
		return info != null && info.isConnected();
	}
}
