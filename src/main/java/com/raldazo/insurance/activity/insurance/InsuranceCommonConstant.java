/*
 * Shared codes: int ids for the selection-list types, and the four meal-type strings.
 * FuDeInsuranceFactory compares meal types against these strings and appends them to kind codes to
 * build cache keys.
 */
package com.raldazo.insurance.activity.insurance;

public class InsuranceCommonConstant {

	/**
	 * 车辆类型选择
	 */
	public static final int INSURANCE_LIST_TYPE_CAR_CATEGORY			= 0x0000;

	/**
	 * 车牌号选择
	 */
	public static final int INSURANCE_LIST_TYPE_CAR_NO_COLOR			= 0x0001;

	/**
	 * 车辆用途选择
	 */
	public static final int INSURANCE_LIST_TYPE_CAR_USAGE				= 0x0002;

	/**
	 * item详情，表面格式
	 */
	public static final int INSURANCE_LIST_TYPE_CAR_TO_USER				= 0x0003;

	/**
	 * 小康之家
	 */
	public static final String MEAL_UNIVERSAL 							= "MEAL_UNIVERSAL";

	/**
	 * 囊中羞涩
	 */
	public static final String MEAL_POOR 								= "MEAL_POOR";

	/**
	 * 腰缠万贯
	 */
	public static final String MEAL_MRICH								= "MEAL_MRICH";

	/**
	 * 我行我素
	 */
	public static final String MEAL_LRICH								= "MEAL_LMRICH";
	
}
