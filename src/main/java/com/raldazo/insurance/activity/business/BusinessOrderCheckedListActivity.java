/*
 * Lists orders in five ViewPager pages, one OrderCheckedAllFragment each, under a MenuTab of five
 * status labels. configUI styles and fills the tab menu, then creates the pages, each given its
 * order type string under KEY_ORDER_TYPE. Tab clicks set the pager's page and page changes select
 * and scroll to the matching tab, so the two stay in step in either direction.
 */
package com.raldazo.insurance.activity.business;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.activity.fragment.business.OrderCheckedAllFragment;
import com.raldazo.insurance.adapter.common.ViewPagerAdapter;
import com.raldazo.insurance.commonui.MenuTab;
import com.raldazo.insurance.commonui.ScrollTabModel;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartScreenTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部、未支付、待发货、已删除、已完成
 */
public class BusinessOrderCheckedListActivity extends UniversalTitleActivity {
	
	private final boolean DEBUG  = true ; 
	private final String TAG = "BusinessOrderCheckedActivity" ; 
	private MenuTab tab_menu = null ;
	private int mSplitWidth = 0 ;
	private ViewPager viewPager = null ;
	private List<Fragment> list = null ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_business_order_checked);	
		super.onCreate(savedInstanceState); 
		initUI() ; 
		configUI() ;
	}
	
	private void initUI(){
		tab_menu = (MenuTab)findViewById(R.id.tab_menu) ;
		viewPager = (ViewPager)findViewById(R.id.viewPager);
	}
	
	private void configUI(){
		/* 菜单的选择 */
		ArrayList<String> items = new ArrayList<String>() ; 
		items.add("全部") ;
		items.add("未支付") ;
		items.add("待发货") ;
		items.add("已删除") ;
		items.add("已完成") ;
		// Each tab is a quarter of the screen width less 4 dp, so the five tabs are wider than the
		// screen; on a 1080 px screen that is 270 px minus 4 dp in pixels.
		mSplitWidth = SmartScreenTool.getScreenWidth(this) / 4 - DensityUtil.dip2px(this, 4);
		
		//设置选择
		ArrayList<Integer> itemsId = new ArrayList<Integer>() ;
		tab_menu.setTabHeight(DensityUtil.dip2px(this, 30));
		tab_menu.setTabWidth(mSplitWidth);
		tab_menu.setItemSplitColor(Color.parseColor("#DFDFDD"));
		tab_menu.setItemSelectedTextColor(getColor(R.color.ce02828)) ;
		tab_menu.setItemUnSelectedTextColor(Color.parseColor("#676767"));
		tab_menu.setItemSelectedBG(Color.WHITE);
		tab_menu.setItemUnSelectedBG(Color.WHITE);
		tab_menu.setItemHorizontalSpacing(DensityUtil.dip2px(this, 0.6f));
		tab_menu.setTabOrientation(ScrollTabModel.ORIENTATION.HORIZONTAL);
		tab_menu.addTabItems(items, itemsId);
		tab_menu.makeUiRefresh();
		tab_menu.setOnMenuTabItemClickListener(new MenuTab.OnMenuTabItemClickListener() {

			@Override
			public void onSelectedItem(String itemName, int position, int itemID, int pendingOffset) {
				// The tab position is used directly as the page index, so items and the
				// initFragment calls must stay in the same order.
				viewPager.setCurrentItem(position) ;
			}
		}) ;
		
		/* 容器 */
		list = new ArrayList<Fragment>() ;
		// Type strings follow the label order: "" with 全部, "2" with 未支付, "3" with 待发货, "4" with
		// 已删除, "1" with 已完成; reordering either list breaks the pairing.
		initFragment("") ; 
		initFragment("2") ;
		initFragment("3") ;
		initFragment("4") ;
		initFragment("1") ;
		viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), viewPager, list)) ;
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The selected page also scrolls its tab into view, since five tabs do not fit
				// across the screen.
				tab_menu.selectMenuTab(position);
				tab_menu.scrollToPosition(tab_menu.getCurrentSelectedIndex()) ;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	/**
	 * Must run after list is created; each call appends one page, so the call order is the page
	 * order.
	 */
	private void initFragment(String type){
		OrderCheckedAllFragment fragment = new OrderCheckedAllFragment() ;
		Bundle bundle = new Bundle() ;
		bundle.putString("KEY_ORDER_TYPE", type);
		fragment.setArguments(bundle);
		list.add(fragment) ;
	}

	@Override
	public void onInitRightView(View view) {
		view.setVisibility(View.INVISIBLE) ;
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		tv_title.setText(getString(R.string.activity_order_checked)) ;
	}

	@Override
	public void onClickLeftView(View view) {
		finish();
	}
	
}
