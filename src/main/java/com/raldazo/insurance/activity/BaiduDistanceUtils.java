/*
 * Converts both points to radians and treats the short span between them as flat. The east-west
 * gap is scaled by the cosine of the first point's latitude, the north-south gap is taken from the
 * latitude difference, and the two are combined by Pythagoras.
 */
package com.raldazo.insurance.activity;

/**
 * Distance between two nearby points (Baidu coordinates), by the flat-earth approximation.
 */
public class BaiduDistanceUtils {

	private static final double DEF_PI = Math.PI;
	private static final double DEF_2PI = 2 * Math.PI;
	private static final double DEF_PI180 = Math.PI / 180.0;
	/** 地球半径（米） */
	private static final double DEF_R = 6370693.5;

	/**
	 * @return distance in metres
	 */
	public static double GetShortDistance(double lon1, double lat1, double lon2, double lat2) {
		double ew1 = lon1 * DEF_PI180;
		double ns1 = lat1 * DEF_PI180;
		double ew2 = lon2 * DEF_PI180;
		double ns2 = lat2 * DEF_PI180;
		// 经度差，跨越180度经线时取较短的一边
		double dew = ew1 - ew2;
		// For example, longitudes 179 and -179 give a 358° difference, which becomes 2°.
		if (dew > DEF_PI) {
			dew = DEF_2PI - dew;
		} else if (dew < -DEF_PI) {
			dew = DEF_2PI + dew;
		}
		double dx = DEF_R * Math.cos(ns1) * dew;
		// A latitude difference of 0.01° gives about 1111.9 m here.
		double dy = DEF_R * (ns1 - ns2);
		return Math.sqrt(dx * dx + dy * dy);
	}
}
