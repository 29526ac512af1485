/*
 * Offers-service screen that only closes: a tap on its image or a call to onFillLeft finishes it.
 */
package com.raldazo.insurance.activity;

import android.os.Bundle;
import android.view.View;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;

/**
 * Description: 优惠服务
 */
public class CoupousActivity extends UniversalTitleActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView( R.layout.activity_prefer_service);
		super.onCreate(savedInstanceState);
		findViewById(R.id.img).setOnClickListener(this);
	}

	@Override
	public void onFillLeft() {
		super.onFillLeft();
		finish();
	}

	@Override
	public void onClickMyView(View v, int id) {
		super.onClickMyView(v, id);
		// Closes on any id that reaches this handler, not just the image.
		finish();
	}
}
