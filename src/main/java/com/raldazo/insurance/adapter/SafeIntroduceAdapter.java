/*
 * Shows the rows of an insurance introduction list in two kinds, chosen by data type. Type 0 is a
 * fixed layout with nothing bound, and type 1 shows a selected amount and opens a picker when
 * tapped. initBasicComponent builds ViewHolder1 or ViewHolder2 for the type, and bindData tags the
 * type-1 selector with its SafeWayDataItem. Confirming a choice in the picker writes the string
 * into that item and refreshes the list, so the next bind shows it.
 */
package com.raldazo.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.commonui.SmartAnimationDialog;
import com.raldazo.insurance.dataset.SafeWayDataItem;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;
import com.raldazo.insurance.listener.OnSelectPriceDialogListener;
import com.raldazo.insurance.uiconifg.UIUtils;

import java.util.List;

public class SafeIntroduceAdapter extends SmartAdapter<SmartAttribute> {

	private final boolean DEBUG = true;
	private final String TAG = "SafeWayAdapter";
	
	
	private Context mContext = null;
	
	public SafeIntroduceAdapter(Context mContext , List<SmartAttribute> data){
		super(data);
		this.mContext = mContext;
	}
	@Override
	public void bindData(View convertView, ViewGroup _Parent,
			SmartCacheItem ViewCache, SmartAttribute Data, int Position) {
		// Every item is cast to SafeWayDataItem before the switch, type 0 rows included.
		final SafeWayDataItem item = (SafeWayDataItem) Data;
		switch(Data.getDataType()){
		case 0:
			// Type 0 rows have no changing content, so only the holder cast happens here.
			ViewHolder1 holder1 = (ViewHolder1) ViewCache;
			break;
		case 1:
			ViewHolder2 holder2 = (ViewHolder2) ViewCache;
			// The item travels on the view's tag so that the shared listener knows which row's
			// price to change.
			holder2.layout_select_price.setTag(item);
			holder2.layout_select_price.setOnClickListener(mListener);
			holder2.textview_select_price.setText(item.str_select_price);
			break;
		}
		
	}

	@Override
	public Object initBasicComponent(View convertView, ViewGroup _Parent,
			SmartCacheItem ViewCache, SmartAttribute Data, int Position) {
		SmartCacheItem cacheItem = null;
		switch(Data.getDataType()){
		case 0:
			cacheItem = new ViewHolder1(LayoutInflater.from(mContext).inflate(R.layout.listview_item_introduce_safe_type1, null));
			cacheItem.setTag(0);
			break;
		case 1:
			cacheItem = new ViewHolder2(LayoutInflater.from(mContext).inflate(R.layout.listview_item_introduce_safe_type2, null));
			cacheItem.setTag(1);
			break;
		}
		return cacheItem;
	}

	
	/**
	 * Wraps the fixed type-0 layout and keeps no child views.
	 */
	private class ViewHolder1 extends SmartAbstractCacheItem{

		private View view = null;
		
		
		public ViewHolder1(View view){
			this.view = view;
		}
		@Override
		public View getView() {
			return view;
		}
		
	}
	/**
	 * Keeps the tappable price area and the text view that shows the chosen amount.
	 */
	private class ViewHolder2 extends SmartAbstractCacheItem{
		private View view = null;
		
		public View layout_select_price = null;
		public TextView textview_select_price = null;
		
		public ViewHolder2(View view){
			this.view = view;
			layout_select_price = view.findViewById(R.id.layout_select_price);
			textview_select_price = (TextView) view.findViewById(R.id.textview_select_price);
		}
		@Override
		public View getView() {
			return view;
		}
		
	}
	
	
	private View.OnClickListener mListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			// Only the price selector is given this listener, so this is the only id handled.
			case R.id.layout_select_price:
				final SafeWayDataItem itemData = (SafeWayDataItem) v.getTag();
				// The eight choices run from 10万 to 80万 in steps of 10万, and the chosen string is
				// stored exactly as shown.
				String[] strings = new String[]{
						"10万" , "20万" , "30万" , "40万" , "50万" , "60万" , "70万" , "80万"
				};
				
				SmartAnimationDialog mSelectPriceDialog = UIUtils.getSelectPriceDialog(mContext, "", strings, new OnSelectPriceDialogListener() {
					
					@Override
					public void onSelectItem(SmartAnimationDialog mSelectPriceDialog, String item) {
						
					}
					
					@Override
					public void onComfirm(SmartAnimationDialog mSelectPriceDialog, View v,
							String selectString) {
						// Storing the choice in the item rather than the view keeps it when the
						// row is reused. notifyDataSetChanged then leads to a rebind, and bindData
						// copies str_select_price into the text view.
						itemData.str_select_price = selectString;
						notifyDataSetChanged();
					}
				});
				mSelectPriceDialog.show();
				break;
			}
		}
		
	};
	
	
}
