package com.raldazo.insurance.activity.insurance;

import com.raldazo.insurance.lib.adapter.SmartAttribute;

import java.util.List;

/**
 * Callbacks from an insurer model to the quote screen.
 */
public interface InsuranceModelListener {

	/** 
	 * 报价查询结束
	 * @param mealType : 个人包，小康包，等
	 * @param insuranceCost : 保费总价
	 * @param insuranceStatus : 查询保险服务器响应状态（成功与失败）
	 * @param lowerPricesDescribe : true : 有最低报价 , false : 没最低报价
	 * @param isNeedShowDialog : 是否显示弹框
	 * @param msg : 底部说明
	 */
	public void queryInsuranceFinish(final String mealType , String insuranceCost , boolean insuranceStatus , boolean lowerPricesDescribe , boolean isNeedShowDialog , String msg);

	/**
	 * 专门用来操作特殊保险,如车船税
	 * @param kindCode : 需要操作的保险类型
	 * @param kindPriceValue : 保险类型值
	 * @param isLrich : 是否为我行我素
	 * @param isAddValue : true : 加 ; false : 减
	 */
	public void operationSpecialInsurance(String kindCode , String kindPriceValue , boolean isLrich , boolean isAddValue);

	/**
	 * 添加保险列表
	 */
	public void onLoadList(List<SmartAttribute> list);
	
	/** 
	 * 开始查询，获取，报价结果
	 * @param insuranceOrder : （伏德）订单号
	 * @param isProgress : 是否包含进度条
	 * */
	public void onStartRequestInsurance(int action , String insuranceOrder , boolean isProgress);

	/**
	 * 结束查询
	 * @param isProgress : 是否显示进度条
	 */
	public void onEndRequestInsurance(int action , String tip ,boolean isProgress);
}
