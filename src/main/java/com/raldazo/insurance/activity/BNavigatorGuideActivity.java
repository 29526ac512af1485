package com.raldazo.insurance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;

/**
 * Guidance screen opened after a route plan; shows the route node passed as "KEY_ROUTE_PLAN_NODE".
 */
public class BNavigatorGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textview = new TextView(this);
		textview.setGravity(Gravity.CENTER);
		textview.setTextSize(18);
		Bundle extras = getIntent().getExtras();
		BNRoutePlanNode node = extras == null ? null : (BNRoutePlanNode) extras.getSerializable("KEY_ROUTE_PLAN_NODE");
		textview.setText(node == null ? "导航中" : "导航：" + node.getName());
		setContentView(textview);
	}
}
