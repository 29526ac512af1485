/*
 * Shows a page whose entry icons sit on a half circle around a center point near the right screen
 * edge, with every size and margin computed in code. onCreate first looks up the views, then
 * registers click handling, then runs adjustUi. adjustUi measures the title and reads the screen
 * size, sizes three rings around a central navigator view, and places the icons by sine and cosine
 * at 36 degree steps. Except for layout_left, a click first goes through checkUserLogin(). It then
 * opens NavigateUserActivity or AntiRuleQueryActivity, or opens NearUIBaiduWebViewActivity with a
 * search keyword.
 */
package com.raldazo.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.raldazo.insurance.utils.SmartScreenTool;
import com.raldazo.insurance.utils.UITool;

/*
 * 
 * 在路上Page
 * 
 */
public class ActivityAtRoad extends UniversalTitleActivity{
	private final boolean DEBUG = true;
    private final String TAG =  ActivityAtRoad.class.getSimpleName();
    
    /**
     * The three solid navigator views are rings drawn around layout_navigator. demoView gets its
     * top-left corner placed on the computed circle center.
     */
    private View layout_solid_navigator1 , layout_solid_navigator2 , layout_solid_navigator3 , demoView;
    private View layout_dianzi_gou = null;
    private View layout_jiayouzhan = null;
    private View layout_near_delicious_foods = null;
    private View layout_car_stop = null;
    private View layout_car_repair = null;
    private View layout_navigator = null;
    private View layout_wash_car = null;
    private View layout_nav_container = null;
    private int mEachSpacing = 0;
    private View layout_title = null;
    private View view_anti_query;
    private View view_year_deal;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	setContentView(R.layout.activity_at_road);
    	super.onCreate(savedInstanceState);
    	// initUI must run before configUI and adjustUi, because both call methods on the view
    	// fields it fills; run earlier, those fields are still null and the calls throw
    	// NullPointerException.
    	initSetting();
    	initUI();
    	configUI();
    	adjustUi();
    }
    
    
	/**
	 * Each view's layout params are cast to RelativeLayout.LayoutParams, so each of these views
	 * must sit in a RelativeLayout or the cast throws ClassCastException.
	 */
	private void adjustUi() {
		final int DIP_SPECING_2 = 10;
		mEachSpacing = DensityUtil.dip2px(this, 3);
		int mEachDiffSize = DensityUtil.dip2px(this, DIP_SPECING_2);
		int sum = 0;
		// Nothing is laid out yet during onCreate, so the title is measured here; otherwise its
		// measured height would be 0. That height (titleHeight) pushes the rings below the title.
		UITool.measureView(layout_title);
		int titleHeight = layout_title.getMeasuredHeight();
		// For example, a screen height of 1920 with dip2px(this, 50) giving 150 leaves 1770 for
		// the layout.
		int aviliabledHeight = SmartScreenTool.getScreenHeight(this) - DensityUtil.dip2px(this, 50);
		int norTop = aviliabledHeight - mEachSpacing;
		
		// mCiricleY is the y of the circle center: half the available height, raised by 40dp. With
		// 1770 and 40dp as 120, that is 885 - 120 = 765.
		int mCiricleY = aviliabledHeight / 2 - DensityUtil.dip2px(this, 40);
		
		
		sum = norTop;
		int SMALL_CIRICLE_WIDHT = sum / 6;
		// The integer division runs before the 0.9 factor, so 1770 / 3 = 590 and 590 * 0.9 gives
		// 531.
		int navigatorWidth = (int) (aviliabledHeight / 3 * 0.9);
		RelativeLayout.LayoutParams paramsNavigator = (RelativeLayout.LayoutParams) layout_navigator.getLayoutParams();
		paramsNavigator.width = navigatorWidth;
		paramsNavigator.height = navigatorWidth;
		// Subtracting half the width centers the navigator vertically on mCiricleY, then
		// titleHeight shifts it down: 765 - 265 + titleHeight.
		paramsNavigator.topMargin = mCiricleY - paramsNavigator.width / 2 + titleHeight;
		Log.e(TAG, "ActivityAtRoad  , aviliabledHeight  : " + aviliabledHeight + " , navigatorWidth : " + navigatorWidth
				+ " , navigatorParams.topMargin :" + paramsNavigator.topMargin + " , measure height : " +  layout_title.getMeasuredHeight());
		layout_navigator.setLayoutParams(paramsNavigator);

		RelativeLayout.LayoutParams paramsSolid = (RelativeLayout.LayoutParams) layout_solid_navigator1.getLayoutParams();
		// Ring widths are the navigator width plus 15dp (ring 1), plus 10dp (ring 2), and ring 2
		// plus 20dp (ring 3). Ring 3 is therefore the widest, and the icon radius is built from
		// its width.
		paramsSolid.width = paramsNavigator.width + DensityUtil.dip2px(this, DIP_SPECING_2 + 5);
		paramsSolid.height = paramsSolid.width;
		// Each ring's top margin is half of (available height minus half its own width), plus
		// titleHeight. For a width of 576 that is (1770 - 288) / 2 = 741, plus titleHeight.
		paramsSolid.topMargin = (aviliabledHeight - paramsSolid.width / 2) / 2 + titleHeight;
		layout_solid_navigator1.setLayoutParams(paramsSolid);

		RelativeLayout.LayoutParams paramsSolid2 = (RelativeLayout.LayoutParams) layout_solid_navigator2.getLayoutParams();
		paramsSolid2.width = paramsNavigator.width + mEachDiffSize;
		paramsSolid2.height = paramsSolid2.width;
		paramsSolid2.topMargin = (aviliabledHeight - paramsSolid2.width / 2) / 2 + titleHeight;
		layout_solid_navigator2.setLayoutParams(paramsSolid2);

		RelativeLayout.LayoutParams paramsSolid3 = (RelativeLayout.LayoutParams) layout_solid_navigator3.getLayoutParams();
		paramsSolid3.width = paramsSolid2.width + DensityUtil.dip2px(this, 2 * DIP_SPECING_2);
		paramsSolid3.height = paramsSolid3.width;
		paramsSolid3.topMargin = (aviliabledHeight - paramsSolid3.width / 2) / 2 + titleHeight;
		layout_solid_navigator3.setLayoutParams(paramsSolid3);
		
		
		RelativeLayout.LayoutParams individualPrams = (RelativeLayout.LayoutParams) layout_nav_container.getLayoutParams();
		UITool.measureView(layout_nav_container);
		// A negative right margin of 40dp pushes the container that far past the right screen
		// edge.
		individualPrams.rightMargin = DensityUtil.dip2px(this, -1 * DIP_SPECING_2 * 4);
		layout_nav_container.setLayoutParams(individualPrams);
		// Subtracting the negative margin adds 40dp, so mCircleX is the container's horizontal
		// center. With a width of 1080, 40dp as 120 and a container width of 300, it is 1080 + 120
		// - 150 = 1050.
		int mCircleX = SmartScreenTool.getScreenWidth(this) - DensityUtil.dip2px(this, -1 * DIP_SPECING_2 * 4) - layout_nav_container.getMeasuredWidth() / 2;
		RelativeLayout.LayoutParams demoPrams = (RelativeLayout.LayoutParams) demoView.getLayoutParams();
		demoPrams.leftMargin = mCircleX;
		demoPrams.topMargin = mCiricleY;
		demoView.setLayoutParams(demoPrams);
		
		int individual_ciricle_width = layout_nav_container.getMeasuredHeight();
		
		// mUniversalWidth is the side of each square icon, and mUniversalPadding is the gap
		// between ring 3 and the icons.
		int mUniversalWidth = DensityUtil.dip2px(this, 110);
		int mUniversalPadding = DensityUtil.dip2px(this, 30);
		Log.e(TAG, "ActivityAtRoad , circle3Params.width / 2 :" + (paramsSolid3.width / 2));
		RelativeLayout.LayoutParams paramsDZG = (RelativeLayout.LayoutParams) layout_dianzi_gou.getLayoutParams();
		paramsDZG.width = mUniversalWidth;
		paramsDZG.height = mUniversalWidth;
		// Angle 0: layout_dianzi_gou sits straight above the center. Its bottom edge is
		// mUniversalPadding above ring 3, so its own center is exactly mBanjin from the circle
		// center.
		paramsDZG.topMargin = mCiricleY - paramsSolid3.width / 2 - mUniversalPadding - paramsDZG.width;
		paramsDZG.leftMargin = mCircleX - mUniversalWidth / 2;
		paramsDZG.width = mUniversalWidth;
		paramsDZG.height = mUniversalWidth;
		layout_dianzi_gou.setLayoutParams(paramsDZG);
		
		// 图标环绕圆心的半径
		int mBanjin = paramsSolid3.width / 2 + mUniversalPadding + paramsDZG.width / 2; 
		Log.i(TAG, "ActivityAtRoad ,  mBanjin : " + mBanjin + " , sin :" + (mBanjin * Math.sin(Math.toRadians(20))));
		// The icons step 36 degrees from straight up (0) to straight down (180): six icons spread
		// over a half circle on the left side of the center.
		final double angle_1 = 36; 
		// The x offset r*sin is subtracted, which moves icons left of the center. The y offset
		// r*cos is subtracted too, so angles under 90 land above the center. With mBanjin 400 at
		// 36 degrees, the offsets are 235 and 323.
		int iconOffsetX = (int)(mBanjin * Math.sin(Math.toRadians(angle_1)));
		Log.e(TAG, "ActivityAtRoad , iconOffsetX : " + iconOffsetX);
		RelativeLayout.LayoutParams paramsJYZ = (RelativeLayout.LayoutParams) layout_jiayouzhan.getLayoutParams();
		paramsJYZ.width = mUniversalWidth;
		paramsJYZ.height = mUniversalWidth; 
		paramsJYZ.leftMargin = mCircleX - iconOffsetX - paramsDZG.width / 2;
		
		int iconOffsetY = (int)(mBanjin * Math.cos(Math.toRadians(angle_1)));
		paramsJYZ.topMargin = mCiricleY - iconOffsetY - paramsJYZ.width / 2;
		
		
		Log.e(TAG, "ActivityAtRoadmCircleX : " + mCircleX + " , jiayouzhanParams.leftMargin :" + paramsJYZ.leftMargin + " , jiayouzhanParams.topMargin : " + paramsJYZ.topMargin);
		layout_jiayouzhan.setLayoutParams(paramsJYZ);
		
		
		RelativeLayout.LayoutParams paramsNearFood = (RelativeLayout.LayoutParams) layout_near_delicious_foods.getLayoutParams();
		paramsNearFood.width = mUniversalWidth;
		paramsNearFood.height = mUniversalWidth; 
		
		int nearFoodX = mCircleX - (int)(mBanjin * Math.sin(Math.toRadians(72)));
		paramsNearFood.leftMargin = nearFoodX - paramsNearFood.width / 2;
		paramsNearFood.topMargin = mCiricleY - (int)(mBanjin * Math.cos(Math.toRadians(72))) - paramsNearFood.width / 2;
		
		layout_near_delicious_foods.setLayoutParams(paramsNearFood);

		Log.e(TAG, "ActivityAtRoad , iconOffsetY : " + iconOffsetY);
 
		
		
		RelativeLayout.LayoutParams paramsCarStop = (RelativeLayout.LayoutParams) layout_car_stop.getLayoutParams();
		paramsCarStop.width = mUniversalWidth;
		paramsCarStop.height = mUniversalWidth; 
		// At 108 degrees cos is negative (about -0.309), so subtracting it moves the icon below
		// the center line. With r 400, the top margin is mCiricleY + 123 minus half the icon
		// width.
		paramsCarStop.leftMargin = mCircleX - (int)(mBanjin * Math.sin(Math.toRadians(108))) // 直角边
                - paramsCarStop.width / 2;
		paramsCarStop.topMargin = mCiricleY - (int)(mBanjin * Math.cos(Math.toRadians(108))) - paramsCarStop.width / 2;
		layout_car_stop.setLayoutParams(paramsCarStop);
		
		RelativeLayout.LayoutParams paramsMeirong =  (RelativeLayout.LayoutParams) layout_car_repair.getLayoutParams();
		paramsMeirong.width = mUniversalWidth;
		paramsMeirong.height = mUniversalWidth; 
		paramsMeirong.leftMargin = mCircleX - (int)(mBanjin * Math.sin(Math.toRadians(144))) - paramsMeirong.width / 2;
		paramsMeirong.topMargin = mCiricleY - (int)(mBanjin * Math.cos(Math.toRadians(144))) - paramsMeirong.width / 2;
		layout_car_repair.setLayoutParams(paramsMeirong);
		
		RelativeLayout.LayoutParams paramsWashCar =  (RelativeLayout.LayoutParams) layout_wash_car.getLayoutParams();
		paramsWashCar.width = mUniversalWidth;
		paramsWashCar.height = mUniversalWidth; 
		// At 180 degrees sin is a tiny nonzero double that truncates to 0, so the icon centers on
		// mCircleX. cos is -1, which puts the icon mBanjin below the center, mirroring
		// layout_dianzi_gou.
		paramsWashCar.leftMargin = mCircleX - (int)(mBanjin * Math.sin(Math.toRadians(180))) - paramsWashCar.width / 2;
		paramsWashCar.topMargin = mCiricleY - (int)(mBanjin * Math.cos(Math.toRadians(180))) - paramsMeirong.width / 2;
		layout_wash_car.setLayoutParams(paramsWashCar);
		
		RelativeLayout.LayoutParams paramsLeft = (RelativeLayout.LayoutParams) view_anti_query.getLayoutParams();
		paramsLeft.topMargin = DensityUtil.dip2px(this, 30);
		// The left margin is half of the food icon's left margin, which sets this view
		// horizontally halfway between the screen's left edge and that icon.
		paramsLeft.leftMargin = paramsNearFood.leftMargin / 2;
		view_anti_query.setLayoutParams(paramsLeft);
		
		RelativeLayout.LayoutParams paramsYearDeal = (RelativeLayout.LayoutParams) view_year_deal.getLayoutParams();
		// view_year_deal is stacked 70dp below view_anti_query's top and shares its left margin.
		paramsYearDeal.topMargin = paramsLeft.topMargin + DensityUtil.dip2px(this, 60) + DensityUtil.dip2px(this, 10);
		paramsYearDeal.leftMargin = paramsLeft.leftMargin;
		view_year_deal.setLayoutParams(paramsYearDeal);
	}

	private void initSetting(){
		mEachSpacing = DensityUtil.dip2px(this, 3);
	}
	
	private void initUI(){
		layout_solid_navigator1 = find(R.id.layout_solid_navigator1);
		layout_solid_navigator2 = find(R.id.layout_solid_navigator2);
		layout_solid_navigator3 = find(R.id.layout_solid_navigator3);
		
		layout_dianzi_gou = find(R.id.layout_dianzi_gou);
		layout_jiayouzhan = find(R.id.layout_jiayouzhan);
		layout_near_delicious_foods = find(R.id.layout_near_delicious_foods);
		layout_car_stop = find(R.id.layout_car_stop);
		layout_car_repair = find(R.id.layout_car_repair);
		layout_navigator = find(R.id.layout_navigator);
		layout_wash_car = find(R.id.layout_wash_car);
		layout_title = find(R.id.layout_title);
		layout_nav_container = find(R.id.layout_nav_container);
		demoView = find(R.id.demo);
		view_anti_query = find(R.id.view_anti_query);
		view_year_deal = find(R.id.view_year_deal);
	}
	
	/**
	 * layout_left is registered only through setViewOnClickListener. The ids wired here are the
	 * ones onClickMyView switches on.
	 */
	private void configUI(){
		setViewOnClickListener(new int[]{R.id.layout_jiayouzhan , R.id.layout_near_delicious_foods , R.id.layout_wash_car , R.id.layout_left , R.id.layout_car_repair , R.id.layout_car_stop});
		view_anti_query.setOnClickListener(this);
		view_year_deal.setOnClickListener(this);
		layout_navigator.setOnClickListener(this);
		layout_dianzi_gou.setOnClickListener(this);
	}
	
	@Override
	public void onFillLeft() {
		super.onFillLeft();
		finish();
	}
	
	@Override
	public void onClickMyView(View view, int nId) {
		super.onClickMyView(view, nId);
		
		// layout_left skips the login gate, so the page can always be left. For every other id, a
		// true result from checkUserLogin() ends the click here, before any navigation.
		if(nId != R.id.layout_left){
			if(checkUserLogin()){
				return;
			}
		}
		switch (nId) {
		case R.id.layout_left:
			finish();
			break;
		case R.id.view_anti_query:
			SmartRunActivity.startActivity(this , AntiRuleQueryActivity.class);
			break;
		// layout_dianzi_gou and layout_navigator both open NavigateUserActivity.
		case R.id.layout_dianzi_gou:
			SmartRunActivity.startActivity(this , NavigateUserActivity.class);
			break;
		case R.id.layout_jiayouzhan:
			// Each nearby-service icon only differs by the keyword string passed to the web view
			// page.
			breakToNearServiceBaidu("加油站");
			break;
		case R.id.layout_near_delicious_foods:
			breakToNearServiceBaidu("美食");
			break;
		case R.id.layout_car_stop:
			breakToNearServiceBaidu("停车场");
			break;
		case R.id.layout_car_repair:
			breakToNearServiceBaidu("汽修");
			break;
		case R.id.layout_wash_car:
			breakToNearServiceBaidu("洗车");
			break;
		case R.id.layout_navigator:
			SmartRunActivity.startActivity(this , NavigateUserActivity.class);
			break;
		default:
			break;
		}
	}
	
	private void breakToNearServiceBaidu(String keyword){
		Intent intent = new Intent(this, NearUIBaiduWebViewActivity.class);
		// The extra key must match the key NearUIBaiduWebViewActivity reads, or the keyword is
		// lost.
		intent.putExtra("KEY_KEYWORD_FOR_NEAR_SERVICE", keyword);
		SmartRunActivity.startActivity(this, intent);
	}
}
