/*
 * Callback that hands one left title and three values to its caller.
 */
package com.raldazo.insurance.activity.business;

public interface AnalyseDataListener
{
	/**
	 * 回调分析数据到调用对象
	 */
	public void onInitAnalyseData(String leftTitle,String value1,String value2,String value3);
}
