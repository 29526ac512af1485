/*
 * Static helpers that read and write insurance quoting state through SmartSharePreference, always
 * with the application context. Most entries live in a group named by a fixed prefix plus the
 * logged-in phone from cacheTag, so each account keeps its own car prices, car brand lists,
 * selected car, quote time stamp and submitted quote fields. Kind-code prices and the md5-keyed
 * quote results use groups without the phone, so every login shares them. Each getter supplies a
 * default, so reading before any write yields "10000", "", a zero time stamp or the caller's value
 * instead of failing.
 */
package com.raldazo.insurance.activity.insurance.function;

import com.raldazo.insurance.application.MyApplication;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.function.SmartSharePreference;

public class GlobalInsuranceFunction {
	private static final String CACHE_INSURANCE_POST_PRICE = "CACHE_INSURANCE_POST_PRICE";
	private static final String CACHE_COMPANY_CAR_BRANCH_MAIN = "CACHE_COMPANY_CAR_BRANCH_MAIN";
	private static final String CACHE_CAR_BRANCH_LIST = "CACHE_CAR_BRANCH_LIST";
	private static final String CACHE_CURRENT_SELECT_CAR_ITEM = "CACHE_CURRENT_SELECT_CAR_ITEM";
	public static final String CACHE_CAR_POST_USER_REALNAME = "CACHE_CAR_POST_USER_REALNAME";
	public static final String CACHE_CAR_POST_USER_PHONE = "CACHE_CAR_POST_USER_PHONE";
	public static final String CACHE_CAR_POST_USER_IDENTIFY = "CACHE_CAR_POST_USER_IDENTIFY";
	public static final String CACHE_CAR_POST_USER_EMAIL = "CACHE_CAR_POST_USER_EMAIL";
	public static final String CACHE_POST_PRICE = "CACHE_POST_PRICE";
	public static final String CACHE_SCHELD_POST_INSURANCE_PRICE = "CACHE_SCHELD_POST_INSURANCE_PRICE"; 
	public static final String CACHE_TIME_POST_INSURANCE = "CACHE_TIME_POST_INSURANCE";
	public static final String CACHE_INSURANCE_CAR_PRICE = "CACHE_INSURANCE_CAR_PRICE";
	public static final String CACHE_IS_PROXY_INSURANCE = "CACHE_IS_PROXY_INSURANCE";
	
	/**
	 * Per-account suffix appended to group names; String.concat throws NullPointerException if the
	 * login phone is null, so the methods that use it need a non-null phone.
	 */
	private static String cacheTag(){
		return GlobalCacheConfigFunction.getLoginPhone();
	}
	
	/**
	 * The key is the price prefix followed directly by company, e.g. company "INSURANCE_OF_CPIC"
	 * gives key "CACHE_INSURANCE_CAR_PRICEINSURANCE_OF_CPIC"; getCarPriceCache has to build the
	 * key the same way to read it back.
	 */
	public static void setCarPriceCache(String price,String company){
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), CACHE_COMPANY_CAR_BRANCH_MAIN.concat(cacheTag()), CACHE_INSURANCE_CAR_PRICE.concat(company), price);
	}
	
	/**
	 * Stamps the current wall-clock time in milliseconds; getPostInsurancePriceDiffTime measures
	 * the elapsed time against this stamp.
	 */
	public static void setCurrentPostInsurancePriceTimeToUpdate(){
		SmartSharePreference.saveConfigLong(MyApplication.getApplication(), CACHE_COMPANY_CAR_BRANCH_MAIN.concat(cacheTag()), CACHE_TIME_POST_INSURANCE, System.currentTimeMillis());
	}
	
	/**
	 * Milliseconds since the last stamp; with no stamp the default 0 makes the result the whole
	 * current epoch time, so any age threshold treats it as expired.
	 */
	public static long getPostInsurancePriceDiffTime(){
		return System.currentTimeMillis() - SmartSharePreference.getConfigLong(MyApplication.getApplication(), CACHE_COMPANY_CAR_BRANCH_MAIN.concat(cacheTag()), CACHE_TIME_POST_INSURANCE, 0L);
	}
	
	/**
	 * Falls back to "10000" when no price was stored for this company under the current account.
	 */
	public static String getCarPriceCache(String company){
		return SmartSharePreference.getConfigStr(MyApplication.getApplication(), CACHE_COMPANY_CAR_BRANCH_MAIN.concat(cacheTag()), CACHE_INSURANCE_CAR_PRICE.concat(company), "10000");
	}
	
	/**
	 * The group is the company string itself with no account suffix, so these kind-code values are
	 * shared by every login.
	 */
	public static void setInsurancePriceWithKindCode(String company,String kindCode,String value){
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), company, kindCode, value);
	}
	
	public static String getInsurancePrivceWithKindCode(String company,String mKindCode,String defValue){
		return SmartSharePreference.getConfigStr(MyApplication.getApplication(), company, mKindCode, defValue);
	}

	/**
	 * Here companyName comes before the list suffix, the opposite order from the car price key.
	 */
	public static void setInsuranceCacheList(String companyName,String liststr){
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), CACHE_COMPANY_CAR_BRANCH_MAIN.concat(cacheTag()), companyName.concat(CACHE_CAR_BRANCH_LIST),liststr);
	}
	
	public static String getInsuranceCacheList(String companyName){
		return SmartSharePreference.getConfigStr(MyApplication.getApplication(), CACHE_COMPANY_CAR_BRANCH_MAIN.concat(cacheTag()), companyName.concat(CACHE_CAR_BRANCH_LIST),"");
	}
	
	public static void setInsuranceCacheCurrentSelectedItem(String carInfo){
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), CACHE_COMPANY_CAR_BRANCH_MAIN.concat(cacheTag()), CACHE_CURRENT_SELECT_CAR_ITEM,carInfo);
	}
	
	public static String getInsurnceCacheCurrentSelectedItem(){
		return SmartSharePreference.getConfigStr(MyApplication.getApplication(), CACHE_COMPANY_CAR_BRANCH_MAIN.concat(cacheTag()), CACHE_CURRENT_SELECT_CAR_ITEM,"");
	}
	
	/**
	 * Writes "", which is also getInsuranceCacheList's default, for three fixed company names, so
	 * afterwards they read as if never stored; lists under any other company name are left as they
	 * are.
	 */
	public static void clearAllCarListCache(){
		setInsuranceCacheList("INSURANCE_OF_CHINA","");
		setInsuranceCacheList("INSURANCE_OF_FUDE","");
		setInsuranceCacheList("INSURANCE_OF_CPIC","");
	}
	
	/**
	 * Quote form fields get their own per-account group, which lets clearCachePostInsuranceInfo
	 * drop all of them at once without touching the car data group.
	 */
	public static void saveCachePostInsuranceInfo(String key,String value){
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), CACHE_INSURANCE_POST_PRICE.concat(cacheTag()), key,value);
	}
	
	public static void clearCachePostInsuranceInfo(){
		SmartSharePreference.clearAllKey(MyApplication.getApplication(), CACHE_INSURANCE_POST_PRICE.concat(cacheTag()));
	}
	
	public static String getCachePostInsuranceInfo(String key){
		return SmartSharePreference.getConfigStr(MyApplication.getApplication(), CACHE_INSURANCE_POST_PRICE.concat(cacheTag()),key,"");
	}
	
	/**
	 * The key is company, meal type and md5 joined with no separator, and the value stored is the
	 * md5 itself, so getCachePostInsuranceMd5 returns md5 when the entry exists and "" otherwise.
	 */
	public static void saveCachePostInsuranceMd5(String mCompanyInsurance, String mInsuranceMealType, String md5){
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), CACHE_POST_PRICE, mCompanyInsurance.concat(mInsuranceMealType).concat(md5), md5);
	}
	
	public static String getCachePostInsuranceMd5(String mCompanyInsurance, String mInsuranceMealType,String md5){
		return SmartSharePreference.getConfigStr(MyApplication.getApplication(), CACHE_POST_PRICE, mCompanyInsurance.concat(mInsuranceMealType).concat(md5), "");
	}
	
	/**
	 * Uses the same group and key as saveCachePostInsuranceMd5, so the entry holds whichever of
	 * the two was saved last and both getters read that one value.
	 */
	public static void saveCachePostInsurancePrice(String mCompanyInsurance, String mInsuranceMealType, String md5,String insuranceStr){
		SmartSharePreference.saveConfigStr(MyApplication.getApplication(), CACHE_POST_PRICE, mCompanyInsurance.concat(mInsuranceMealType).concat(md5), insuranceStr);
	}
	
	public static String getCachePostInsurancePrice(String mCompanyInsurance, String mInsuranceMealType,String md5){
		return SmartSharePreference.getConfigStr(MyApplication.getApplication(), CACHE_POST_PRICE, mCompanyInsurance.concat(mInsuranceMealType).concat(md5), "");
	}
}
