/*
 * Stacks its children as full-height pages one below another and slides the content vertically
 * with a Scroller animation. moveOffsetY starts a 500 ms scroll from the current offset and
 * invalidates. On each redraw the framework calls computeScroll, which copies the scroller's Y
 * into mCurrentOffsetY, applies it with scrollTo and invalidates again until the animation ends,
 * when enabledMove goes back to true. onMeasure sizes each child from its layout params, and
 * onLayout puts child i at i times the page height. isExpanded is only a flag that callers set and
 * read.
 */
package com.raldazo.insurance.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

/**
 * 子视图按整页纵向排列,可平滑上下滚动,类似searchview的滑动
 */
public class VerticalPageView extends ViewGroup {

	/**
	 * When true, onLayout logs the page size and child positions at error level on every layout
	 * pass.
	 */
	private final boolean DEBUG = true;
	private final String TAG = VerticalPageView.class.getSimpleName();
	
	/**
	 * Captured on the first onLayout while still 0 and not refreshed afterwards, so every page
	 * keeps the first measured size.
	 */
	private int mParentWidth = 0 ;
	private int mParentHeight = 0 ;
	private int left = 0 ;
	private int top = 0 ;
	/**
	 * Reports false from the start of moveOffsetY until computeScroll sees the scroller finish, so
	 * callers can tell whether an animation is still running.
	 */
	public synchronized final boolean enabledMove(){ return enabledMove ; }
	
	private Scroller mScroller = null ;
	/**
	 * Each move starts from this value, so offsets add up: after two finished calls of
	 * moveOffsetY(100) the content sits at 200.
	 */
	private int mCurrentOffsetY = 0 ;
	
	private boolean isExpanded = false ;
	
	private boolean enabledMove = true ;
	
	public VerticalPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public VerticalPageView(Context context) {
		super(context);
	}
	
	/**
	 * 公开的调用，平滑移动视图 ;
	 * @param moveOffsetY
	 */
	public synchronized final void moveOffsetY(int moveOffsetY){
		if(mScroller == null){
			// Created lazily on the first move; the interpolator eases the scroll in and out.
			mScroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
		}
		enabledMove = false ;
		// The argument is a delta from the current offset, not an absolute position: with 800 px
		// pages at offset 0, moveOffsetY(800) brings the second page into view and
		// moveOffsetY(-800) then returns to the first.
		mScroller.startScroll(0, mCurrentOffsetY, 0, moveOffsetY, 500);
		// The redraw triggers computeScroll, which drives the animation frame by frame.
		invalidate();
	}
	
	public void setExpanded(boolean isExpanded){
		this.isExpanded = isExpanded ;
	}
	
	public boolean isExpanded(){
		return isExpanded ;
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		if(mScroller != null){
			// Returns true while the animation is still running, and advances the scroller to the
			// current time.
			if(mScroller.computeScrollOffset()){
				final int currOffsetY = mScroller.getCurrY();
				mCurrentOffsetY = currOffsetY ;
				scrollTo(0, mCurrentOffsetY);
				// Requests the next frame so that computeScroll is called again.
				invalidate();
			}else{
				// Reached once the scroller has finished, which re-allows moves.
				enabledMove = true ;
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the sizes are used and the spec modes are ignored, so this view takes whatever size
		// its parent offers.
		int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measureHeigth = MeasureSpec.getSize(heightMeasureSpec);		
		
		setMeasuredDimension(measureWidth, measureHeigth);
		
		int childCount = getChildCount();
		for( int i = 0 ; i < childCount ; i++ ){
			View v = getChildAt(i);
			int widthSpec = 0 ;
			int heightSpec = 0 ;
			LayoutParams params = v.getLayoutParams();
			// An explicit size is EXACTLY, MATCH_PARENT is EXACTLY at this view's width, and
			// WRAP_CONTENT is AT_MOST this view's width. Any other value leaves the spec at 0,
			// which is UNSPECIFIED with size 0.
			if(params.width > 0){
				widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
			}else if(params.width == LayoutParams.MATCH_PARENT){
				widthSpec = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY);
			}else if(params.width == LayoutParams.WRAP_CONTENT){
				widthSpec = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.AT_MOST);
			}
			
			if(params.height > 0){
				heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
			}else if(params.height == LayoutParams.MATCH_PARENT){
				heightSpec = MeasureSpec.makeMeasureSpec(measureHeigth, MeasureSpec.EXACTLY);
			}else if(params.height == LayoutParams.WRAP_CONTENT){
				heightSpec = MeasureSpec.makeMeasureSpec(measureHeigth, MeasureSpec.AT_MOST);
			}
			
			v.measure(widthSpec, heightSpec);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if( mParentWidth == 0 ){
			mParentWidth = getMeasuredWidth();
			mParentHeight = getMeasuredHeight();
		}
		if( DEBUG ) Log.e(TAG, "VerticalPageView , mParentWidth : " + mParentWidth 
				+ " , mParentHeight : " + mParentHeight);
		if( DEBUG ) Log.e(TAG, "VerticalPageView , child count : " + getChildCount() );
		for(int i = 0 ; i < getChildCount() ; i++){
			View view = getChildAt(i);
			if( DEBUG ) Log.e(TAG, "VerticalPageView left : " + left + " , top : " + top );
			// The measured size of the child is ignored, and each child gets a full page band:
			// with 800 px pages the third child (i = 2) spans 1600 to 2400.
			view.layout(left, i * mParentHeight, mParentWidth, i * mParentHeight + mParentHeight);
			top += mParentHeight ;
		}
	}
}
