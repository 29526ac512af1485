/*
 * WebView with JavaScript turned on in both constructors, plus helpers for calls in both
 * directions between Java and page scripts. Java-to-script calls go through loadUrl with a
 * javascript: URL built from a function name and a parameter string. Script-to-Java calls go
 * through objects registered with addJavascriptInterface under a given name.
 */
package com.raldazo.insurance.commonui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

/**
 * @Description:
 *   Java 与 JavaScript相互调用的实现
 */
public class SmartWebView extends WebView implements ISmartWebViewModel {

	/**
	 * Holds the name last passed to setInterfaceTag(String); the two-argument overload does not
	 * update it.
	 */
	protected String interfaceTag = "";
	private Context mContext;

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public SmartWebView(Context context) {
		super(context);
		mContext = context;

		this.getSettings().setJavaScriptEnabled(true);
		
		
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public SmartWebView(Context context, AttributeSet attributeSet) {
		super(context,attributeSet);
		mContext = context;
		
		this.getSettings().setJavaScriptEnabled(true);
		
	}
	
	
	/**
	 * 开启实现与JavaScript之间交互接口
	 * @param interfaceName  接口名称
	 */
	public void setInterfaceTag(String interfaceName) {
		interfaceTag = interfaceName;
		// The hosting context is registered only on API 17 and above; on older versions only the
		// tag is stored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			addJavascriptInterface(mContext, interfaceName);
		}
	}

	public String getInterfaceTag() {
		return interfaceTag;
	}

	/**
	 * 调用JavaScript 方法
	 * @param funcationName  方法名称
	 * @param paramSet  方法参数（格式 如:
      	<html>
			<body onload="setValueToJavaScript('name', 100)">
			</body>
		</html>
		 ==> setValueToJavaScript("('name', 100)")
	 */
	public void callJavaScriptMethod(String funcationName, String paramSet) {
		// paramSet is appended as is, so it must include the parentheses. For example, "setValue"
		// with "('name', 100)" gives javascript:setValue('name', 100).
		loadUrl("javascript:"+funcationName+paramSet);
		
		Log.e("TAG", "javascript:"+funcationName+paramSet);
	}

	@Override
	public void setInterfaceTag(Object object, String interfaceName) {
		// Registers any object under the given name at every API level, without touching
		// interfaceTag.
		this.addJavascriptInterface(object, interfaceName);
	}
	
	
}
