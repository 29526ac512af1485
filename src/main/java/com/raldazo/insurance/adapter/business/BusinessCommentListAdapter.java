/*
 * Supplies comment-list rows whose look comes wholly from one layout. initBasicComponent inflates
 * it into a holder that keeps only the root view, and bindData is empty, so no item field reaches
 * the screen.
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

public class BusinessCommentListAdapter extends SmartAdapter<SmartAttribute> {

	private Context mContext = null;
	
	public BusinessCommentListAdapter(Context context , List<SmartAttribute> dataset) {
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
		// Each call inflates a fresh view; the returned holder hands that root out through
		// getView.
		ViewHolder viewholder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.listview_item_business_comment, null));
		return viewholder;
	}

	private class ViewHolder extends SmartAbstractCacheItem
	{
		private View view = null;
		public ViewHolder(View view)
		{
			this.view = view;
		}
		
		@Override
		public View getView() {
			return view;
		}
		
	}
}
