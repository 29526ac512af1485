/*
 * A ViewPager that decides on every move whether its scrolling parents may intercept, by comparing
 * horizontal and vertical travel since the down event.
 */
package com.raldazo.insurance.commonui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for use inside scrolling parents: while a drag on it is mostly horizontal the parents
 * may not take the gesture, so horizontal swipes always page.
 */
public class ChildViewPager extends ViewPager {

	/**
	 * The down position; each move compares total travel from here rather than the last delta.
	 */
	private float mDownX;
	private float mDownY;

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A mostly horizontal drag belongs to the pager; a vertical one is left to the
				// scrolling parents.
				getParent().requestDisallowInterceptTouchEvent(
						Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The flag is cleared at the end so the next gesture starts with parents free to
				// intercept.
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
