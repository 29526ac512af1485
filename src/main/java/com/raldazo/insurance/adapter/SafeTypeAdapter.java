/*
 * Builds list rows for choosing a safe type. initBasicComponent inflates the row layout with the
 * Context stored at construction and wraps it in a ViewHolder. bindData casts the cache item it is
 * given back to that holder type.
 */
package com.raldazo.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.List;

public class SafeTypeAdapter extends SmartAdapter<SmartAttribute>
{
	/**
	 * Set once by the constructor and used only to get a LayoutInflater when a row is created.
	 */
	private Context mContext = null;

	public SafeTypeAdapter(Context context, List<SmartAttribute> data)
	{
		super(data);
		mContext = context;
		return;
	}

	@Override
	public void bindData(View convertView, ViewGroup parent, SmartCacheItem view, SmartAttribute dataValue, int index)
	{
		ViewHolder holder = (ViewHolder) view;
		return;
	}

	@Override
	public Object initBasicComponent(View convertView, ViewGroup parent, SmartCacheItem view, SmartAttribute dataValue,
			int index)
	{
		// The layout is inflated with no parent, so the row gets no layout params from the list at
		// inflation time.
		ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(
				R.layout.listview_item_result_select_type_safe, null));
		return holder;
	}

	private class ViewHolder extends SmartAbstractCacheItem
	{
		private View view = null;
		public ImageView imgview = null;
		public TextView textview_safe_name = null;
		public TextView textview_price = null;

		/**
		 * Looks up the image and name views once per inflated row, so binding can reuse them
		 * without searching the view tree again.
		 */
		public ViewHolder(View view)
		{
			this.view = view;
			imgview = (ImageView) view.findViewById(R.id.imgview);
			textview_safe_name = (TextView) view.findViewById(R.id.textview_safe_name);
			return;
		}

		@Override
		public View getView()
		{
			return view;
		}
	}

}
