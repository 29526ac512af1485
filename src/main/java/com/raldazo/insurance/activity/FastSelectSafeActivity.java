/*
 * Displays the activity_fast_price_result_select_safe layout; onCreate sets that layout before
 * super.onCreate, then runs initUI and configUI, which contain no statements.
 */
package com.raldazo.insurance.activity;

import android.os.Bundle;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;

public class FastSelectSafeActivity extends UniversalTitleActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_fast_price_result_select_safe);
		super.onCreate(savedInstanceState);
		initUI();
		configUI();

	}

	private void initUI() {

	}

	private void configUI() {

	}
}
