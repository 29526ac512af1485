/*
 * Runs its own Scroller on top of ScrollView. smoothScrollToY computes a target scrollY, clamps it
 * to the scroll range and starts the Scroller. computeScroll, called on each redraw, moves the
 * view to the Scroller's current point until it finishes, then hands control back to ScrollView.
 */
package com.raldazo.insurance.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * ScrollView that can glide a child, given by its on-screen Y, up to a set distance below its own
 * top edge.
 */
public class SmoothScrollView extends ScrollView {

	private static final int SCROLL_DURATION = 400;

	private Scroller mScroller = null;

	public SmoothScrollView(Context context) {
		super(context);
		mScroller = new Scroller(context);
	}

	public SmoothScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	/**
	 * Animates the scroll so that the point now at screen Y targetY ends up distance pixels below
	 * this view's top, within the scroll range.
	 */
	public void smoothScrollToY(int targetY, int distance) {
		View child = getChildAt(0);
		if (child == null) {
			return;
		}
		int[] location = new int[2];
		getLocationOnScreen(location);
		// The scroll range is the child height minus the inner height, and is never negative when
		// the content is short.
		int maxY = Math.max(0, child.getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
		// View top at screen 200, no padding, scrollY 300, targetY 800 and distance 50 give 300 +
		// 600 - 50 = 850, before clamping to maxY.
		int finalY = getScrollY() + (targetY - location[1] - getPaddingTop()) - distance;
		finalY = Math.max(0, Math.min(finalY, maxY));
		if (!mScroller.isFinished()) {
			// A running glide is stopped so the new one starts from the current scroll position.
			mScroller.abortAnimation();
		}
		mScroller.startScroll(getScrollX(), getScrollY(), 0, finalY - getScrollY(), SCROLL_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else {
			super.computeScroll();
		}
	}
}
