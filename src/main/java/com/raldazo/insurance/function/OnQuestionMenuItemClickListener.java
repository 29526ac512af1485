/*
 * Callback taking the clicked item's index and a city name.
 */
package com.raldazo.insurance.function;

public interface OnQuestionMenuItemClickListener {
	void onClickItem(int index, String cityName);
}
