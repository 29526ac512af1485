/*
 * Multiplies or divides by DisplayMetrics.density, or by the given font scale, and adds 0.5 before
 * truncating, so positive results round to the nearest whole pixel or dp.
 */
package com.raldazo.insurance.utils;

import android.content.Context;

/**
 * dp/px/sp conversions with the device display metrics, rounded to nearest.
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Example: 10 dp at density 1.5 gives (int)(15 + 0.5) = 15, and 11 dp gives (int)(16.5 +
		// 0.5) = 17.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int px2sp(float pxValue, float fontScale) {
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * @return the screen density in dots per inch (160 for mdpi)
	 */
	public static int getDPI(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}
}
