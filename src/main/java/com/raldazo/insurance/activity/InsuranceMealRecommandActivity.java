/*
 * Presents four recommended meal images in a swipeable pager with a row of indicator views, and
 * routes taps to the next screen. Each page image is an ImageView created up front and tagged with
 * its index. Its drawable is loaded only when onPageSelected fires for that page, which also moves
 * the highlight between the indicator children of layout. Tapping an image maps its index to a
 * meal type string and starts FastPostInsuranceActivity, while the back and knowledge layouts
 * finish the activity or open InsuranceKnowledgeActivity.
 */
package com.raldazo.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.raldazo.insurance.utils.SmartScreenTool;

import java.util.ArrayList;
import java.util.List;

public class InsuranceMealRecommandActivity extends UniversalTitleActivity implements ViewPager.OnPageChangeListener{
	private final boolean DEBUG = true;
	private final String TAG = "InsuranceMealRecommandActivity";
	// 原始值
	private int originalWidthPx = 1080;
	private int originalHeightPx = 1587;

	private ViewPager viewPager = null;
	private ArrayList<View> list = new ArrayList<View>();
	private LinearLayout layout = null;
	private double scale = 0;
	private int newHeight = 0;
	private View layout_title_back = null;
	private View layout_insurance_knowledge = null;
	/**
	 * Drawable ids in page order: index i is shown on page i, so this list needs an entry for each
	 * view in list.
	 */
	private ArrayList<Integer> mDrawableResources = new ArrayList<Integer>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_meal_recommand);
		super.onCreate(savedInstanceState);
		initUI();
		configUI();
		scale = originalWidthPx * 1.0d / SmartScreenTool.getScreenWidth(this);
		newHeight = (int)(originalHeightPx / scale);
		// Called directly so the first page gets its image and highlighted indicator on start,
		// before any swipe.
		onPageSelected(0);
	}

	private void initUI(){
		layout = (LinearLayout) find(R.id.layout);
		layout_title_back = find(R.id.layout_title_back);
		layout_insurance_knowledge = find(R.id.layout_insurance_knowledge);
	}
	
	private void configUI() {
		layout_title_back.setOnClickListener(this);
		layout_insurance_knowledge.setOnClickListener(this);
		viewPager = (ViewPager) find(R.id.viewPager);
		for (int i = 0; i < 4; i++) {
			list.add(createImageView(i));
		}
		viewPager.setAdapter(new ImagePageAdapter(list));
		viewPager.setOnPageChangeListener(this);
	}

	private ImageView createImageView(final int position){
		ImageView img = new ImageView(this);
		img.setOnClickListener(this);
		// The tag holds the page index, which onClickMyView uses to tell page taps apart from
		// other clicks.
		img.setTag(position);
		img.setScaleType(ImageView.ScaleType.FIT_START);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newHeight);
		img.setLayoutParams(params);
		return img;
	}
	
	/**
	 * Fills the drawable list at construction, in the same order as the four pages built in
	 * configUI.
	 */
	public InsuranceMealRecommandActivity(){
		mDrawableResources.add(R.drawable.img_tuijian_1_poor);
		mDrawableResources.add(R.drawable.img_tuijian_2);
		mDrawableResources.add(R.drawable.taocan_img3);
		mDrawableResources.add(R.drawable.img_tuijian_4);
	}
	
	private class ImagePageAdapter extends PagerAdapter {

		private List<View> mList;

		public ImagePageAdapter(List<View> list) {
			this.mList = list;
		}

		@Override
		public int getCount() {
				return mList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mList.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity decides the match.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The views are reused, so any earlier attachment is removed first; adding a view that
			// already has a parent throws IllegalStateException.
			container.removeView(mList.get(position));
			container.addView(mList.get(position));
			return mList.get(position);
		}

	}
	
	@Override
	public void onInitRightView(View view) {
		super.onInitRightView(view);
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		super.onInitTitltView(tv_title);	
	}

	@Override
	public void onClickLeftView(View view) {
		super.onClickLeftView(view);
		finish();
	}
	
	@Override
	public void onFillLeft() {
		super.onFillLeft();
		// Finishes only from the first page; on later pages nothing happens beyond the base call.
		if(viewPager.getCurrentItem() == 0){
			finish();
		}
	}

	@Override
	public void onClickRightView(View view) {
		super.onClickRightView(view);
	}

	@Override
	public void onClickMyView(View view, int id) {
		// A tag marks a page image; its position is passed on only when checkUserLogin() returns
		// false.
		if(view.getTag() !=null ){
			if(!checkUserLogin()){
				breakActivity(Integer.parseInt(view.getTag().toString()));
			}
		}else{
			switch (id) {
			case R.id.layout_title_back:
				finish();
				break;
			case R.id.layout_insurance_knowledge:
				SmartRunActivity.startActivity(this, InsuranceKnowledgeActivity.class);
				break;
			default:
				break;
			}
		}
	}

	private void breakToFastGenarateActivity(String mMealType){
		Intent intent = new Intent(this, FastPostInsuranceActivity.class);
		intent.putExtra("KEY_INSURANCE_MEAL", mMealType);
		SmartRunActivity.startActivity(this, intent);
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	/**
	 * Indicator highlighted last, reset to the unselected shape when another page is chosen.
	 */
	private View preView;
	@Override
	public void onPageSelected(int position) {
		GlobalImageFunction.loadGoodsImg((ImageView)list.get(position), "drawable://".concat(String.valueOf(mDrawableResources.get(position))));
		if (preView != null){
			preView.setBackgroundResource(R.drawable.textview_pointer_unselected_shape);
		}
		// layout needs a child for each page index; a missing child gives null, and the next
		// setBackgroundResource then throws.
		View view = layout.getChildAt(position);
		preView = view;
		view.setBackgroundResource(R.drawable.textview_pointer_selected_shape);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void breakActivity(int position){
		// Positions 0 to 3 map to the meal types passed as KEY_INSURANCE_MEAL; any other index
		// starts nothing.
		switch (position) {
		case 0:
			breakToFastGenarateActivity("MEAL_POOR");
			break;
		case 1:		
			breakToFastGenarateActivity("MEAL_UNIVERSAL");			
			break;
		case 2:
			breakToFastGenarateActivity("MEAL_MRICH");
			break;
		case 3:
			breakToFastGenarateActivity("MEAL_LMRICH");
		default:
			break;
		}
	}
}
