/*
 * List adapter for address search results. Each row shows the item's data as the title, its
 * addr_details below it, its distance, and a marker view that appears only when isAddv is true.
 * initBasicComponent inflates the row and caches the views; bindData fills them.
 */
package com.raldazo.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.dataset.BaiduAddrDataset;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.List;

public class BaiduAddrAdapter extends SmartAdapter<SmartAttribute>{
	private Context mContext = null;
	
	public BaiduAddrAdapter(Context context,List<SmartAttribute> data) {
		super(data);
		this.mContext = context;
	}

	@Override
	public void bindData(View convertView, ViewGroup parent,
			SmartCacheItem itemView, SmartAttribute dataValue, int position) {
		BaiduAddrDataset item = (BaiduAddrDataset)dataValue;
		ViewHolder holder = (ViewHolder)itemView;
		// The title comes from getData().toString() on the base type, while the other fields are
		// read from the BaiduAddrDataset cast above.
		holder.textview.setText(dataValue.getData().toString());
		holder.textview_mini.setText(item.addr_details);
		// Distance is made visible on every bind, whatever visibility the layout gives it at
		// first.
		holder.textview_distance.setVisibility(View.VISIBLE);
		holder.textview_distance.setText(item.distance);
		// Setting visibility in both branches makes the marker depend only on this item's isAddv,
		// not on what the holder showed before; GONE also removes its space from the row.
		if (item.isAddv == true){
			holder.textview_isADV.setVisibility(View.VISIBLE);
		}
		else{
			holder.textview_isADV.setVisibility(View.GONE);
		}
	}

	@Override
	public Object initBasicComponent(View convertView, ViewGroup parent,
			SmartCacheItem itemView, SmartAttribute dataValue, int position) {
		// Inflating with a null root returns the row without layout params from a parent, so the
		// root's layout_ attributes in the XML are not applied at this point.
		return new ViewHolder(LayoutInflater.from(mContext)
				.inflate(R.layout.listview_item_baidu_address, null));
	}
	
	private class ViewHolder extends SmartAbstractCacheItem{
		public TextView textview_mini = null;
		public TextView textview = null;
		public TextView textview_distance = null;
		public View textview_isADV = null;  
		private View view = null;
		
		public ViewHolder(View view){
			this.view = view;
			textview = (TextView) view.findViewById(R.id.textview);
			textview_mini = (TextView) view.findViewById(R.id.textview_mini);
			textview_distance = (TextView)view.findViewById(R.id.textview_distance);
			textview_isADV = view.findViewById(R.id.textview_isADV);
		}
		@Override
		public View getView() {
			return view;
		}	
	}
}
