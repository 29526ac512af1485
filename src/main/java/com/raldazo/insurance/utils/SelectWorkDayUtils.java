/*
 * Builds one dialog listing seven weekday labels, Monday through Sunday, each with a check box.
 * Tapping a row's label toggles its record's isChecked and refreshes the list. The dialog button
 * joins the checked labels, in list order, with commas and hands that string to the listener. The
 * dialog and its records are created once and shared by the adapter and the button handler.
 */
package com.raldazo.insurance.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.commonui.SmartAnimationDialog;
import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.ArrayList;
import java.util.List;

public class SelectWorkDayUtils implements View.OnClickListener{
	private final String TAG = "SelectWorkDayUtils";
	private final boolean DEBUG = true;
	private SmartAnimationDialog mDialog = null ;
	private WorkDayAdapter mWorkDayAdapter = null ;
	private ArrayList<SmartAttribute> mData = new ArrayList<SmartAttribute>() ;
	private OnComfirmWorkDayListener mListener = null ;
	private WorkDayDataSet preSelectedItem = null ;
	
	public interface OnComfirmWorkDayListener{
		public void onComfirmWorkDay(Dialog dialog , String days) ;
	}
	
	public void setOnComfirmWorkDayListener(OnComfirmWorkDayListener listener){
		mListener = listener ;
	}
	
	private void selectDay(WorkDayDataSet item){
		if(preSelectedItem != null){
			preSelectedItem.isChecked = false ;
		}
		item.isChecked = true ;
		preSelectedItem = item ;
		mWorkDayAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Later calls only replace the listener, and checks persist between showings because the same
	 * records are reused.
	 */
	public SmartAnimationDialog createSelectWorkDayDialog(Context mContext , OnComfirmWorkDayListener listener){
		setOnComfirmWorkDayListener(listener);
		if(mDialog == null){
			mDialog = new SmartAnimationDialog(mContext);
			mDialog.setContentView(R.layout.dialog_work_day);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.findViewById(R.id.button).setOnClickListener(this);
			// Width is 80% of the screen width; height is 400 dp in pixels.
			mDialog.setWidth((int)(SmartScreenTool.getScreenWidth(mContext) * 0.8));
			mDialog.setHeight(DensityUtil.dip2px(mContext, 400));
			ListView listView = (ListView)mDialog.findViewById(R.id.listview);
			String[] weekLabels = {"周一","周二","周三","周四","周五","周六","周日"};
			for(String temp : weekLabels){
				WorkDayDataSet dataSet = new WorkDayDataSet();
				dataSet.isChecked = false ;
				dataSet.setData(temp) ;
				mData.add(dataSet);
			}
			mWorkDayAdapter = new WorkDayAdapter(mContext , mData);
			listView.setAdapter(mWorkDayAdapter);
		}
		
		return mDialog ;
	}
	
	@Override
	public void onClick(View v) {
		if(mListener != null){
			StringBuilder sb = new StringBuilder();
			for(int i = 0 ; i < mData.size() ; i++){
				WorkDayDataSet dataSetTemp = (WorkDayDataSet)mData.get(i);
				if(dataSetTemp.isChecked){
					sb.append(dataSetTemp.getData()).append(",");
				}
			}
			
			String daystr = "" ;
			Log.e(TAG , "SelectWorkDayUtils , sb : " + sb.toString());
			if(sb.length() > 0){
				daystr = sb.substring(0 , sb.lastIndexOf(","));
			}
			mListener.onComfirmWorkDay(mDialog, daystr);
		}
	}

	private class WorkDayAdapter extends SmartAdapter<SmartAttribute>{
		private Context mContext = null ;
		/**
		 * One handler serves every row and reads the record from the view's tag, so bindData must
		 * retag each recycled row.
		 */
		private View.OnClickListener mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.textview:
					WorkDayDataSet item = (WorkDayDataSet)v.getTag();
					item.isChecked = !item.isChecked;
					mWorkDayAdapter.notifyDataSetChanged();
					break;
				}
			}
		};
		
		public WorkDayAdapter(Context mContext, List<SmartAttribute> data) {
			super(data);
			this.mContext = mContext ;
		}
		
		@Override
		public void bindData(View convertView, ViewGroup group, SmartCacheItem cacheView, SmartAttribute dataValue, int position) {
			WorkDayDataSet workDay = (WorkDayDataSet)dataValue ;
			ViewHolder holder = (ViewHolder)cacheView ;
			holder.textview.setText(workDay.getData().toString());
			// The check box is set from the record on every bind, so a reused row never shows
			// another day's state.
			holder.cb.setChecked(workDay.isChecked);
			holder.textview.setOnClickListener(mClickListener);
			holder.textview.setTag(workDay);
		}
		
		@Override
		public Object initBasicComponent(View convertView, ViewGroup group, SmartCacheItem cacheView, SmartAttribute dataValue, int position) {
			return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.listview_item_week_day, null));
		}
	}
	
	private class ViewHolder extends SmartAbstractCacheItem{
		private View view = null ;
		public TextView textview = null ;
		public CheckBox cb = null ;
		
		public ViewHolder(View view){
			this.view = view ;
			this.textview = (TextView)view.findViewById(R.id.textview);
			this.cb = (CheckBox)view.findViewById(R.id.checkbox);
		}
		
		@Override
		public View getView() {
			return view;
		}
		
	}
	
	private class WorkDayDataSet extends SmartAbstractAttribute{
		public boolean isChecked = false ;
		public WorkDayDataSet(){
			
		}
	}
}
