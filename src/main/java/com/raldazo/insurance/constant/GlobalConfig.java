/*
 * Defines string keys for values kept about the user, login state, cached data and crash restarts,
 * plus two category names, CATEGORY_COMMON_CONFIG and CATEGORY_USER_CONFIG. Most keys hold their
 * identifier as text; the two category values and KEY_USER_HEADER_URL do not.
 */
package com.raldazo.insurance.constant;

public class GlobalConfig {
    public static final String KEY_IS_FIRTST_RUN = "KEY_IS_FIRTST_RUN";//是否第一次启动，true-第一次启动，false-不是第一次启动
    public static final String KEY_UPATE_APP_CACHE_TIME_DIFF = "KEY_UPATE_APP_CACHE_TIME_DIFF";//更新应用缓存数据时间间隔
    public static final String KEY_CACHE_TIME_DIFF = "KEY_CACHE_TIME_DIFF";//缓存数据时间间隔
    /**
     * Its text differs from KEY_USER_LOGIN_USER_NAME below, so the two name separate entries and
     * writing one leaves the other unchanged.
     */
    public static final String KEY_CURRENT_LOGIN_USERNAME = "KEY_CURRENT_LOGIN_USERNAME";//当前登陆用户(user phone or user email)
    public static final String KEY_USER_NICK = "KEY_USER_NICK";
    /**
     * Text is "KEY_USER_HEADER", without the _URL of the identifier.
     */
    public static final String KEY_USER_HEADER_URL = "KEY_USER_HEADER";
    public static final String KEY_USER_EMAIL = "KEY_USER_EMAIL";
    public static final String KEY_USER_PHONE = "KEY_USER_PHONE";
    public static final String KEY_IS_BUSINESS_MODE = "KEY_IS_BUSINESS_MODE";
    public static final String KEY_BUSINESS_NAME = "KEY_BUSINESS_NAME";
    public static final String KEY_USER_PWD = "KEY_USER_PWD";// 密码
    public static final String KEY_USER_RABBIT_VALUE = "KEY_USER_RABBIT_VALUE";// User Rabbit value
    public static final String KEY_USER_REG_PHONE_NUMBER = "KEY_USER_REG_PHONE_NUMBER";//用户注册阶段使用的手机号码
    /**
     * Identifier and text both use the spelling "EXPCEPION"; a lookup must use this exact text.
     */
    public static final String KEY_MAIN_EXPCEPION = "KEY_MAIN_EXPCEPION";
    public static final String KEY_APP_EXCEPTION_RUN_TIME = "KEY_APP_EXCEPTION_RUN_TIME";//应用产生异常之后的运行时间间隔
    public static final String KEY_APP_EXCEPTION_RERUN_TIME = "KEY_APP_EXCEPTION_RERUN_TIME";//应用重启时间间隔
    public static final String KEY_BUSINESS_NEWS_CACHE = "KEY_BUSINESS_NEWS_CACHE";//业务消息缓存数据
    public static final String KEY_BUSINESS_INFO_CACHE = "KEY_BUSINESS_INFO_CACHE";//业务账号信息缓存数据
    /**
     * The CACHE_ keys from here on follow the same rule as the KEY_ ones: each text equals its
     * identifier.
     */
    public static final String CACHE_INSURANCE_CAR_BASIC_INFO = "CACHE_INSURANCE_CAR_BASIC_INFO";
    public static final String CACHE_CURRENT_CAR_ITEM = "CACHE_CURRENT_CAR_ITEM";
    public static final String CACHE_CURRENT_CAR_INFO = "CACHE_CURRENT_CAR_INFO";
    public static final String CACHE_CURRENT_CALCU_INSURANCE_COMPANY = "CACHE_CURRENT_CALCU_INSURANCE_COMPANY";
    public static final String CACHE_CURRENT_CALCU_INSURANCE_COMPANY_NAME = "CACHE_CURRENT_CALCU_INSURANCE_COMPANY_NAME";
    public static final String CACHE_INSURANCE_USERINFO = "CACHE_INSURANCE_USERINFO";
    public static final String CACHE_PRE_ADDR_NAVIGATE = "CACHE_PRE_ADDR_NAVIGATE";//预设地址位置数据
    public static final String CACHE_PRE_ADDR_NAVIGATE_COUNT = "CACHE_PRE_ADDR_NAVIGATE_COUNT";//预设地址位置个数
    public static final String CACHE_ADDR_GET_GOOD_ID = "CACHE_ADDR_GET_GOOD_ID";//当选择取货地址时，缓存选择的地址id
    public static final String CACHE_ADDR_GET_GOOD_USER_NAME = "CACHE_ADDR_GET_GOOD_USER_NAME";//缓存选择的地址联系人
    public static final String CACHE_ADDR_GET_GOOD_PHONE = "CACHE_ADDR_GET_GOOD_PHONE";//缓存选择的地址联系电话
    public static final String CACHE_ADDR_GET_GOOD_ADDR_DETAILS = "CACHE_ADDR_GET_GOOD_ADDR_DETAILS";//缓存选择的地址详细地址
    public static final String CACHE_KEY_ADDRESS = "CACHE_KEY_ADDRESS";//地址定位地址
    public static final String CACHE_GOOD_LIST = "CACHE_GOOD_LIST";
    /**
     * A key distinct from CACHE_GOOD_LIST, so its entry is kept apart from the list's own entry.
     */
    public static final String CACHE_GOOD_LIST_HAS = "CACHE_GOOD_LIST_HAS";
    public static final String KEY_HAD_CACHE_SALE_DATA = "KEY_HAD_CACHE_SALE_DATA";
    public static final String KEY_USER_LOGIN_USER_NAME = "KEY_USER_LOGIN_USER_NAME";//当前登陆用户
    public static final String KEY_USER_LOGIN_STATE = "KEY_USER_LOGIN_STATE";//当前用户的登陆状态

    /**
     * Value is "KEY_COMMON_CONFIG" and the user category below is "KEY_USER_CONFIG", so these
     * texts start with KEY_ even though the identifiers start with CATEGORY_.
     */
    public final static String CATEGORY_COMMON_CONFIG = "KEY_COMMON_CONFIG";   // 通用配置
    //category of caching user cust
    public final static String CATEGORY_USER_CONFIG = "KEY_USER_CONFIG";   // 用户

}
