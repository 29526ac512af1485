/*
 * List adapter for query results with five text fields per row. initBasicComponent inflates the
 * result row and caches its text views in a ViewHolder; bindData copies an AntiRuleResultItem's
 * date, area, act, money and fen into them, adding a suffix to the last two.
 */
package com.raldazo.insurance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.dataset.AntiRuleResultItem;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.List;

public class AntiRuleQueryAdapter extends SmartAdapter<SmartAttribute>{
	/**
	 * Context kept only for inflating rows in initBasicComponent.
	 */
	private Context mContext = null;
	
	public AntiRuleQueryAdapter(Context context,List<SmartAttribute> data) {
		super(data);
		this.mContext = context;
	}

	@Override
	public void bindData(View convertView, ViewGroup parent,
			SmartCacheItem itemView, SmartAttribute dataValue, int position) {
		// Both casts assume every list item is an AntiRuleResultItem and the holder came from
		// initBasicComponent; any other type throws ClassCastException.
		AntiRuleResultItem item = (AntiRuleResultItem)dataValue;
		ViewHolder holder = (ViewHolder)itemView;
		
		holder.textview_date.setText(item.date);
		holder.textview_addr.setText(item.area);
		holder.textview_anti_rule_content.setText(item.act);
		// money gets the suffix 元 and fen the suffix 分, e.g. money "200" and fen "3" show "200元"
		// and "3分"; concat throws NullPointerException if either field is null.
		holder.textview_fen_value.setText(item.money.concat("元"));
		holder.textview_anti_score.setText(item.fen.concat("分"));
	}

	@Override
	public Object initBasicComponent(View convertView, ViewGroup parent,
			SmartCacheItem itemView, SmartAttribute dataValue, int position) {
		return new ViewHolder(inflateView(mContext, R.layout.listview_item_anti_rule));
	}
	
	private class ViewHolder extends SmartAbstractCacheItem{
		private View view = null;
		public TextView textview_date = null;
		public TextView textview_addr = null;
		public TextView textview_anti_rule_content = null;
		public TextView textview_fen_value = null;
		public TextView textview_anti_score = null;
		
		/**
		 * Every text view is looked up once per inflated row, so each bind only has to set text.
		 */
		public ViewHolder(View view){
			this.view = view;
			textview_date = (TextView)view.findViewById(R.id.textview_date);
			textview_addr = (TextView)view.findViewById(R.id.textview_addr);
			textview_anti_rule_content = (TextView)view.findViewById(R.id.textview_anti_rule_content);
			textview_fen_value = (TextView)view.findViewById(R.id.textview_fen_value);
			textview_anti_score = (TextView)view.findViewById(R.id.textview_anti_score);
		}
		@Override
		public View getView() {
			return view;
		}	
	}
}
