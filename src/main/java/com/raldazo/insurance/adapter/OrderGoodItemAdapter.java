/*
 * Lists the goods of an order, one row per OrderDetailsItemDataset, with a picture, name, price
 * and quantity. initBasicComponent inflates the single row layout into a ViewHolder that finds its
 * four views once. bindData casts the cache item back and fills those views, loading the picture
 * through GlobalImageFunction.
 */
package com.raldazo.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.dataset.OrderDetailsItemDataset;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.List;

public class OrderGoodItemAdapter extends SmartAdapter<SmartAttribute>{

	private Context mContext = null;
	
	public OrderGoodItemAdapter(Context mContext , List<SmartAttribute> data){
		super(data);
		this.mContext = mContext;
	}
	@Override
	public void bindData(View convertView, ViewGroup _Parent,
			SmartCacheItem ViewCache, SmartAttribute Data, int Position) {
		// Only one row type exists, so every item must be an OrderDetailsItemDataset.
		OrderDetailsItemDataset item = (OrderDetailsItemDataset) Data;
		ViewHolder holder = (ViewHolder) ViewCache;
		
		GlobalImageFunction.loadGoodsImg(holder.imgview, item.img_url);
		
		// good_amount and good_price must not be null, since String.concat throws
		// NullPointerException on a null argument. An amount of "2" shows as "数量 ： 2".
		holder.textview_amount.setText("数量 ： ".concat(item.good_amount));
		holder.textview_good_price.setText("￥".concat(item.good_price));
		holder.textview_good_name.setText(item.good_name);
	}

	@Override
	public Object initBasicComponent(View convertView, ViewGroup _Parent,
			SmartCacheItem ViewCache, SmartAttribute Data, int Position) {
		return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.listview_item_good_details, null));
	}
	/**
	 * Keeps the root view for getView, along with the views found by id when the row is inflated.
	 */
	private class ViewHolder extends SmartAbstractCacheItem{

		private View view = null;
		private ImageView imgview = null;
		
		
		private TextView textview_good_name = null;
		private TextView textview_good_price = null;
		private TextView textview_amount = null;
		
		public ViewHolder(View view){
			this.view = view;
			imgview = (ImageView) view.findViewById(R.id.imgview);
			textview_good_name = (TextView) view.findViewById(R.id.textview_good_name);
			textview_good_price = (TextView) view.findViewById(R.id.textview_good_price);
			
			textview_amount = (TextView) view.findViewById(R.id.textview_amount);
		}
		@Override
		public View getView() {
			return view;
		}
	}
}
