/*
 * A ScrollView inflated from layout XML that declares a listener type for scroll position changes,
 * taking the new and old x and y offsets.
 */
package com.raldazo.insurance.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView whose position changes go to an OnScrollViewPositionChangedListener.
 */
public class SmartScrollView extends ScrollView {

	public interface OnScrollViewPositionChangedListener {
		public void onPositionChanged(int x, int y, int oldx, int oldy);
	}

	public SmartScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
