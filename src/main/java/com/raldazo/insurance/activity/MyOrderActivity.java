/*
 * Shows the user's orders as four pages in a ViewPager, with a row of four tab buttons above it. A
 * button click moves the pager to its page, and the pager's page-change listener then restyles the
 * buttons through selectTab. This keeps buttons and pages in step whichever way the user switches.
 * The list datas holds the four fragments in tab order, which must match the indices 0 to 3 used
 * in selectTab and onClickMyView. Only the first page is the general order list, and it reloads
 * each time its tab is selected again.
 */
package com.raldazo.insurance.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.activity.fragment.NoPayOrderFragment;
import com.raldazo.insurance.activity.fragment.UserOrderFragment;
import com.raldazo.insurance.activity.fragment.WaitForCommentFragment;
import com.raldazo.insurance.activity.fragment.WaitForTakeFragment;
import com.raldazo.insurance.adapter.common.ViewPagerAdapter;

import java.util.ArrayList;

public class MyOrderActivity extends UniversalTitleActivity {
	private final boolean DEBUG = true;
	private final String TAG = MyOrderActivity.class.getSimpleName();
	private ViewPager mViewPager = null;
	/**
	 * Fragments in tab order; index 0 must stay a UserOrderFragment because selectTab casts it.
	 */
	private ArrayList<Fragment> datas = new ArrayList<Fragment>();
	private Button button_all_orders;
	private Button button_no_pay;
	private Button button_wait_get_package;
	private Button button_wait_comment;

	/**
	 * 页面初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		initUI();
		configUI();
	}

	/**
	 * 选择标签
	 */
	private void selectTab(int index) {
		// Gives the chosen tab a selected background and white text, and the other three normal
		// backgrounds with the unselected color. The outer buttons use left and right shapes and
		// the inner two use center shapes. An index outside 0 to 3 changes no style.
		switch (index) {
		case 0:
			this.button_all_orders.setBackgroundResource(R.drawable.button_order_tab_left_selected);
			this.button_all_orders.setTextColor(Color.WHITE);

			this.button_no_pay.setBackgroundResource(R.drawable.button_order_tab_center_normal);
			this.button_no_pay.setTextColor(getResources().getColor(R.color.tab_unselected_color));
			this.button_wait_get_package.setBackgroundResource(R.drawable.button_order_tab_center_normal);
			this.button_wait_get_package.setTextColor(getResources().getColor(R.color.tab_unselected_color));
			this.button_wait_comment.setBackgroundResource(R.drawable.button_order_tab_right_normal);
			this.button_wait_comment.setTextColor(getResources().getColor(R.color.tab_unselected_color));
			break;
		case 1:
			this.button_all_orders.setBackgroundResource(R.drawable.button_order_tab_left_normal);
			this.button_all_orders.setTextColor(getResources().getColor(R.color.tab_unselected_color));
			this.button_no_pay.setBackgroundResource(R.drawable.button_order_tab_center_selected);
			this.button_no_pay.setTextColor(Color.WHITE);
			this.button_wait_get_package.setBackgroundResource(R.drawable.button_order_tab_center_normal);
			this.button_wait_get_package.setTextColor(getResources().getColor(R.color.tab_unselected_color));
			this.button_wait_comment.setBackgroundResource(R.drawable.button_order_tab_right_normal);
			this.button_wait_comment.setTextColor(getResources().getColor(R.color.tab_unselected_color));
			break;
		case 2:
			// Same pattern as the other cases with the selected button styled first; the order of
			// these calls does not change the result.
			this.button_wait_get_package.setBackgroundResource(R.drawable.button_order_tab_center_selected);
			this.button_wait_get_package.setTextColor(Color.WHITE);
			this.button_all_orders.setBackgroundResource(R.drawable.button_order_tab_left_normal);
			this.button_all_orders.setTextColor(getResources().getColor(R.color.tab_unselected_color));
			this.button_no_pay.setBackgroundResource(R.drawable.button_order_tab_center_normal);
			this.button_no_pay.setTextColor(getResources().getColor(R.color.tab_unselected_color));
			this.button_wait_comment.setBackgroundResource(R.drawable.button_order_tab_right_normal);
			this.button_wait_comment.setTextColor(getResources().getColor(R.color.tab_unselected_color));
			break;
		case 3:
			this.button_wait_comment.setBackgroundResource(R.drawable.button_order_tab_right_selected);
			this.button_wait_comment.setTextColor(Color.WHITE);
			this.button_all_orders.setBackgroundResource(R.drawable.button_order_tab_left_normal);
			this.button_all_orders.setTextColor(getResources().getColor(R.color.tab_unselected_color));
			this.button_no_pay.setBackgroundResource(R.drawable.button_order_tab_center_normal);
			this.button_no_pay.setTextColor(getResources().getColor(R.color.tab_unselected_color));
			this.button_wait_get_package.setBackgroundResource(R.drawable.button_order_tab_center_normal);
			this.button_wait_get_package.setTextColor(getResources().getColor(R.color.tab_unselected_color));
			break;
		}
		// 加载当前标签的数据 (tab 0's; the other tabs load when their views are made)
		if (index == 0) {
			((UserOrderFragment) datas.get(index)).loadAndInitData();
		}
	}

	private void initUI() {
		this.mViewPager = (ViewPager) findViewById(R.id.viewPager);
		this.button_all_orders = (Button) this.findViewById(R.id.button_all_orders);
		this.button_no_pay = (Button) this.findViewById(R.id.button_no_pay);
		this.button_wait_get_package = (Button) this.findViewById(R.id.button_wait_get_package);
		this.button_wait_comment = (Button) this.findViewById(R.id.button_wait_comment);
	}

	/**
	 * 创建fragment
	 */
	private Fragment createFragment(boolean need_load) {
		UserOrderFragment mFragment = new UserOrderFragment();
		Bundle mBundle = new Bundle();
		// Passed as a fragment argument, so the flag is kept when the framework re-creates the
		// fragment.
		mBundle.putBoolean("KEY_IS_NEED_LOAD", need_load);
		mFragment.setArguments(mBundle);
		return mFragment;
	}

	/**
	 * 配置UI
	 */
	private void configUI() {
		// Page 0 loads by itself, and pages 1 to 3 as their views are made. ViewPager does not
		// fire onPageSelected for the initial page, so selectTab(0) never runs at startup and
		// tab 0's look comes from the layout.
		this.datas.add(createFragment(true));
		// These three are separate classes, not UserOrderFragment, and get no load flag.
		this.datas.add(new NoPayOrderFragment());
		this.datas.add(new WaitForTakeFragment());
		this.datas.add(new WaitForCommentFragment());

		// Built only after all four fragments are in datas; the pager itself is handed to the
		// adapter along with the list.
		this.mViewPager.setAdapter(
				new ViewPagerAdapter(getSupportFragmentManager(), this.mViewPager, this.datas));
		this.mViewPager.setOnPageChangeListener(new MyPagerListener());
		this.button_all_orders.setOnClickListener(this);
		this.button_no_pay.setOnClickListener(this);
		this.button_wait_get_package.setOnClickListener(this);
		this.button_wait_comment.setOnClickListener(this);
	}

	@Override
	public void onClickMyView(View view, int id) {
		// Each button only moves the pager; styling and loading follow from onPageSelected.
		// Clicking the tab already shown changes nothing, because the pager reports no selection
		// when the page stays the same.
		switch (id) {
		case R.id.button_all_orders:
			this.mViewPager.setCurrentItem(0);
			break;
		case R.id.button_no_pay:
			this.mViewPager.setCurrentItem(1);
			break;
		case R.id.button_wait_get_package:
			this.mViewPager.setCurrentItem(2);
			break;
		case R.id.button_wait_comment:
			this.mViewPager.setCurrentItem(3);
			break;
		}
	}

	@Override
	public void onInitRightView(View view) {
		// This screen has no right-hand action.
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		tv_title.setText(this.getString(R.string.activity_my_order_title));
	}

	@Override
	public void onClickLeftView(View view) {
		this.finish();
	}

	/**
	 * Only onPageSelected does any work; scroll progress and scroll state are ignored.
	 */
	private class MyPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			if (DEBUG) {
				Log.e(TAG, "MyOrderActivity , onPageSelected : " + position);
			}
			// 选择标签
			selectTab(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
}
