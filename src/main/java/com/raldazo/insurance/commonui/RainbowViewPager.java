/*
 * Swipeable page container that extends ViewPager. Touch interception is passed straight through
 * to the base class.
 */
package com.raldazo.insurance.commonui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

public class RainbowViewPager extends ViewPager {
	private final boolean DEBUG = true;
	private final String TAG = RainbowViewPager.class.getSimpleName();
	private float mLastPostionX = 0;
	private float mLastPositionY = 0;
	private boolean isMoveInterrupt = false;
	private VelocityTracker vt;

    public RainbowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public RainbowViewPager(Context context) {
        super(context);
    }

	/**
	 * Returns ViewPager's own decision, so swipes are intercepted exactly as in the base class.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		return super.onInterceptTouchEvent(arg0);
	}
    
}
