/*
 * Shows a user's collections as two tabs backed by a ViewPager holding two fragment pages. Tapping
 * a tab header restyles both headers through selectTab and moves the pager to the matching page.
 * The page-change callbacks are empty, so header styling changes only when a header is tapped.
 */
package com.raldazo.insurance.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.activity.fragment.GoodCollectFragment;
import com.raldazo.insurance.adapter.common.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * 用户收藏
 */
public class UserCollectionActivity extends UniversalTitleActivity implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager = null;

	private TextView textview_good_collection;
	private TextView textview_shop_collection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_collect);
		super.onCreate(savedInstanceState);
		initUI();
		configUI();
	}

	private void initUI() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		textview_good_collection = (TextView) find(R.id.textview_good_collection);
		textview_shop_collection = (TextView) find(R.id.textview_shop_collection);
	}

	private void configUI() {
		// The activity itself is the click listener, and these taps arrive in onClickMyView by
		// view id.
		textview_good_collection.setOnClickListener(this);
		textview_shop_collection.setOnClickListener(this);
		ArrayList<Fragment> datas = new ArrayList<Fragment>();
		// List order defines page indexes: index 0 is the goods tab and index 1 the shop tab,
		// matching selectTab and setCurrentItem.
		datas.add(GoodCollectFragment.getInstance());
		datas.add(GoodCollectFragment.getInstance());
		mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mViewPager, datas));
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClickMyView(View v, int id) {
		super.onClickMyView(v, id);
		switch (id) {
		case R.id.textview_good_collection:
			selectTab(0);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.textview_shop_collection:
			selectTab(1);
			mViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Index 0 highlights the left header and index 1 the right one. The selected header gets white
	 * text on its selected drawable, and the other gets #999999 text on its normal drawable. Any
	 * other index leaves both unchanged.
	 */
	private void selectTab(int index) {
		switch (index) {
		case 0:
			textview_good_collection.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_order_tab_left_selected));
			textview_good_collection.setTextColor(Color.WHITE);

			textview_shop_collection.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_order_tab_right_normal));
			textview_shop_collection.setTextColor(Color.parseColor("#999999"));
			break;
		case 1:
			textview_good_collection.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_order_tab_left_normal));
			textview_good_collection.setTextColor(Color.parseColor("#999999"));

			textview_shop_collection.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_order_tab_right_selected));
			textview_shop_collection.setTextColor(Color.WHITE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {

	}

	@Override
	public void onClickLeftView(View v) {
		super.onClickLeftView(v);
		finish();
	}
}
