/*
 * Two insurer names for display, plus the three company keys that InsuranceFactory switches on and
 * that scope each insurer's price cache.
 */
package com.raldazo.insurance.activity.insurance;

public class InsuranceCompany {

	public static final String INSURANCE_COMPANY_NAME_CHINA 			= "中国人民保险集团股份有限公司";
	public static final String INSURANCE_COMPANY_NAME_CPIC 				= "中国太平洋保险(集团)股份有限公司";

	public static final String INSURANCE_OF_FUDE 						= "INSURANCE_OF_FUDE";
	public static final String INSURANCE_OF_CHINA 						= "INSURANCE_OF_CHINA";
	public static final String INSURANCE_OF_CPIC 						= "INSURANCE_OF_CPIC";

}
