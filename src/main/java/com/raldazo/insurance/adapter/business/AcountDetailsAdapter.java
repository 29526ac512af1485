/*
 * Builds rows for an account-details list that mixes two row layouts, chosen per item by its data
 * type. initBasicComponent inflates the matching layout and wraps it in a holder tagged with that
 * type. bindData writes nothing, so each row shows only what its layout defines.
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

//账号明细adapter
public class AcountDetailsAdapter extends SmartAdapter<SmartAttribute>{

	private Context mContext = null;
	
	public AcountDetailsAdapter(Context context , List<SmartAttribute> dataset)
	{
		super(dataset);
		this.mContext = context;
	}
	@Override
	public void bindData(View target, ViewGroup parent,
			SmartCacheItem cacheResult, SmartAttribute dataValue, int position) {
	}

	@Override
	public Object initBasicComponent(View target, ViewGroup parent,
			SmartCacheItem cacheResult, SmartAttribute dataValue, int position) {
		SmartCacheItem result = null;
		// Type 0 inflates the month layout and type 1 the main layout. The holder's tag is set to
		// the same number, so the type a holder was built for can be read back from it.
		switch(dataValue.getDataType())
		{
			case 0:
				// The inflater gets no parent, so the layout root's own layout_ attributes are not
				// applied against a parent here.
				ViewHolder month = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.listview_business_acount_month, null));
				result = month;
				result.setTag(0);
			break;
			case 1:
				ViewHolder main = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.listview_business_acount_main, null));
				result = main;
				result.setTag(1);
			break;
		}
		return result;
	}

	private class ViewHolderType extends SmartAbstractCacheItem
	{
		private View view = null;
		public ViewHolderType(View view)
		{
			this.view = view;
		}
		
		@Override
		public View getView() {
			return view;
		}
		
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
