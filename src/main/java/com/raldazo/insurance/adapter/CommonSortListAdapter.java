/*
 * Binds a list that mixes two kinds of rows, chosen by each item's getDataType(). Type 0 rows are
 * SortDataItem entries shown in upper case with the listview_item_address_sort layout, and type 1
 * rows are CommonSortItem entries shown unchanged with listview_item_address_text.
 * initBasicComponent builds a holder for the row's type, and bindData casts that holder back and
 * writes the item's text into its one TextView.
 */
package com.raldazo.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.dataset.CommonSortItem;
import com.raldazo.insurance.dataset.SortDataItem;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.List;
import java.util.Locale;

public class CommonSortListAdapter extends SmartAdapter<SmartAttribute> {
	
	private Context mContext = null;

	public CommonSortListAdapter(Context context, List<SmartAttribute> elements) {
		super(elements);
		mContext = context;
	}

	@Override
	public void bindData(View convertView, ViewGroup group, SmartCacheItem cacheView, SmartAttribute dataValue, int position) {
		ViewHolder holder = (ViewHolder) cacheView;
		
		switch (dataValue.getDataType()) {
		case 0:
			SortDataItem mSortDataItem = (SortDataItem) dataValue;
			// Upper-casing uses the device's default locale, and getData() must not be null
			// because toString() is called on it.
			holder.textview.setText(mSortDataItem.getData().toString().toUpperCase(Locale.getDefault()));
			break;
		case 1:
			CommonSortItem mCommonSortItem = (CommonSortItem) dataValue;
			holder.textview.setText(mCommonSortItem.getData().toString());
			break;
		}
	}

	@Override
	public Object initBasicComponent(View convertView, ViewGroup group, SmartCacheItem cacheView, SmartAttribute dataValue, int position) {
		// Any type other than 0 or 1 leaves holder null and returns null, and bindData then writes
		// nothing for that row.
		ViewHolder holder = null;
		switch (dataValue.getDataType()) {
		case 0:
			holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.listview_item_address_sort, null));
			// The tag records which layout this holder was built from, matching the item's data
			// type.
			holder.setTag(0);
			break;
		case 1:
			holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.listview_item_address_text, null));
			holder.setTag(1);
			break;
		}
		return holder;
	}
	
	
	/**
	 * Both layouts must contain a view with id textview, since the holder looks it up once and
	 * then reuses it.
	 */
	private static class ViewHolder extends SmartAbstractCacheItem {
		private View view = null;
		public TextView textview = null;
		
		public ViewHolder(View view) {
			this.view = view;
			textview = (TextView) view.findViewById(R.id.textview);
		}

		@Override
		public View getView() {
			return view;
		}
	}
}
