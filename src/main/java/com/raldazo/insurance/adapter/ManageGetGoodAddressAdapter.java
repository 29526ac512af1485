/*
 * Lists pickup addresses (ManageGetGoodDataset) and lets the user pick one. Each row shows name,
 * phone and address. Outside edit mode a checkbox is shown, and tapping it copies that address
 * into GlobalUserInfoFunction and finishes the hosting Activity. In edit mode the checkbox is
 * hidden and an arrow is shown instead. The mode is fixed when the adapter is constructed.
 */
package com.raldazo.insurance.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.dataset.ManageGetGoodDataset;
import com.raldazo.insurance.function.GlobalUserInfoFunction;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.List;

/**
 * 取货地址
 */
public class ManageGetGoodAddressAdapter extends SmartAdapter<SmartAttribute> {
	
	private Context mContext = null;
	
	/**
	 * Set only in the constructor, so switching mode needs a new adapter.
	 */
	private boolean isEditMode = false;
	
	public ManageGetGoodAddressAdapter(Context context, List<SmartAttribute> elements, boolean isEditMode) {
		super(elements);
		mContext = context;
		this.isEditMode = isEditMode;
	}

	@Override
	public void bindData(View convertView, ViewGroup group, SmartCacheItem cacheView, SmartAttribute dataValue,
			int position) {
		ManageGetGoodDataset mManageGetGoodDataset = (ManageGetGoodDataset) dataValue;
		ViewHolder holder = (ViewHolder) cacheView;
		holder.textview_name.setText(mManageGetGoodDataset.name);
		holder.textview_phone.setText(mManageGetGoodDataset.phone);
		holder.textview_address.setText(mManageGetGoodDataset.address);
		
		// The checked state is reapplied from the dataset on every bind, so a reused row does not
		// keep the previous item's state.
		holder.checkbox.setChecked(mManageGetGoodDataset.isChecked);
		// The tag carries this row's dataset, which lets the one shared click listener tell which
		// address was tapped.
		holder.checkbox.setTag(mManageGetGoodDataset);
		holder.checkbox.setOnClickListener(mClickListener);
		
		if(isEditMode){
			// INVISIBLE rather than GONE keeps the checkbox's space, so rows have the same layout
			// in both modes.
			holder.checkbox.setVisibility(View.INVISIBLE);
			holder.img_arrow.setVisibility(View.VISIBLE);
		}else{
			holder.checkbox.setVisibility(View.VISIBLE);
			holder.img_arrow.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public Object initBasicComponent(View convertView, ViewGroup group, SmartCacheItem cacheView, SmartAttribute dataValue,
			int position) {
		return new ViewHolder(	LayoutInflater.from(mContext).inflate(R.layout.listview_item_getgood_addr, null));
	}
	
	
	private class ViewHolder extends SmartAbstractCacheItem {
		
		public TextView textview_name = null;
		public TextView textview_phone = null;
		public TextView textview_address = null;
		public CheckBox checkbox = null;
		public ImageView img_arrow = null;
		
		private View view = null;
		public ViewHolder(View view) { 
			this.view = view;
			textview_name = (TextView) view.findViewById(R.id.textview_name);
			textview_phone = (TextView) view.findViewById(R.id.textview_phone);
			textview_address = (TextView) view.findViewById(R.id.textview_address);
			checkbox = (CheckBox) view.findViewById(R.id.checkbox);
			img_arrow = (ImageView) view.findViewById(R.id.img_arrow);
			
		}
		@Override
		public View getView() {
			return view;
		}
	}
	
	/**
	 * Shared by every row's checkbox; it reads the address from the tag that bindData set on the
	 * clicked view.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ManageGetGoodDataset mManageGetGoodDataset = (ManageGetGoodDataset) v.getTag();
			// All four address fields are stored before the Activity is finished below, and that
			// finish call requires the adapter's context to be an Activity.
			GlobalUserInfoFunction.setGetAddrID(mManageGetGoodDataset.addrid);
			GlobalUserInfoFunction.setAddrDetails(mManageGetGoodDataset.address);
			GlobalUserInfoFunction.setAddrGetUserName(mManageGetGoodDataset.name);
			GlobalUserInfoFunction.setAddrPhone(mManageGetGoodDataset.phone);
			
			((Activity) mContext).finish();
		}
	};
}
