/*
 * Declares the operations a default insurance model offers, keyed by string kind codes: lookups of
 * selectable sums, setters for prices and car details, a request call with cache and progress
 * flags, registering a listener, and handling a result with an Android Context.
 */
package com.raldazo.insurance.activity.insurance;

import android.content.Context;

public interface DefaultInsuranceModel {
	
	public boolean isEnabledSelectInsurancePrice(String kindCode);
	public String[] getKindInsurancePriceArr(String kindCode);
	public void setNewInsurancePriceValue(String insuranceCode, String price);
	public void initBasicData();
	public void setCarPurchasePrice(String str_car_purchase_price);
	public void setCarBranchName(String str_car_branch_name);
	/**
	 * The final modifiers on these interface parameters do not bind implementers; each
	 * implementation declares its own.
	 */
	public void requestInsurance(final int requestType, final String ins_safeway, final boolean isCache, boolean isShowProgress);
	public void setInsuranceAllPrice(String mInsuranceAllPrice);
	public void setInsuranceListener(InsuranceModelListener mInsuranceListener);
	public void setCarExhaust(String car_exhaust);
	public void breakToSafeOrderDetails();
	public void doWorkForResult(Context mContext,String mInsuranceMealType, int statusCode,
			int action, String result, Object extra, boolean isCheckedTax);
}
