/*
 * Binds list rows of two kinds, chosen by the item's data type. Type 0 is a heading row that shows
 * the item's data as text. Type 1 is an order row that shows a logo, the plan name with its price,
 * the company and a status label. initBasicComponent inflates the matching layout and wraps it in
 * SortViewHolder or OrderViewHodler, tagged with the type number. bindData casts the cache item
 * back to that holder and fills it, so both methods must use the same type numbers.
 */
package com.raldazo.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.dataset.MySafeOrderDataItem;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.List;

public class MySafeOrderListApdater extends SmartAdapter<SmartAttribute>{

	private Context mContext = null;
	
	public MySafeOrderListApdater(Context mContext , List<SmartAttribute> data){
		super(data);
		this.mContext = mContext;
	}
	@Override
	public void bindData(View convertView, ViewGroup _Parent,
			SmartCacheItem ViewCache, SmartAttribute Data, int Position) {
		// The cast runs before the type switch, so every item given to this adapter must be a
		// MySafeOrderDataItem, heading rows included.
		MySafeOrderDataItem item = (MySafeOrderDataItem) Data;
		switch(Data.getDataType()){
		case 0:
			SortViewHolder holder = (SortViewHolder)ViewCache;
			holder.textview.setText(Data.getData().toString());
			break;
		case 1:
			OrderViewHodler holder2 = (OrderViewHodler) ViewCache;
			GlobalImageFunction.loadGoodsImg(holder2.imgview, item.logo);
			// keep one digit after the decimal point
			if(item.sumPrice.contains("."))
				item.sumPrice = item.sumPrice.substring(0, item.sumPrice.indexOf("." )+ 2);
			// Given sumPrice "129.456", indexOf(".") is 3, so the substring above keeps characters
			// 0 to 4, which is "129.4". The row then reads plan name, " - ￥", "129.4". The
			// shortened value is written back into the item, and a later bind of the same item
			// cuts it to the same string again.
			holder2.textview_price.setText(item.planname.concat(" - ￥").concat(item.sumPrice)); 
			holder2.textview_safe_company.setText(item.company);
			// The insuranceState codes "0" to "3" each pick one status label, and any other code
			// sets no text.
			if(item.insuranceState.equals("0")){
				holder2.textview_safe_state.setText("等待核保");
			}else if(item.insuranceState.equals("1")){ 
				holder2.textview_safe_state.setText("交易完成");
			}else if(item.insuranceState.equals("2")){
				holder2.textview_safe_state.setText("等待支付");
			}else if(item.insuranceState.equals("3")){
				holder2.textview_safe_state.setText("核保失败");
			}
			break;
		}
	}

	@Override
	public Object initBasicComponent(View convertView, ViewGroup _Parent,
			SmartCacheItem ViewCache, SmartAttribute Data, int Position) {
		SmartCacheItem cacheItem = null;
		// The case numbers must match bindData's, which casts ViewCache to the holder built here
		// for the same type. The tag records that type, and any other type returns null.
		switch(Data.getDataType()){
		case 0:
			cacheItem = new SortViewHolder(LayoutInflater.from(mContext).inflate(R.layout.listview_item_my_safe_list_category, null));
			cacheItem.setTag(0);
			break; 
		case 1:
			cacheItem = new OrderViewHodler(LayoutInflater.from(mContext).inflate(R.layout.listview_item_safe_order, null));
			cacheItem.setTag(1);
			break;
		}
		return cacheItem;
	}
	/**
	 * Holds the inflated heading row and its one text view, found once by id.
	 */
	private class SortViewHolder extends SmartAbstractCacheItem{
		private View view = null;
		public TextView textview = null;
		
		public SortViewHolder(View view){
			this.view = view;
			textview = (TextView) view.findViewById(R.id.textview);
		}
		
		@Override
		public View getView() {
			return view;
		}
	}
	/**
	 * Finds the logo, price, company and status views once by id, so each bind only sets values.
	 */
	private class OrderViewHodler extends SmartAbstractCacheItem{
		private View view = null;
		public ImageView imgview = null;
		public TextView  textview_safe_company = null;
		public TextView textview_price = null;
		
		public TextView textview_safe_state = null;
		
		public OrderViewHodler(View view){
			this.view = view;
			imgview = (ImageView) view.findViewById(R.id.imgview);
			textview_safe_company = (TextView) view.findViewById(R.id.textview_safe_company);
			textview_price = (TextView) view.findViewById(R.id.textview_price);
			textview_safe_state = (TextView) view.findViewById(R.id.textview_safe_state);
		}
		
		@Override
		public View getView() {
			return view;
		}
	}
}
