/*
 * Stores app settings and cached strings as key/value entries through SmartSharePreference,
 * grouped under named config groups. Most entries are per user: their group name is
 * KEY_COMMON_CONFIG or KEY_USER_CONFIG with the current login phone appended, and that phone is
 * re-read from the unscoped KEY_COMMON_CONFIG group on every call. So saveLoginPhone decides which
 * user's entries every later per-user read and write sees, and must run before them after a login.
 * The registration phone, the login phone and the first-run flag are kept outside any user scope.
 */
package com.raldazo.insurance.function;

import android.webkit.CookieManager;

import com.raldazo.insurance.application.MyApplication;
import com.loopj.android.http.PersistentCookieStore;

/**
 *  对全局的key进行缓存的地方
 */
public class GlobalCacheConfigFunction {
	
	/**
	 * 以当前登录用户名区分各用户的缓存
	 */
	private static String cacheTag()
	{
		// Example: after saveLoginPhone("u1"), the group KEY_USER_CONFIG becomes
		// KEY_USER_CONFIGu1, so a different login reads and writes a different set of entries.
		return getLoginPhone();
	}
	
	/**
	 * 缓存时间差的存取
	 */
	public static void saveCacheTimeDiff(long timestamp)
	{
		SmartSharePreference.saveConfigLong(MyApplication.getApplication(), "KEY_COMMON_CONFIG".concat(GlobalCacheConfigFunction.cacheTag()), "KEY_CACHE_TIME_DIFF", timestamp);
	}
	
	public static long getCacheTimeDiff()
	{
		// Defaults to 0 when this user has never saved a difference.
		long timestamp = SmartSharePreference.getConfigLong(MyApplication.getApplication(), "KEY_COMMON_CONFIG".concat(GlobalCacheConfigFunction.cacheTag()), "KEY_CACHE_TIME_DIFF", 0L);
		return timestamp;
	}
	
	/**
	 * 注册时临时保存的手机号
	 */
	public static void saveTempRegPhone(String phone)
	{
		// Kept in the unscoped group so it can be read before any login phone is saved.
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), "KEY_COMMON_CONFIG", "KEY_USER_REG_PHONE_NUMBER", phone);
	}
	
	public static String getTempRegPhone()
	{
		String phone = SmartSharePreference.getConfigStr(MyApplication.getApplication(), "KEY_COMMON_CONFIG", "KEY_USER_REG_PHONE_NUMBER", "");
		return phone;
	}
	
	public static void saveLoginPhone(String phone)
	{
		// Changing this value switches the group that every per-user method reads and writes;
		// earlier users' entries stay stored under their own groups.
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), "KEY_COMMON_CONFIG", "KEY_CURRENT_LOGIN_USERNAME", phone);
	}
	
	public static String getLoginPhone()
	{
		String phone = SmartSharePreference.getConfigStr(MyApplication.getApplication(), "KEY_COMMON_CONFIG", "KEY_CURRENT_LOGIN_USERNAME", "");
		return phone;
	}
	
	/**
	 * 保存业务员的登录状态,以及保存手机号码
	 */
	public static void saveUserLoginState(boolean isLogin)
	{
		// Login state and phone live in the user-scoped KEY_USER_CONFIG group, separate from the
		// per-user KEY_COMMON_CONFIG entries.
		SmartSharePreference.saveConfigBool(MyApplication.getApplication(), "KEY_USER_CONFIG".concat(cacheTag()), "KEY_USER_LOGIN_STATE", isLogin);
	}
	
	public static void saveUserLoginPhoneNumber(String phoneNumber)
	{
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), "KEY_USER_CONFIG".concat(cacheTag()), "KEY_USER_PHONE", phoneNumber);
	}
	
	/**
	 * 查询登录手机号
	 */
	public static String getUserLoginPhoneNumber()
	{
		String phone = SmartSharePreference.getConfigStr(MyApplication.getApplication(), "KEY_USER_CONFIG".concat(cacheTag()), "KEY_USER_PHONE", "");
		return phone;
	}
	
	/**
	 * 查询是否登录了
	 */
	public static boolean userIsLogin()
	{
		// Defaults to false, so a user with no saved state counts as logged out.
		boolean isLogin = SmartSharePreference.getConfigBool(MyApplication.getApplication(), "KEY_USER_CONFIG".concat(cacheTag()), "KEY_USER_LOGIN_STATE", false);
		return isLogin;
	}
	
	/**
	 * 清除登录的信息
	 */
	public static void clearUserLoginState()
	{
		// Logging out clears both cookie stores, the WebView cookies and the persistent store used
		// by the async HTTP client, so neither web pages nor requests keep the old session.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		
		PersistentCookieStore myCookieStore = new PersistentCookieStore(MyApplication.getApplication());
		myCookieStore.clear();
		
		// Writes false under the current login phone's group; the login phone itself is kept, so
		// that user's per-user caches stay reachable.
		GlobalCacheConfigFunction.saveUserLoginState(false);
		GlobalUserInfoFunction.saveUserNick("");
		GlobalUserInfoFunction.setUserHeaderURL("");
	}
	
	/**
	 * 第一次运行标识
	 */
	public static void saveFirstRunConfig(boolean isFirstRun)
	{	
		// Unscoped flag shared by every user on the device.
		SmartSharePreference.saveConfigBool(MyApplication.getApplication(), "KEY_USER_CONFIG", "KEY_IS_FIRTST_RUN", isFirstRun);
	}
	
	public static boolean isFirstRun()
	{
		// Defaults to true, so a fresh install counts as a first run until
		// saveFirstRunConfig(false) is called.
		boolean isFirst 	= SmartSharePreference.getConfigBool(MyApplication.getApplication(), "KEY_USER_CONFIG", "KEY_IS_FIRTST_RUN", true);
		return isFirst;
	}
	
	/**
	 * 是否已加载产品销售分类
	 */
	public static void setLoadedSaleSort(boolean isLoaded)
	{
		// Per-user flag for whether the sale categories were loaded; isLoadedSaleSort defaults to
		// false.
		SmartSharePreference.saveConfigBool(MyApplication.getApplication(), "KEY_USER_CONFIG".concat(cacheTag()), "KEY_HAD_CACHE_SALE_DATA", isLoaded);
	}
	
	public static boolean isLoadedSaleSort()
	{
		boolean isLoaded = SmartSharePreference.getConfigBool(MyApplication.getApplication(), "KEY_USER_CONFIG".concat(cacheTag()), "KEY_HAD_CACHE_SALE_DATA", false);
		return isLoaded;
	}
	
	/**
	 * 是否为业务员模式
	 */
	public static boolean isBusinessMode()
	{
		// Defaults to false for users who never set business mode.
		boolean isBusiness = SmartSharePreference.getConfigBool(MyApplication.getApplication(), "KEY_USER_CONFIG".concat(cacheTag()), "KEY_IS_BUSINESS_MODE", false);
		return isBusiness;
	}
	
	/**
	 * 设置为业务员标识
	 */
	public static void setBusinessMode(boolean isBusiness)
	{
		SmartSharePreference.saveConfigBool(MyApplication.getApplication(), "KEY_USER_CONFIG".concat(cacheTag()), "KEY_IS_BUSINESS_MODE", isBusiness);
	}
	
	/**
	 * 客户地址
	 */
	public static void saveAddrressCache(String addr)
	{
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), "KEY_COMMON_CONFIG".concat(cacheTag()), "CACHE_KEY_ADDRESS", addr);
	}
	
	/**
	 * 投保用户信息的缓存
	 */
	public static String getInsuranceUserInfoCache()
	{
		// Insurance user info, car basic info, address, goods list and current car are opaque
		// strings to this class; callers decide their format, and each getter falls back to an
		// empty string when nothing is stored.
		String userinfo = SmartSharePreference.getConfigStr(MyApplication.getApplication(), "KEY_COMMON_CONFIG".concat(cacheTag()), "CACHE_INSURANCE_USERINFO", "");
		return userinfo;
	}
	
	public static void saveInsuranceUserInfoCache(String userinfo)
	{
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), "KEY_COMMON_CONFIG".concat(cacheTag()), "CACHE_INSURANCE_USERINFO", userinfo);
	}
	
	
	public static void saveInsuranceCarBasicInfo(String mInsuranceData)
	{
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), "KEY_COMMON_CONFIG".concat(cacheTag()), "CACHE_INSURANCE_CAR_BASIC_INFO", mInsuranceData);
	}
	
	public static String getInsuranceCarBasicInfo()
	{
		String carInfo = SmartSharePreference.getConfigStr(MyApplication.getApplication(), "KEY_COMMON_CONFIG".concat(cacheTag()), "CACHE_INSURANCE_CAR_BASIC_INFO", "");
		return carInfo;
	}
	
	/**
	 * 获取地址
	 */
	public static String getAddressCache()
	{
		String addr = SmartSharePreference.getConfigStr(MyApplication.getApplication(), "KEY_COMMON_CONFIG".concat(cacheTag()), "CACHE_KEY_ADDRESS", "");
		return addr;
	}
	
	/**
	 * 标识商品列表，具备可请求条件时，获取了列表,且已经存有数据库中
	 */
	public static void setGoodListHasCacheState(boolean hasCache)
	{
		// Paired with saveGoodListCache: this flag records whether the goods list was fetched and
		// stored, apart from the cached string itself.
		SmartSharePreference.saveConfigBool(MyApplication.getApplication(), "KEY_COMMON_CONFIG".concat(cacheTag()), "CACHE_GOOD_LIST_HAS", hasCache);
	}
	
	public static boolean getGoodListHasCacheState()
	{
		boolean hasCache = SmartSharePreference.getConfigBool(MyApplication.getApplication(), "KEY_COMMON_CONFIG".concat(cacheTag()), "CACHE_GOOD_LIST_HAS", false);
		return hasCache;
	}
	
	/**
	 * 商品列表缓存
	 */
	public static void saveGoodListCache(String result)
	{
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), "KEY_COMMON_CONFIG".concat(cacheTag()), "CACHE_GOOD_LIST", result);
	}
	
	public static String getGoodListCache()
	{
		String result = SmartSharePreference.getConfigStr(MyApplication.getApplication(), "KEY_COMMON_CONFIG".concat(cacheTag()), "CACHE_GOOD_LIST", "");
		return result;
	}
	
	/**
	 * 当前计算的保险公司的缓存
	 */
	public static void saveCurrentCacheInsuranceCompany(String result)
	{
		// The company code and the company name are stored under two different keys and must be
		// saved separately.
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), "KEY_COMMON_CONFIG".concat(cacheTag()), "CACHE_CURRENT_CALCU_INSURANCE_COMPANY", result);
	}
	
	public static String getCurrentCacheInsuranceCompanyName()
	{
		String result = SmartSharePreference.getConfigStr(MyApplication.getApplication(), "KEY_COMMON_CONFIG".concat(cacheTag()), "CACHE_CURRENT_CALCU_INSURANCE_COMPANY_NAME", "");
		return result;
	}
	
	public static void saveCurrentCacheInsuranceCompanyName(String companyName)
	{
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), "KEY_COMMON_CONFIG".concat(cacheTag()), "CACHE_CURRENT_CALCU_INSURANCE_COMPANY_NAME", companyName);
	}
	
	/**
	 * 默认的保险公司为INSURANCE_OF_CHINA
	 */
	public static String getCurrentCacheInsuranceCompany()
	{
		// Unlike the name getter, this one falls back to INSURANCE_OF_CHINA when no company was
		// saved for the user.
		String result = SmartSharePreference.getConfigStr(MyApplication.getApplication(), "KEY_COMMON_CONFIG".concat(cacheTag()), "CACHE_CURRENT_CALCU_INSURANCE_COMPANY", "INSURANCE_OF_CHINA");
		return result;
	}
	
	
	/**
	 * 当前计算的车辆
	 */
	public static void saveCurrentCarItem(String carItem)
	{
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), "KEY_COMMON_CONFIG".concat(cacheTag()), "CACHE_CURRENT_CAR_ITEM", carItem);
	}
	
	public static String getCurrentCarItem()
	{
		String result = SmartSharePreference.getConfigStr(MyApplication.getApplication(), "KEY_COMMON_CONFIG".concat(cacheTag()), "CACHE_CURRENT_CAR_ITEM", "");
		return result;
	}
	
	/**
	 * 根据查询，保存的该车辆
	 */
	public static void saveCurrentCarInfo(String carInfo)
	{
		// Holds the car details found by a lookup, apart from the current car item string kept by
		// saveCurrentCarItem.
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), "KEY_COMMON_CONFIG".concat(cacheTag()), "CACHE_CURRENT_CAR_INFO", carInfo);
	}
	
	public static String getCurrentCarInfo()
	{
		String result =SmartSharePreference.getConfigStr(MyApplication.getApplication(), "KEY_COMMON_CONFIG".concat(cacheTag()), "CACHE_CURRENT_CAR_INFO", "");
		return result;
	}
}
