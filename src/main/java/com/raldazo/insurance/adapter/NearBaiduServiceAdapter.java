/*
 * Shows a list of nearby service entries, each as a title and a details line from one layout.
 * initBasicComponent inflates the row and wraps it in a ViewHolder that finds both text views
 * once. bindData casts the cache item back to that holder and copies the item's title and details
 * into it.
 */
package com.raldazo.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.dataset.NearBaiduServiceItem;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.List;

public class NearBaiduServiceAdapter extends SmartAdapter<SmartAttribute>{

	private Context mContext = null;
	
	public NearBaiduServiceAdapter(Context mContext , List<SmartAttribute> data){
		super(data);
		this.mContext = mContext;
	}
	@Override
	public void bindData(View convertView, ViewGroup _Parent,
			SmartCacheItem ViewCache, SmartAttribute Data, int Position) {
		// There is a single row type, so every item must be a NearBaiduServiceItem and every cache
		// item must be this adapter's ViewHolder.
		ViewHolder holder = (ViewHolder) ViewCache;
		NearBaiduServiceItem item = (NearBaiduServiceItem) Data;
		holder.textview_details.setText(item.details);
		holder.textview_title.setText(item.title);
	}

	@Override
	public Object initBasicComponent(View convertView, ViewGroup _Parent,
			SmartCacheItem ViewCache, SmartAttribute Data, int Position) {
		return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.listview_item_near_service_baidu, null));
	}
	/**
	 * Keeps the inflated root for getView, along with the two text views looked up by id when the
	 * row is built.
	 */
	private class ViewHolder extends SmartAbstractCacheItem{

		private View view = null;
		private TextView textview_title = null;
		private TextView textview_details = null;
		
		
		public ViewHolder(View view){
			this.view = view;
			textview_title = (TextView) view.findViewById(R.id.textview_title);
			textview_details = (TextView) view.findViewById(R.id.textview_details);
		}
		@Override
		public View getView() {
			return view;
		}
	}
}
