/*
 * Displays the activity_getback_pwd layout, calling super.onCreate before setContentView; the left
 * title action finishes the activity and onClickMyView ignores every click.
 */
package com.raldazo.insurance.activity;

import android.os.Bundle;
import android.view.View;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;

public class GetBackPWDActivity extends UniversalTitleActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getback_pwd);
	}

	@Override
	public void onFillLeft() {
		finish();
	}

	@Override
	public void onClickMyView(View view, int id) {

	}
}
