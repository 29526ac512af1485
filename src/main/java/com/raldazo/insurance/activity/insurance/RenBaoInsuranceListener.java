/*
 * Adds a callback to the quote listener that asks for confirmation of a conflict, passing the
 * action code and a tip.
 */
package com.raldazo.insurance.activity.insurance;

public interface RenBaoInsuranceListener extends InsuranceModelListener{

	/**
	 * 不计免赔冲突，需要继续确定
	 * @param tip
	 */
	public void onComfirmConflict(int action , String tip);
}
