/*
 * A reusable tab strip built as a RelativeLayout: a scroll view holds a vertical LinearLayout with
 * a grid of tabs, plus a thin underline bar below the grid in horizontal mode. No constructor
 * builds these views; initAll does, reading the orientation, tab size and spacing only once, so
 * those setters must be called before it. Tapping a tab calls the subclass's selectMenuTab.
 * scrollToPosition starts a Scroller that computeScroll applies frame by frame to whichever scroll
 * view exists. The scroll view's onScrollChanged records the offset in mCurrentOffset, where the
 * next scroll starts from.
 */
package com.raldazo.insurance.commonui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.raldazo.insurance.R;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartSDKVersion;

/**
 * Subclasses supply the tab count, the reaction to a tap and makeUiRefresh; setAdapter then sizes
 * the grid from tabCount().
 */
public abstract class ScrollTabModel extends RelativeLayout {

	public enum ORIENTATION {
		VERTICAL, HORIZONTAL
	};

	/**
	 * Pixel sizes of one tab; scroll targets, the underline width and the grid size are all
	 * multiples of them.
	 */
	private int mTabWidth = 80;
	private int mTabHeight = 40;
	private Scroller mScroller = null;
	private Context mContext = null;
	private ORIENTATION mOrientation = ORIENTATION.HORIZONTAL;
	private LinearLayout layout = null;
	private ExpandGridView mTabGridView = null;
	/**
	 * Tab index the underline animation starts from; tranlateSplit overwrites it on each move.
	 */
	private int mPreSelectedPosition = 0;
	private int mItemVerticalSpacing = 0;
	private int mItemHorizontalSpacing = 0;
	private HorizontalScrollView hs = null;
	private final boolean DEBUG = true;
	private final String TAG = "ScrollTabModel";
	/**
	 * Last offset reported by the active scroll view: x when horizontal, y when vertical.
	 */
	private int mCurrentOffset = 0;
	private View split = null;
	/**
	 * Return false to drop the underline; it is checked when the views are built and again on
	 * every scrollToPosition.
	 */
	public boolean needSplit() {
		return true;
	}
	private ScrollView vs = null;
	public ScrollTabModel(Context context) {
		super(context);
	}

	public ScrollTabModel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollTabModel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * A tab size of 0 falls back to 80dp by 40dp converted to pixels; any other value is used as
	 * set.
	 */
	protected void initAll() {
		mContext = getContext();
		mTabWidth = mTabWidth == 0 ? DensityUtil.dip2px(getContext(), 80)
				: mTabWidth;
		mTabHeight = mTabHeight == 0 ? DensityUtil.dip2px(getContext(), 40)
				: mTabHeight;
		configUi();
	}

	private void configUi() {
		View view = unionComponent();
		view.setId(2);
		addView(view);
		// Accelerate-decelerate makes programmatic scrolls ease in and out.
		mScroller = new Scroller(mContext, new AccelerateDecelerateInterpolator());
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// computeScrollOffset turns false once the scroll has finished, which ends the
		// postInvalidate loop that re-enters this method each frame.
		if (mScroller != null && mScroller.computeScrollOffset()) {
			// the scroller always runs on its y axis, for both orientations
			if(mOrientation == ORIENTATION.HORIZONTAL) {
				hs.scrollTo(mScroller.getCurrY(), 0);
			}else {
				Log.e(TAG,TAG + " , vs ： "+vs);
				vs.scrollTo(0, mScroller.getCurrY());
			}
			postInvalidate();
		}
	}

	/**
	 * Moves the underline from the previous tab's x to the new tab's x, e.g. tab width 80, from 1
	 * to 3 runs from 80 to 240 over 500 ms; fill-after keeps it drawn at 240, because the view's
	 * own layout position stays at 0. offsetDiff is only logged.
	 */
	private void tranlateSplit(View view_split,int position, int offsetDiff) {
		Log.e(TAG, " , offsetDiff : " + offsetDiff + " , position : " + position);
		view_split.clearAnimation();
		TranslateAnimation mAnimation = new TranslateAnimation(mPreSelectedPosition * mTabWidth  , mTabWidth * position , 0, 0);
		// Stored before the animation starts, so a quick second tap animates from this tab.
		mPreSelectedPosition = position;
		mAnimation.setFillAfter(true);
		mAnimation.setDuration(500);
		view_split.startAnimation(mAnimation);
	}
	/**
	 * Builds the scroll view, the column layout, the grid and the optional underline, and returns
	 * the scroll view as the single child to add.
	 */
	private View unionComponent() {
		View view = null;
		layout = getLinearLayout();
		if(mOrientation == ORIENTATION.HORIZONTAL) {
			hs = getHorizontalScrollView();
			view = hs;
			hs.addView(layout);
		}else {
			vs = getScrollView();
			view = vs;
			vs.addView(layout);
		}
		GridView grid = getGridView();
		layout.addView(grid);
		if(mOrientation == ORIENTATION.HORIZONTAL) {
			if(needSplit()) {
				// getSplitContainer also stores the bar in the split field, which scrollToPosition
				// animates.
				View split = getSplitContainer();
				layout.addView(split);
			}
		}
		return view;
	}

	/**
	 * The bar is one tab wide and 2dp tall, with a 2dp gap above it.
	 */
	private View getSplitContainer() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				mTabWidth, DensityUtil.dip2px(mContext, 2));
		split = new View(mContext);
		split.setBackgroundResource(R.drawable.view_split_shape);
		params.topMargin = DensityUtil.dip2px(mContext, 2);
		split.setLayoutParams(params);
		return split;
	}

	private HorizontalScrollView getHorizontalScrollView() {
		// Records the horizontal scroll position whenever it changes, including during
		// Scroller-driven scrolls.
		HorizontalScrollView hs = new HorizontalScrollView(mContext){
			
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				mCurrentOffset = l;
			}
		};
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		hs.setLayoutParams(params);
		hs.setHorizontalScrollBarEnabled(false);
		return hs;
	}
	@SuppressLint("NewApi")
	public ScrollView getScrollView() {
		ScrollView hs = new ScrollView(mContext){
			
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				mCurrentOffset = t;
			}
		};
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		hs.setLayoutParams(params);
		hs.setHorizontalScrollBarEnabled(false);
		hs.setVerticalScrollBarEnabled(false);
		// setOverScrollMode exists only from API 9, hence the version check.
		if(SmartSDKVersion.getAndroidSDKVersion()>8)
			hs.setOverScrollMode(OVER_SCROLL_NEVER);
		return hs;
	}
	private LinearLayout getLinearLayout() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		return layout;
	}
	@SuppressLint("NewApi")
	private GridView getGridView() {
		mTabGridView = new ExpandGridView(mContext);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mTabGridView.setHorizontalScrollBarEnabled(false);
		if(SmartSDKVersion.getAndroidSDKVersion()>8)
			mTabGridView.setOverScrollMode(OVER_SCROLL_NEVER);
		mTabGridView.setLayoutParams(params);
		mTabGridView.setVerticalSpacing(getItemVerticalSpacing());
		mTabGridView.setHorizontalSpacing(getItemHorizontalSpacing());
		mTabGridView.setColumnWidth(DensityUtil.dip2px(getContext(),
				mTabWidth));
		// The grid position is passed straight through, so it matches the index used by
		// scrollToPosition.
		mTabGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long id) {
				selectMenuTab(position);
			}
		});
		return mTabGridView;
	}

	/**
	 * The value is passed to the grid spacing unconverted, and only when initAll builds the grid.
	 */
	public void setItemVerticalSpacing(int spaceDp) {
		mItemVerticalSpacing = spaceDp;
	}

	public final void setItemHorizontalSpacing(int spaceDp) {
		mItemHorizontalSpacing = spaceDp;
	}

	public final int getTabWidth() {
		return mTabWidth;
	}

	public final int getItemVerticalSpacing() {
		return mItemVerticalSpacing;
	}

	public final int getItemHorizontalSpacing() {
		return mItemHorizontalSpacing;
	}

	/**
	 * The target is position × tab width, or position × (tab height + vertical spacing) when
	 * vertical. It is reached in 1000 ms from the current offset, e.g. width 80, position 3,
	 * offset 100 → startScroll(0, 100, 0, 140), ending at 240.
	 */
	public final void scrollToPosition(int position) {
		Log.e(TAG, TAG +" , mOrientation : "+mOrientation);
		if(mOrientation == ORIENTATION.HORIZONTAL) {
			Log.e(TAG, TAG +" , offset : "+(mTabWidth * position - mCurrentOffset)+" , mCurrentOffset :"+mCurrentOffset);
			if(mOrientation == ORIENTATION.HORIZONTAL) {
				if(needSplit()) {
					tranlateSplit(split, position, 0);
				}
			}
			mScroller.startScroll(0, mCurrentOffset, 0, mTabWidth * position
					- mCurrentOffset, 1000);
		}else {
			mScroller.startScroll(0, mCurrentOffset, 0, mTabHeight * position+ getItemVerticalSpacing()*position
					- mCurrentOffset, 1000);
		}
		// invalidate triggers the first computeScroll that starts applying the Scroller.
		invalidate();
	}

	public final int getCurrentOffset(){
		return mCurrentOffset;
	}
	/**
	 * mTabGridView exists only after initAll, so the adapter must be set after it.
	 */
	public void setAdapter(BaseAdapter adapter) {
		mTabGridView.setAdapter(adapter);
		resetGridViewLayoutParams();
	}

	/**
	 * Horizontal: one column per tab and width = count × tab width, e.g. 5 × 80 = 400, so all tabs
	 * sit in one scrollable row. Vertical: one column with height = count × tab height. Does
	 * nothing before the grid exists.
	 */
	protected void resetGridViewLayoutParams() {
		if (mTabGridView != null) {
			ViewGroup.LayoutParams gParams = mTabGridView.getLayoutParams();
			int tabCount = tabCount();
			Log.e(TAG, TAG+" , tabCount ："+tabCount+" , mTabWidth : "+mTabWidth +" , mOrientation :"+mOrientation);
			if(mOrientation == ORIENTATION.HORIZONTAL) {
				gParams.width = mTabWidth * tabCount;
				mTabGridView.setNumColumns(tabCount);
			}else {
				gParams.height = mTabHeight * tabCount;
				mTabGridView.setNumColumns(1);
			}
			mTabGridView.setLayoutParams(gParams);
		}
	}

	public final void setTabWidth(int width) {
		mTabWidth = width;
	}

	public final void setTabHeight(int height) {
		mTabHeight = height;
	}

	public final int getTabHeight() {
		return mTabHeight;
	}

	/**
	 * Only takes effect before initAll builds the views.
	 */
	public final void setTabOrientation(ORIENTATION orientation) {
		mOrientation = orientation;
	}

	public ORIENTATION getOrientation() {
		return mOrientation;
	}

	public abstract void selectMenuTab(int position);

	public abstract void makeUiRefresh();

	public abstract int tabCount();
}
