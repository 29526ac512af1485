/*
 * Lists goods and services with their time, price, name, stock and picture, and gives each row an
 * edit control and a delete control. bindData points both controls at one shared click listener
 * and stores the row's item as their tag. On click the listener reads the tag back and, by the
 * control's id, sends the item to the owning GoodAndServiceListActivity for editing, or its id for
 * deletion. The adapter therefore needs that activity type, not a plain Context.
 */
package com.raldazo.insurance.adapter.business;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.business.GoodAndServiceListActivity;
import com.raldazo.insurance.dataset.GoodAndServiceListDataset;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.List;

public class GoodAndServiceListAdapter extends SmartAdapter<SmartAttribute>
{
	private final boolean DEBUG = true;
	private final String TAG = "GoodAndServiceListAdapter";
	
	private GoodAndServiceListActivity mContext = null;
	
	public GoodAndServiceListAdapter(GoodAndServiceListActivity context , List<SmartAttribute> dataset) 
	{
		super(dataset);
		mContext = context;
	}

	@Override
	public void bindData(View target, ViewGroup parent,SmartCacheItem cacheResult, SmartAttribute dataValue, int position) {
		GoodAndServiceListDataset data = (GoodAndServiceListDataset)dataValue;
		ViewHolder viewholder = (ViewHolder)cacheResult;
		
		// Listener and tag are reset on every bind, so a reused row's controls carry the item now
		// shown, not an earlier one.
		viewholder.layout_edit_good.setOnClickListener(mClickListener);
		viewholder.layout_edit_good.setTag(data);
		viewholder.layout_delete_good.setOnClickListener(mClickListener);
		viewholder.layout_delete_good.setTag(data);
		
		// The time is only written when non-empty. Otherwise it is cleared, because the row view
		// may be reused.
		if(!TextUtils.isEmpty(data.online_time))
			viewholder.textview_time.setText(data.online_time);
		else
			viewholder.textview_time.setText("");

		viewholder.textview_price.setText("\uffe5".concat(data.jd_price));
		viewholder.textview_good_name.setText(data.titlte);
		viewholder.textview_rest_amount.setText(data.stock_num);
		GlobalImageFunction.loadGoodsImg(viewholder.img_good, data.imageUrl);
	}

	@Override
	public Object initBasicComponent(View target, ViewGroup parent,SmartCacheItem cacheResult, SmartAttribute dataValue, int position) {
		ViewHolder viewholder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.listview_good_and_service_list,null));
		return viewholder;
	}

	private class ViewHolder extends SmartAbstractCacheItem
	{
		private View view = null;
		public TextView textview_time = null;
		public TextView textview_price = null;
		public TextView textview_good_name = null;
		public TextView textview_rest_amount = null;
		public ImageView img_good = null;
		public TextView textview_sale_amount = null;
		public View layout_edit_good = null;
		public View layout_delete_good = null;
		
		public ViewHolder(View view)
		{
			this.view = view;
			this.textview_time = (TextView)view.findViewById(R.id.textview_time);
			textview_price = (TextView)view.findViewById(R.id.textview_price);
			textview_good_name = (TextView)view.findViewById(R.id.textview_good_name);
			textview_rest_amount = (TextView)view.findViewById(R.id.textview_rest_amount);
			img_good = (ImageView)view.findViewById(R.id.img_good);
			textview_sale_amount = (TextView)view.findViewById(R.id.textview_sale_amount);
			layout_edit_good = view.findViewById(R.id.layout_edit_good);
			// The delete control is looked up by layout_delete_single_good, the same id the
			// listener's switch matches.
			layout_delete_good = view.findViewById(R.id.layout_delete_single_good);
		}
		
		@Override
		public View getView() {
			return view;
		}
		
	}
	/**
	 * 点击事件
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			if(DEBUG)Log.e(TAG,"GoodAndServiceListAdapter , onClick view ...  : 2131034591");
			// The tag holds the item stored by the latest bindData for this control's row.
			GoodAndServiceListDataset data = (GoodAndServiceListDataset)v.getTag();
			// Only the two control ids are handled; a click from any other view does nothing
			// beyond the log line.
			switch(v.getId())
			{
				case R.id.layout_edit_good:
					mContext.breakToEditGoods(data);
					break;
				case R.id.layout_delete_single_good:
					mContext.requestDeleteGoodAndService(data.id);
					break;
			}
		}
	};
	
}
