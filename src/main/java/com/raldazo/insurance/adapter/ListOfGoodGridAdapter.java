/*
 * Fills grid cells from gridview_item_list_of_good with a goods item's name, price and remotely
 * loaded image. Each image is made square, and its side is computed on the first bind from the
 * screen width minus a 30 dp margin, split across two columns. It then stays fixed for the life of
 * the adapter.
 */
package com.raldazo.insurance.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.dataset.ListOfGoodDataset;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartScreenTool;

import java.util.List;

public class ListOfGoodGridAdapter extends SmartAdapter<SmartAttribute> {
	
	private Context mContext = null;
	
	/**
	 * Cached image side in pixels; -1 marks it as not yet computed.
	 */
	private int mImgWidth = -1;
	
	public ListOfGoodGridAdapter(Context context, List<SmartAttribute> elements) {
		super(elements);
		mContext = context;
	}

	@Override
	public void bindData(View convertView, ViewGroup group, SmartCacheItem cacheView, SmartAttribute dataValue,
			int position) {
		
		ListOfGoodDataset mListOfGoodDataset = (ListOfGoodDataset) dataValue;
		ViewHolder holder = (ViewHolder) cacheView;
		holder.textview_goods_name.setText(mListOfGoodDataset.goodName);
		holder.textview_price.setText(mListOfGoodDataset.goodPrice);
		
		// 加载图片
		GlobalImageFunction.loadGoodsImg(holder.img, mListOfGoodDataset.imageUrl);
		
		if(mImgWidth == -1){
			// For example, a 720-pixel screen where 30 dp converts to 60 pixels gives (720 - 60) /
			// 2 = 330. The context must be an Activity for this cast to succeed.
			mImgWidth = (SmartScreenTool.getScreenWidth((Activity) mContext) - DensityUtil.dip2px(mContext, 30)) /2;
		}
		
		// Equal width and height make the image square. The new params replace any from the layout
		// file, so rules and margins set there are dropped.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mImgWidth, mImgWidth);
		holder.img.setLayoutParams(params);
		
	}

	@Override
	public Object initBasicComponent(View convertView, ViewGroup group, SmartCacheItem cacheView, SmartAttribute dataValue,
			int position) {
		// A null parent means the inflated root's layout_* attributes from the XML are ignored.
		ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.gridview_item_list_of_good, null));
		return holder;
	}
	
	
	private class ViewHolder extends SmartAbstractCacheItem {
		
		public ImageView img = null;
		public TextView textview_goods_name = null;
		public TextView textview_price = null;
		public TextView textview_comment = null;
		private View view = null;
		public ViewHolder(View view) { 
			this.view = view;
			img = (ImageView) view.findViewById(R.id.img);
			textview_goods_name = (TextView) view.findViewById(R.id.textview_goods_name);
			textview_price = (TextView) view.findViewById(R.id.textview_price);
			textview_comment = (TextView) view.findViewById(R.id.textview_comment);
		}
		@Override
		public View getView() {
			return view;
		}
	}
	
}
