/*
 * List adapter for vehicle model choices: initBasicComponent inflates the model row with a null
 * root and caches its text view, and bindData writes a line made of the model name, its price in
 * brackets and, when present, the alias after a dash.
 */
package com.raldazo.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.dataset.CarBranchTypeDataItem;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.List;

public class CarBranchTypeAdapter extends SmartAdapter<SmartAttribute>{
	/**
	 * Context kept only for inflating rows in initBasicComponent.
	 */
	private Context mContext = null;
	
	public CarBranchTypeAdapter(Context context,List<SmartAttribute> data) {
		super(data);
		this.mContext = context;
	}

	@Override
	public void bindData(View convertView, ViewGroup parent,
			SmartCacheItem itemView, SmartAttribute dataValue, int position) {
		ViewHolder holder = (ViewHolder)itemView;
		CarBranchTypeDataItem item = (CarBranchTypeDataItem)dataValue;
		// Builds "VEHICLENAME(￥PRICET)", e.g. name "A6" and price "350000" give "A6(￥350000)"; an
		// alias "L" then turns it into "A6(￥350000)-L".
		holder.textview.setText(item.VEHICLENAME.concat("(￥".concat(item.PRICET).concat(")")));
		// An empty alias adds nothing, and VEHICLEALIAS has to be non-null because equals is
		// called on it.
		if (!item.VEHICLEALIAS.equals("")){
			holder.textview.append("-".concat(item.VEHICLEALIAS));
		}
	}

	@Override
	public Object initBasicComponent(View convertView, ViewGroup parent,
			SmartCacheItem itemView, SmartAttribute dataValue, int position) {
		ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext)
				.inflate(R.layout.listview_car_branch_type, null));
		return holder;
	}
	
	private class ViewHolder extends SmartAbstractCacheItem{
		private View view = null;
		public TextView textview = null;
		public ViewHolder(View view){
			this.view = view;
			textview = (TextView)view.findViewById(R.id.textview);
		}
		@Override
		public View getView() {
			return view;
		}	
	}
}
