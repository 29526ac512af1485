package com.raldazo.insurance.commonui.project;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raldazo.insurance.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Hot service pager on the home page, built like TabIndexPreferServiceServiceUI: three pages of
 * R.layout.layout_index_hot_service, a click on one reports its index. Call order is fillData,
 * then makeUiRefresh.
 */
public class TabIndexHotServiceUI extends LinearLayout implements View.OnClickListener {

    public interface OnPageItemClickListener {
        public void onItemClick(int position, View view);
    }

    private static final int PAGE_COUNT = 3;

    private ViewPager mViewPager = null;
    private List<View> mPageDataSet = null;
    private OnPageItemClickListener mItemListener = null;

    public TabIndexHotServiceUI(Context context) {
        super(context);
        initAll();
    }

    public TabIndexHotServiceUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAll();
    }

    private void initAll() {
        setOrientation(LinearLayout.VERTICAL);
        mViewPager = new ViewPager(getContext());
        mViewPager.setId(View.generateViewId());
        int height = (int) (100 * getResources().getDisplayMetrics().density + 0.5f);
        addView(mViewPager, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    /**
     * Builds the pages once; the data set is not read (callers pass null). Touches no attached
     * view, so it may run off the UI thread.
     */
    public void fillData(ArrayList<String[][]> dataSet) {
        if (mPageDataSet != null) {
            return;
        }
        mPageDataSet = new ArrayList<View>();
        for (int i = 0; i < PAGE_COUNT; i++) {
            View page = LayoutInflater.from(getContext()).inflate(R.layout.layout_index_hot_service, null);
            page.setTag(i);
            page.setOnClickListener(this);
            mPageDataSet.add(page);
        }
    }

    /**
     * Shows the pages built by fillData; does nothing before it.
     */
    public final void makeUiRefresh() {
        if (mPageDataSet != null) {
            mViewPager.setAdapter(new PagesAdapter(mPageDataSet));
        }
    }

    public void setOnPageItemClickListener(OnPageItemClickListener listener) {
        mItemListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (mItemListener != null) {
            mItemListener.onItemClick((Integer) view.getTag(), view);
        }
    }

    private static class PagesAdapter extends PagerAdapter {
        private List<View> list;

        PagesAdapter(List<View> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = list.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
