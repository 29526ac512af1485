package com.raldazo.insurance.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll position change.
 */
public class SmartScrollView extends ScrollView {

	public interface OnScrollViewPositionChangedListener {
		public void onPositionChanged(int x, int y, int oldx, int oldy);
	}

	private OnScrollViewPositionChangedListener mListener = null;

	public SmartScrollView(Context context) {
		super(context);
	}

	public SmartScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollViewPositionChangedListener(OnScrollViewPositionChangedListener l) {
		mListener = l;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null) {
			mListener.onPositionChanged(l, t, oldl, oldt);
		}
	}
}
