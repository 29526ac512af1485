/*
 * Shows a horizontally swipeable row of full-size ImageViews inside a ChildViewPager that fills
 * this layout. setImageCount creates the pages. On its first call it also wires an adapter over
 * the shared mViews list and registers this view as the page listener. After that, each selected
 * page is reported to an optional OnImagePagerChangeListener with its index and its view.
 */
package com.raldazo.insurance.commonui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 专门用于图片加载的Viewer<br>
 *
 */
public class ImagePageViewer extends RelativeLayout implements ViewPager.OnPageChangeListener{
	/**
	 * 用于滚动用的ViewPager
	 */
	private ChildViewPager mViewPager = null;
	/**
	 * 监听页面改变的回调
	 */
	private OnImagePagerChangeListener mListener = null;
	/**
	 * 所有展示的View
	 */
	private ArrayList<View> mViews = new ArrayList<View>();
	/**
	 * 页面适配器
	 */
	private ImagePageAdapter mImagePageAdapter = null;



	public interface OnImagePagerChangeListener {
		/**
		 * 页面改变回调
		 * @param pageNum
		 * @param currentSelected
		 */
		public void onPageChanged(int pageNum, View currentSelected);
	}
	
	/**
	 * 获取页面
	 * 
	 * @param pageNum
	 * @return
	 */
	public View getPageChildAt(int pageNum){
		// Valid only from 0 up to the number of pages created by setImageCount minus one; any
		// other value makes the list throw.
		return mViews.get(pageNum);
	}

	public ImagePageViewer(Context context) {
		super(context);
		// The pager must exist before setImageCount or setCurrentItem run, so both constructors
		// create it first.
		initAll();
	}

	public ImagePageViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAll();
	}
	/**
	 * 填充逻辑<br>
	 * 
	 * @param data
	 */
	public void fillDataWithURL(ArrayList<String> data){

	}

	public void fillDataWithArray(String[][] data){}
	
	/**
	 * 设置开启数
	 * @param count
	 */
	public final void setImageCount(int count){
		// Pages are appended, not replaced: setImageCount(3) followed by setImageCount(2) leaves 5
		// pages, and a count of zero or less adds none.
		for (int i = 0; i < count; i++) {
			mViews.add(createImageView());
		}
		// The adapter and the page listener are attached on the first call only. Later calls grow
		// mViews, which the adapter holds by reference, and notify the adapter of the change.
		if (mImagePageAdapter == null) {
			mImagePageAdapter = new ImagePageAdapter(mViews);
			mViewPager.setAdapter(mImagePageAdapter);
			mViewPager.setOnPageChangeListener(this);
		} else {
			mImagePageAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * 设置页面改变监听
	 * 
	 * @param l
	 */
	public final void setOnImagePagerChangeListener(OnImagePagerChangeListener l) {
		this.mListener = l;
	}

	public void setCurrentItem(int pageNum) {
		mViewPager.setCurrentItem(pageNum);
	}

	public void setCurrentItem(int pageNum, boolean isTrue) {
		// isTrue is the ViewPager smooth-scroll flag; false jumps straight to the page.
		mViewPager.setCurrentItem(pageNum, isTrue);
	}

	private void initAll() {
		mViewPager = new ChildViewPager(getContext());
		mViewPager.setId(1);
		addView(mViewPager);
	}

	
	
	private ImageView createImageView(){
		ImageView mImgView = new ImageView(getContext());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// FIT_XY stretches each image to the page size without keeping its aspect ratio.
		mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
		mImgView.setLayoutParams(params);
	    return mImgView;
	    
	}



	/**
	 * 图片的适配器
	 *
	 * 
	 */
	private class ImagePageAdapter extends PagerAdapter {
        // 声明一个list变量，接收imageview集合
        private List<View> mList;

		/**
		 * 构造器，传入imageview集合
		 * @param list
		 */
		public ImagePageAdapter(List<View> list) {
            // Keeps the caller's list itself, so inside ImagePageViewer it sees the views that
            // setImageCount adds later.
            mList = list;
        }

		/**
		 * 获得数量，直接返回集合的大小
		 */
        @Override
        public int getCount() {
            return mList.size();
        }

		/**
		 * 删除一个view，直接将相应的view移除掉即可
		 */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in mList, so instantiateItem can add the same view again when the
            // page comes back.
            container.removeView(mList.get(position));
        }

		/**
		 * 用来判断是否要为滑动到当前view加载数据，一般为view与object相同
		 */
		@Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its own view, as returned by instantiateItem.
            return arg0 == arg1;
        }

		/**
		 * 初始化一个view，此处为简单初始化
		 */
		@Override
        public Object instantiateItem(ViewGroup container, int position) {
            // addView fails on a view that still has a parent, so any earlier attachment is
            // cleared first.
            container.removeView(mList.get(position));//避免重复添加
            container.addView(mList.get(position));
            return mList.get(position);
        }
    }

	/**
	 * 当页选择完成时，回调此方法
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
	 */
	@Override
	public void onPageSelected(int arg0) {
		if(mListener != null){
			// The pager's index maps directly into mViews, so the listener gets the view that was
			// selected; without a listener the event is dropped.
			mListener.onPageChanged(arg0, mViews.get(arg0));
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
}
