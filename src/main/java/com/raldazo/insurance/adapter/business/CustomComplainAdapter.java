/*
 * Produces complaint-list rows from a single layout without filling in any item data.
 * initBasicComponent inflates the layout and wraps its root in a holder, and bindData is empty, so
 * each row appears exactly as the layout defines it.
 */
package com.raldazo.insurance.adapter.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldazo.insurance.R;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.List;

public class CustomComplainAdapter extends SmartAdapter<SmartAttribute> {

	private Context mContext = null;
	public CustomComplainAdapter(Context context , List<SmartAttribute> dataset) 
	{
		super(dataset);
		mContext = context;
	}

	@Override
	public void bindData(View target, ViewGroup parent,
			SmartCacheItem cacheResult, SmartAttribute dataValue, int position) {
	}

	@Override
	public Object initBasicComponent(View target, ViewGroup parent,
			SmartCacheItem cacheResult, SmartAttribute dataValue, int position) {
		// A new view is inflated on every call, with no parent passed to the inflater.
		ViewHolder item = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.listview_item_complain,null));
		return item;
	}

	private class ViewHolder extends SmartAbstractCacheItem
	{
		private View view = null;
		public ViewHolder(View view){
			this.view = view;
		}
		@Override
		public View getView() {
			return view;
		}
		
	}
}
