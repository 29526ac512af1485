/*
 * List adapter for a car list: each row shows a CarListDataset's brandname and licenseno.
 * initBasicComponent inflates the car row into a ViewHolder that looks up both text views once,
 * and bindData casts the item and holder and copies the two fields in.
 */
package com.raldazo.insurance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.dataset.CarListDataset;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.List;

public class CarListAdpater extends SmartAdapter<SmartAttribute>{
	/**
	 * Context kept only for inflating rows in initBasicComponent.
	 */
	private Context mContext = null;

	public CarListAdpater(Context context,List<SmartAttribute> data) {

		super(data);
		
		mContext = context;
	}

	@Override
	public void bindData(View convertView, ViewGroup parent,
			SmartCacheItem itemView, SmartAttribute dataValue, int position) {
		// Both casts assume every list item is a CarListDataset and the holder came from
		// initBasicComponent; any other type throws ClassCastException.
		CarListDataset item = (CarListDataset)dataValue;
		ViewHolder holder = (ViewHolder)itemView;
		holder.textview_car_branch_name.setText(item.brandname);
		holder.textview_car_no.setText(item.licenseno);
	}

	@Override
	public Object initBasicComponent(View convertView, ViewGroup parent,
			SmartCacheItem itemView, SmartAttribute dataValue, int position) {
		// CarListAdpater.ViewHolder is the private inner class below, the same type a bare
		// ViewHolder names here.
		return new CarListAdpater.ViewHolder(inflateView(mContext, R.layout.listview_item_car_list));
	}
	
	private class ViewHolder extends SmartAbstractCacheItem{
		private View view = null;
		public TextView textview_car_no = null;
		public TextView textview_car_branch_name = null;
		
		public ViewHolder(View view){
			// The holder keeps the row view so getView can hand it back, and looks up the text
			// views only once.
			this.view = view;
		
			textview_car_no = (TextView) view.findViewById(R.id.textview_car_no);
			textview_car_branch_name = (TextView) view.findViewById(R.id.textview_car_branch_name);
			
		}
		@Override
		public View getView() {
			return view;
		}	
	}

}
