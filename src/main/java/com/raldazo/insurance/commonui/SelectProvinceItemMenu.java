/*
 * A grid of province names whose column count follows the screen width. Adding items creates the
 * list and adapter on first use, then recomputes the columns and refreshes. Tapping a name's text,
 * or a grid item, reports the name string to the listener. No selection state is kept.
 */
package com.raldazo.insurance.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;
import com.raldazo.insurance.utils.SmartScreenTool;

import java.util.ArrayList;
import java.util.List;

public class SelectProvinceItemMenu extends GridView {

	private SelectItemMenuAdapter mAdapter = null;
	private OnSelectProvinceItemListener mListener = null;
	private ArrayList<SmartAttribute> mData = null;
	private final boolean DEBUG = true;
	private final String TAG = "SelectProvinceItemMenu";

	public SelectProvinceItemMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectProvinceItemMenu(Context context) {
		super(context);
	}

	public void setOnSelectProvinceItemListener(
			OnSelectProvinceItemListener listener) {
		mListener = listener;
		setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				if (mListener != null) {
					mListener
							.onSelectProvinceItem(((SmartAttribute) adapter
									.getAdapter().getItem(position)).getData()
									.toString());
				}
			}
		});

	}

	public interface OnSelectProvinceItemListener {
		void onSelectProvinceItem(String value);
	}

	private void initAdapter() {
		if (null == mAdapter) {
			mData = new ArrayList<SmartAttribute>();
			mAdapter = new SelectItemMenuAdapter(mData);
			setAdapter(mAdapter);
		}
	}

	public final void addItems(String[] items) {
		if (items == null || items.length == 0)
			return;
		initAdapter();
		for (String item : items) {
			SelectItemDataUnit temp = new SelectItemDataUnit();
			temp.setData(item);
			mData.add(temp);
		}
		configGridView();
		mAdapter.notifyDataSetChanged();
	}

	private void configGridView() {
		Log.e(TAG, TAG + " , dimension :"
				+ getResources().getDimension(R.dimen.dialog_provinnce_padding));
		// Usable width is the screen width minus the dialog padding on both sides, in pixels,
		// since getDimension returns pixels.
		int maxWidth = (int) (SmartScreenTool.getScreenWidth(getContext()) - 2 * getResources().getDimension(R.dimen.dialog_provinnce_padding));

		int mUnitDimension = (int)getResources().getDimension(R.dimen.textview_province_size);
		int verticalSpacing =(int) getResources().getDimension(R.dimen.dialog_provinnce_vertical_spacing);

		Log.e(TAG, TAG + " , unitSize : " + ((mUnitDimension+verticalSpacing) >> 1));

		Log.e(TAG, TAG + " , maxWidth : " + maxWidth + " , columns :" + maxWidth / ((mUnitDimension+verticalSpacing) >> 1));


		setHorizontalSpacing(verticalSpacing);
		// Columns = usable width / (item size + spacing), integer division, e.g. (1080 − 2 × 30) /
		// (100 + 20) = 1020 / 120 = 8.
		setNumColumns(maxWidth / (mUnitDimension+verticalSpacing));
	}

	public final void addItem(String str) {
		initAdapter();
		SelectItemDataUnit temp = new SelectItemDataUnit();
		temp.setData(str);
		mData.add(temp);
		configGridView();
		mAdapter.notifyDataSetChanged();
	}

	private class SelectItemMenuAdapter extends SmartAdapter<SmartAttribute> {

		public SelectItemMenuAdapter(List<SmartAttribute> data) {
			super(data);
		}

		/**
		 * The text view's tag holds the item's data object, so its string is the province name.
		 */
		private OnClickListener mListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SelectProvinceItemMenu.this.mListener != null) {
					SelectProvinceItemMenu.this.mListener.onSelectProvinceItem(v
							.getTag().toString());
				}
			}
		};

		@Override
		public void bindData(View convertView, ViewGroup parent,
				SmartCacheItem cacheObj, SmartAttribute item, int position) {

			SelectItemDataUnit data = (SelectItemDataUnit) item;
			ViewHolder viewHolder = (ViewHolder) cacheObj;
			viewHolder.textview.setText(data.getData().toString());
			// Set on every bind because a reused row may now show a different province.
			viewHolder.textview.setTag(data.getData());
			viewHolder.textview.setOnClickListener(mListener);

		}

		@Override
		public Object initBasicComponent(View convertView, ViewGroup parent,
				SmartCacheItem cacheObj, SmartAttribute item, int position) {
			return new ViewHolder(LayoutInflater.from(SelectProvinceItemMenu.this.getContext()).inflate(
					R.layout.gridview_item_select_province, null));
		}
	}

	private class ViewHolder extends SmartAbstractCacheItem {
		private View view = null;
		public TextView textview = null;

		public ViewHolder(View view) {
			this.view = view;
			textview = (TextView) view.findViewById(R.id.textview);
		}

		@Override
		public View getView() {
			return view;
		}
	}

	/**
	 * Holds only the name string set through setData.
	 */
	private class SelectItemDataUnit extends SmartAbstractAttribute {
	}
}
