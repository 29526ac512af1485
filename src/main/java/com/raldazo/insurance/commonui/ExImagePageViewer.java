/*
 * Adds read-only page queries to ImagePageViewer by finding its ViewPager child on each call and
 * reading the current item and the adapter's count. Both return 0 when there is no pager child,
 * and the count is also 0 when the pager has no adapter.
 */
package com.raldazo.insurance.commonui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ImagePageViewer that also reports the current page and the page count.
 */
public class ExImagePageViewer extends ImagePageViewer {

	/**
	 * Redeclares the parent listener type under this class with no added methods.
	 */
	public interface OnImagePagerChangeListener extends ImagePageViewer.OnImagePagerChangeListener {
	}

	public ExImagePageViewer(Context context) {
		super(context);
	}

	public ExImagePageViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The current page index, 0 when there are no pages.
	 */
	public int getCurrentItem() {
		ViewPager pager = getPager();
		return pager == null ? 0 : pager.getCurrentItem();
	}

	/**
	 * Number of pages made by setImageCount.
	 */
	public int getCount() {
		ViewPager pager = getPager();
		if (pager == null || pager.getAdapter() == null) {
			return 0;
		}
		return pager.getAdapter().getCount();
	}

	/**
	 * The pager is the child that ImagePageViewer adds in its constructor.
	 */
	private ViewPager getPager() {
		// Children are searched on every call, and the first ViewPager found is used.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ViewPager) {
				return (ViewPager) child;
			}
		}
		return null;
	}
}
