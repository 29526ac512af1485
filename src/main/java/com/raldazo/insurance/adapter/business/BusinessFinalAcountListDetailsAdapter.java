/*
 * Shows settlement-detail rows: three equal columns for the accumulated amount, the start-to-end
 * date span and the total, plus a type label colored by the item's status. initBasicComponent
 * inflates the row and the holder looks up its views once. bindData casts the item and the holder,
 * sizes the columns and fills them. One LayoutParams object is created on the first bind, kept in
 * the adapter and shared by every row bound after that.
 */
package com.raldazo.insurance.adapter.business;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.dataset.business.BusinessFinalAcountListDetailsDataset;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;
import com.raldazo.insurance.utils.SmartScreenTool;

import java.util.List;

public class BusinessFinalAcountListDetailsAdapter extends SmartAdapter<SmartAttribute> {

	private Context mContext = null;
	/**
	 * Cached on first bind and reused for every later row and column, so the width is worked out
	 * only once per adapter.
	 */
	private ViewGroup.LayoutParams params = null;
	public BusinessFinalAcountListDetailsAdapter(Context context , List<SmartAttribute> dataset) 
	{
		super(dataset);
		this.mContext = context;
	}

	@Override
	public void bindData(View target, ViewGroup parent,
			SmartCacheItem cacheResult, SmartAttribute dataValue, int position) {
		BusinessFinalAcountListDetailsDataset data = (BusinessFinalAcountListDetailsDataset)dataValue;
		ViewHolder viewholder = (ViewHolder)cacheResult;
		// The object is the accumulated text view's own params from the first bound row, with its
		// width set to a third of the screen. A screen 1080 pixels wide gives 360, and 1081 also
		// gives 360 because of integer division.
		if(params == null)
		{
			params = viewholder.textview_acummulated.getLayoutParams();
			params.width = SmartScreenTool.getScreenWidth(mContext)/3;
		}
		// The same instance is set on all three columns of every row, so any change to it affects
		// all of them at once.
		viewholder.layout_accumulated.setLayoutParams(params);
		viewholder.textview_start_and_end.setLayoutParams(params);
		viewholder.textview_summary_money.setLayoutParams(params);
		viewholder.textview_acummulated.setText("\uffe5".concat(data.accumulated));
		// The dates stack on three lines: begin day, a dash, end day.
		viewholder.textview_start_and_end.setText(data.beginday.concat("\n-\n").concat(data.endday));
		viewholder.textview_summary_money.setText("\uffe5".concat(data.total));
		// Status "2" and "1" each pick a fixed color, and any other status leaves the label's
		// current color unchanged. data.status must not be null here.
		if(data.status.equals("2")){
			viewholder.textview_type.setTextColor(mContext.getResources().getColor(R.color.ce02828));
		}else if(data.status.equals("1")){
			viewholder.textview_type.setTextColor(Color.parseColor("#55bf20"));
		}
	}

	@Override
	public Object initBasicComponent(View target, ViewGroup parent,
			SmartCacheItem cacheResult, SmartAttribute dataValue, int position) {
		ViewHolder viewholder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.listview_final_acount_list_details, null));
		return viewholder;
	}

	private class ViewHolder extends SmartAbstractCacheItem
	{
		public View layout_accumulated = null;
		private View view = null;
		public TextView textview_summary_money = null;
		public TextView textview_acummulated = null;
		public TextView textview_start_and_end = null;
		public TextView textview_type = null;
		public ViewHolder(View view)
		{
			this.view = view;
			textview_summary_money = (TextView)view.findViewById(R.id.textview_summary_money);
			textview_acummulated = (TextView)view.findViewById(R.id.textview_acummulated);
			textview_start_and_end = (TextView)view.findViewById(R.id.textview_start_and_end);
			this.textview_type = (TextView)view.findViewById(R.id.textview_type);
			this.layout_accumulated = view.findViewById(R.id.layout_accumulated);
		}

		@Override
		public View getView() {
			return view;
		}
		
	}
}
