/*
 * A vertical strip with a ViewPager of fixed 100dp height above a row of dot indicators, which
 * advances its pages on a timer. Callers build the pages with fillData, then call makeUiRefresh to
 * attach the adapter and create one dot per page, then startPlay. startPlay does nothing until an
 * adapter with at least two pages exists. The timer thread only posts message 0 to mHandler, whose
 * handler calls changePage, and onPageSelected keeps the highlighted dot in step with the pager.
 */
package com.raldazo.insurance.commonui.project;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raldazo.insurance.R;
import com.raldazo.insurance.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TabIndexPreferServiceServiceUI extends LinearLayout implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private final boolean DEBUG = true;
	private final String TAG = "TabIndexHotServiceUI";

	private ViewPager mViewPager = null;
	private List<View> mPageDataSet = null;

	/**
	 * Created while the view is being constructed, so it is bound to the looper of the
	 * constructing thread; changePage therefore runs there rather than on the Timer thread that
	 * sends message 0.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				changePage();
				break;
			}
		}
	};

	/**
	 * Non-null exactly while autoplay is running; startPlay uses it as its already-started guard,
	 * and stopPlay clears it so play can start again.
	 */
	private Timer mTimerTask = null;

	private LinearLayout mPointerContainerLayout = null;
	private int mSelectedPointerDrawable = 0;
	private int mUnSelectedPointerDrawable = 0;

	private ViewPager.OnPageChangeListener listener = null;

	private MyPagerAdapter mAdpater = null;

	/**
	 * The dot currently drawn with the selected drawable; it is reset to the unselected drawable
	 * when another dot is chosen.
	 */
	private View preSelectedView = null;

	public TabIndexPreferServiceServiceUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAll();
	}

	public TabIndexPreferServiceServiceUI(Context context) {
		super(context);
		initAll();
	}

	/**
	 * Advances one page with animation and wraps after the last one: with three pages, item 2 goes
	 * to 0, and any other item n goes to n+1. Nothing happens before makeUiRefresh has set an
	 * adapter, or when the adapter has no pages.
	 */
	private void changePage() {
		if (mAdpater != null && mAdpater.getCount() > 0) {
			if ((mViewPager.getCurrentItem() + 1) == mAdpater.getCount()) {
				mViewPager.setCurrentItem(0, true);
			} else {
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
			}
		}
	}
	
	
	public synchronized void startPlay() {
		if (mTimerTask != null) {
			return;
		}
		if (mAdpater == null || mAdpater.getCount() <= 1) {
			return;
		}
		
		if (mTimerTask == null) {
			mTimerTask = new Timer();
		}

		// The first tick comes after 1500 ms, then one every 2000 ms.
		mTimerTask.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.obtainMessage(0).sendToTarget();
			}
		}, 1500, 2000);
	}

	public synchronized void stopPlay() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	/**
	 * Drawable ids are read when dots are created and when they are selected, so set both before
	 * makeUiRefresh for the first dots to use them.
	 */
	public void setSelectPointerDrawable(int drawableId) {
		mSelectedPointerDrawable = drawableId;
	}

	public void setUnSelectPointerDrawable(int drawableId) {
		mUnSelectedPointerDrawable = drawableId;
	}

	private void initAll() {
		mViewPager = new ViewPager(getContext());
		// The pager gets a fixed height of 100dp converted to pixels, while the dot row below it
		// wraps its content.
		ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(getContext(), 100));

		mViewPager.setId(1);
		mViewPager.setOnPageChangeListener(this);
		this.addView(mViewPager, mParams);

		setOrientation(LinearLayout.VERTICAL);

		mPointerContainerLayout = getPointerContainer();
		mPointerContainerLayout.setBackgroundColor(Color.WHITE);
		this.addView(mPointerContainerLayout);
	}

	private View getPointerView() {
		View mPointer = new View(getContext());
		LinearLayout.LayoutParams mParams = new LayoutParams(
				DensityUtil.dip2px(getContext(), 6),
				DensityUtil.dip2px(getContext(), 6));
		mParams.leftMargin = DensityUtil.dip2px(getContext(), 5);
		mPointer.setLayoutParams(mParams);
		mPointer.setBackgroundResource(mUnSelectedPointerDrawable);
		return mPointer;
	}

	private LinearLayout getPointerContainer() {
		LinearLayout mContainer = new LinearLayout(getContext());
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mContainer.setLayoutParams(mParams);
		mContainer.setPadding(0, DensityUtil.dip2px(getContext(), 10), 0,
				DensityUtil.dip2px(getContext(), 10));
		mContainer.setGravity(Gravity.CENTER);
		return mContainer;
	}

	private ViewGroup.LayoutParams getMyLayoutParams() {
		ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		return mParams;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Attaches the listener to the inner ViewPager instead of to this layout.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		mViewPager.setOnClickListener(listener);
	}

	/**
	 * Inflates three pages from the same layout, tags each with its index 0..2 and routes its
	 * clicks to onClick. A second call returns at once, so the pages and their tags never change
	 * after the first call.
	 */
	public void fillData(ArrayList<String[][]> dataSet) {
		// Pages are built only once
		if (mPageDataSet != null) {
			return;
		}
		mPageDataSet = new ArrayList<View>();

		View mView = null;
		for (int ai = 0; ai < 3; ai++) {
			mView = LayoutInflater.from(getContext()).inflate(
					R.layout.layout_index_service_car, null);
			mView.setTag(ai);
			mView.setOnClickListener(this);
			mPageDataSet.add(mView);
		}

		if (DEBUG) {
			Log.e(TAG, "TabIndexHotServiceUI , mPageDataSet : "
					+ mPageDataSet.size());
		}
	}

	/**
	 * Replaces the adapter with one over the built pages and rebuilds the dots, one per page,
	 * highlighting the first. Does nothing before fillData.
	 */
	public final void makeUiRefresh() {
		if (mPageDataSet != null) {
			mAdpater = new MyPagerAdapter(mPageDataSet);
			mViewPager.setAdapter(mAdpater);

			mPointerContainerLayout.removeAllViews();
			for (int ai = 0; ai < mPageDataSet.size(); ai++) {
				mPointerContainerLayout.addView(getPointerView());
			}

			if (mPageDataSet.size() > 0) {
				selectCurrentPointer(0);
			}
		}
	}

	/**
	 * Out-of-range positions are ignored, which leaves the previous dot highlighted.
	 */
	private void selectCurrentPointer(int pos) {
		if (pos >= mPointerContainerLayout.getChildCount() || pos < 0) {
			return;
		} else {
			if (preSelectedView != null) {
				preSelectedView.setBackgroundResource(mUnSelectedPointerDrawable);
			}
			preSelectedView = mPointerContainerLayout.getChildAt(pos);
			if (preSelectedView != null) {
				preSelectedView.setBackgroundResource(mSelectedPointerDrawable);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		selectCurrentPointer(arg0);
	}

	/**
	 * Each page View is itself the key object: instantiateItem adds the view to the pager and
	 * returns it, isViewFromObject compares by identity, and destroyItem removes the view again.
	 * No state is saved or restored.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		private List<View> list;

		public MyPagerAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(list.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(list.get(arg1), 0);
			return list.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	private OnPreferServiceItemClickListener mItemListener = null;

	public interface OnPreferServiceItemClickListener {
		public void onItemClick(int position, View mView);
	}

	public void setOnPreferServiceItemClickListener(
			OnPreferServiceItemClickListener listener) {
		mItemListener = listener;
	}

	@Override
	public void onClick(View mView) {
		if (mItemListener != null) {
			// The tag is the Integer index set in fillData, so its text parses back to the page
			// position.
			int pos = Integer.parseInt(mView.getTag().toString());
			mItemListener.onItemClick(pos, mView);
		}
	}
}
