/*
 * Builds a selectable menu tab strip on top of ScrollTabModel. Callers add named items with
 * integer IDs, makeUiRefresh builds a grid adapter over that item list, and selectMenuTab marks
 * one item as selected and reports it to the listener. Only one item carries the selected flag at
 * a time, tracked through mPreSelectedItem. The adapter paints each row from that flag and from
 * the colour fields when the row is bound. selectMenuTab does nothing until makeUiRefresh has
 * created the adapter, so items must be added and the UI refreshed first.
 */
package com.raldazo.insurance.commonui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuTab extends ScrollTabModel {
	private final boolean DEBUG = true;
	private final String TAG = MenuTab.class.getSimpleName();
	private int mSplitColor = android.graphics.Color.LTGRAY;
	private int mTabLayoutId = -1;	//布局ID
	private int mSelectedLayoutBackground = android.graphics.Color.LTGRAY;
	private int mUnselectedLayoutBackground = android.graphics.Color.WHITE;
	private int mSelectedTextColor = android.graphics.Color.DKGRAY;
	private int mUnSelectedTextColor = android.graphics.Color.LTGRAY;
	private MenuTabAdapter menuAdapter = null;
	/**
	 * Holds MenuTabDataset entries in display order. It stays null until an add method calls
	 * configDataset.
	 */
	private ArrayList<SmartAttribute> mTabMenuDataset = null;
	private int mCurrentSelectedPosition = 0;
	/**
	 * The one item whose isSelected is true, so the next selection can clear it without scanning
	 * the list.
	 */
	private MenuTabDataset mPreSelectedItem = null;
	private OnMenuTabItemClickListener mListener = null;//菜单选择回调
	/**
	 * Reports a selection with the item text, its list index, the caller's ID (or -1 if none was
	 * given) and a pixel offset computed in selectMenuTab.
	 */
	public interface OnMenuTabItemClickListener{
		void onSelectedItem(String itemName, int index, int itemID, int itemOffsetPosition);
	}

	/**
	 * @param context
	 * @param attrs
	 */
    public MenuTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
	 * @param context
	 */
    public MenuTab(Context context) {
        super(context);
    }
    
    /**
     * 设置Item选中时背景颜色
     * @param c
     */
	public final void setItemSelectedBG(int c){
		this.mSelectedLayoutBackground = c;
	}

	/**
	 * 设置Item未被选中时背景颜色
	 * @param c
	 */
	public final void setItemUnSelectedBG(int c){
		this.mUnselectedLayoutBackground = c;
	}
	
	/**
	 * 设置Item选中时文字颜色
	 * @param c
	 */
	public final void setItemSelectedTextColor(int c){
		this.mSelectedTextColor = c;
	}

	/**
	 * 设置Item未被选中时文字颜色
	 * @param c
	 */
	public final void setItemUnSelectedTextColor(int c){
		this.mUnSelectedTextColor = c;
	}
	
	/**
	 * 必须为resource layout id
	 * @param layoutId
	 */
	public final void setTabLayoutId(int layoutId){
		this.mTabLayoutId = layoutId;
	}
    
	/**
	 * 添加item
	 * @param itemNames
	 */
	public final void addTabItems(List<String> itemNames, List<Integer> ids){
		// A null or empty list returns before configDataset, so the dataset may stay null.
		if(itemNames == null || itemNames.size() == 0){
			return;
		}
		configDataset();
		for(int i = 0; i < itemNames.size(); i++){
			MenuTabDataset data = new MenuTabDataset();
			data.setData(itemNames.get(i));
			data.setSelected(false);
			// IDs pair with names by index, and names beyond the ID list keep itemID -1. For
			// example, names [A,B,C] with ids [7] give IDs 7, -1, -1.
			if(ids != null && i < ids.size()){
				// A null element in ids throws NullPointerException when it is unboxed.
				data.itemID = ids.get(i);
			}
			this.mTabMenuDataset.add(data);
		}
	}
	
	/**
	 * 添加Items
	 * @param items
	 */
	public final void addTabItems(Map<String, Integer> items){
		if(items == null || items.size() == 0){
			return ;
		}
		configDataset();
		// Items are appended in the map's own iteration order. A null value throws
		// NullPointerException when it is unboxed into itemID.
		for(Map.Entry<String, Integer> entry : items.entrySet()){
			MenuTabDataset data = new MenuTabDataset();
			data.setData(entry.getKey());
			data.itemID = entry.getValue();
			data.setSelected(false);
			this.mTabMenuDataset.add(data);
		}
	}
	
	/**
	 * 设置选中回调
	 * @param l
	 */
	public void setOnMenuTabItemClickListener(OnMenuTabItemClickListener l){
		this.mListener = l;
	}
	
	/**
	 * 添加一个选项
	 * @param itemName
	 * @param id
	 */
	public void addTabItem(String itemName, int id){
		configDataset();
		MenuTabDataset mDateset = new MenuTabDataset();
		mDateset.setData(itemName);
		mDateset.setSelected(false);
		mDateset.itemID = id;
		this.mTabMenuDataset.add(mDateset);
	}
	
	/**
	 * 获取当前被选中的位置
	 * @return
	 */
	public final int getCurrentSelectedIndex(){
		return mCurrentSelectedPosition;
	}
	
	/**
	 * 选择某一个菜单
	 */
	@Override
	public void selectMenuTab(int index){
		// Requires makeUiRefresh to have created the adapter. An index past the end is ignored.
		if(menuAdapter == null || mTabMenuDataset == null || index > mTabMenuDataset.size() - 1){
			return;
		}
		mCurrentSelectedPosition = index;
		// Clears the previous selection first so that exactly one item is flagged before the grid
		// repaints.
		if(mPreSelectedItem != null){
			mPreSelectedItem.isSelected = false;
		}
		mPreSelectedItem = (MenuTabDataset) mTabMenuDataset.get(index);
		mPreSelectedItem.isSelected = true;
		menuAdapter.notifyDataSetChanged();

		if(mListener != null){
			// The offset is the index times getTabWidth() minus getCurrentOffset(). For example,
			// with index 3, width 100 and offset 120 it is 180.
			mListener.onSelectedItem(mPreSelectedItem.getData().toString(), index, mPreSelectedItem.itemID, mCurrentSelectedPosition * getTabWidth() - getCurrentOffset());
		}
	}
	
	/**
	 * UI刷新
	 */
	@Override
	public void makeUiRefresh(){
		// initAll runs on every refresh. The adapter below is built only once and is then just
		// notified.
		initAll();		//初始化必须资源
		if(menuAdapter == null){
			menuAdapter = new MenuTabAdapter(getContext(), mTabMenuDataset);
			setAdapter(menuAdapter);
			menuAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					super.onChanged();
					if(DEBUG){
						Log.e(TAG, "MenuTab , onChanged ");
					}
				}

				@Override
				public void onInvalidated() {
					super.onInvalidated();
					if(DEBUG){
						Log.e(TAG, "MenuTab , onInvalidated ");
					}
				}
			});
		}
		// Rebinds every row so that colour or item changes made since the last refresh become
		// visible.
		menuAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 设置Item分隔线
	 * @param c
	 */
	public void setItemSplitColor(int c){
		this.mSplitColor = c;
	}
	
	/**
	 * Caches the inflated row and its text and split views, so bindData need not look them up
	 * again. Both row layouts must contain R.id.tv and R.id.split.
	 */
	private class MenuTabHolder extends SmartAbstractCacheItem{
		public View view = null;
		public TextView tv_tab = null;
		public View view_split = null;
		
		/**
		 * @param view
		 */
		public MenuTabHolder(View view){
			this.view = view;
			tv_tab = (TextView) view.findViewById(R.id.tv);
			view_split = view.findViewById(R.id.split);
		}
		
		@Override
		public View getView() {
			return this.view;
		}
	}
	
	@SuppressWarnings({})
	private class MenuTabAdapter extends SmartAdapter<SmartAttribute>{
		private Context mContext = null;
		private LinearLayout.LayoutParams split_params = null;
		private AbsListView.LayoutParams params2    = null;
		
		/**
		 * @param context
		 * @param datasets
		 */
		@SuppressWarnings("deprecation")
		public MenuTabAdapter(Context context, List<SmartAttribute> datasets) {
			super(datasets);
			mContext = context;
			
			// The split view starts as full width by tab height. Orientation then narrows one side
			// to the item spacing, giving a thin line between rows or a thin column between tabs.
			split_params	= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, getTabHeight()); // 分隔线
			if(getOrientation() == ScrollTabModel.ORIENTATION.VERTICAL){
				split_params.height = getItemVerticalSpacing();
			}else{
				split_params.width  = getItemHorizontalSpacing();
			}

			// One instance is shared by every row, so all rows take the same tab height.
			params2			= new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, getTabHeight());	// item布局
		}

		@Override
		public void bindData(View convertView, ViewGroup parentView,
				SmartCacheItem cacheViews, SmartAttribute attribute,
				int position) {
			MenuTabDataset dataset = (MenuTabDataset) attribute;
			MenuTabHolder holer = (MenuTabHolder) cacheViews;
			// Colours are read from the outer fields at bind time, so the setters take effect at
			// the next notifyDataSetChanged.
			holer.tv_tab.setText(dataset.getData().toString());
			holer.view_split.setLayoutParams(split_params);
			holer.view_split.setBackgroundColor(mSplitColor);
			holer.view.setLayoutParams(params2);
			if(dataset.isSelected()){
				holer.view.setBackgroundColor(mSelectedLayoutBackground);
				holer.tv_tab.setTextColor(mSelectedTextColor);
			}else{
				holer.view.setBackgroundColor(mUnselectedLayoutBackground);
				holer.tv_tab.setTextColor(mUnSelectedTextColor);
			}
		}

		@Override
		public Object initBasicComponent(View convertView, ViewGroup parentView,
				SmartCacheItem cacheViews, SmartAttribute attribute,
				int position) {
			MenuTabHolder holder = null;
			// The row layout is chosen by orientation and inflated without a parent. Its size
			// comes from params2 in bindData.
			if(getOrientation() == ScrollTabModel.ORIENTATION.HORIZONTAL){
				holder = new MenuTabHolder(LayoutInflater.from(mContext).inflate(R.layout.gridview_menu_universal_item_tab_horizontal, null));
			}else{
				holder = new MenuTabHolder(LayoutInflater.from(mContext).inflate(R.layout.gridview_menu_universal_item_tab_vertical, null));
			}
			return holder;
		}
	}
	
	/**
	 * 初始化数据集
	 */
	private void configDataset(){
		// Creates the list lazily so that the first add works no matter which add method is used.
		if(mTabMenuDataset == null){
			this.mTabMenuDataset = new ArrayList<SmartAttribute>();
		}
	}
	
	private class MenuTabDataset extends SmartAbstractAttribute{
		private boolean isSelected = false;
		public int itemID = -1;				//用户传进来的ID

		/**
		 * selected or not selected
		 * @param s
		 */
		public void setSelected(boolean s){
			this.isSelected = s;
		}
		
		public boolean isSelected(){
			return this.isSelected;
		}
	}
	
	
	/**
	 * 是否需要分隔线
	 */
	@Override
	public boolean needSplit(){
		// Always reports that the base class should draw splits between items.
		return true;
	}

	@Override
	public int tabCount() {
		// Reads the dataset size, which is only created by an add call.
		return this.mTabMenuDataset.size();
	}
}
