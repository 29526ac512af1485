/*
 * Sets the business update info layout under the shared title bar and closes on onFillLeft; it
 * loads no data and wires no views.
 */
package com.raldazo.insurance.activity.business;

import android.os.Bundle;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;

public class BusinesUpdateInfoActivity extends UniversalTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_business_update_info);
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 功能：初始化布局
	 * 
	 */
	private void initUI() {
		
	}
	
	private void configUI() {
		
	}

	@Override
	public void onFillLeft() {
		finish();
	}
}
