/*
 * A grid of single-choice price options, each row having a checkbox, a label and a surrounding
 * layout. addItem and addItems turn strings into data units, creating the list and adapter on
 * first use, so items accumulate across calls. A tap on any of a row's three views checks that
 * unit, unchecks all others and reports the raw string to the listener. getSelectItemName scans
 * for the checked unit. All-digit values of 10000 or more are shown in 万.
 */
package com.raldazo.insurance.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.ArrayList;
import java.util.List;

public class SelectPriceItemMenu extends GridView {
	
	/**
	 * Both stay null until the first item is added; initAdapter creates them together and binds
	 * the adapter to this grid.
	 */
	private SelectItemMenuAdapter mAdapter = null;
	private OnSelectPriceItemListener mListener = null;
    private ArrayList<SmartAttribute> mData = null;

	public SelectPriceItemMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SelectPriceItemMenu(Context context) {
		super(context);
	}

	/**
	 * Grid item clicks also report the item's raw string to this same listener, without changing
	 * which item is checked.
	 */
	public void setOnSelectPriceItemListener(OnSelectPriceItemListener listener) {
		mListener = listener;
		// Clicks on the checkbox, text or layout go to the adapter's own listener, which marks the
		// item checked and then calls this listener.
		setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long id) {

				if (mListener != null) {
					mListener.onSelectPriceItem(((SmartAttribute)adapter.getAdapter().getItem(position))
							.getData().toString());
				}

			}
		});

	}

	public interface OnSelectPriceItemListener {
		void onSelectPriceItem(String value);
	}
	/**
	 * Returns the first checked unit's string, or "" if none is checked; it needs at least one
	 * item added first, since mData is created then.
	 */
	public String getSelectItemName() {
		for(int i=0;i<mData.size();i++){
			SelectItemDataUnit  temp = (SelectItemDataUnit)mData.get(i);
			if(temp.isChecked) {
				return temp.getData().toString();
			}
		}
		return "";
	}
    /**
     * Only the first call creates anything; later calls reuse the same list and adapter.
     */
    private void initAdapter(){
        if(null == mAdapter){
            mData = new ArrayList<SmartAttribute>();
            mAdapter = new SelectItemMenuAdapter(mData);
            setAdapter(mAdapter);
        }
    }
    public final void addItems(String[] items){
        // A null or empty array is ignored and creates no adapter.
        if(items == null || items.length == 0)return;
        initAdapter();
        for(String item : items){
            SelectItemDataUnit temp = new SelectItemDataUnit();
            temp.setData(item);
            mData.add(temp);
        }
        mAdapter.notifyDataSetChanged();
    }  
    public final void addItem(String str){
        initAdapter();
        SelectItemDataUnit temp = new SelectItemDataUnit();
        temp.setData(str);
        mData.add(temp);
        mAdapter.notifyDataSetChanged();    	
    }
    private class SelectItemMenuAdapter extends SmartAdapter<SmartAttribute>{

        public SelectItemMenuAdapter(List<SmartAttribute> data) {
            super(data);
        }

        
		/**
		 * Each clicked view's tag is the row's data unit, set in bindData.
		 */
		private OnClickListener mListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectItemDataUnit unit = (SelectItemDataUnit)v.getTag();
				selectItem(unit);
				if (SelectPriceItemMenu.this.mListener != null) {
					SelectPriceItemMenu.this.mListener.onSelectPriceItem(unit.getData().toString());
				}
			}
		};

		/**
		 * Makes the selection exclusive: the unit equal to selected is checked, every other unit
		 * is unchecked, and the rows rebind to show it.
		 */
		public final void selectItem(SelectItemDataUnit selected) {
			for (int i = 0; i < data.size(); i++) {
				SelectItemDataUnit temp = (SelectItemDataUnit) data.get(i);
				if (temp.equals(selected)) {
					temp.isChecked = true;
				} else {
					temp.isChecked = false;
				}
			}
			notifyDataSetChanged();
		}

        /**
         * Tags and listeners are set on every bind because reused row views may now show a
         * different unit.
         */
        @Override
        public void bindData(View convertView,ViewGroup parent,SmartCacheItem cacheObj,SmartAttribute item,int position) {
			
			SelectItemDataUnit data = (SelectItemDataUnit)item;
			ViewHolder viewHolder = (ViewHolder)cacheObj;
			viewHolder.cb.setTag(data);
			viewHolder.textview.setTag(data);
			viewHolder.cb.setOnClickListener(mListener);
			viewHolder.cb.setChecked(data.isChecked);
			String valueStr = data.getData().toString();
			// Only digit-only strings are converted, e.g. 9999 stays "9999", 30000 → "3万", 25000 →
			// "2.5万", and 12345 → 10000 × 1 with remainder 2345, 2345 / 1000 = 2, so "1.2万".
			if(valueStr.matches("[0-9]{1,}")) {
				int value = Integer.parseInt(valueStr);
				if(value<10000){
					viewHolder.textview.setText(valueStr);
				}else{
					// amounts of ten thousand and more are shown in units of 万 with one decimal
					viewHolder.textview.setText((value%10000==0? String.valueOf(value/10000):String.valueOf(value/10000).concat(".").concat(String.valueOf(value%10000/1000))).concat("万"));
				}
			}else {
				viewHolder.textview.setText(valueStr);
			}
			viewHolder.textview.setOnClickListener(mListener);
			viewHolder.layout.setTag(data);
			viewHolder.layout.setOnClickListener(mListener);
		
        }
        @Override
        public Object initBasicComponent(View convertView,ViewGroup parent,SmartCacheItem cacheObj,SmartAttribute item,int position) {
            return new ViewHolder(LayoutInflater.from(SelectPriceItemMenu.this.getContext()).inflate(R.layout.gridview_item_select_price, null));
        }
    }
    private class ViewHolder extends SmartAbstractCacheItem{
        private View view = null;
		public CheckBox cb = null;
		public View layout = null;
		public TextView textview = null;
        public ViewHolder(View view) {
            this.view = view;
      		cb = (CheckBox) view.findViewById(R.id.checkbox);
      		textview = (TextView) view.findViewById(R.id.textview);
      		layout = (View) view.findViewById(R.id.layout);
        }
        @Override
        public View getView() {
            return view;
        }        
    }
    /**
     * isChecked is changed only by selectItem, so at most one unit is checked after any tap.
     */
    private class SelectItemDataUnit extends SmartAbstractAttribute{
    	public boolean isChecked = false;
    }
}
