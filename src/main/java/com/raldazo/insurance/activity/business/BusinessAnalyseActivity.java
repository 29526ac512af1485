/*
 * Shows a shop's sales figures as four rings at the top of a scroll view, with three sales pages
 * (day, month, cumulative) in a ViewPager below a tab row. onCreate sets the layout, then initUI
 * looks up the views and configUI sizes them from the screen size, builds the pages and registers
 * click ids; configUI depends on the views initUI found. Tapping a figure switches page, and each
 * page change slides two underline bars by one tab width. The scroll listener shows a pinned copy
 * of the tabs past the header height that configUI stores.
 */
package com.raldazo.insurance.activity.business;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.activity.fragment.business.AllSaleAmountFragment;
import com.raldazo.insurance.activity.fragment.business.DaySaleAmountFragment;
import com.raldazo.insurance.activity.fragment.business.MonthSaleAmountFragment;
import com.raldazo.insurance.adapter.common.ViewPagerAdapter;
import com.raldazo.insurance.commonui.AbScrollView;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartScreenTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务数据依附在Activity之下
 */
public class BusinessAnalyseActivity extends UniversalTitleActivity implements ViewPager.OnPageChangeListener , AnalyseDataListener{

	private final boolean DEBUG = true ;
	private final String TAG = "BusinessAnalyseActivity" ;
	private View layout_tab = null ;
	private View view_split = null  ;
	private View view_split_top = null ; 
	/**
	 * Page order fixes the indexes used everywhere else: 0 day, 1 month, 2 cumulative; its size
	 * also sets the underline width in configUI.
	 */
	private List<Fragment> list = new ArrayList<Fragment>() ;
	private ViewPager viewPager = null ;
	private View layout_left_top = null ;
	private View layout_right_top  = null ;
	private View layout_left_bottom = null ;
	private View layout_right_bottom = null ;
	private View layout_header = null ;		//头部的高度
	private LinearLayout layout_container = null ;
	private LinearLayout layout_tab_top = null ;
	private AbScrollView abscrollview = null ;
	/**
	 * Width of one tab's underline, set in configUI and used in onPageSelected as the distance
	 * between two adjacent tab positions.
	 */
	private int mSplitWidth = 0 ;
	private final int REQUEST_BUSINESS_ANALYSE = 0x0 ;
	
	private TextView textview_month_sale = null ;		//本月总销售额
	private TextView textview_visit_amount = null ;		//客户访问次数
	private TextView textview_all_sale = null ;			//累计销售额
	private TextView textview_day_sale = null ;			//每日销售额
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and initUI must run before configUI because
		// configUI reads and rewrites the layout params of the views initUI looks up.
		setContentView(R.layout.activity_business_shop_analyse);
		super.onCreate(savedInstanceState);
		initUI() ;
		configUI() ;
		requestBasicInfo(); 
	}

	
	/**
	 * <p style="color:red">请求基本信息</p>
	 */
	private void requestBasicInfo() {
		// Posts with no extra parameters; onSuccess below only logs the raw result and passes it
		// to the base class, it does not fill the figures itself.
		httpPost(REQUEST_BUSINESS_ANALYSE, URLConstant.URL_ANALYSE_BUSINESS, null, null);
	}

    /**
     * Header height in pixels, 0 until configUI sets it; the scroll listener compares the vertical
     * scroll offset with it.
     */
    private int mHeight = 0 ;
	private void initUI() {
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		view_split = (View)findViewById(R.id.view_split);
		view_split_top = (View)findViewById(R.id.view_split_top);
		layout_left_top = (View)findViewById(R.id.layout_left_top) ;
		layout_right_top = (View)findViewById(R.id.layout_right_top) ;
		layout_left_bottom = (View)findViewById(R.id.layout_left_bottom) ;
		layout_right_bottom = (View)findViewById(R.id.layout_right_bottom) ;
		layout_header = (View)findViewById(R.id.layout_header) ;
		textview_visit_amount =(TextView)findViewById(R.id.textview_visit_amount) ;
		layout_tab = (View)findViewById(R.id.layout_tab) ;
		layout_container = (LinearLayout)findViewById(R.id.layout_container) ;
		layout_tab_top =(LinearLayout) findViewById(R.id.layout_tab_top) ;
		abscrollview = (AbScrollView)findViewById(R.id.abscrollview) ;
		abscrollview.setOnScrollViewListener(new AbScrollView.OnScrollViewListener() {
			@Override
			public void onScroll(int l, int t, int oldl, int oldt) {
				// Scrolling past the header shows the pinned tab row layout_tab_top; with mHeight
				// 669, t = 700 shows it and t = 500 hides it with GONE.
				if(t > mHeight){
					layout_tab_top.setVisibility(View.VISIBLE) ;
				} else {
					layout_tab_top.setVisibility(View.GONE) ;
				}
			}
		});
		
		textview_month_sale = (TextView)findViewById(R.id.textview_month_sale) ;
		textview_all_sale = (TextView)findViewById(R.id.textview_all_sale);
		textview_day_sale = (TextView)findViewById(R.id.textview_day_sale);
		
	}

	private void configUI() {
		
		//高度和宽度设定
		double screenScale = SmartScreenTool.getScreenHeight(this) / 1920.0 ;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layout_header.getLayoutParams() ;
		mHeight = params.height = (int)(1338 * screenScale) ;
		layout_header.setLayoutParams(params);	
		
		list.add(new DaySaleAmountFragment()) ;
		list.add(new MonthSaleAmountFragment()) ;
		list.add(new AllSaleAmountFragment()) ;
		viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), viewPager, list)) ;
		viewPager.setOnPageChangeListener(this);
		
		/* 下划线 */
		float perLeft = 6.5f / 10f ; 
		// The columns split 65% / 35% of the screen width; on a 1080 px screen leftColumnWidth =
		// 702.
		float perRight = 3.5f / 10f ;
		int leftColumnWidth = (int)(SmartScreenTool.getScreenWidth(this) * perLeft) ; 
		ViewGroup.LayoutParams pramas = view_split.getLayoutParams() ;
		// Tab width is the screen width divided by the page count, so list must be filled first;
		// on a 1080 px screen with three pages each underline is 360 px.
		mSplitWidth = pramas.width = SmartScreenTool.getScreenWidth(this) / list.size()  ;
		view_split.setLayoutParams(pramas);
		
		/* 固定的下划线 */
		view_split_top.setLayoutParams(pramas);
		
		/* 左大环的宽度 */
		RelativeLayout.LayoutParams leftTop = (RelativeLayout.LayoutParams)layout_left_top.getLayoutParams();
		// The big left ring is a square 90% of the left column: (int)(702 * 0.9) = 631 px on a
		// 1080 px screen.
		leftTop.width = (int) (leftColumnWidth * 0.9) ;
		leftTop.height = leftTop.width ;
		leftTop.topMargin = 0 ;
		layout_left_top.setLayoutParams(leftTop);
		
		/* 右大环的宽度和高度 */
		RelativeLayout.LayoutParams rightTop = (RelativeLayout.LayoutParams)layout_right_top.getLayoutParams() ;
		// The right ring sits 10 dp right of the left ring and 10 dp lower; its width is 80% of
		// the right column, (int)(1080 * 0.35 * 0.8) = 302 px.
		rightTop.leftMargin = leftTop.leftMargin + leftTop.width + DensityUtil.dip2px(this, 10) ;
		rightTop.topMargin = leftTop.topMargin + DensityUtil.dip2px(this, 10) ;
		rightTop.width = (int) (SmartScreenTool.getScreenWidth(this) * perRight * 0.8) ;
		layout_right_top.setLayoutParams(rightTop);
		
		ViewGroup.LayoutParams visitParams = textview_visit_amount.getLayoutParams() ;
		// The visit count text is a square 30 dp smaller than the right ring's width.
		visitParams.width = rightTop.width - DensityUtil.dip2px(BusinessAnalyseActivity.this, 30) ;
		visitParams.height = rightTop.width - DensityUtil.dip2px(BusinessAnalyseActivity.this, 30) ;
		textview_visit_amount.setLayoutParams(visitParams);
		
		/* 左小环的宽度 */
		RelativeLayout.LayoutParams leftBottom = (RelativeLayout.LayoutParams)layout_left_bottom.getLayoutParams() ;
		// The small left ring is 80% of the big one, (int)(631 * 0.8) = 504 px, centred in the 702
		// px column ((702 - 504) >> 1 = 99 px) plus 10 dp, and placed 10 dp below the big ring.
		leftBottom.width = (int)(leftTop.width * 0.8) ;
		leftBottom.height = leftBottom.width ;
		leftBottom.leftMargin = ((leftColumnWidth - leftBottom.width) >> 1) + DensityUtil.dip2px(this, 10)  ;
		leftBottom.topMargin = leftTop.width +  DensityUtil.dip2px(this, 10) + leftTop.topMargin  ;
		layout_left_bottom.setLayoutParams(leftBottom);
		
		/* 右小环的宽度 */
		RelativeLayout.LayoutParams rightBottom = (RelativeLayout.LayoutParams)layout_right_bottom.getLayoutParams() ;
		rightBottom.width = (int) (SmartScreenTool.getScreenWidth(this) * perRight * 0.9 );
		rightBottom.height = rightBottom.width ;
		// The small right ring is (int)(1080 * 0.35 * 0.9) = 340 px; its top is raised by 30% of
		// the big left ring's height, 631 - (int)(631 * 0.3) = 631 - 189 = 442 px, so the two
		// overlap vertically.
		rightBottom.topMargin = (leftTop.topMargin + leftTop.height) - (int)(leftTop.height * 0.3) ;
		rightBottom.leftMargin = rightTop.leftMargin - DensityUtil.dip2px(this, 5) ;
		layout_right_bottom.setLayoutParams(rightBottom);
		// Each sales figure is registered under two ids, the one ending in 1 and the plain one;
		// onClickMyView maps both to the same page.
		setViewOnClickListener(new int[]{ R.id.textview_all_sale1 , R.id.textview_month_sale1 , R.id.textview_day_sale1 , R.id.textview_all_sale , R.id.textview_day_sale , R.id.textview_month_sale });
	}
	
	
	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {
	}

	/**
	 * <p style="color:red">直接父类转发的点击事件;此处用于切换到对应的销售额页面</p>
	 * @param view 被点击的控件
	 * @param viewId 被点击控件的id
	 */
	@Override
	public void onClickMyView(View view , int viewId) {
		super.onClickMyView( view , viewId);
		// Page indexes follow the order of list in configUI; when the page changes, setCurrentItem
		// leads to onPageSelected, which moves the underlines.
		switch (viewId) {
		case R.id.textview_day_sale1:
			viewPager.setCurrentItem(0);
			break ;
		case R.id.textview_month_sale1:
			viewPager.setCurrentItem(1) ;
			break ;
		case R.id.textview_all_sale1:
			viewPager.setCurrentItem(2) ;
			break ;
		case R.id.textview_day_sale:
			viewPager.setCurrentItem(0);
			break ;
		case R.id.textview_month_sale:
			viewPager.setCurrentItem(1) ;
			break ;
		case R.id.textview_all_sale:
			viewPager.setCurrentItem(2) ;
			break ;
		default:
			break;
		}
	}

	/**
	 * Index of the page the underlines currently rest on; it is the start offset of the next
	 * slide, so it is updated only after the animation is built.
	 */
	private int mPreSelectedPosition = 0 ;
	@Override
	public void onPageSelected(int position) {
		// Clearing first stops a slide still in progress before the new one starts from the
		// recorded position.
		view_split.clearAnimation() ;
		view_split_top.clearAnimation() ;
		// With 360 px tabs, going from page 0 to page 2 slides from 0 to 720 px; setFillAfter
		// keeps the bars at the end, because a TranslateAnimation does not move the view's layout
		// position, and one animation object keeps both bars in step.
		TranslateAnimation mAnimation = new TranslateAnimation(mPreSelectedPosition * mSplitWidth , mSplitWidth * position, 0, 0);
		mAnimation.setFillAfter(true)  ;  
		mAnimation.setDuration(500);  
		view_split.startAnimation(mAnimation);
		view_split_top.startAnimation(mAnimation);
		mPreSelectedPosition = position ;
	}

	@Override
	public void onInitRightView(View view) {
		view.setVisibility(View.INVISIBLE) ;
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		tv_title.setText(getString(R.string.activity_business_analyse)) ;
	}

	@Override
	public void onClickLeftView(View view) {
		finish();
	}

	@Override
	public void onStartRequest(int requestCode, Object extra) {
		super.onStartRequest(requestCode, extra);
	}

	@Override
	public void onSuccess(int statusCode, int requestCode, String result,
			Object object) {
		Log.e(TAG, TAG + " , result : " + result);
		super.onSuccess(statusCode, requestCode, result, object);
	}

	@Override
	public void onFailed(int resultCode, int requestCode, String errorMessage,
			Object extra) {
		super.onFailed(resultCode, requestCode, errorMessage, extra);
	}

	/**
	 * <p style="color:red">至于数据从哪里来不用关心</p>
	 * @param month_all 月销售额
	 * @param visit 客户访问量
	 * @param day_all 日销售额
	 * @param all 累计销售额
	 */
	@Override
	public void onInitAnalyseData(String month_all, String visit, String day_all,String all) {
		// Amounts get a ￥ prefix and the visit count is shown as given; concat throws
		// NullPointerException if an amount is null.
		textview_month_sale.setText("￥".concat(month_all)) ;
		textview_visit_amount.setText(visit) ;
		textview_all_sale.setText("￥".concat(all)) ;
		textview_day_sale.setText("￥".concat(day_all)) ;
	}
	
}
