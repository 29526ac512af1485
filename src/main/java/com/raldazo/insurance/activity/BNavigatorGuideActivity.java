/*
 * Shows a single centred text view naming the first and last stops of the route held by the Baidu
 * navigation manager, or a plain in-progress text when the manager has no route.
 */
package com.raldazo.insurance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;

import java.util.List;

/**
 * Guidance screen opened after a route plan; shows the start and end of the route the navigator was launched with.
 */
public class BNavigatorGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textview = new TextView(this);
		textview.setGravity(Gravity.CENTER);
		textview.setTextSize(18);
		List<BNRoutePlanNode> route = BaiduNaviManager.getInstance().getRoute();
		// For a route of three nodes, get(0) and get(2) give the start and end, and the middle
		// node is not shown.
		textview.setText(route == null ? "导航中" : "导航：" + route.get(0).getName() + " → " + route.get(route.size() - 1).getName());
		setContentView(textview);
	}
}
