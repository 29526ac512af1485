/*
 * Binds insurance articles (InsuranceKnowledgeDataset) into rows from
 * listview_insurance_knowledge_item, showing title, author, creation time and a picture loaded
 * from a URL. The picture height is scaled once in the constructor in proportion to screen width,
 * from a base of 300 pixels on a 480-pixel-wide screen, and that height is applied to every row.
 */
package com.raldazo.insurance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.dataset.InsuranceKnowledgeDataset;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;
import com.raldazo.insurance.utils.SmartScreenTool;

import java.util.List;

public class InsuranceKnowledgeAdapter extends SmartAdapter<SmartAttribute> {

	private Context mContext = null;
	private int mPicWidthPx = 480;
	private int mPicHeightPx = 300;

	public InsuranceKnowledgeAdapter(Context context, List<SmartAttribute> elements) {
		super(elements);
		mContext = context;

		// On a 720-pixel-wide screen, scale is 480 / 720 ≈ 0.667, so the height below becomes
		// (int) (300 / 0.667) = 450. Dividing by scale equals 300 × width / 480.
		double scale = 480.0/SmartScreenTool.getScreenWidth(context);

		// 按屏幕宽度调整图片的高度
		mPicHeightPx = (int) (mPicHeightPx / scale);

	}

	@Override
	public void bindData(View convertView, ViewGroup group, SmartCacheItem cacheView, SmartAttribute dataValue,
			int position) {
		InsuranceKnowledgeDataset mInsuranceKnowledgeDataset = (InsuranceKnowledgeDataset) dataValue;
		ViewHolder holder = (ViewHolder) cacheView;
		holder.textview_title.setText(mInsuranceKnowledgeDataset.title);
		
		// The existing params are cast to LinearLayout.LayoutParams, so the image's parent in the
		// layout must be a LinearLayout. Only the height changes, and the width from the XML is
		// kept.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
		params.height = mPicHeightPx;
		
		// Setting the params again makes the view lay itself out with the new height.
		holder.img.setLayoutParams(params);
		
		GlobalImageFunction.loadGoodsImg(holder.img, mInsuranceKnowledgeDataset.picurl);
		
		holder.textview_publishor_name.setText(mInsuranceKnowledgeDataset.author);
		holder.textview_publishor_date.setText(mInsuranceKnowledgeDataset.createtime);
	}

	@Override
	public Object initBasicComponent(View convertView, ViewGroup group, SmartCacheItem cacheView, SmartAttribute dataValue,
			int position) {
		// The row is created with the inherited inflateView helper, and the holder looks up its
		// four child views once.
		return new ViewHolder(inflateView(mContext, R.layout.listview_insurance_knowledge_item));
	}
	
	private class ViewHolder extends SmartAbstractCacheItem{
		
		private View view = null;
		public TextView textview_title = null;
		public ImageView img = null;
		public TextView textview_publishor_name = null;
		public TextView textview_publishor_date = null;
		
		public ViewHolder(View view) {
			this.view = view;
			textview_title = (TextView) view.findViewById(R.id.textview_title);
			img = (ImageView) view.findViewById(R.id.img);
			textview_publishor_name = (TextView) view.findViewById(R.id.textview_publishor_name);
			textview_publishor_date = (TextView) view.findViewById(R.id.textview_publishor_date);
		}

		@Override
		public View getView() {
			return view;
		}
	}
}
