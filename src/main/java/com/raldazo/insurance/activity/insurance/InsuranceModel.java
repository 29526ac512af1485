/*
 * Contract for one insurer's quote data. Per-kind values are set by kind code,
 * getUpdatedJSONString gives the request body, and getInsuranceList gives the selection rows for a
 * meal type.
 */
package com.raldazo.insurance.activity.insurance;

import com.raldazo.insurance.lib.adapter.SmartAttribute;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public interface InsuranceModel {

	/**
	 * 设置新的保险险种价值
	 */
	public void setInsurancePrice(String mKindCode , String mPriceValue);
	
	/**
	 * 获取新的json (已经修改好的)
	 */
	public String getUpdatedJSONString();
	
	/**
	 * 获取选择详情列表
	 */
	public List<SmartAttribute> getInsuranceList(final String mealType);
	
	/**
	 * 获取自定义保险列表
	 */
	public JSONObject getCustomInsuranceList(List<SmartAttribute> mSrcList) throws JSONException;
}
