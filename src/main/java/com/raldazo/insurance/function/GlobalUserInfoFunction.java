/*
 * Persists the logged-in user's profile, business, delivery-address, navigation-history and
 * update-check values in Android shared preferences through SmartSharePreference, with each setter
 * paired to a getter by the same key string. Almost every pair opens a preferences file whose name
 * is KEY_USER_CONFIG joined with the current login phone from cacheTag, so values saved under one
 * phone are not seen after logging in with another. The rabbit coin pair uses the bare file name
 * instead. Getters return an empty string, 0 or "0" when nothing was saved for the current phone.
 */
package com.raldazo.insurance.function;

import com.raldazo.insurance.application.MyApplication;

import java.security.MessageDigest;

/**
 * 处理全局用户信息的辅助方法类
 */
public class GlobalUserInfoFunction {

	/**
	 * Prefix of the per-user preferences file name; on its own it also names a file shared by
	 * every login, used only by the rabbit coin pair.
	 */
	private static final String KEY_USER_CONFIG = "KEY_USER_CONFIG";

	/**
	 * 用户缓存数据唯一标记（当前登录手机号）
	 */
	private static String cacheTag() {
		// Read on every call rather than kept, so a change of login phone sends later reads and
		// writes to that phone's file at once; for a phone P the file is KEY_USER_CONFIG followed
		// by P.
		return GlobalCacheConfigFunction.getLoginPhone();
	}

	public static void setUserEmail(String email) {
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"KEY_USER_EMAIL", email);
	}

	public static String getUserEmail() {
		return SmartSharePreference.getConfigStr(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"KEY_USER_EMAIL", "");
	}

	public static void setUserHeaderURL(String url) {
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"KEY_USER_HEADER", url);
	}

	public static String getUserHeaderURL() {
		return SmartSharePreference.getConfigStr(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"KEY_USER_HEADER", "");
	}

	public static void saveUserNick(String nick) {
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"KEY_USER_NICK", nick);
	}

	/**
	 * Returns the digest that saveUserPWD keeps, not the password.
	 */
	public static String getUserPWD() {
		// To check a candidate, hash it the same way as saveUserPWD; an empty result means nothing
		// was stored for this phone or hashing failed when saving.
		return SmartSharePreference.getConfigStr(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"KEY_USER_PWD", "");
	}

	/**
	 * Keeps only the SHA-256 digest of the password, in hex, so the password itself is never stored.
	 */
	public static void saveUserPWD(String pwd) {
		// Starts empty, so if hashing throws before the loop, including for a null pwd, an empty
		// string is what gets saved.
		String digest = "";
		try {
			// Each digest byte becomes two lowercase hex digits with a leading zero where needed:
			// byte 0x0a gives "0a", and the 32-byte SHA-256 result gives 64 characters.
			for (byte b : MessageDigest.getInstance("SHA-256").digest(pwd.getBytes("UTF-8"))) {
				digest = digest.concat(String.format("%02x", b));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"KEY_USER_PWD", digest);
	}

	public static String getUserNick() {
		return SmartSharePreference.getConfigStr(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"KEY_USER_NICK", "");
	}

	public static void saveBusinessName(String name) {
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"KEY_BUSINESS_NAME", name);
	}

	public static String getBusinessName() {
		return SmartSharePreference.getConfigStr(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"KEY_BUSINESS_NAME", "");
	}

	public static void saveBusinessInfo(String result) {
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"KEY_BUSINESS_INFO_CACHE", result);
	}

	public static void saveUserRabbitCoinValue(String coin) {
		// No phone suffix here, so the coin value is one entry shared by all logins on the device,
		// read as "0" until first saved.
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), KEY_USER_CONFIG, "KEY_USER_RABBIT_VALUE",
				coin);
	}

	public static String getUserRabbitCoinValue() {
		return SmartSharePreference.getConfigStr(MyApplication.getApplication(), KEY_USER_CONFIG,
				"KEY_USER_RABBIT_VALUE", "0");
	}

	public static String getBusinessInfo() {
		return SmartSharePreference.getConfigStr(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"KEY_BUSINESS_INFO_CACHE", "");
	}

	public static void saveBusinessNews(String news) {
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"KEY_BUSINESS_NEWS_CACHE", news);
	}

	public static String getBusinessNews() {
		return SmartSharePreference.getConfigStr(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"KEY_BUSINESS_NEWS_CACHE", "");
	}

	/**
	 * 缓存收件人的电话
	 * 
	 * @param phone
	 */
	public static void setAddrPhone(String phone) {
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"CACHE_ADDR_GET_GOOD_PHONE", phone);
	}

	public static String getAddrPhone() {
		return SmartSharePreference.getConfigStr(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"CACHE_ADDR_GET_GOOD_PHONE", "");
	}

	/**
	 * 缓存收货的详细地址
	 * 
	 * @param addrDetails
	 */
	public static void setAddrDetails(String addrDetails) {
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"CACHE_ADDR_GET_GOOD_ADDR_DETAILS", addrDetails);
	}

	public static String getAddrDetails() {
		return SmartSharePreference.getConfigStr(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"CACHE_ADDR_GET_GOOD_ADDR_DETAILS", "");
	}

	/**
	 * 缓存收件人名字
	 * 
	 * @param getGoodUserName
	 */
	public static void setAddrGetUserName(String getGoodUserName) {
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"CACHE_ADDR_GET_GOOD_USER_NAME", getGoodUserName);
	}

	public static String getAddrGetUserName() {
		return SmartSharePreference.getConfigStr(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"CACHE_ADDR_GET_GOOD_USER_NAME", "");
	}

	/**
	 * 缓存收件地址ID
	 * 
	 * @param addrID
	 */
	public static void setGetAddrID(String addrID) {
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"CACHE_ADDR_GET_GOOD_ID", addrID);
	}

	public static String getCacheAddrID() {
		return SmartSharePreference.getConfigStr(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"CACHE_ADDR_GET_GOOD_ID", "");
	}

	/**
	 * 保存用户查询过的地址
	 * 
	 * @param history
	 */
	public static void saveNavgateHistory(String history) {
		// The history is one string per phone, with its entry count kept separately by
		// setNavigateCount; the two are written by separate calls and nothing here keeps them in
		// step.
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"CACHE_PRE_ADDR_NAVIGATE", history);
	}

	public static String getNavigateHitory() {
		return SmartSharePreference.getConfigStr(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"CACHE_PRE_ADDR_NAVIGATE", "");
	}

	/**
	 * 缓存用户查询地址记录条数
	 * 
	 * @param count
	 */
	public static void setNavigateCount(int count) {
		// Stored as an int, so it must be read back with getConfigInt; reading this key as a
		// string from SharedPreferences fails with a ClassCastException.
		SmartSharePreference.saveConfigInt(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"CACHE_PRE_ADDR_NAVIGATE_COUNT", count);
	}

	public static int getNavigateHitoryCount() {
		return SmartSharePreference.getConfigInt(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"CACHE_PRE_ADDR_NAVIGATE_COUNT", 0);
	}

	public static void saveCheckAppUpdateTimeStamp(long timestamp) {
		// Kept as a long per phone; getCheckAppUpdateTimeStamp returns 0 until this has been
		// called for the current phone.
		SmartSharePreference.saveConfigLong(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"KEY_UPATE_APP_CACHE_TIME_DIFF", timestamp);
	}

	public static long getCheckAppUpdateTimeStamp() {
		return SmartSharePreference.getConfigLong(MyApplication.getApplication(), KEY_USER_CONFIG.concat(cacheTag()),
				"KEY_UPATE_APP_CACHE_TIME_DIFF", 0);
	}

}
