/*
 * Lists shop addresses as single-text rows. The holder finds the row's one text view when the row
 * is inflated through the inherited inflateView helper. bindData then writes each item's getData()
 * value, turned into a string, into that view.
 */
package com.raldazo.insurance.adapter.business;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.List;

public class BusinessShopAddrAdapter extends SmartAdapter<SmartAttribute>{
		
	private Context mContext = null;
	
	public BusinessShopAddrAdapter(Context context , List<SmartAttribute> dataset)
	{
		super(dataset);
		this.mContext = context;
	}

	@Override
	public void bindData(View target, ViewGroup parent,
			SmartCacheItem cacheResult, SmartAttribute dataValue, int position) {
		ViewHolder viewholder = (ViewHolder)cacheResult;
		// getData() must not return null, since toString() is called on it directly.
		viewholder.textview.setText(dataValue.getData().toString());
	}

	@Override
	public Object initBasicComponent(View target, ViewGroup parent,
			SmartCacheItem cacheResult, SmartAttribute dataValue, int position) {
		ViewHolder viewholder = new ViewHolder(inflateView(mContext, R.layout.listview_business_shop_addr_item));
		return viewholder;
	}

	private class ViewHolder extends SmartAbstractCacheItem 
	{
		public TextView textview = null;
		private View view = null;
		public ViewHolder(View view)
		{
			this.view = view;
			this.textview = (TextView)view.findViewById(R.id.textview);
		}
		
		@Override
		public View getView() {
			return view;
		}
		
	}
}
