/*
 * Shows one tall local drawable of the claim steps, fitted to the screen width by giving the
 * ImageView a height that keeps the 640 by 4587 proportions.
 */
package com.raldazo.insurance.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.utils.SmartScreenTool;

/**
 * 理赔申请指引箅(出险流程)
 */
public class PostInsuranceProgressActivity extends UniversalTitleActivity {

	private final boolean DEBUG = true;
	private final String TAG = "PostInsuranceProgressActivity";

	/**
	 * 图片宽度
	 */
	private int originalWidthPx = 640;
	/**
	 * 图片高度
	 */
	private int originalHeightPx = 4587;
	private ImageView imgview = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_insurance_post_progress);
		super.onCreate(savedInstanceState);
		this.initUI();
		this.configUI();
	}

	private void initUI() {
		imgview = (ImageView) this.find(R.id.imgview);
	}

	private void configUI() {
		// Example: on a screen 1080 px wide, multiply is 640 / 1080 ≈ 0.593, so the new height is
		// 4587 / 0.593 ≈ 7740 px.
		double multiply = (originalWidthPx * 1.0) / SmartScreenTool.getScreenWidth(this);
		double newHeight = (originalHeightPx / multiply);

		if (DEBUG) {
			Log.e(TAG, TAG + " ,  newHeight :" + newHeight);
		}

		// 动态设置新的宽度和高度
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgview.getLayoutParams();
		// The cast above needs the ImageView's parent to be a LinearLayout, or it throws
		// ClassCastException; the int cast drops the fraction of the height.
		params.height = (int) newHeight;
		imgview.setLayoutParams(params);

		// 使用本地图片
		GlobalImageFunction.loalLocalImg(imgview, "drawable://".concat(String.valueOf(R.drawable.bake_progress)));
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		super.onInitTitltView(tv_title);
		tv_title.setText("出险流程");
	}

	@Override
	public void onClickLeftView(View view) {
		super.onClickLeftView(view);
		this.finish();
	}

	@Override
	public void onInitRightView(View view) {
		super.onInitRightView(view);
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onFillLeft() {
		super.onFillLeft();
		this.finish();
	}
}
