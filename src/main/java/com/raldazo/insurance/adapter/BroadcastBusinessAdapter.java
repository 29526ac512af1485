/*
 * List adapter for broadcast messages: initBasicComponent inflates the broadcast row with a null
 * root and caches its date and content views in a ViewHolder, and bindData fills the content from
 * the item's data object and the date from its time field.
 */
package com.raldazo.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.dataset.BusinessBroadcastItem;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.List;

public class BroadcastBusinessAdapter extends SmartAdapter<SmartAttribute>{
	/**
	 * Context kept only for inflating rows in initBasicComponent.
	 */
	private Context mContext = null;
	
	public BroadcastBusinessAdapter(Context context,List<SmartAttribute> data) {
		super(data);
		this.mContext = context;
	}

	@Override
	public void bindData(View convertView, ViewGroup parent,
			SmartCacheItem itemView, SmartAttribute dataValue, int position) {
		// Both casts assume every list item is a BusinessBroadcastItem and the holder came from
		// initBasicComponent; any other type throws ClassCastException.
		BusinessBroadcastItem item = (BusinessBroadcastItem)dataValue;
		ViewHolder holder = (ViewHolder)itemView;
		// The content text is getData().toString(), so it shows whatever the item's data object
		// renders as.
		holder.textview_content_broadcast.setText(item.getData().toString());
		holder.textview_date.setText(item.time);
	}

	@Override
	public Object initBasicComponent(View convertView, ViewGroup parent,
			SmartCacheItem itemView, SmartAttribute dataValue, int position) {
		return new ViewHolder(LayoutInflater.from(mContext)
				.inflate(R.layout.listview_business_broadcast, null));
	}
	
	private class ViewHolder extends SmartAbstractCacheItem{
		private View view = null;
		public TextView textview_date = null;
		public TextView textview_content_broadcast = null;
		
		/**
		 * Both text views are looked up once here and reused by every later bind of this row.
		 */
		public ViewHolder(View view){
			this.view = view;
			textview_date = (TextView)view.findViewById(R.id.textview_date);
			textview_content_broadcast = (TextView)view.findViewById(R.id.textview_content_broadcast);
		}
		@Override
		public View getView() {
			return view;
		}	
	}
}
