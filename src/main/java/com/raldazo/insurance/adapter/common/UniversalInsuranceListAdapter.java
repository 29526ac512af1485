/*
 * Shows a list of UniversalList entries as single text rows through the SmartAdapter scheme.
 * initBasicComponent inflates the row layout and wraps it in a ViewHolder that caches its
 * TextView. bindData later receives that same holder as cacheView, casts it back and writes the
 * entry's name into it. Every element of the list must be a UniversalList, because bindData casts
 * without checking.
 */
package com.raldazo.insurance.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.dataset.insurance.UniversalList;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.List;

/**
 * 
 * @Title: UniversalInsuranceListAdapter.java
 * @Package com.raldazo.insurance.adapter.common
 * @Description: 通用列表适配器
 */
public class UniversalInsuranceListAdapter extends SmartAdapter<SmartAttribute>
{
	private Context mContext = null;

	public UniversalInsuranceListAdapter(Context mContext,
			List<SmartAttribute> mData)
	{
		super(mData);
		this.mContext = mContext;
	}

	@Override
	public void bindData(View convertView, ViewGroup parent,
			SmartCacheItem cacheView, SmartAttribute dataValue, int position)
	{
		UniversalList item = (UniversalList) dataValue;

		ViewHolder holder = (ViewHolder) cacheView;

		// A null name leaves the TextView showing whatever text it already had, so a holder bound
		// earlier keeps its previous name.
		if (item.name != null) {
			holder.textview_content.setText(item.name);
		}
	}

	@Override
	public Object initBasicComponent(View convertView, final ViewGroup parent,
			final SmartCacheItem cacheView, SmartAttribute dataValue,
			int position)
	{
		// The layout is inflated with a null parent, so the root's layout parameters are not
		// resolved against the list.
		return new ViewHolder(LayoutInflater.from(mContext).inflate(
				R.layout.listview_item_universal, null));
	}

	/**
	 * Looks up the TextView once, in its constructor, so bindData only has to set text.
	 */
	private class ViewHolder extends SmartAbstractCacheItem
	{
		private View view = null;
		public TextView textview_content = null;

		public ViewHolder(View view)
		{
			this.view = view;

			textview_content = (TextView) view
					.findViewById(R.id.textview_sort_list);
		}

		@Override
		public View getView()
		{
			return view;
		}
	}
}
