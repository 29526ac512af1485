/*
 * Shows the after-sale service list with a hidden right title view and a title taken from a string
 * resource. Tapping the image opens the details screen through SmartRunActivity, while the left
 * title view and onFillLeft both close this screen. Each override calls its superclass method
 * first, so the base title behaviour still runs.
 */
package com.raldazo.insurance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.utils.SmartRunActivity;

public class ServiceAfterSaleListActivity extends UniversalTitleActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.activity_car_service_list);
		
		super.onCreate(savedInstanceState);
		
		findViewById(R.id.img).setOnClickListener(this);
	}
	
	@Override
	public void onFillLeft() {
	
		super.onFillLeft();
		finish();
	}
	
	@Override
	public void onClickMyView(View view, int id) {

		super.onClickMyView(view, id);
		switch (id) {
		case R.id.img:
			SmartRunActivity.startActivity(this, ServiceAfterSaleDetailsActivity.class);
			break;
		}
	}
	
	@Override
	public void onInitRightView(View view) {
		super.onInitRightView(view);
		// INVISIBLE hides the view but keeps its space in the title layout, unlike GONE.
		view.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onInitTitltView(TextView tv_title) {
		super.onInitTitltView(tv_title);
		tv_title.setText(getString(R.string.activity_score_ex));
	}
	@Override
	public void onClickLeftView(View view) {
		super.onClickLeftView(view);
		finish();
	}
}
