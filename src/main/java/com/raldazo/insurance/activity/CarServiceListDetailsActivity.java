/*
 * Service detail screen: a tap on its image, the left title view or onFillLeft all close it,
 * returning to the service list.
 */
package com.raldazo.insurance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;

/**
 * Description: 服务详情
 */
public class CarServiceListDetailsActivity extends UniversalTitleActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView( R.layout.activity_car_service_details );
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
		// Closes on any id that reaches this handler, without checking which view was tapped.
		finish();
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		super.onInitTitltView(tv_title);
		tv_title.setText("服务");
	}
	
	@Override
	public void onClickLeftView(View v) {
		super.onClickLeftView(v);
		finish();
	}
}
