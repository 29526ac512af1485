package com.raldazo.insurance.function;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers with no state. Each call opens the preferences file named mainKey in
 * MODE_PRIVATE, and Android reuses one instance per file name.
 */
public class SmartSharePreference {

	/**
	 * 保存单条字符串数据setting文件
	 * 
	 * @param mainKey
	 *            对应sharePreferene的名字
	 * @param key
	 * @param value
	 */
	public static void saveConfigStr(Context context, String mainKey, String key, String value) {
		SharedPreferences preferencesFunction = context.getSharedPreferences(mainKey, Context.MODE_PRIVATE);
		// commit writes to disk synchronously on the calling thread. Its boolean result is
		// dropped, so callers cannot learn whether the write succeeded. Saving null removes the
		// key, so a later read returns the default.
		preferencesFunction.edit().putString(key, value).commit();
	}

	/**
	 * 清空特定文件下的缓存数据
	 * 
	 * @param mContext
	 */
	public static void clearAllKey(Context mContext, String mainKey) {
		SharedPreferences preferences = mContext.getSharedPreferences(mainKey, Context.MODE_PRIVATE);
		// Clears every key in this one file only. Files with other names, such as other phones'
		// files, are untouched.
		preferences.edit().clear().commit();
	}

	/**
	 * 获取单条字符串数据
	 * 
	 * @param mainKey
	 *            对用sharePreferene的名字
	 * @param key
	 * @param valueDefault
	 *            当没有获取到值是返回的预设值
	 */
	public static String getConfigStr(Context context, String mainKey, String key, String valueDefault) {
		SharedPreferences preferencesFunction = context.getSharedPreferences(mainKey, Context.MODE_PRIVATE);
		// The default is returned only when the key is absent. If the key holds a value of another
		// type, this throws ClassCastException.
		return preferencesFunction.getString(key, valueDefault);
	}

	/**
	 * 保存单条布尔类型数据setting文件
	 * 
	 * @param mainKey
	 *            对应sharePreferene的名字
	 * @param key
	 * @param value
	 */
	public static void saveConfigBool(Context context, String mainKey, String key, boolean value) {
		SharedPreferences preferencesFunction = context.getSharedPreferences(mainKey, Context.MODE_PRIVATE);
		preferencesFunction.edit().putBoolean(key, value).commit();
	}

	/**
	 * 获取单条布尔类型数据
	 * 
	 * @param mainKey
	 *            对用sharePreferene的名字
	 * @param key
	 * @param valueDefault
	 *            当没有获取到值是返回的预设值
	 */
	public static boolean getConfigBool(Context context, String mainKey, String key, boolean valueDefault) {
		SharedPreferences preferencesFunction = context.getSharedPreferences(mainKey, Context.MODE_PRIVATE);
		return preferencesFunction.getBoolean(key, valueDefault);
	}

	/**
	 * 保存单条整型类型数据setting文件
	 * 
	 * @param mainKey
	 *            对应sharePreferene的名字
	 * @param key
	 * @param value
	 */
	public static void saveConfigInt(Context context, String mainKey, String key, int value) {
		SharedPreferences preferencesFunction = context.getSharedPreferences(mainKey, Context.MODE_PRIVATE);
		preferencesFunction.edit().putInt(key, value).commit();
	}

	/**
	 * 获取单条整型类型数据
	 * 
	 * @param mainKey
	 *            对用sharePreferene的名字
	 * @param key
	 * @param valueDefault
	 *            当没有获取到值是返回的预设值
	 */
	public static int getConfigInt(Context context, String mainKey, String key, int valueDefault) {
		SharedPreferences preferencesFunction = context.getSharedPreferences(mainKey, Context.MODE_PRIVATE);
		// A key must be read with the same type it was saved with. For example, an int saved here
		// cannot be read through getConfigLong.
		return preferencesFunction.getInt(key, valueDefault);
	}

	/**
	 * 保存单条Float类型数据setting文件
	 * 
	 * @param mainKey
	 *            对应sharePreferene的名字
	 * @param key
	 * @param value
	 */
	public static void saveConfigFloat(Context context, String mainKey, String key, float value) {
		SharedPreferences preferencesFunction = context.getSharedPreferences(mainKey, Context.MODE_PRIVATE);
		preferencesFunction.edit().putFloat(key, value).commit();
	}

	/**
	 * 获取单条Float类型数据
	 * 
	 * @param mainKey
	 *            对用sharePreferene的名字
	 * @param key
	 * @param valueDefault
	 *            当没有获取到值是返回的预设值
	 */
	public static float getConfigFloat(Context context, String mainKey, String key, float valueDefault) {
		SharedPreferences preferencesFunction = context.getSharedPreferences(mainKey, Context.MODE_PRIVATE);
		return preferencesFunction.getFloat(key, valueDefault);
	}

	/**
	 * 保存单条Long类型数据setting文件
	 * 
	 * @param mainKey
	 *            对应sharePreferene的名字
	 * @param key
	 * @param value
	 */
	public static void saveConfigLong(Context context, String mainKey, String key, long value) {
		SharedPreferences preferencesFunction = context.getSharedPreferences(mainKey, Context.MODE_PRIVATE);
		preferencesFunction.edit().putLong(key, value).commit();
	}

	/**
	 * 获取单条Long类型数据
	 * 
	 * @param mainKey
	 *            对用sharePreferene的名字
	 * @param key
	 * @param valueDefault
	 *            当没有获取到值是返回的预设值
	 */
	public static long getConfigLong(Context context, String mainKey, String key, long valueDefault) {
		SharedPreferences preferencesFunction = context.getSharedPreferences(mainKey, Context.MODE_PRIVATE);
		return preferencesFunction.getLong(key, valueDefault);
	}
}
