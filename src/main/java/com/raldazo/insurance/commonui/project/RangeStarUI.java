/*
 * Shows a rating as a horizontal row of star-drawn CheckBoxes that the user cannot change. The XML
 * constructor reads the star styleable by index: count, enabled flag, star width and height, four
 * margins and the initial selected count. initAll then adds mCount stars and checks the first
 * sSelectedCount. setRange checks a new number: with five stars, setRange(3) checks stars 1 to 3
 * and unchecks 4 and 5. The context-only constructor reads no attributes, so it adds no stars.
 */
package com.raldazo.insurance.commonui.project;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.raldazo.insurance.R;

/**
 * 
 * @see 评星控件
 */
public class RangeStarUI extends LinearLayout {
	
	private int mCount = 0 ;
	private boolean isAbled = false ;
	
	private int mStarWidth = 0 ;
	private int mStarHeight = 0 ;
	private int mMarginLeft = 0 ;
	private int mMarginRight = 0 ;
	private int mMarginTop = 0 ;
	private int mMarginBottom = 0 ;
	
	private int sSelectedCount = 0 ;
	
	public RangeStarUI(Context context) {
		super(context);
	}
	
	public RangeStarUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.star);
		// Attributes are read by position, so these indexes must follow the declaration order of
		// the star styleable.
		mCount = a.getInt(0, 0);
		isAbled = a.getBoolean(1, true);
		mStarWidth = (int)a.getDimension(2, 0);
		mStarHeight = (int)a.getDimension(3, 0);
		mMarginLeft = (int)a.getDimension(4, 0);
		mMarginRight = (int)a.getDimension(5, 0);
		mMarginTop = (int)a.getDimension(6, 0);
		mMarginBottom = (int)a.getDimension(7, 0);
		sSelectedCount = a.getInt(8, 0);
		a.recycle();
		initAll();
	}
	
	private void initAll(){
		setOrientation(LinearLayout.HORIZONTAL);
		for( int i = 0 ; i < mCount ; i++ ) {
			// Star i + 1 starts checked when it is within the selected count: with a count of 2,
			// stars 1 and 2 are checked.
			final CheckBox checkBox = createStarCheckBox(sSelectedCount >= i + 1);
			addView(checkBox);
		}
	}
	
	public void setRange(int count){
		// The loop runs over the stars that exist, so a count above mCount checks them all and a
		// count of 0 or less unchecks them all.
		for( int i = 0 ; i < mCount ; i++ ) {
			final CheckBox cb = (CheckBox) getChildAt(i);
			if(i + 1 <= count){
				cb.setChecked(true);
			}else{
				cb.setChecked(false);
			}
		}
	}
	
	private CheckBox createStarCheckBox(boolean isChecked){
		final CheckBox cb = new CheckBox(getContext());
		cb.setButtonDrawable(R.drawable.checkbox_star_selector);
		final LayoutParams params = new LayoutParams(mStarWidth, mStarHeight);
		params.leftMargin = mMarginLeft ;
		params.rightMargin = mMarginRight ;
		params.topMargin = mMarginTop ;
		params.bottomMargin = mMarginBottom ;
		cb.setLayoutParams(params);
		cb.setChecked(isChecked);
		// Disabled so that taps cannot toggle a star; only setRange changes the rating.
		cb.setEnabled(false);
		return cb ;
	}
	
	
}
