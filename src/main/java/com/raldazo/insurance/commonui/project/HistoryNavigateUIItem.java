/*
 * Builds a vertical list of past routes with one 40 dp row per {start, end} pair. The caller
 * passes the data to setDataResources and then calls fillData. fillData inflates one row per
 * entry, tags it with its index and registers this as its click listener. onClick reads the tag
 * back and reports the index and that entry's array to the listener.
 */
package com.raldazo.insurance.commonui.project;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.utils.DensityUtil;

import java.util.List;

/**
 * @see 历史路线导航
 */
public class HistoryNavigateUIItem extends LinearLayout implements OnClickListener {

	private Context mContext = null ;
	private OnHistoryNavigatorListener listener = null ;
	/**
	 * Each array needs at least two elements, [0] start and [1] end, or fillData throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private List<String[]> locationInfo = null ;
	
	public HistoryNavigateUIItem(Context context){
		super(context);
		mContext = context ;
		initConfig();
	}
	
	public static interface OnHistoryNavigatorListener{
		public void onItemClick(int position, String[] locationInfo);
	}
	
	public void setOnHistoryNavigatorListener(OnHistoryNavigatorListener listener){
		this.listener = listener ;
	}
	
	
	private void initConfig(){
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	/*设置历史路线数据,每项为{起点,终点}*/
	public void setDataResources(List<String[]> locationInfo){
		this.locationInfo = locationInfo ;
	}
	
	public final void fillData(){
		// locationInfo must be set first. Rows are appended without removing existing ones, so
		// calling fillData twice shows every route twice.
		for(int i = 0 ; i < locationInfo.size() ; i++ ){
			final String[] items = locationInfo.get(i);
			final View view = LayoutInflater.from(mContext).inflate(R.layout.layout_history_location, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.width = LayoutParams.MATCH_PARENT ;
			// Converts 40 dp to pixels for the screen density, so rows have the same physical
			// height on every device.
			params.height = DensityUtil.dip2px(mContext, 40) ; /*默认40dp*/
			view.setLayoutParams(params);
			TextView textview_start_addr = (TextView) view.findViewById(R.id.textview_start_addr);
			TextView textview_end_addr = (TextView) view.findViewById(R.id.textview_end_addr);
			textview_start_addr.setText(items[0]);
			textview_end_addr.setText(items[1]);
			// The tag stores the row's index so that one shared click listener can tell the rows
			// apart.
			view.setTag(i);
			view.setOnClickListener(this);
			addView(view);
		}
	}
	
	private String sName ;
	private String eName ;
	private double sLat ;
	private double sLng ;
	private double eLat ;
	private double eLng ;
	public void setLocationInfo(String sName , String eName ,
			double sLat , double sLng , double eLat , double eLng){
		this.sName = sName ;
		this.eName = eName ;
		this.sLat = sLat ;
		this.sLng = sLng ;
		this.eLng = eLng ;
	}
	
	
	public void setStartAddrName(String name){
		
	}
	
	public void setEndAddrName(String name){
		
	}
	
	@Override
	public void onClick(View view) {
		if(listener != null ){
			// The position is looked up in the list held at click time, so a list replaced through
			// setDataResources without refilling maps old rows onto the new entries.
			final int position = Integer.parseInt(view.getTag().toString());
			listener.onItemClick(position, locationInfo.get(position));
		}
	}

}
