/*
 * List adapter that mixes two row kinds picked by getDataType: type 0 items (SortDataItem) show
 * their data uppercased, type 1 items (CarBranchDataItem) show getText(). initBasicComponent
 * chooses the row layout by that type and tags the holder with the same number, and bindData fills
 * the shared ViewHolder's text view the matching way.
 */
package com.raldazo.insurance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.dataset.CarBranchDataItem;
import com.raldazo.insurance.dataset.SortDataItem;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.List;
import java.util.Locale;

public class CarBranchAdapter extends SmartAdapter<SmartAttribute>{
	private Context mContext = null;
	
	public CarBranchAdapter(Context context,List<SmartAttribute> data) {
		super(data);
		this.mContext = context;
	}

	@Override
	public void bindData(View convertView, ViewGroup parent,
			SmartCacheItem itemView, SmartAttribute dataValue, int position) {
		switch(dataValue.getDataType()){
			case 0:{
				SortDataItem item = (SortDataItem)dataValue;
				ViewHolder holder = (ViewHolder)itemView;
				// Locale.US makes the uppercasing the same on every device, whatever locale the
				// device is set to.
				holder.textview.setText(item.getData().toString().toUpperCase(Locale.US));
				break;
			}
			
			case 1:{
				ViewHolder holder = (ViewHolder)itemView;
				CarBranchDataItem item = (CarBranchDataItem)dataValue;
				holder.textview.setText(item.getText());
				break;
			}
		}
	}

	@Override
	public Object initBasicComponent(View convertView, ViewGroup parent,
			SmartCacheItem itemView, SmartAttribute dataValue, int position) {
		ViewHolder holder = null;
	
		// A data type other than 0 or 1 leaves holder null, and bindData sets nothing for such an
		// item either.
		switch(dataValue.getDataType()){
			case 0:
				holder = new ViewHolder(inflateView(mContext, R.layout.listview_item_car_branch_sort));
				// The tag equals the data type, so each holder carries which of the two layouts it
				// was built from.
				holder.setTag(0);
				break;
			
			case 1:
				holder = new ViewHolder(inflateView(mContext,  R.layout.listview_item_car_branch));
				holder.setTag(1);
				break;
		}
	
		return holder;
	}
	
	private class ViewHolder extends SmartAbstractCacheItem{
		public ImageView imgview = null;
		public TextView textview = null;
		private View view = null;
		public ViewHolder(View view){
			this.view = view;
			// Both layouts share this holder; imgview is looked up but bindData never sets it.
			imgview = (ImageView)view.findViewById(R.id.imgview);
			textview = (TextView)view.findViewById(R.id.textview);
		}
		@Override
		public View getView() {
			return view;
		}	
	}
}
