/*
 * Builds the rows of a SmartAdapter list in two layouts, chosen by each row's getDataType() value.
 * For type 0 or 1, initBasicComponent inflates the matching layout into a holder that looks up its
 * child views once. bindData then casts the same holder back and copies the SafeWayDataItem's
 * name, price, progress flag and selection flags into those views. Both methods must switch on the
 * same type values, because each case in bindData casts the holder that initBasicComponent built
 * for that type.
 */
package com.raldazo.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.dataset.SafeWayDataItem;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.List;

public class SafeWayAdapter2 extends SmartAdapter<SmartAttribute>{

	private final boolean DEBUG = true;
	private final String TAG = "SafeWayAdapter";
	
	/**
	 * Kept only so initBasicComponent can get a LayoutInflater for the row layouts.
	 */
	private Context mContext = null;
	public SafeWayAdapter2(Context mContext,
			List<SmartAttribute> data) {
		super(data);
		
		this.mContext = mContext;
	}

	/**
	 * Fills a row's views from its item; the holder passed in must be the one initBasicComponent
	 * made for the same data type, or the cast in that case fails.
	 */
	@Override
	public void bindData(View convertView, ViewGroup parent,
			SmartCacheItem cacheView, SmartAttribute dataValue, int position) {
		
		// The cast runs before the switch, so every row in this adapter's list must be a
		// SafeWayDataItem, whatever its type; any other SmartAttribute throws ClassCastException.
		SafeWayDataItem item = (SafeWayDataItem) dataValue;
		switch (dataValue.getDataType() ) {
		case 0:
			ViewHolder1 holder1 = (ViewHolder1) cacheView;
			holder1.textview_insurance_name.setText( item.getData().toString() );
			// The yuan sign is prefixed to the stored string, e.g. str_select_price "120" shows as
			// "￥120"; a null str_select_price makes concat throw.
			holder1.textview_price.setText( "￥".concat( item.str_select_price ));
			if( item.isShowProgress ){
				holder1.progressBar1.setVisibility( View.VISIBLE );
			} else {
				holder1.progressBar1.setVisibility( View.INVISIBLE );
			}
			if( item.isEnabledChecked ){
				holder1.img_must_check.setVisibility( View.VISIBLE );
			} else {
				holder1.img_must_check.setVisibility( View.VISIBLE );
			}
			break;
		case 1:
			ViewHolder2 holder2 = (ViewHolder2) cacheView;
			
			// The item goes into the tag only while the price picker is visible; hiding it also
			// clears the tag, so a reused view does not keep the previous row's item.
			if( item.isEnabledSelectedPrice ){
				//立即选择
				holder2.layout_select_price.setTag( item );
				holder2.layout_select_price.setVisibility( View.VISIBLE );
			} else {
				holder2.layout_select_price.setTag( null );
				holder2.layout_select_price.setVisibility( View.INVISIBLE );
			}
			
			// The chosen price is written only when the item has price options; with a null or
			// empty array the view keeps whatever text it already had.
			if( item.mPriceArrValue != null && item.mPriceArrValue.length > 0 ){
				holder2.textview_select_price.setText( item.mInsurancePrice );
			}
			
			holder2.textview_insurance_name.setText( item.getData().toString() );
			holder2.textview_price.setText( "￥".concat( item.str_select_price ));
			if( item.isShowProgress ){
				holder2.progressBar1.setVisibility( View.VISIBLE );
			} else {
				holder2.progressBar1.setVisibility( View.INVISIBLE );
			}
			if( item.isEnabledChecked ){
				holder2.checkbox_select.setVisibility( View.VISIBLE );
			} else {
				holder2.checkbox_select.setVisibility( View.INVISIBLE );
			}
			break;
		}
	}

	/**
	 * Returns null for any data type other than 0 or 1, and bindData then has no case for that row
	 * either.
	 */
	@Override
	public Object initBasicComponent(View convertView, ViewGroup parent,
			SmartCacheItem cacheView, SmartAttribute dataValue, int position) {
		SmartCacheItem holder = null;
		
		switch (dataValue.getDataType() ) {
		case 0:
			holder = new ViewHolder1( LayoutInflater.from(mContext).inflate( R.layout.listview_item_safe_type1 , null) );
			// The holder's tag records the layout type it was built for: 0 here, 1 for the second
			// layout.
			holder.setTag( 0 );
			break;
		
		case 1:
			holder = new ViewHolder2( LayoutInflater.from(mContext).inflate( R.layout.listview_item_safe_type2 , null) );
			holder.setTag( 1 );
			break;
		}
		return holder;
	}
	
	
	/**
	 * Holds the views of the type 0 layout so bindData reaches them without searching the tree on
	 * every bind.
	 */
	private class ViewHolder1 extends SmartAbstractCacheItem{

    	private View view = null;
    	
    	public TextView textview_insurance_name = null;
    	public TextView textview_price = null;
    	public ProgressBar progressBar1 = null;
    	public ImageView img_must_check = null;
    	
    	public ViewHolder1(View view){
    		this.view = view;
    		
    		textview_insurance_name = (TextView) view.findViewById( R.id.textview_insurance_name );
    		textview_price = (TextView) view.findViewById( R.id.textview_price );
    		progressBar1 = (ProgressBar) view.findViewById( R.id.progressBar1 );
    		img_must_check = (ImageView) view.findViewById( R.id.img_must_check );
    	}
    	
		@Override
		public View getView() {
			return this.view;
		}
	}
	
	/**
	 * Holds the views of the type 1 layout, which adds the price picker area, its text and a
	 * checkbox to the fields of the first layout.
	 */
	private class ViewHolder2 extends SmartAbstractCacheItem{

    	private View view = null;
    	
    	public View layout_select_price = null;
    	public TextView textview_select_price = null;
    	public TextView textview_insurance_name = null;
    	public TextView textview_price = null;
    	public ProgressBar progressBar1 = null;
    	public CheckBox checkbox_select = null;
    	
    	public ViewHolder2(View view){
    		this.view = view;
    		
    		progressBar1 = (ProgressBar) view.findViewById( R.id.progressBar1 );
    		layout_select_price = view.findViewById( R.id.layout_select_price );
    		
    		textview_select_price = (TextView) view.findViewById( R.id.textview_select_price );
    		textview_price = (TextView) view.findViewById( R.id.textview_price );
    		textview_insurance_name = (TextView) view.findViewById( R.id.textview_insurance_name );
    		checkbox_select = (CheckBox) view.findViewById( R.id.checkbox_select );
    	}
    	
		@Override
		public View getView() {
			return this.view;
		}
	}

}
