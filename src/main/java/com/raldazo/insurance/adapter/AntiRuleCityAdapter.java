/*
 * List adapter that shows one city name per row: initBasicComponent inflates the shared universal
 * row layout into a ViewHolder, and bindData writes the item's city_name into its single text
 * view.
 */
package com.raldazo.insurance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.dataset.AntiRuleCityDataset;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.List;

public class AntiRuleCityAdapter extends SmartAdapter<SmartAttribute>{
	/**
	 * Context kept only for inflating rows in initBasicComponent.
	 */
	private Context mContext = null;
	
	public AntiRuleCityAdapter(Context context,List<SmartAttribute> data) {
		super(data);
		this.mContext = context;
	}

	@Override
	public void bindData(View convertView, ViewGroup parent,
			SmartCacheItem itemView, SmartAttribute dataValue, int position) {
		// Both casts assume the holder came from initBasicComponent and every list item is an
		// AntiRuleCityDataset; any other SmartAttribute subtype throws ClassCastException.
		ViewHolder holder = (ViewHolder)itemView;
		AntiRuleCityDataset item = (AntiRuleCityDataset)dataValue;
		holder.textview_content.setText(item.city_name);
	}

	@Override
	public Object initBasicComponent(View convertView, ViewGroup parent,
			SmartCacheItem itemView, SmartAttribute dataValue, int position) {
		return new ViewHolder(inflateView(mContext, R.layout.listview_item_universal));
	}
	
	private class ViewHolder extends SmartAbstractCacheItem{
		private View view = null;
		public TextView textview_content = null;
		
		public ViewHolder(View view){
			this.view = view;
			
			// The universal layout's text view has id textview_sort_list; it is looked up once
			// here so each bind only sets text.
			textview_content = (TextView)view.findViewById(R.id.textview_sort_list);
		}
		@Override
		public View getView() {
			return view;
		}	
	}
}
