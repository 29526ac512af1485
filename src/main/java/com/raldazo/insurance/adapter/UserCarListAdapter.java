/*
 * Adapter for a user car list on top of SmartAdapter that keeps the Context it is given; its
 * bindData writes nothing into the row, and its initBasicComponent returns null instead of a
 * holder.
 */
package com.raldazo.insurance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.List;

public class UserCarListAdapter extends SmartAdapter<SmartAttribute>{

	/**
	 * Stored from the constructor; none of the methods shown read it.
	 */
	private Context mContext = null;
	public UserCarListAdapter(Context mContext, List<SmartAttribute> data) {
		super(data);
	
		this.mContext = mContext;
	}

	@Override
	public void bindData(View convertView, ViewGroup parent,
			SmartCacheItem cacheView, SmartAttribute dataValue, int position) {
		
	}

	@Override
	public Object initBasicComponent(View convertView, ViewGroup parent,
			SmartCacheItem cacheView, SmartAttribute dataValue, int position) {
		return null;
	}
	
	/**
	 * Holds only the view it was built with and returns it from getView; no child views are looked
	 * up.
	 */
	private class ViewHolder extends SmartAbstractCacheItem{

    	private View view = null;
    	
    	public ViewHolder(View view){
    		this.view = view;
    	}
    	
		@Override
		public View getView() {
			return this.view;
		}
	}

}
