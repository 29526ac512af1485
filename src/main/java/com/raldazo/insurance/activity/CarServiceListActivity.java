/*
 * Service list screen whose only action is a tap on one image, which opens
 * CarServiceListDetailsActivity. The back actions close the screen.
 */
package com.raldazo.insurance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.utils.SmartRunActivity;

/**
 * Description: 服务列表
 */
public class CarServiceListActivity extends UniversalTitleActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView( R.layout.activity_car_service_list);
		super.onCreate(savedInstanceState);

		initUI();
		configUI();
	}

	private void initUI() {
	}

	private void configUI() {
		// The activity itself is the listener, and the tap is handled in onClickMyView by the
		// view's id.
		findViewById( R.id.img).setOnClickListener(this);
	}
	
	@Override
	public void onClickMyView(View v, int id) {
		super.onClickMyView(v, id);
		switch (id) {
		case R.id.img: {
			// Only R.id.img is acted on; other ids reaching onClickMyView fall through the switch.
			SmartRunActivity.startActivity(this, CarServiceListDetailsActivity.class);
		}
			break;
		}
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

	@Override
	public void onFillLeft() {
		super.onFillLeft();
		finish();
	}

}
