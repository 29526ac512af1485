/*
 * Wraps five Android Log levels behind one static switch: each method forwards the tag and message
 * to Log only while isOnLog is true. The flag starts true, and setLogOn changes it for every
 * caller in the process at once.
 */
package com.raldazo.insurance.db;

import android.util.Log;

/**
 * log管理类，便于根据情况设置log的输出
 */
@SuppressWarnings("unused")
public class SmartLog {
	/**
	 * 是否打开log
	 */
	private static boolean isOnLog = true;


	public static void e(String TAG, String msg) {
		if (isOnLog == true)
			Log.e(TAG, msg);
	}


	public static void w(String TAG, String msg) {
		if (isOnLog == true)
			Log.w(TAG, msg);
	}


	public static void i(String TAG, String msg) {
		if (isOnLog == true)
			Log.i(TAG, msg);
	}


	public static void d(String TAG, String msg) {
		if (isOnLog == true)
			Log.d(TAG, msg);
	}


	public static void v(String TAG, String msg) {
		if (isOnLog == true)
			Log.v(TAG, msg);
	}


	/**
	 * 是否输出log
	 */
	public static void setLogOn(boolean isOn) {
		isOnLog = isOn;
	}
}
