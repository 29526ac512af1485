/*
 * Stacks two children vertically and slides them as one unit. A Scroller animates an offset from 0
 * to the view's height or back, and each animation step moves both children up by that offset in
 * onLayout. The first measure pass captures the view's size and its first two children, so exactly
 * those two children must be present by then. When the animation settles, the listener is told
 * which child is showing, with index 1 for the lower child and 0 for the upper.
 */
package com.raldazo.insurance.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class SmartVerticalMultiScrollView extends RelativeLayout {
	private final boolean DEBUG = true;;
	private String TAG = "SmartRainbowMultiView";
	
	
	public interface OnScrollViewChangeTabListener {
		public void onFixedToPosition(View fixedView, int index);
	}

	private boolean isMeasured = false;

	private View topView = null;
	private View bottomView = null;

	private Scroller scroller = null;

	private int mViewWidth = 0;
	private int mViewHeight = 0;

	/**
	 * Current vertical offset in pixels: 0 shows the top child, and the view's height shows the
	 * bottom child.
	 */
	private int moveLen = 0;

	private OnScrollViewChangeTabListener listener = null;

	public SmartVerticalMultiScrollView(Context context) {
		super(context);
		initAll();
	}

	public SmartVerticalMultiScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAll();
	}

	public void setOnScrollViewChangeTabListener(OnScrollViewChangeTabListener listener) {
		this.listener = listener;
	}


	private void initAll() {
		scroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
	}

	public void startToNextView() {
		// Animates the offset from 0 up to the full height over 300 ms; startToPreView goes back
		// over 500 ms.
		scroller.startScroll(0, 0, 0, getHeight(), 300);
		invalidate();

	}

	public void startToPreView() {
		scroller.startScroll(0, getHeight(), 0, -getHeight(), 500);
		invalidate();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scroller.computeScrollOffset()) {
			moveLen = scroller.getCurrY();
			// requestLayout is needed because the movement comes from re-laying out the children
			// with the new offset, not from scrolling the canvas.
			postInvalidate();
			requestLayout();

			if (scroller.isFinished()) {
				if (listener != null) {
					// With a height of 800 and a final offset of 800, the bottom view and index 1
					// are reported. Any smaller offset reports the top view and index 0.
					listener.onFixedToPosition((moveLen >= getHeight() ? bottomView : topView), (moveLen >= getHeight() ? 1 : 0));
				}
			} 
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// The top child is shifted up by the offset and the bottom child starts right below it.
		// For example, an 800 px top child at offset 300 spans -300 to 500, so the bottom child
		// begins at 500.
		topView.layout(0, -moveLen, mViewWidth, topView.getMeasuredHeight() - moveLen);
		bottomView.layout(0, topView.getMeasuredHeight() - moveLen, mViewWidth, topView.getMeasuredHeight() + bottomView.getMeasuredHeight() - moveLen);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only the first pass is captured, so later size changes or added children are not picked
		// up.
		if (!isMeasured) {
			isMeasured = true;
			mViewHeight = getMeasuredHeight();
			mViewWidth = getMeasuredWidth();
			topView = getChildAt(0);
			bottomView = getChildAt(1);
		}
	}

}
