/*
 * Shows a list of plain text rows, one layout for every item. initBasicComponent inflates that
 * layout into a holder, and bindData writes the item's getData().toString() into its single
 * TextView.
 */
package com.raldazo.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.List;

public class SaleSortAdpater extends SmartAdapter<SmartAttribute>{

	/**
	 * Used only to get the LayoutInflater in initBasicComponent.
	 */
	private Context mContext = null;
	public SaleSortAdpater(Context context, List<SmartAttribute> data) {
		super(data);
		mContext = context;
	}

	/**
	 * Any item works, since only getData().toString() is read; a null getData() throws here.
	 */
	@Override
	public void bindData(View convertView, ViewGroup parent,
			SmartCacheItem cacheView, SmartAttribute dataValue, int position) {
		
		ViewHolder holder = (ViewHolder) cacheView;
		holder.textview.setText( dataValue.getData().toString() );
	}

	@Override
	public Object initBasicComponent(View convertView, ViewGroup parent,
			SmartCacheItem cacheView, SmartAttribute dataValue, int position) {
		// Every row gets the same layout and holder type, whatever getDataType() returns.
		return new ViewHolder( LayoutInflater.from( mContext ).inflate( R.layout.listview_sale_sort_item, null) );
	}
	
	/**
	 * Keeps the inflated row and its one TextView so bindData does not look the view up again.
	 */
	private class ViewHolder extends SmartAbstractCacheItem{

    	private View view = null;
    	public TextView textview = null;
    	
    	public ViewHolder(View view){
    		this.view = view;
    		
    		textview = (TextView) view.findViewById( R.id.textview );
    	}
    	
		@Override
		public View getView() {
			return this.view;
		}
	}

}
