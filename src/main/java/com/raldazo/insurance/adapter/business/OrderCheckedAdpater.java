/*
 * Fills rows of a checked-order list with each order's goods name, picture, quantity, total paid
 * and creation time. initBasicComponent inflates the row layout, and the holder finds its views
 * once. bindData casts the item to OrderCheckedDataSet and the cache item to the holder, then
 * writes each field. Every dataset item must be an OrderCheckedDataSet for that cast to succeed.
 */
package com.raldazo.insurance.adapter.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.dataset.business.OrderCheckedDataSet;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.List;

public class OrderCheckedAdpater extends SmartAdapter<SmartAttribute>{

	private Context mContext = null;
	
	public OrderCheckedAdpater(Context context , List<SmartAttribute> dataset) 
	{
		super(dataset);
		mContext = context;		
	}

	@Override
	public void bindData(View target, ViewGroup parent,
			SmartCacheItem cacheResult, SmartAttribute dataValue, int position) 
	{
		OrderCheckedDataSet data = (OrderCheckedDataSet)dataValue;
		ViewHolder viewholder = (ViewHolder)cacheResult;
		viewholder.textview_good_name.setText(data.goodsname);
		// The picture goes through GlobalImageFunction.loadUniversalImage with the image view, the
		// item's goodspic value and 0 as the third argument.
		GlobalImageFunction.loadUniversalImage(viewholder.img_good,data.goodspic,0);
		// The order's quantity is shown in the view the layout names rest amount.
		viewholder.textview_rest_amount.setText(data.number);
		viewholder.textview_pay_money.setText("\uffe5".concat(data.totalprice));
		// All five fields are rewritten on each bind, so a reused row shows only the current
		// order.
		viewholder.textview_time.setText(data.createtime);
		
	}

	@Override
	public Object initBasicComponent(View target, ViewGroup parent,
			SmartCacheItem cacheResult, SmartAttribute dataValue, int position) {
		ViewHolder viewholder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.listview_order_checked_list,null));
		return viewholder;
	}

	private class ViewHolder extends SmartAbstractCacheItem
	{
		private View view = null;
		public TextView textview_time = null;
		public TextView textview_order_state = null;
		public ImageView img_good = null;
		public TextView textview_good_name = null;
		public TextView textview_rest_amount = null;
		public TextView textview_pay_money = null;
		public ViewHolder(View view){
			this.view = view;
			textview_time = (TextView)view.findViewById(R.id.textview_time);
			textview_order_state = (TextView)view.findViewById(R.id.textview_order_state);
			img_good = (ImageView)view.findViewById(R.id.img_good);
			textview_good_name = (TextView)view.findViewById(R.id.textview_good_name);
			textview_rest_amount = (TextView)view.findViewById(R.id.textview_rest_amount);
			textview_pay_money = (TextView)view.findViewById(R.id.textview_pay_money);
		}
		@Override
		public View getView() {
			return view;
		}
		
	}
}
