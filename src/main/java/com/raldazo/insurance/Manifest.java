/*
 * Holds two permission name strings as constants in a nested permission class, so code can refer
 * to them by field.
 */
package com.raldazo.insurance;

public final class Manifest { 
	public final static class permission {
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
		public static final String JPUSH_MESSAGE = "com.raldazo.insurance.permission.JPUSH_MESSAGE";
	}
}
