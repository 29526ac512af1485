/*
 * Shows the rules input screen under a title taken from a string resource. Tapping the img view
 * opens RuleAntiActivity, while both the left title view and onFillLeft close this screen. Each
 * override calls the base method first, so the base handling runs before the local action.
 */
package com.raldazo.insurance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.utils.SmartRunActivity;

public class RuleAntiInputInfoActivity extends UniversalTitleActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_rules_anti_input);
		super.onCreate(savedInstanceState);
		// With the activity as listener, the tap is handled in onClickMyView.
		this.findViewById(R.id.img).setOnClickListener(this);
	}

	@Override
	public void onClickMyView(View view, int id) {
		super.onClickMyView(view, id);
		switch (id) {
		case R.id.img:
			SmartRunActivity.startActivity(this, RuleAntiActivity.class);
			break;
		}
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		super.onInitTitltView(tv_title);
		tv_title.setText(getString(R.string.activity_rules_checked));
	}

	@Override
	public void onClickLeftView(View view) {
		super.onClickLeftView(view);
		finish();
	}

	@Override
	public void onFillLeft() {
		super.onFillLeft();
		this.finish();
	}
}
