/*
 * Holds the action strings that name app events, one per event; a sender and a receiver match only
 * when they use the same text.
 */
package com.raldazo.insurance.constant;

public class BroadcastConstant {
    /*********************
     * Action String
     **********************/
    public static String ACTION_RELOAD_USER_INFO = "ACTION_RELOAD_USER_INFO";
    /**
     * These fields are static but not final, so they are not compile-time constants: each use
     * reads the field at run time, and any assignment elsewhere changes the action for every later
     * sender and receiver.
     */
    public static String ACTION_RELOAD_BUSINESS_INFO = "ACTION_RELOAD_BUSINESS_INFO";
    public static String ACTION_FINISH_ACTIVITY = "ACTION_FINISH_ACTIVITY";
    public static String ACTION_REFRESH_GOOD_SERVICE_LIST = "ACTION_REFRESH_GOOD_SERVICE_LIST";
    public static String ACTION_REFRESH_BUSINESS_INFO = "ACTION_REFRESH_BUSINESS_INFO";
    public static String ACTION_RELOAD_BUSINESS_DETAILS = "ACTION_RELOAD_BUSINESS_DETAILS";
    public static String ACTION_RELOAD_GET_GOOD_ADDR = "ACTION_RELOAD_GET_GOOD_ADDR";
    public static String ACTION_LOGIN_JPUSH_SUCCESS = "ACTION_LOGIN_JPUSH_SUCCESS";
    /**
     * Text is "ACTION_RESOLVE_GOOD_LIST", without the _FINISH in the identifier.
     */
    public static String ACTION_RESOLVE_GOOD_LIST_FINISH = "ACTION_RESOLVE_GOOD_LIST";
    public static String ACTION_REQUEST_GOOD_LIST = "ACTION_REQUEST_GOOD_LIST";// 请求商品列表数据
    public static String ACTION_REQUEST_GOOD_LIST_ONFAILED = "ACTION_REQUEST_GOOD_LIST_ONFAILED";// 请求商品列表数据失败
    public static String ACTION_REFRESH_CAR_LIST = "ACTION_REFRESH_CAR_LIST";// 刷新车辆列表数据
    public static String ACTION_REFRESH_INSURANCE_ORDER_LIST = "ACTION_REFRESH_INSURANCE_ORDER_LIST";

}
