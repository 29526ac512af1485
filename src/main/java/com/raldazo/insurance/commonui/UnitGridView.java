/*
 * Inflates a titled block containing an expandable grid of goods and reports taps on the title or
 * on an item to one listener. setDataResource sets the title and keeps the list. It configures the
 * grid once, on first use, and builds a fresh adapter on every call. The adapter binds each item's
 * name and loads its image in a fixed 200 by 200 box. Both listener callbacks receive the whole
 * current list, and the title callback also receives the ID set through setUnitID.
 */
package com.raldazo.insurance.commonui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;
import com.raldazo.insurance.utils.SmartSDKVersion;

import java.util.List;

public class UnitGridView<T extends GridUnitModel> extends LinearLayout {

	private final boolean DEBUG = true;;
	private final String TAG = UnitGridView.class.getSimpleName();

	private View view = null;
	private List<SmartAttribute> mData = null;

	/**
	 * Opaque ID passed back unchanged in onClickTitle; it is empty until setUnitID is called.
	 */
	private String mUnitID = "";

	private String mTitle = "";
	private TextView textview_title = null;

	private ExpandGridView mGridView = null;
	private UnitGridAdapter mAdapter = null;

	private OnUnitGridListener mListener = null;

	public UnitGridView(Context context) {
		super(context);
		initAll(null);

	}

	public UnitGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAll(attrs);
	}

	private void initAll(AttributeSet attrs) {
		// Inflated without a parent, so the root layout params from the XML are not used when
		// addView attaches it.
		view = LayoutInflater.from(getContext()).inflate(R.layout.layout_grid_unit, null);
		textview_title = (TextView) view.findViewById(R.id.textview_title);

		configUI();
		addView(view);
	}

	public final void setUnitID(String unitID) {
		mUnitID = unitID;
	}

	@SuppressLint("NewApi")
	private void configUI() {
		textview_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// mData is still null if the title is tapped before any data has been set.
					mListener.onClickTitle(v, mUnitID, mData);
				}
			}
		});

	}

	public void setTitle(String title) {
		mTitle = title;
		textview_title.setText(title);
	}
	
	public String getTitle()
	{
		return mTitle;
	}

	public interface OnUnitGridListener {
		void onClickUnitItem(GridUnitModel item, List<SmartAttribute> units);

		void onClickTitle(View view, String unitID, List<SmartAttribute> units);
	}

	@SuppressLint("NewApi")
	public void setDataResource(String title,
			List<SmartAttribute> mDataResources, int mLeftWidth,
			int mHorizonalSpacing,
			int mVerticalSpacing) {

		// A null list is ignored entirely, leaving the previous title and data in place.
		if (mDataResources != null) {
			setTitle(title);
			mData = mDataResources;

			// Grid setup, including the item click listener, runs only once; later calls only swap
			// the adapter.
			if (mGridView == null) {
				mGridView = (ExpandGridView) view.findViewById(R.id.grid_view);

				// Over-scroll modes exist from API 9 onward, hence the check for a version above
				// 8.
				if (SmartSDKVersion.getAndroidSDKVersion() > 8) {
					mGridView
							.setOverScrollMode(ExpandGridView.OVER_SCROLL_NEVER);
				}

				mGridView.setVerticalScrollBarEnabled(false);
				mGridView.setSelector(R.drawable.layout_universal_selector);
				mGridView.setVerticalSpacing(mVerticalSpacing);
				mGridView.setHorizontalSpacing(mHorizonalSpacing);
				mGridView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								if (mListener != null) {
									// Items are cast to GridUnitModel, so every element of the
									// list must implement it, as UnitGoodsDataSet does.
									mListener.onClickUnitItem((GridUnitModel) parent
											.getAdapter().getItem(position),
											mData);
								}
							}
						});
			}
			// Building a new adapter on each call means the grid rebinds the whole list every time
			// data is set.
			mAdapter = new UnitGridAdapter(getContext(), mData, mLeftWidth,
					mHorizonalSpacing, mGridView._getNumColumns());
			mGridView.setAdapter(mAdapter);
		}
	}

	public void setOnUnitGridListener(OnUnitGridListener listener) {
		mListener = listener;
	}

	private static class UnitGridAdapter extends
			SmartAdapter<SmartAttribute> {

		private final boolean DEBUG = false;
		private final String TAG = UnitGridAdapter.class.getSimpleName();

		private Context mContext = null;
		private int mUnitSize = 0;

		private RelativeLayout.LayoutParams params = null;

		public UnitGridAdapter(Context mContext, List<SmartAttribute> data,
				int mLeftWidth, int mHorizonalSpacing, int mNumberColums) {
			super(data);
			this.mContext = mContext;

			// These params are shared by every item image: a fixed 200 by 200 pixel box, centred
			// horizontally in its RelativeLayout parent.
			params = new RelativeLayout.LayoutParams(200, 200);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}

		@Override
		public void bindData(View convertView, ViewGroup parent,
				SmartCacheItem cacheView, SmartAttribute dataValue, int position) {

			GridUnitModel data = (GridUnitModel) dataValue;
			ViewHolder holder = (ViewHolder) cacheView;

			holder.textview.setText(data.goodName());

			holder.imgview.setLayoutParams(params);
			// The size token in the URL is swapped so the fetched image matches the 200 pixel box;
			// for example, a_100x100.jpg becomes a_200x200.jpg. URLs without the token are loaded
			// unchanged.
			GlobalImageFunction.loadGoodsImg(holder.imgview,data.imgUrl().replaceAll("100x100", "200x200"));
		}

		@Override
		public Object initBasicComponent(View convertView, ViewGroup parent,
				SmartCacheItem cacheView, SmartAttribute dataValue, int position) {
			// Each holder wraps a freshly inflated item view; bindData casts the cache item back
			// to this ViewHolder.
			return new ViewHolder(LayoutInflater.from(mContext).inflate(
					R.layout.gridview_good_item, null));
		}
	}

	private static class ViewHolder extends
			SmartAbstractCacheItem {
		private View view = null;
		public TextView textview = null;
		public ImageView imgview = null;

		/**
		 * Looks up the child views once, so binding does not search the view tree each time.
		 */
		public ViewHolder(View view) {
			this.view = view;
			textview = (TextView) view.findViewById(R.id.textview);
			imgview = (ImageView) view.findViewById(R.id.imgview);
		}

		@Override
		public View getView() {
			return view;
		}

	}

}
