/*
 * Shows a static shop-management layout whose only wired action is the title back button, which
 * closes the screen.
 */
package com.raldazo.insurance.activity.business;

import android.os.Bundle;
import android.view.View;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;

public class ManageBusinessShopActivity extends UniversalTitleActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_manage_business_shop);
		super.onCreate(savedInstanceState);
		initUI();
		configUI();
	}

	private void initUI() {
		
	}

	private void configUI() {
		// Only the back button is registered, so onClickMyView receives no other ids.
		setViewOnClickListener(new int[]{R.id.layout_title_back});
	}

	@Override
	public void onClickMyView(View v, int clickId) {
		switch (clickId) {
		case R.id.layout_title_back:
			finish();
			break;

		default:
			break;
		}			
	}
	
}
