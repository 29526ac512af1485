/*
 * Renders per-day sales rows showing a product's price, quantity sold, name and picture. The
 * holder looks up the four views once when the row is inflated. bindData casts the item to
 * BusinessAnalyseDataset and the cache item to this adapter's holder, then copies the fields over.
 * Every dataset item must therefore be a BusinessAnalyseDataset, or the cast throws
 * ClassCastException.
 */
package com.raldazo.insurance.adapter.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.dataset.business.BusinessAnalyseDataset;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.List;

public class DaySaleAmountAdapter extends SmartAdapter<SmartAttribute> {

	private Context mContext = null;
	public DaySaleAmountAdapter(Context context,List<SmartAttribute> dataset) {
		super(dataset);
		mContext = context;
	}

	@Override
	public void bindData(View target, ViewGroup parent,
			SmartCacheItem cacheResult, SmartAttribute dataValue, int position) {
		BusinessAnalyseDataset data = (BusinessAnalyseDataset)dataValue;
		ViewHolder viewholder = (ViewHolder)cacheResult;
		// Each text field is overwritten on every bind, so nothing from an earlier item stays in a
		// reused row.
		viewholder.textview_price.setText(data.goodsprice);
		viewholder.textview_sale_amount.setText(data.number);
		viewholder.textview_sale_name.setText(data.goodsname);
		
		// Loading the picture is left to GlobalImageFunction.loadGoodsImg, which gets the target
		// view and the item's goodpic value.
		GlobalImageFunction.loadGoodsImg(viewholder.imgview, data.goodpic);
	}

	@Override
	public Object initBasicComponent(View target, ViewGroup parent,
			SmartCacheItem cacheResult, SmartAttribute dataValue, int position) {
		ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.listview_business_day_sale_amount,null));
		return holder;
	}

	private class ViewHolder extends SmartAbstractCacheItem
	{
		private View view = null;
		public TextView textview_price = null;
		public TextView textview_sale_amount = null;
		public TextView textview_sale_name = null;
		public ImageView imgview = null;
		public ViewHolder(View view)
		{
			this.view = view;
			this.imgview = (ImageView)view.findViewById(R.id.imgview);
			this.textview_price = (TextView)view.findViewById(R.id.textview_price);
			textview_sale_amount = (TextView)view.findViewById(R.id.textview_sale_amount);
			this.textview_sale_name = (TextView)view.findViewById(R.id.textview_sale_name);
		}
		@Override
		public View getView() {
			return view;
		}
		
	}
}
