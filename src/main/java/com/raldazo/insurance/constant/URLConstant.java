/*
 * Defines, as static strings, the server endpoints the app calls. Most are built from IP, which is
 * read from the insurance.host system property during class loading, as https plus that host plus
 * a path. The violation query pair instead use JUHE_HOST over plain http, and the goods detail
 * page is a fixed address. Both hosts are read once when the class initializes, so the properties
 * must be set before any code first touches this class; setting them later changes nothing.
 * Callers take the strings as they are and append their own parameters.
 */
package com.raldazo.insurance.constant;

/**
 * Holds only static fields, which are initialized top to bottom, so every URL is fixed from the
 * first use of the class onward. A field moved above the host or prefix it reads will not compile,
 * because that is an illegal forward reference.
 */
public class URLConstant {

    /**
     * 聚合数据的appkey
     */
    public static final String AUTHKEY = "YOUR_JUHE_APP_KEY";
    /**
     * access——token
     */
    public static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
    /**
     * The backend host, from the setting insurance.host (host[:port]); the release host when unset.
     */
    public static final String IP = System.getProperty("insurance.host", "insurance-app.example");
    public static final String LOCAL_IP = "192.168.31.128";
    public static final String PORT = "";
    /**
     * Same string as IP, so with insurance.host=api.test:8443 it is api.test:8443, with the port
     * included and no scheme.
     */
    public static final String DOMAIN = IP;
    /**
     * The traffic-violation host, from the setting juhe.host; the juhe host when unset.
     */
    public static final String JUHE_HOST = System.getProperty("juhe.host", "v.juhe.cn");
    public static final String URL_ANTI_RULE_QUERY = "http://" + JUHE_HOST + "/wz/query";
    /**
     * Shares JUHE_HOST with the query URL above, so setting juhe.host moves both lookups together.
     */
    public static final String URL_ANTI_RULE_CITY = "http://" + JUHE_HOST + "/wz/citys";
    /**
     * 商城商品数据接口
     */
    public static final String PRO_IP = "https://".concat(IP);
    public static final String URL_UPLOAD_IMG = PRO_IP.concat("/uploader/do");

    public static final String URL_ACOUNT_FOR_CASH = PRO_IP.concat("/mersettlement/accountsinfo");

    public static final String URL_USER_LOGIN = PRO_IP.concat("/member/login");
    public static final String URL_USER_RIGISTER = PRO_IP.concat("/member/regedit");
    public static final String URL_CSRF = PRO_IP.concat("/site/csrf");
    public static final String URL_GET_USER_INFO = PRO_IP.concat("/member/personal");
    public static final String URL_UPDATE_USER_INFO = PRO_IP.concat("/member/update");
    /**
     * Already carries a query string, so any further parameter has to be joined with & instead of
     * ?. The same holds for URL_UPDATE_PHONE, both cart delete URLs and
     * URL_INSURANCE_ORDER_COMFIRM.
     */
    public static final String URL_UPDATE_USER_PWD = PRO_IP.concat("/member/update?type=password");
    public static final String URL_USER_EXIT = PRO_IP.concat("/member/logout");
    public static final String URL_USER_FEEDBACK = PRO_IP.concat("/member/feedback");
    public static final String URL_GET_SMS_CODE = PRO_IP.concat("/member/sms");
    public static final String URL_SET_QUESTION = PRO_IP.concat("/member/mibaoset");
    public static final String URL_GET_BACK_PWD = PRO_IP.concat("/member/forget");
    public static final String URL_UPDATE_PHONE = PRO_IP.concat("/member/update?type=phone");
    public static final String URL_GET_ORDER_LIST = PRO_IP.concat("/goodsorder/index");
    public static final String URL_DELETE_ORDER = PRO_IP.concat("/goodsorder/delete");
    public static final String URL_SHOPPINGCAR = PRO_IP.concat("/cart/index");
    public static final String URL_UPDATE_CAR_INFO = PRO_IP.concat("/cart/update");
    /**
     * The type value in the query is the only difference from URL_DELETE_ALL_CAR, since both hit
     * /cart/delete.
     */
    public static final String URL_DELETE_GOODS = PRO_IP.concat("/cart/delete?type=del");
    public static final String URL_DELETE_ALL_CAR = PRO_IP.concat("/cart/delete?type=alldel");
    public static final String URL_SUMBIT_ORDER = PRO_IP.concat("/cart/settlement");
    public static final String URL_GET_GOOD_LIST = PRO_IP.concat("/category/category");
    public static final String URL_GET_GOOD_LIST_WITH_ID = PRO_IP.concat("/goods/index");
    public static final String URL_GOODS_DETAILS = PRO_IP.concat("/goods/detail");
    public static final String URL_GET_CAR_LIST = PRO_IP.concat("/insurance/fundins/cars");
    public static final String URL_GET_CAR_LIST_FUDE = PRO_IP.concat("/insurance/fundins/carquery");
    public static final String URL_GET_CAR_TYPE_LIST = PRO_IP.concat("/insurance/fundins/carmodels");
    public static final String URL_FUDE_INSURANCE = PRO_IP.concat("/insurance/fundins/cpolpre");
    public static final String URL_BUSINESS_BROADCAST = PRO_IP.concat("/mernews/index");
    public static final String URL_GET_BANK_LIST = PRO_IP.concat("/mersettlement/indexbanklist");
    public static final String URL_UPLOAD_BUSINESS_LOGO = PRO_IP.concat("/merchant/logo");
    public static final String URL_BECOME_BUSINESS = PRO_IP.concat("/mer/update");
    public static final String URL_GET_BUSINESS_INFO = PRO_IP.concat("/mer/index");
    public static final String URL_ADD_BUSINESS_SERVICE = PRO_IP.concat("/mergoods/goodsadd");
    public static final String URL_GET_GOOD_SERVICE_LIST = PRO_IP.concat("/mergoods/goods");
    public static final String URL_UPDATE_GOOD_INFO = PRO_IP.concat("/mergoods/goodsupdate");
    public static final String URL_ADD_BUSINESS_ADDR = PRO_IP.concat("/mer/meraddradd");
    public static final String URL_UPDATE_BUSINESS_ADDR = PRO_IP.concat("/mer/meraddrupdate");
    public static final String URL_SAVE_BUSINESS_LOGO = PRO_IP.concat("/mer/logo");
    public static final String URL_SAVE_BUSINESS_IMG = PRO_IP.concat("/mer/merpicadd");
    /**
     * Resolves to the same /meranalysis/total path as URL_BUSINESS_ANALYSE_ALL below, so a change
     * to one path has to be copied to the other to keep them equal.
     */
    public static final String URL_ANALYSE_BUSINESS = PRO_IP.concat("/meranalysis/total");
    public static final String URL_BUSINESS_ANALYSE_ALL = PRO_IP.concat("/meranalysis/total");
    /**
     * The month and day endpoints differ from the total endpoint only in the last path segment.
     */
    public static final String URL_BUSINESS_ANALYSE_MONTH = PRO_IP.concat("/meranalysis/month");
    public static final String URL_BUSINESS_ANALYSE_DAY = PRO_IP.concat("/meranalysis/day");
    public static final String URL_UPDATE_BUSINESS_VERIFY_IMG = PRO_IP.concat("/mer/certupdate");
    public static final String URL_BINDED_BANK_LIST = PRO_IP.concat("/mersettlement/index");
    /**
     * Same path as URL_ADD_BANK_LIST, so both names reach one endpoint.
     */
    public static final String URL_ADD_BANK = PRO_IP.concat("/mersettlement/bankadd");
    public static final String URL_FINAL_ACOUNT_LIST = PRO_IP.concat("/mersettlement/blotter");
    public static final String URL_DELETE_GOODS_SERVICE = PRO_IP.concat("/merchant/mergoodsdel");
    public static final String URL_ADD_BANK_LIST = PRO_IP.concat("/mersettlement/bankadd");
    public static final String URL_TAKE_CASH = PRO_IP.concat("/mersettlement/takecash");
    public static final String URL_DELETE_SHOP_PIC = PRO_IP.concat("/mer/merpicdel");
    public static final String URL_DELETE_BUSINESS_ADDR = PRO_IP.concat("/mer/meraddrdel");
    public static final String URL_BUSINESS_ORDER_LIST = PRO_IP.concat("/merorder/order");
    public static final String URL_SET_PAY_PWD = PRO_IP.concat("/mersettlement/settlementpass");
    public static final String URL_CASH_LIST = PRO_IP.concat("/mersettlement/cashs");

    public static final String URL_GET_ADDRESS_LIST = PRO_IP.concat("/area/index");
    public static final String URL_ADD_TO_CAR = PRO_IP.concat("/cart/add");
    public static final String URL_ADD_GET_GOOD_ADDR = PRO_IP.concat("/member/addshopaddress");
    public static final String URL_UPDATE_GET_GOOD_ADDR = PRO_IP.concat("/member/updateshopaddress");
    public static final String URL_DELETE_GET_GOOD_ADDR = PRO_IP.concat("/member/deleteshopaddress");

    /**
     * These piccnet paths mirror the fundins car lookup and quote paths above, but under a
     * different path segment, so they are separate endpoints.
     */
    public static final String URL_SEARCH_CAR_TYPE = PRO_IP.concat("/insurance/piccnet/carquery");
    public static final String URL_REQUEST_INSURANCE_INFO = PRO_IP.concat("/insurance/piccnet/cpolpre");
    public static final String URL_INSURANCE_ORDER_COMFIRM = PRO_IP.concat("/insurance/order/index?type=piccnet");
    public static final String URL_INSURANCE_ORDER_LIST = PRO_IP.concat("/member/orderinsurance");
    public static final String URL_INSURANCE_ORDER_DETAILS = PRO_IP.concat("/member/orderinsurancedetail");
    public static final String URL_INSURANCE_KNOWLEDGE = PRO_IP.concat("/notice/baozhidao/index");
    public static final String URL_ADD_CAR = PRO_IP.concat("/member/garage/add");
    public static final String URL_UPDATE_CAR = PRO_IP.concat("/member/garage/update");
    public static final String URL_DELETE_CAR = PRO_IP.concat("/member/garage/delete");
    public static final String URL_CAR_LIST = PRO_IP.concat("/member/garage/index");
    public static final String URL_CAR_INTRODUCE = PRO_IP.concat("/member/garage/detail");
    /**
     * Same string as URL_GET_GOOD_LIST_WITH_ID, so both names reach /goods/index.
     */
    public static final String URL_RABBIT_COIN_EXCHANGE = PRO_IP.concat("/goods/index");
    public static final String URL_CAR_ACTUAL = PRO_IP.concat("/insurance/piccnet/caractualvalue");
    public static final String URL_USER_RABBIT_COIN = PRO_IP.concat("/member/integral");
    public static final String URL_AUTO_REG = PRO_IP.concat("/oauth/weixinapp");


    /*-------------------------------------- 太平洋保险相关 --------------------------------------*********************************/
    public static final String URL_CPIC_INSURANCE = "https://" + IP + "/insurance/cpic/cpolpre";
    /**
     * These use + instead of concat; both build the same URL from IP at class load.
     */
    public static final String URL_HELP_CENTER = "https://" + IP + "/notice/help/index";
    public static final String URL_SUBMIT_CPIC_ORDER = "https://" + IP + "/insurance/cpic/index";
    public static final String URL_QUERY_CPIC_CAR_LIST = "https://" + IP + "/insurance/cpic/carquery";
    /*-------------------------------------- 太平洋保险相关 --------------------------------------*********************************/

    /**
     * ---------------------------- 账单分期 ----------------------------*****************************************************************************
     */
    public static final String URL_FIRST_ALL = "https://" + IP + "/sos/index_and.html";

    /**
     * Names an .html page rather than an API path, as URL_FIRST_ALL does, yet it is built from IP
     * over https like the API endpoints.
     */
    public static final String URL_FAST_CAL_INSURANCE_PRICE = "https://" + IP + "/appraisal.html";

    /*-------------------------------------- 京东商品相关 --------------------------------------*********************************/
    public static final String URL_GOOD_DETAILS_WEB = "http://item.m.jd.com/ware/view.action";
}
