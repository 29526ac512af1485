/*
 * Shows a vertical list of text items, with no scroll bar, in an AutoScrollListView that fills
 * this layout. The list is backed by mData, whose ListMenuData entries each hold a name, an item
 * id and a selected flag. Items are appended or removed by name or by id. Selection works by name
 * plus id, by index, or by tapping a row, which goes through selectMenuItemWithIndex. Selecting
 * updates the flags, refreshes the adapter so bindData recolors the rows, and reports name, index
 * and id to an optional OnListMenuItemSelctedListener.
 */
package com.raldazo.insurance.commonui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartSDKVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * 商店的Menu<br>
 * 中间有框子<br>
 * 中间有框子
 * 
 * 
 */
public class ListMenu extends RelativeLayout {
	/***
	 * 数据
	 */
	private ArrayList<SmartAttribute> mData = new ArrayList<SmartAttribute>();
	/**
	 * 数据适配器
	 */
	private ListMenuAdapter mMenuAdapter = null;
	/**
	 * 监听
	 */
	private OnListMenuItemSelctedListener mListener = null;
	/**
	 * 前一个选择的对象
	 */
	private ListMenuData mPreSelectedMenuItem = null;

	/**
	 * 使用这个进行滚动
	 */
	private AutoScrollListView listView = null;

	public ListMenu(Context context) {
		super(context);

		initUI();
	}

	public ListMenu(Context context, AttributeSet attrs) {
		super(context, attrs);

		initUI();
	}

	public void setOnListMenuItemSelctedListener(OnListMenuItemSelctedListener l) {
		this.mListener = l;
	}

	/**
	 * 选择指定的选项<br>
	 * 
	 * @param name
	 * @param itemID
	 */
	public final void selectMenuItem(String name, int itemID) {
		// If several items match, all are marked selected and the last one's index is reported; if
		// none match, every item is deselected and the listener is not called.
		int index = 0;// 被选中的哪一个？
		String selectedName = null;
		for (int i = 0; i < mData.size(); i++) {
			// 如果有名字叫name的，那么就应该回传回来
			ListMenuData obj = (ListMenuData) mData.get(i);

			// Both the displayed text and the id must match.
			if (obj.getData().toString().equals(name) && itemID == obj.mItemID) {
				obj.isSelected = true;
				selectedName = name;
				index = i;
			} else {
				obj.isSelected = false;
			}
		}
		mMenuAdapter.notifyDataSetChanged();
		if (selectedName != null && this.mListener != null) {
			this.mListener.onSelectedItem(name, index, itemID);
		}
	}

	/**
	 * 选择指定的Item
	 * 
	 * @param index
	 */
	public final void selectMenuItemWithIndex(int index) {

		// 恢复原始状态
		if (mPreSelectedMenuItem != null) {
			// Only the item stored by an earlier index selection is cleared here, not every
			// selected item.
			mPreSelectedMenuItem.isSelected = false;
		}
		// An index at or past the end, or an empty list, skips both the refresh and the callback.
		if (index < mData.size() && mData.size() > 0) {
			ListMenuData obj = (ListMenuData) mData.get(index);
			obj.isSelected = true;
			mPreSelectedMenuItem = obj;
			mMenuAdapter.notifyDataSetChanged();
			if (mListener != null) {

				mListener.onSelectedItem(obj.getData().toString(), index, obj.mItemID);
			}
		}
	}

	/**
	 * 删除一个Item
	 * 
	 * @param name
	 *            : 对象的名称
	 */
	public final void remove(String name) {
		SmartAttribute temp = null;
		for (int i = 0; i < mData.size(); i++) {
			SmartAttribute tempName = mData.get(i);
			// Compares getData() itself with name, and only the first match is removed; if nothing
			// matches, nothing changes and no refresh happens.
			if (tempName.getData().equals(name)) {
				temp = tempName;
				break;
			}
		}
		if (temp != null) {
			mData.remove(temp);
			mMenuAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 删除一个Item
	 * 
	 * @param itemID
	 */
	public final void remove(int itemID) {
		ListMenuData temp = null;
		for (int i = 0; i < mData.size(); i++) {
			ListMenuData tempData = (ListMenuData) mData.get(i);
			// Only the first item carrying this id is removed.
			if (tempData.mItemID == itemID) {
				temp = tempData;
				break;
			}
		}
		if (temp != null) {
			mData.remove(temp);
			mMenuAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 加一堆数据<br>
	 * 
	 * @param data
	 * @param id
	 */
	public final void addMenuItems(String[] data, int[] id) {
		// Mismatched lengths throw before any item is added; matching arrays are appended after
		// the existing items, e.g. two items plus {"A","B"} gives four.
		if (data.length != id.length) {
			throw new IllegalArgumentException("the item name is not equals with length of item");
		}
		// 接着设置新的数据
		for (int i = 0; i < data.length; i++) {
			ListMenuData temp = new ListMenuData();
			temp.mItemID = id[i];
			temp.setData(data[i]);
			mData.add(temp);
		}
		mMenuAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			default:
				return super.onTouchEvent(event);
		}
	}

	public final void addMenuItems(List<String> data, List<Integer> id) {
		// Same length rule as the array form, but no refresh follows; call makeUiRefresh
		// afterwards to show the new rows.
		if (id.size() != data.size()) {
			throw new IllegalArgumentException("the item name is not equals with length of item");
		}
		// 接着设置新的数据
		for (int i = 0; i < data.size(); i++) {
			ListMenuData temp = new ListMenuData();
			temp.mItemID = id.get(i);
			temp.setData(data.get(i));
			mData.add(temp);
		}
	}

	public final void makeUiRefresh(){
		mMenuAdapter.notifyDataSetChanged();
	}
	/**
	 * 单纯的添加进去
	 * @param nodeName
	 * @param nodeId
	 */
	public final void addMenuItem(String nodeName,int nodeId){

		ListMenuData listMenuData = new ListMenuData();
		listMenuData.mItemID=nodeId;
		listMenuData.setData(nodeName);
		mData.add(listMenuData);
		mMenuAdapter.notifyDataSetChanged();
	}

	public void smoothToPosition(int pos,boolean isChecked){
		listView.requestPositionToScreen(pos, isChecked);
	}

    public void selectItem(int pos){
        // Jumps to the row without animation.
        listView.setSelection(pos);
    }

	/**
	 * 初始化界面
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	private void initUI() {// 初始化的时候

		this.listView = new AutoScrollListView(getContext());
		// Rows are separated by a white divider half a dp high.
		listView.setDividerHeight(DensityUtil.dip2px(getContext(), 0.5f));
		listView.setDivider(new ColorDrawable(Color.WHITE));
		/**
		 * 点击监听
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				selectMenuItemWithIndex(position);

			}

		});

		 mMenuAdapter = new ListMenuAdapter(mData);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		 // setOverScrollMode exists from API level 9, so older versions skip it.
		 if(SmartSDKVersion.getAndroidSDKVersion() > 8){
				listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			}
		listView.setLayoutParams(params);

		listView.setVerticalScrollBarEnabled(false);// 去除右边滚动条
		listView.setAdapter(mMenuAdapter);// 设置adapter

		this.addView(listView);
	}

	/**
	 * 菜单适配器 : 一些初始化
	 * 
	 */
	private class ListMenuAdapter extends SmartAdapter<SmartAttribute> {
		public ListMenuAdapter(List<SmartAttribute> objects) {
			super(objects);

		}

		@Override
		public void bindData(final View view, final ViewGroup viewGroup, final SmartCacheItem item,
				final SmartAttribute data, final int position) {
			// Every entry in mData is created as ListMenuData by this class, so these casts hold.
			ListMenuData temp = (ListMenuData) data;

			ViewHolder viewHolder = (ViewHolder) item;
			// 填充
			String text = temp.getData().toString();
			viewHolder.tv.setText(text);
			// 设置背景颜色
			if (temp.isSelected) {
				// Selected rows show red text on white; other rows show gray text on light gray.
				viewHolder.tv.setTextColor(Color.parseColor("#e02828"));
				viewHolder.tv.setBackgroundColor(Color.WHITE);
			} else {
				viewHolder.tv.setTextColor(Color.parseColor("#666666"));
				viewHolder.tv.setBackgroundColor(Color.parseColor("#f1f1f1"));
			}

		}

		@Override
		public Object initBasicComponent(View view, ViewGroup viewGroup, SmartCacheItem item, SmartAttribute data,
				int position) {
			// Each row is inflated from listview_menu_goods_item, which must contain a TextView
			// with id tv for ViewHolder to find.
			ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(ListMenu.this.getContext()).inflate(R.layout.listview_menu_goods_item, null));
			return viewHolder;
		}
	}

	/**
	 * ListMenu的数据类
	 * 
	 * 
	 */
	private class ListMenuData extends SmartAbstractAttribute {
		/**
		 * Read by bindData to pick the row colors; mItemID stays -1 until an add method sets the
		 * caller's id.
		 */
		public boolean isSelected = false;// 决定是否是选择后的背景
		public int mItemID = -1;
	}

	private class ViewHolder extends SmartAbstractCacheItem {
		public View view = null;
		public TextView tv = null;

		public ViewHolder(View view) {
			super();
			this.view = view;
			tv = (TextView) view.findViewById(R.id.tv);
		}

		@Override
		public View getView() {
			return this.view;
		}
	}

	/**
	 * 当界面的选择改变的时候
	 */
	public interface OnListMenuItemSelctedListener {
		/**
		 * 
		 * @param name
		 * @param itemIndex
		 * @param itemID
		 */
		void onSelectedItem(String name, int itemIndex, int itemID);
	}
}
