/*
 * Shows a list of single text rows from VigueNearDataset items. initBasicComponent inflates one
 * layout into a holder, and bindData sets the text, runs UITool.measureView on the TextView and
 * logs its measured height.
 */
package com.raldazo.insurance.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.dataset.VigueNearDataset;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;
import com.raldazo.insurance.utils.UITool;

import java.util.List;

public class VigueNearAdapter extends SmartAdapter<SmartAttribute>{

	private Context mContext = null;
	public VigueNearAdapter(Context mContext, List<SmartAttribute> data) {
		super(data);
		this.mContext = mContext;
	}

	/**
	 * A constant true, so the height log in bindData runs on every bind.
	 */
	private final boolean DEBUG = true;
	private final String TAG = "VigueNearAdapter";
	
	/**
	 * Every item must be a VigueNearDataset; the text itself comes only from getData().toString().
	 */
	@Override
	public void bindData(View convertView, ViewGroup parent,
			SmartCacheItem cacheView, SmartAttribute dataValue, int position) {
		
		ViewHolder holder = (ViewHolder) cacheView;
		VigueNearDataset item = (VigueNearDataset) dataValue;
		holder.textview.setText( item.getData().toString() );
		
		// The measure call comes after setText, so the logged height is for the new text rather
		// than the old one.
		UITool.measureView( holder.textview );
		
		if( DEBUG )Log.i(TAG, "VigueNearAdapter , holder.textview.getMeasuredHeight() : " + 
		holder.textview.getMeasuredHeight() );
		
	}

	@Override
	public Object initBasicComponent(View convertView, ViewGroup parent,
			SmartCacheItem cacheView, SmartAttribute dataValue, int position) {
		return new ViewHolder( LayoutInflater.from( mContext ).inflate( R.layout.listview_vigue_near , null) );
	}
	
	/**
	 * Keeps the inflated row and its TextView for reuse by bindData.
	 */
	private class ViewHolder extends SmartAbstractCacheItem{

    	private View view = null;
    	public TextView textview = null;
    	
    	public ViewHolder(View view){
    		this.view = view;
    		textview = (TextView) view.findViewById( R.id.textview) ;
    	}
    	
		@Override
		public View getView() {
			return this.view;
		}
	}

}
