/*
 * Auto-cycling banner pager with a row of dot indicators along the bottom. The caller passes pages
 * to fillData, then calls makeUiRefresh to build the adapter and one dot per page. startPlay
 * starts a Timer that posts message 0 after 1.5 s and then every 2 s. AnimateHandler runs
 * changePage on the handler's thread; it advances one page and wraps from the last page to the
 * first. onPageSelected moves the highlighted dot and notifies the listener. stopPlay drops the
 * handler and cancels the timer. Set the dot drawables before makeUiRefresh, because each dot
 * takes the unselected drawable when it is created.
 */
package com.raldazo.insurance.commonui.project;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.raldazo.insurance.commonui.ChildViewPager;
import com.raldazo.insurance.utils.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @see 导购头部
 */
public class TabIndexHeaderPager extends RelativeLayout implements ViewPager.OnPageChangeListener{

	public static interface OnTabIndexChangeListener{
		public void onPageChanged(int pos, View view);
	}
	
	/**
	 * Non-null while auto-play is running; startPlay checks it so that a second timer is not
	 * scheduled.
	 */
	private Timer mTimerTask = null ;
	
	/**
	 * Remembers the highlighted dot so that the next selection resets only that one.
	 */
	private View preSelectedView = null ;
	private int mSelectedPointerDrawable = 0 ; 
	private int mUnSelectedPointerDrawable = 0 ;
	private List<View> mViews = null ;
	
	private AnimateHandler mHandler	= null ;
	private ChildViewPager mViewPager = null ;
	private MyPagerAdapter mPageAdapter = null ;
	private LinearLayout mPointerContainerLayout = null ;
	private OnTabIndexChangeListener mPageChangeListener = null ;
	
	/**
	 * Static and holding only a weak reference, so queued messages do not keep the pager alive;
	 * recycle clears the reference so messages already queued do nothing.
	 */
	private static class AnimateHandler extends Handler{
		private WeakReference<TabIndexHeaderPager> mWeakRefrence = null ;
		public AnimateHandler(TabIndexHeaderPager manager){
			mWeakRefrence = new WeakReference<TabIndexHeaderPager>(manager);
		}
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0 :
				// The pager may already have been collected or released by recycle.
				TabIndexHeaderPager pager = mWeakRefrence.get();
				if(pager != null){
					pager.changePage();
				}
				break ;
			}
		}
		
		public void recycle(){
			mWeakRefrence.clear();
		}
	}
	
	private void changePage(){
		if(mViewPager != null && mPageAdapter != null && mPageAdapter.getCount() > 0){
			// Wraps around: with three pages on index 2, 2 + 1 equals 3, so it scrolls back to 0.
			if(mViewPager.getCurrentItem() + 1 == mPageAdapter.getCount())
				mViewPager.setCurrentItem(0, true);
			else 
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
		} else {
			// Stops auto-play when there is nothing to page through.
			stopPlay();
		}
	}
	
	public TabIndexHeaderPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAll();
	}
	
	public TabIndexHeaderPager(Context context) {
		super(context);
		initAll();
	}
	
	public synchronized void startPlay(){
		// The Handler binds to the looper of the calling thread, so startPlay must be called on
		// the main thread for changePage to touch views there.
		if(mHandler == null)
			mHandler = new AnimateHandler(this);
		// Needs an adapter with at least two pages, so makeUiRefresh must come first, and a single
		// page never auto-plays.
		if(mTimerTask == null && mPageAdapter != null && mPageAdapter.getCount() > 1){
			if(mTimerTask == null)
				mTimerTask = new Timer();
			mTimerTask.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's own thread, where stopPlay may have set mHandler to null
					// in the meantime.
					if(mHandler != null) {
						mHandler.obtainMessage(0).sendToTarget();
					}
				}
			}, 1500L, 2000L);
		}
	}
	
	public synchronized void stopPlay(){
		if(mHandler != null){
			// Clears the weak reference before dropping the handler, so messages already queued
			// find no pager.
			mHandler.recycle();
			mHandler = null ;
		}
		if(mTimerTask != null){
			mTimerTask.cancel();
			mTimerTask = null ;
		}
	}

	public void setOnTabIndexChangeListener(OnTabIndexChangeListener listener){
		mPageChangeListener = listener ;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		/*切换指示点*/
		selectCurrentPointer(position);
		// The bounds check covers a list swapped by fillData but not yet rebuilt by makeUiRefresh.
		if(mPageChangeListener != null && mViews != null && position >= 0 && position < mViews.size()){
			mPageChangeListener.onPageChanged(position, mViews.get(position));
		}
	}
	
	/*******************************************StartAll*****************************************/
	private void initAll(){
		initUI();
		configUI();
	}

	private void initUI(){
		mViewPager = new ChildViewPager(getContext());
	}	
	
	private void configUI(){
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The pager is added first so that the dot container, added next, draws over it.
		addView(mViewPager, params);
		
		mPointerContainerLayout = getPointerContainer();
		addView(mPointerContainerLayout);
		mViewPager.setOnPageChangeListener(this);
	}
	
	public void setSelectPointerDrawable(int res){
		mSelectedPointerDrawable = res ;
	}
	
	public void setUnSelectPointerDrawable(int res){
		mUnSelectedPointerDrawable = res ;
	}
	
	private LinearLayout getPointerContainer(){
		final LinearLayout container = new LinearLayout(getContext());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Pins the dot row to the bottom edge of the pager.
		params.addRule(ALIGN_PARENT_BOTTOM);
		container.setLayoutParams(params);
		container.setPadding(0, DensityUtil.dip2px(getContext(), 0), 0, DensityUtil.dip2px(getContext(), 0));
		container.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		return container ;
	}
	
	private View getPointerView(){
		final View pointer = new View(getContext());
		// Each dot is 6 dp square, with a 5 dp gap on its left.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 6), DensityUtil.dip2px(getContext(), 6));
		params.leftMargin = DensityUtil.dip2px(getContext(), 5);
		pointer.setLayoutParams(params);
		pointer.setBackgroundResource(mUnSelectedPointerDrawable);
		return pointer ;
	}
	
	/********************************************public get and set***************************************/
	public void fillData(List<View> views){
		// The old list is cleared in place; passing the list already held therefore empties it
		// before it is stored.
		if(mViews != null){
			if(mViews.size() > 0)
				mViews.clear();
			mViews = null ;
		}
		// The new pages are only stored here and appear after makeUiRefresh.
		mViews = views ; 
	}
	
	public final void makeUiRefresh(){
		/*重建页面和指示点*/
		if(mViews != null ){
			// A new adapter is set on each refresh, which rebuilds the pages.
			mPageAdapter = new MyPagerAdapter(mViews);
			mViewPager.setAdapter(mPageAdapter);
			
			mPointerContainerLayout.removeAllViews();
			for(int i = 0 ; i < mViews.size() ; i++){
				mPointerContainerLayout.addView(getPointerView());
			}
			// The first dot is highlighted to match the page the new adapter starts on.
			selectCurrentPointer(0);
		}
	}
	
	private void selectCurrentPointer(int pos){
		// Positions outside the dot range are ignored, which leaves the current highlight in
		// place.
		if(pos < mPointerContainerLayout.getChildCount() && pos >= 0){
			if(preSelectedView != null){
				preSelectedView.setBackgroundResource(mUnSelectedPointerDrawable);
			}
			preSelectedView = mPointerContainerLayout.getChildAt(pos);
			if(preSelectedView != null){
				preSelectedView.setBackgroundResource(mSelectedPointerDrawable);
			}
		}
	}
	
	/**
	 * Page i is view i of the held list. It is added to the pager on instantiate and removed on
	 * destroy, and instantiateItem returns the view itself, which is what isViewFromObject
	 * compares against.
	 */
	private class MyPagerAdapter extends PagerAdapter{
		private List<View> list = null;
		public MyPagerAdapter(List<View> list){
			this.list = list;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));
		}
		@Override
		public void finishUpdate(View container) {
			
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(list.get(position), 0);
			return list.get(position);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}
		@Override
		public Parcelable saveState() {
			// No pager state is saved, so nothing is restored across configuration changes.
			return null;
		}
		
		@Override
		public void startUpdate(View container) {
			
		}
	}
	
}
