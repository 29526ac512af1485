/*
 * Shows a titled screen whose grid has nine car-service tiles; tapping a tile opens the matching
 * screen. The title and icon arrays are filled in the same order, so a tile's index in them is
 * also its click position in onItemClick. Web pages open in WebCommonActivity, with a URL and
 * title passed as extras. The wash tile searches for nearby services by keyword instead. Launches
 * go through SmartRunActivity, and the back control in the title bar finishes the screen.
 */
package com.raldazo.insurance.activity.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.AntiRuleQueryActivity;
import com.raldazo.insurance.activity.FastPostInsuranceActivity;
import com.raldazo.insurance.activity.NavigateUserActivity;
import com.raldazo.insurance.activity.NearUIBaiduWebViewActivity;
import com.raldazo.insurance.activity.PostInsuranceProgressActivity;
import com.raldazo.insurance.activity.WebCommonActivity;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.commonui.UniversalGridLayout;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartRunActivity;

public class CarLifeActivity extends UniversalTitleActivity implements
		AdapterView.OnItemClickListener {
	private UniversalGridLayout grid_layout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.fragment_tab_car_service);
		super.onCreate(savedInstanceState);
		// initUI must run first because configUI uses grid_layout.
		initUI();
		configUI();
	}

	private void initUI() {
		grid_layout = (UniversalGridLayout) this.findViewById(R.id.grid_layout);
	}

	private void configUI() {
		Resources res = getResources();
		// The order here fixes click positions. For example, index 5 is the violation query, which
		// case 5 opens.
		String[] title = { "洗车清洁", "快速导航", "年审代办", "购买车险", "快速估价", "违章查询",
				"紧急救援", "出险流程", "法律援助" };
		Bitmap[] icons = {
				BitmapFactory.decodeResource(res,
						R.drawable.ico_car_life_wash),
				BitmapFactory
						.decodeResource(res, R.drawable.cheshenghuo_ico1),
				BitmapFactory
						.decodeResource(res, R.drawable.cheshenghuo_ico2),
				BitmapFactory.decodeResource(res,
						R.drawable.ico_car_life_buy_insurance),
				BitmapFactory.decodeResource(res,
						R.drawable.ico_car_life_fast_price),
				BitmapFactory.decodeResource(res,
						R.drawable.ico_car_life_anti_rule),
				BitmapFactory.decodeResource(res,
						R.drawable.ico_car_life_sos),
				BitmapFactory
						.decodeResource(res, R.drawable.cheshenghuo_ico3),
				BitmapFactory.decodeResource(res, R.drawable.cuizi) };
		grid_layout.fillData(title, icons, -1, -1, -1, -1);
		// The top and bottom padding of 22dp are converted to pixels for the current screen
		// density.
		grid_layout.setInnerGridLayoutPaddingTop(DensityUtil.dip2px(this, 22));
		grid_layout.setInnserGridLayoutPaddingBottom(DensityUtil.dip2px(this,
				22));
		// Called after the data and padding are set so the grid draws with both.
		grid_layout.makeUiRefresh();
		grid_layout.setOnItemClickListener(this);
	}

	public void onInitTitltView(TextView tvTitle) {
		super.onInitTitltView(tvTitle);
		tvTitle.setText("车生活");
	}

	public void onClickLeftView(View leftView) {
		super.onClickLeftView(leftView);
		// The left title button and onFillLeft both close the screen.
		finish();
	}

	public void onFillLeft() {
		super.onFillLeft();
		finish();
	}

	public void onInitRightView(View v) {
		super.onInitRightView(v);
		// INVISIBLE, unlike GONE, keeps the view's space in the title bar, so the layout stays
		// balanced.
		v.setVisibility(View.INVISIBLE);
	}

	private void breakToNearServiceBaidu(String key) {
		Intent it = new Intent(this, NearUIBaiduWebViewActivity.class);
		// The search keyword goes under the extra that NearUIBaiduWebViewActivity is launched
		// with.
		it.putExtra("KEY_KEYWORD_FOR_NEAR_SERVICE", key);
		SmartRunActivity.startActivity(this, it);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tiles act only when checkUserLogin() returns false; otherwise the click does nothing
		// here.
		if (!checkUserLogin()) {
			switch (position) {
			case 8:
				Intent it = new Intent(this, WebCommonActivity.class);
				it.putExtra("KEY_WEB_URL", "http://insurer.example/falvzixun.html");
				it.putExtra("KEY_WEB_TITLE", "法律援助");
				SmartRunActivity.startActivity(this, it);
				break;
			case 7:
				Intent it1 = new Intent(this, PostInsuranceProgressActivity.class);
				SmartRunActivity.startActivity(this, it1);
				break;
			case 6:
				Intent it2 = new Intent(this, WebCommonActivity.class);
				it2.putExtra("KEY_WEB_URL",
						"http://insurer.example/sos/index_and.html");
				it2.putExtra("KEY_WEB_TITLE", "紧急救援");
				SmartRunActivity.startActivity(this, it2);
				break;
			case 5:// 违章查询
				SmartRunActivity.startActivity(this, AntiRuleQueryActivity.class);
				break;
			case 4: // 快速估价
				Intent itn = new Intent(this, WebCommonActivity.class);
				itn.putExtra("KEY_WEB_URL", "http://insurer.example/appraisal.html");
				itn.putExtra("KEY_WEB_TITLE", "快速估价");
				SmartRunActivity.startActivity(this, itn);
				break;
			// 快速为客户报价 页面
			case 3:
				Intent itn3 = new Intent(this, FastPostInsuranceActivity.class);
				// Opens the quick-quote screen with the "MEAL_POOR" insurance plan extra.
				itn3.putExtra("KEY_INSURANCE_MEAL", "MEAL_POOR");
				SmartRunActivity.startActivity(this, itn3);
				break;
			case 1:
				SmartRunActivity.startActivity(this, NavigateUserActivity.class); // 快速导航
				break;
			case 0: // 洗车清洁
				// 搜索附近服务
				breakToNearServiceBaidu("洗车");
				break;
			// Position 2, the annual-inspection tile, has no case and lands here, so tapping it
			// does nothing.
			default:
				break;
			}
		}
	}
}
