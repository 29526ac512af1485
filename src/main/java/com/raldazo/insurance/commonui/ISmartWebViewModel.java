package com.raldazo.insurance.commonui;

/**
 * 既然这个View很特殊，那就大刀阔斧的改它，首先给它加上Tag信息
 * 
 *
 */
public interface ISmartWebViewModel {
	/**
	 * 我的被绑定的是个啥？我想它干点啥？
	 * 
	 * @param tag
	 * @param methodName
	 */
	void setInterfaceTag(Object tag, String methodName);



	/**
	 * 我的被绑定的是个啥？
	 * 我的位置在哪里？
	 * 
	 * @return
	 */
	String getInterfaceTag();
	
	/**
	 * 我想干点啥？
	 * 
	 * @param tags
	 */
	
	void setInterfaceTag(String tags);
	
	/**
	 * 提供一个回调方法，有了这个直通车，Js就可以和Java结合起来了
	 * 
	 * @param methodName
	 * @param json
	 */
	void callJavaScriptMethod(String methodName, String json);
}
