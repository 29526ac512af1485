/*
 * Builds a signed order string for an Alipay mobile payment request, with fields in the form
 * key="value" joined by &. The constructor fixes the trade ID, merchant fields, notify URL and
 * private key. makeOrderStr then assembles the order fields with createOrderInfo and signs that
 * text through SignUtils with the stored key. It URL-encodes the signature and appends it together
 * with the sign type. getSign returns the encoded signature from the latest makeOrderStr call, or
 * an empty string before any call.
 */
package com.raldazo.insurance.alipay;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OrderBean
{
	private final String TAG = "OrderBean";
	private String PARTNER = "";
	private String SELLER = "";
	private String RSA_PRIVATE = "";
	private String tradeID = "";
	private String sign = "";
	private String notifyUrl = "";

	public OrderBean(String tradeID, String partner, String seller,
			String RSA_PRIVATE, String notifyUrl)
	{
		this.RSA_PRIVATE = RSA_PRIVATE;
		this.tradeID = tradeID;
		this.PARTNER = partner;
		this.SELLER = seller;
		this.notifyUrl = notifyUrl;

		Log.e(TAG, "OrderBean , tradeID :"
				+ tradeID + " ,PARTNER: " + PARTNER + " ,SELLER: " + SELLER
				+ " , notifyUrl：" + notifyUrl);
	}

	public String sign(String content)
	{
		Log.e(TAG, "OrderBeancontent:" + content);
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	public String getSign()
	{
		return sign;
	}

	public String makeOrderStr(String title, String content, String price)
	{
		String orderInfo = "";
		try {
			orderInfo = createOrderInfo(title, content, price);
			// The signature covers exactly the text built so far; sign and sign_type are appended
			// afterwards and stay outside the signed content.
			sign = sign(orderInfo);
			// Encoding happens after signing, so the signed text is unchanged and only the copy
			// that is sent is escaped.
			sign = URLEncoder.encode(sign, "UTF-8");

			orderInfo += "&sign=\"" + sign + "\"&" + getSignType();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// On failure the caller gets an empty string, while sign may already hold the raw,
			// unencoded signature.
			orderInfo = "";
		}
		return orderInfo;
	}

	private String getSignType()
	{
		return "sign_type=\"RSA\"";
	}

	private String createOrderInfo(String title, String content, String price)
	{
		// Each value is inserted as given inside double quotes, with no escaping of quotes or & in
		// title, content or price.
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		orderInfo += "&out_trade_no=" + "\"" + tradeID + "\"";

		orderInfo += "&subject=" + "\"" + title + "\"";

		orderInfo += "&body=" + "\"" + content + "\"";

		orderInfo += "&total_fee=" + "\"" + price + "\"";

		orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

		orderInfo += "&service=\"mobile.securitypay.pay\"";

		orderInfo += "&payment_type=\"1\"";

		orderInfo += "&_input_charset=\"utf-8\"";

		orderInfo += "&it_b_pay=\"30m\"";

		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}
}
