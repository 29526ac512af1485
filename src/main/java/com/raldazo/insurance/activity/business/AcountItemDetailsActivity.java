/*
 * Shows an account detail screen whose layout is set before super.onCreate and whose title comes
 * from a string resource. The right title-bar view is hidden, and both the left title-bar view and
 * onFillLeft close the screen with finish.
 */
package com.raldazo.insurance.activity.business;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;

public class AcountItemDetailsActivity extends UniversalTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_acount_resume_single_details);
		super.onCreate(savedInstanceState);
		initUI();
		configUI();
	}

	private void initUI() {

	}

	private void configUI() {

	}

	@Override
	public void onInitRightView(View v) {
		v.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		tv_title.setText(getString(R.string.activity_acount_single_details));
	}

	@Override
	public void onClickLeftView(View v) {
		finish();
	}

	@Override
	public void onFillLeft() {
		finish();
	}
}
