/*
 * Defines the string constants used as keys, and a few as values, for data passed to and returned
 * from activities. Most hold their own identifier as text, but some do not, so the value rather
 * than the name is what a sender and a receiver must agree on. As static final String literals
 * they are compile-time constants that Java copies into every class using them, so changing one
 * requires recompiling those classes too.
 */
package com.raldazo.insurance.constant;

public class ActivityConstant {
    public final static String KEY_ADD_BANK_RECORD = "KEY_ADD_BANK_RECORD";
    public final static String KEY_RESULT_DATA = "KEY_RESULT_DATA";
    public final static String KEY_BANK_NAME = "KEY_BANK_NAME";// bank name
    public final static String KEY_BANK_CARD_NO = "KEY_BANK_CARD_NO";// bank card number
    public final static String KEY_BANK_ACOUNT_ID = "KEY_BANK_ACOUNT_ID";// bank acount id
    public final static String KEY_BANK_CARD_NAME = "KEY_BANK_CARD_NAME";// 银行卡姓名
    public final static String KEY_BANK_ID = "KEY_BANK_ID";                //银行ID
    public final static String KEY_FLAG_IS_UPDATE = "KEY_FLAG_IS_UPDATE";
    public final static String KEY_IS_UPDATE_ADDR = "KEY_IS_UPDATE_ADDR";
    public final static String KEY_ADDR_PHONE = "KEY_ADDR_PHONE";
    public final static String KEY_ADDR_DETAILS = "KEY_ADDR_DETAILS";
    public final static String KEY_ADDR_REAL_NAME = "KEY_ADDR_REAL_NAME";
    /**
     * Text is "KEY_GET_GOOD_ID", not the identifier; code reading this entry with a literal must
     * use that text.
     */
    public final static String KEY_GET_GOOD_ADDR_INFO = "KEY_GET_GOOD_ID";// get id
    public final static String KEY_MONEY_ENABLED_CASH = "KEY_MONEY_ENABLED_CASH";
    public final static String KEY_IS_ADD_GET_GOOD_ADDR = "KEY_IS_ADD_GET_GOOD_ADDR";
    public final static String KEY_KEYWORD_FOR_SEARCH_CAR = "KEY_KEYWORD_FOR_SEARCH_CAR";
    public final static String KEY_SEARCH_CAR_EXTRA_INFO = "KEY_SEARCH_CAR_EXTRA_INFO";

    /**
     * Names and ids travel under two separate keys, so a receiver has to read both to get each
     * list.
     */
    public final static String KEY_UNIVERSAL_LIST_NAME_DATA = "KEY_UNIVERSAL_LIST_NAME_DATA";
    public final static String KEY_UNIVERSAL_LIST_ID_DATA = "KEY_UNIVERSAL_LIST_ID_DATA";
    public final static String KEY_BUSINESS_ADRR_LIST = "KEY_BUSINESS_ADRR_LIST";//业务体验区域列表
    /**
     * Text starts with "KEY_RESULT_" while the id and type result keys below start with
     * "RESULT_KEY_", so the three do not share a prefix.
     */
    public final static String RESULT_KEY_UNIVERSAL_LIST_NAME = "KEY_RESULT_UNIVERSAL_LIST_NAME";
    public final static String RESULT_KEY_UNIVERSAL_LIST_ID = "RESULT_KEY_UNIVERSAL_LIST_ID";
    public final static String RESULT_KEY_UNIVERSAL_LIST_TYPE = "RESULT_KEY_UNIVERSAL_LIST_TYPE";
    public final static String KEY_UNIVERSAL_RESPONSE_CODE = "KEY_UNIVERSAL_RESPONSE_CODE";
    /**
     * Identifier and text share the spelling "TPYE"; a lookup with any other spelling finds
     * nothing.
     */
    public final static String KEY_INSURANCE_LIST_TPYE = "KEY_INSURANCE_LIST_TPYE";
    public final static String KEY_UNIVERSAL_TITLE = "KEY_UNIVERSAL_TITLE";
    public final static String KEY_WEB_URL = "KEY_WEB_URL";
    public final static String KEY_WEB_BROADCAST_CONTENT = "KEY_WEB_BROADCAST_CONTENT";
    public final static String KEY_WEB_TITLE = "KEY_WEB_TITLE";
    public final static String KEY_VIEW_IMG_ID = "KEY_VIEW_IMG_ID";
    public final static String KEY_VIEW_IMG_INDEX = "KEY_VIEW_IMG_INDEX";
    public final static String KEY_VIEW_IMG_SRC = "KEY_VIEW_IMG_SRC";
    public final static String KEY_VIEW_IMG_IS_NET = "KEY_VIEW_IMG_IS_NET";
    public final static String KEY_VIEW_IMG_ENABLED_DELETE = "KEY_VIEW_IMG_ENABLED_DELETE";//选中此项时，图片显示界面可以删除显示的图片
    public final static String KEY_BUSINESS_ADDR_ID = "KEY_BUSINESS_ADDR_ID";
    public final static String KEY_BUSINESS_ADDR_PHONE = "KEY_BUSINESS_ADDR_PHONE";
    public final static String KEY_BUSINESS_ADDR_DETAILS = "KEY_BUSINESS_ADDR_DETAILS";
    /**
     * Text is "KEY_SELECT_NEAR_ADDR", which differs from the identifier.
     */
    public final static String KEY_BAIDU_NEAR_ADDR = "KEY_SELECT_NEAR_ADDR";//BAIDU ADDR DETAILS FOR NEAR BUSINESS SERVICE
    public final static String KEY_KEYWORD_FOR_NEAR_SERVICE = "KEY_KEYWORD_FOR_NEAR_SERVICE";
    public final static String KEY_GOOD_DETAILS_DATA = "KEY_GOOD_DETAILS_DATA";
    public final static String KEY_GOOD_DETAILS_DATA_LIST = "KEY_GOOD_DETAILS_DATA_LIST";
    public final static String KEY_ANTI_RULE_CITY_CODE = "KEY_ANTI_RULE_CITY_CODE";
    public final static String KEY_ANTI_RULE_CITY = "KEY_ANTI_RULE_CITY";
    public final static String KEY_GET_GOOD_MODE = "KEY_GET_GOOD_MODE";
    public final static String KEY_INSURANCE_DATA = "KEY_INSURANCE_DATA";
    public final static String KEY_CAR_ITEM_DATA = "KEY_CAR_ITEM_DATA";
    public final static String KEY_CAR_LEVEL = "KEY_CAR_LEVEL";
    public final static String KEY_IS_SELECT_CAR = "KEY_IS_SELECT_CAR";
    public final static String KEY_INSURANCE_MUST_ORDER = "KEY_INSURANCE_MUST_ORDER";
    /**
     * Same text as FragmentConstant.KEY_INSURANCE_BOLT_TYPE, and the next line matches
     * FragmentConstant.KEY_INSURANCE_MEAL, so either class's constant reads the same entry from
     * the same key-value store.
     */
    public final static String KEY_INSURANCE_BOLT_TYPE = "KEY_INSURANCE_BOLT_TYPE";
    public final static String KEY_INSURANCE_MEAL = "KEY_INSURANCE_MEAL";
    public final static String KEY_INSURANCE_OP_TYPE = "KEY_INSURANCE_OP_TYPE";
    public final static String KEY_INSURANCE_ORDER_SUMMONEY = "KEY_INSURANCE_ORDER_SUMMONEY";
    public final static String KEY_INSURANCE_USER_REAL_NAME = "KEY_INSURANCE_USER_REAL_NAME";
    public final static String KEY_INSURANCE_USER_PHONE = "KEY_INSURANCE_USER_PHONE";
    public final static String KEY_INSURANCE_USER_INDENTIFY = "KEY_INSURANCE_USER_INDENTIFY";
    public final static String KEY_INSURANCE_COMPANY = "KEY_INSURANCE_COMPANY";
    public final static String KEY_INSURANCE_ORDER_BUSINESS = "KEY_INSURANCE_ORDER_BUSINESS";
    public final static String KEY_INSURANCE_ORDER_DATA = "KEY_INSURANCE_ORDER_DATA";
    public final static String KEY_ROUTE_PLAN_NODE = "KEY_ROUTE_PLAN_NODE";
    /**
     * Uses a CODE_ prefix instead of KEY_, but like the others its text equals its identifier.
     */
    public final static String CODE_CAR_BODY_COLOR = "CODE_CAR_BODY_COLOR";
    public final static String KEY_INSURANCE_VIEW_ORDER_ID = "KEY_INSURANCE_VIEW_ORDER_ID";
    public final static String KEY_SALE_SORT_ID = "KEY_SALE_SORT_ID";
    public final static String KEY_SALE_SORT_NAME = "KEY_SALE_SORT_NAME";
    /**
     * Declared above the RUN banner, yet follows the RUN_KEY_ naming of that group.
     */
    public final static String RUN_KEY_ADD_ACOUNT_TYPE = "RUN_KEY_ADD_ACOUNT_TYPE";

/*************************  Activity RUN Param *********************************/
    public static final String RUN_KEY_AMOUNT = "RUN_KEY_AMOUNT";
    /**
     * From here the constants are declared public static final, the same modifiers as above in a
     * different order, so they behave identically.
     */
    public static final String RUN_KEY_SUM_PRICE = "RUN_KEY_SUM_PRICE";
    public static final String RUN_KEY_GOODSIMG = "RUN_KEY_GOODSIMG";
    public static final String RUN_KEY_GOODSID = "RUN_KEY_GOODSID";
    public static final String RUN_KEY_PROVINCE = "RUN_KEY_PROVINCE";
    public static final String RUN_KEY_PROVINCE_ID = "RUN_KEY_PROVINCE_ID";
    public static final String RUN_KEY_CITY = "RUN_KEY_CITY";
    public static final String RUN_KEY_CITY_ID = "RUN_KEY_CITY_ID";
    public static final String RUN_KEY_EMAIL = "RUN_KEY_EMAIL";
    public static final String RUN_KEY_USER_NAME = "RUN_KEY_USER_NAME";
    public static final String RUN_KEY_USER_HEADER = "RUN_KEY_USER_HEADER";
    /**
     * RUN_VALUE_ constants are values stored under a key rather than keys themselves; compare them
     * with equals, since a string that came from elsewhere may not be the same instance as the
     * literal.
     */
    public static final String RUN_VALUE_PAY_BOX = "RUN_VALUE_PAY_BOX";
    public static final String RUN_VALUE_WECHAT = "RUN_VALUE_WECHAT";
    public static final String RUN_KEY_CAR_BRAND = "RUN_KEY_CAR_BRAND";
    public static final String RUN_KEY_CAR_SERIAL = "RUN_KEY_CAR_SERIAL";
    public static final String RUN_KEY_CAR_TYPE = "RUN_KEY_CAR_TYPE";
    public static final String RUN_KEY_CAR_PRICE = "RUN_KEY_CAR_PRICE";
    public static final String RUN_KEY_CAR_EXHAUST = "RUN_KEY_CAR_EXHAUST";
    public static final String RUN_KEY_CAR_SEATCOUNT = "RUN_KEY_CAR_SEATCOUNT";
    /**
     * RUN_KEY_DETAILS_GOODS_ID and RUN_KEY_GOODSID have different text, so an entry written under
     * one is not found under the other.
     */
    public static final String RUN_KEY_DETAILS_GOODS_ID = "RUN_KEY_DETAILS_GOODS_ID";
    public static final String RUN_KEY_GOOD_KEYWORD = "RUN_KEY_GOOD_KEYWORD";
    public static final String RUN_KEY_GOOD_CATEGORY_ID = "RUN_KEY_GOOD_CATEGORY_ID";
    /**
     * Text is "KEY_SELECTED_CAR_ITEM", so the RESULT_ prefix appears only in the identifier.
     */
    public static final String RESULT_SELECTED_CAR_ITEM = "KEY_SELECTED_CAR_ITEM";
    //车级别定义  1进口 2合资 3国产
    public static final String VALUE_CAR_LEVEL1 = "VALUE_CAR_LEVEL1";
    public static final String VALUE_CAR_LEVEL2 = "VALUE_CAR_LEVEL2";
    public static final String VALUE_CAR_LEVEL3 = "VALUE_CAR_LEVEL3";
    /**
     * Two distinct op values; code choosing behaviour by op type compares against one of these
     * texts.
     */
    public final static String VALUE_INSURANCE_OP_COMFIRM_ORDER = "VALUE_INSURANCE_OP_COMFIRM_ORDER";
    public final static String VALUE_INSURANCE_OP_VIEW_ORDER = "VALUE_INSURANCE_OP_VIEW_ORDER";
}
