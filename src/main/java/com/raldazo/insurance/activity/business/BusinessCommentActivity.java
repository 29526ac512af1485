/*
 * Shows comments in four ViewPager pages, each a BusinessCommentAllFragment created without
 * arguments, with a tab row and an underline that slides to the selected tab. initUI builds the
 * pages and adapter; configUI then sets the underline and every tab to a quarter of the screen
 * width so the underline's offset, position * mSplitWidth, lines up with that tab. onPageSelected
 * animates the underline from the previous tab to the new one.
 */
package com.raldazo.insurance.activity.business;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.activity.fragment.business.BusinessCommentAllFragment;
import com.raldazo.insurance.adapter.common.ViewPagerAdapter;
import com.raldazo.insurance.utils.SmartScreenTool;

import java.util.ArrayList;
import java.util.List;

public class BusinessCommentActivity extends UniversalTitleActivity implements ViewPager.OnPageChangeListener{

	/**
	 * Quarter of the screen width, matching the four pages; set in configUI.
	 */
	private int mSplitWidth = 0 ;
	private View view_split = null ;
	private ViewPager mViewPager = null ; 
	private int mPreSelectedPosition = 0  ; //记录标签的上一个位置
	private List<Fragment> list = new ArrayList<Fragment>() ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_business_comment_list) ;
		super.onCreate(savedInstanceState);
		initUI() ;
		configUI() ;
	}
	
	private void initUI(){
		view_split = (View)findViewById(R.id.view_split) ;
		mViewPager = (ViewPager)findViewById(R.id.mViewPager) ;
		
		list.add(new BusinessCommentAllFragment()) ;
		list.add(new BusinessCommentAllFragment()) ;
		list.add(new BusinessCommentAllFragment()) ;
		list.add(new BusinessCommentAllFragment()) ;
		
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mViewPager, list)) ;
	}
	
	private void configUI(){
		
		/* 下面的宽度 */
		ViewGroup.LayoutParams splitParams = view_split.getLayoutParams() ;
		// The divisor 4 matches the four pages added in initUI; on a 1080 px screen each tab is
		// 270 px.
		splitParams.width = mSplitWidth = SmartScreenTool.getScreenWidth(this) / 4 ;
		view_split.setLayoutParams(splitParams);
		
		LinearLayout layout_tab_container = (LinearLayout)findViewById(R.id.layout_tab_container);
		// Each child of the tab row gets the underline's width, so tab i starts at i * 270 px on
		// that screen.
		for(int i = 0 ; i < layout_tab_container.getChildCount() ; ++ i){
			ViewGroup.LayoutParams params = layout_tab_container.getChildAt(i).getLayoutParams() ;
			params.width = splitParams.width ;
			layout_tab_container.getChildAt(i).setLayoutParams(params);
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Going from page 1 to page 3 on a 1080 px screen slides from 270 to 810 px; setFillAfter
		// keeps the bar there, and clearing first stops a slide still running.
		view_split.clearAnimation() ;
		TranslateAnimation mAnimation = new TranslateAnimation(mPreSelectedPosition * mSplitWidth , mSplitWidth * position, 0, 0);
		mAnimation.setFillAfter(true)  ;  
		mAnimation.setDuration(500);  
		view_split.startAnimation(mAnimation);
		mPreSelectedPosition = position ;
	}

	@Override
	public void onInitRightView(View view) {
		view.setVisibility(View.INVISIBLE) ;
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		tv_title.setText(getString(R.string.activity_business_comment)) ;
	}

	@Override
	public void onClickLeftView(View view) {
		finish();
	}
	
}
