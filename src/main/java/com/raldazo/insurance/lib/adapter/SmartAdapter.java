/*
 * getView looks for a SmartCacheItem in the recycled view's tag. When there is none or its tag
 * differs from the row's data type, initBasicComponent builds a new holder and its view gets the
 * holder as tag. bindData then fills the view for every row, new or reused. The list is kept by
 * reference, so changes made to it show after notifyDataSetChanged.
 */
package com.raldazo.insurance.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter over a caller-owned list. Subclasses build a holder per row type in
 * initBasicComponent and fill it in bindData; a recycled view is reused only when its holder was
 * built for the same data type.
 */
public abstract class SmartAdapter<T extends SmartAttribute> extends BaseAdapter {

	protected List<T> data = null;

	public SmartAdapter(List<T> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView call data.get without a check, so they
		// need a non-null list.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T item = data.get(position);
		Object tag = convertView == null ? null : convertView.getTag();
		SmartCacheItem cacheItem = tag instanceof SmartCacheItem ? (SmartCacheItem) tag : null;
		// Example: a view built for type 1 offered for a type 0 row has tags 1 and 0, which
		// differ, so a new holder is built instead of binding into the wrong layout.
		if (cacheItem == null || cacheItem.getTag() != item.getDataType()) {
			// initBasicComponent should give the holder the row's data type via setTag; otherwise
			// the comparison above fails every time and a holder is rebuilt on each call.
			cacheItem = (SmartCacheItem) initBasicComponent(convertView, parent, cacheItem, item, position);
			// A null holder yields an empty placeholder View and skips bindData.
			if (cacheItem == null) {
				return new View(parent.getContext());
			}
			convertView = cacheItem.getView();
			convertView.setTag(cacheItem);
		}
		bindData(convertView, parent, cacheItem, item, position);
		return convertView;
	}

	public View inflateView(Context context, int layoutId) {
		// Inflates with no parent, so the XML root's layout params are not applied.
		return LayoutInflater.from(context).inflate(layoutId, null);
	}

	public abstract Object initBasicComponent(View convertView, ViewGroup parent, SmartCacheItem cacheItem,
			T dataValue, int position);

	public abstract void bindData(View convertView, ViewGroup parent, SmartCacheItem cacheItem,
			T dataValue, int position);
}
