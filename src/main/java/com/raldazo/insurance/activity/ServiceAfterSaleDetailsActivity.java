/*
 * Shows the after-sale service details layout and closes the screen on any click that reaches
 * onClickMyView, such as a click on the image, which is registered with this activity.
 */
package com.raldazo.insurance.activity;

import android.os.Bundle;
import android.view.View;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;

public class ServiceAfterSaleDetailsActivity extends UniversalTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_car_service_details);
		super.onCreate(savedInstanceState);
		findViewById(R.id.img).setOnClickListener(this);
	}

	@Override
	public void onClickMyView(View view, int id) {
		super.onClickMyView(view, id);
		finish();
	}
	
}
