/*
 * Shows score exchange details under a title taken from a string resource, with the right title
 * view hidden. onFillLeft closes the screen, and so does any click that reaches onClickMyView,
 * such as a tap on the img view.
 */
package com.raldazo.insurance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;

public class ScoreDetailsActivity extends UniversalTitleActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_exchange_score_details);
		super.onCreate(savedInstanceState);
		this.findViewById(R.id.img).setOnClickListener(this);
	}

	@Override
	public void onFillLeft() {
		super.onFillLeft();
		this.finish();
	}
	
	@Override
	public void onInitRightView(View view) {
		super.onInitRightView(view);
		view.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onClickMyView(View view, int id) {
		super.onClickMyView(view, id);
		// finish runs for whatever id was clicked, because id is never checked.
		finish();
	}
	
	@Override
	public void onInitTitltView(TextView tv_title) {
		super.onInitTitltView(tv_title);
		tv_title.setText(getString(R.string.activity_score_details));
	}
}
