/*
 * Shows a rules screen that only closes itself: a tap on the view with id layout and the base
 * class's onFillLeft callback both end in finish.
 */
package com.raldazo.insurance.activity;

import android.os.Bundle;
import android.view.View;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;

public class RuleAntiActivity extends UniversalTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_rules_anti);
		super.onCreate(savedInstanceState);
		this.initUI();
		this.configUI();
	}

	private void initUI() {
	}

	private void configUI() {
		// The activity itself is the listener, and onClickMyView below handles this id.
		this.findViewById(R.id.layout).setOnClickListener(this);;
	}

	@Override
	public void onFillLeft() {
		super.onFillLeft();
		this.finish();
	}

	@Override
	public void onClickMyView(View view, int id) {
		super.onClickMyView(view, id);
		switch (id) {
		case R.id.layout:
			this.finish();
			break;
		}
	}
}
