/*
 * Shows a list of payment methods. Each row has an icon chosen by payment type, a name, an info
 * line and a check mark for the selected method. The three icons are decoded once in the
 * constructor, and the same Bitmap objects are shared by every row; bindData only chooses among
 * them. The selection lives in each item's isChecked flag, which bindData reads on every bind.
 */
package com.raldazo.insurance.adapter.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.dataset.business.PayAcountDataset;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.List;

public class PayAcountListAdapter extends SmartAdapter<SmartAttribute>{

	private final boolean DEBUG = true;
	private final String TAG = "PayAcountListAdapter";
	private Context mContext = null;
	/**
	 * Decoded from resources once per adapter rather than once per row.
	 */
	private Bitmap mWechatBitmap , mBlankBitmap , mPayBoxBitmap;
	public PayAcountListAdapter(Context context,List<SmartAttribute> dataset) {
		super(dataset);
		this.mContext = context;
		mWechatBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_pay_wechat);
		mBlankBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_pay_blank);
		mPayBoxBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_pay_box);
	}

	@Override
	public void bindData(View target, ViewGroup parent,
			SmartCacheItem cacheResult, SmartAttribute dataValue, int position) {
		PayAcountDataset data = (PayAcountDataset)dataValue;
		ViewHolder viewholder = (ViewHolder)cacheResult;		
		// payType 0, 1 and 2 map to the wechat, blank and pay-box icons in that order. Any other
		// value sets no icon, so the image view keeps whatever it showed before.
		switch(data.payType)
		{
			case 0:
				viewholder.img.setImageBitmap(mWechatBitmap);
				break;
			case 1:
				viewholder.img.setImageBitmap(mBlankBitmap);
				break;
			case 2:
				viewholder.img.setImageBitmap(mPayBoxBitmap);
				break;
		}
		viewholder.textview_info.setText(data.payInfo);
		// The method's name is the item's getData() value as a string.
		viewholder.textview_pay_name.setText(data.getData().toString());
		// INVISIBLE rather than GONE keeps the check mark's space, so the row layout does not
		// shift when the selection moves.
		viewholder.checkbox.setVisibility(data.isChecked ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public Object initBasicComponent(View target, ViewGroup parent,
			SmartCacheItem cacheResult, SmartAttribute dataValue, int position) {
		ViewHolder viewholder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.listview_business_pay_way,null));
		return viewholder;
	}

	private class ViewHolder extends SmartAbstractCacheItem
	{
		public ImageView img = null;
		public TextView textview_pay_name = null;
		public TextView textview_info = null;
		public ImageView checkbox = null;
		private View view = null;
		public ViewHolder(View view)
		{
			this.view = view;
			this.img = (ImageView)view.findViewById(R.id.img);
			this.checkbox = (ImageView)view.findViewById(R.id.checkbox);
			this.textview_pay_name = (TextView)view.findViewById(R.id.textview_pay_name);
			this.textview_info = (TextView)view.findViewById(R.id.textview_info);
		}
		
		@Override
		public View getView() {
			return view;
		}
		
	}
}
