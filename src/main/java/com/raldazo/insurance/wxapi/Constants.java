/*
 * Holds fixed WeChat app and merchant credentials as public static string constants.
 */
package com.raldazo.insurance.wxapi;

public class Constants {

	// 微信 AppID
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	// 商户号
	public static final String MCH_ID = "YOUR_MCH_ID";
	// API密钥
	public static final String API_KEY = "YOUR_API_KEY";
}
