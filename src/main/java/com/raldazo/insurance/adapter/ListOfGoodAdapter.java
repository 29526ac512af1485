/*
 * Binds goods items (ListOfGoodDataset) into list rows from listview_item_list_of_good, showing
 * name, price, the source shop and an image loaded from the item's URL. initBasicComponent
 * inflates a row and wraps it in a holder, and bindData casts that holder back and fills it.
 */
package com.raldazo.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.dataset.ListOfGoodDataset;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.List;

public class ListOfGoodAdapter extends SmartAdapter<SmartAttribute> {
	
	private Context mContext = null;

	public ListOfGoodAdapter(Context context, List<SmartAttribute> elements) {
		super(elements);
		mContext = context;
	}

	@Override
	public void bindData(View convertView, ViewGroup group, SmartCacheItem cacheView, SmartAttribute dataValue,
			int position) {
		ViewHolder holder = (ViewHolder) cacheView;

		ListOfGoodDataset mListOfGoodDataset = (ListOfGoodDataset) dataValue;
		holder.textview_goods_name.setText(mListOfGoodDataset.goodName);
		holder.textview_price.setText(mListOfGoodDataset.goodPrice);
		// The shop name is appended to a fixed label. fromshop must not be null, because
		// String.concat throws NullPointerException on a null argument.
		holder.textview_from_shop.setText("来自:".concat(mListOfGoodDataset.fromshop));
		
		// 加载图片
		GlobalImageFunction.loadGoodsImg(holder.img, mListOfGoodDataset.imageUrl);
	}

	@Override
	public Object initBasicComponent(View convertView, ViewGroup group, SmartCacheItem cacheView, SmartAttribute dataValue,
			int position) {
		// Inflating with a null parent means the root view's layout_* attributes from the XML are
		// not applied.
		ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.listview_item_list_of_good, null));
		return holder;
	}
	
	private class ViewHolder extends SmartAbstractCacheItem {
		
		public ImageView img = null;
		public TextView textview_goods_name = null;
		public TextView textview_price = null;
		public TextView textview_from_shop = null;
		private View view = null;
		public ViewHolder(View view) { 
			this.view = view;
			img = (ImageView) view.findViewById(R.id.img);
			textview_goods_name = (TextView) view.findViewById(R.id.textview_goods_name);
			textview_price = (TextView) view.findViewById(R.id.textview_price);
			// The shop line is written into the view whose id is textview_comment.
			textview_from_shop = (TextView) view.findViewById(R.id.textview_comment);
		}
		@Override
		public View getView() {
			return view;
		}
	}
	
}
