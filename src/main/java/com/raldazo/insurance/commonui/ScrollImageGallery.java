package com.raldazo.insurance.commonui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raldazo.insurance.R;
import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动图片轮播
 */
public class ScrollImageGallery extends ScrollTabModel {
	private final boolean DEBUG = true;
	private final String TAG = ScrollImageGallery.class.getSimpleName();
	private ScrollImageGalleryAdapter mAdapter = null;
	private ArrayList<SmartAttribute> mImageData = new ArrayList<SmartAttribute>();
	private int mCurrentSelectedPosition = 0;
	private ScrollImageGalleryDataset mPreSelectedItem = null;
	private OnGalleryItemClickListener mListener = null;
	/**
	 * Makes initAll run only on the first refresh, while the adapter is rebuilt on every refresh.
	 */
	private boolean 					hasInit = false;
	

	public ScrollImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollImageGallery(Context context) {
		super(context);
	}
	
	/**
	 * 返回item数量
	 * @return
	 */
	public int getCount(){
		return this.mImageData.size();
	}
	
	/**
	 * 设置item点击事件监听
	 * @param l
	 */
	public void setOnGalleryItemClickListener(OnGalleryItemClickListener l){
		this.mListener = l;
	}
	
	/**
	 * 选择item
	 * @param index
	 */
	@Override
	public void selectMenuTab(int index){
		if(mAdapter == null || mImageData == null || index > mImageData.size() -1){
			return;
		}
		mCurrentSelectedPosition = index;
		// Only records the position and item; rows are not repainted because no selected state
		// exists.
		mPreSelectedItem = (ScrollImageGalleryDataset) mImageData.get(index);
		
		if(mListener != null){
			// The offset is the index times the tab width minus getCurrentOffset(). For example,
			// with index 2, width 300 and offset 50 it is 550.
			mListener.onSelectedItem(index, mPreSelectedItem.itemID, mCurrentSelectedPosition * getTabWidth() - getCurrentOffset(), mPreSelectedItem);
		}
	}
	
	/**
	 * 批量添加数据Item
	 * @param resources
	 */
	public final void addTabItems(List<String> resources, List<Integer> ids){
		if(resources == null || resources.size() == 0){
			return;
		}
		for(int i = 0; i < resources.size(); i++){
			ScrollImageGalleryDataset data = new ScrollImageGalleryDataset();
			data.resource	= resources.get(i);
			
			//添加Item是的ID
			if(ids != null && i < ids.size()){
				data.itemID = ids.get(i);
			}
			mImageData.add(data);
		}
	}
	
	/**
	 * 添加数据ITEM
	 * @param resources
	 */
	public void addTabItem(String resources, int itemID){
		ScrollImageGalleryDataset data = new ScrollImageGalleryDataset();
		data.resource = resources;
		data.itemID = itemID;
		// After the first item, a new item goes just before the current last one, so the last item
		// stays last. For example, [A,B] plus C gives [A,C,B].
		if(mImageData.size() == 0){
			mImageData.add(data);
		}else{
			mImageData.add(mImageData.size() - 1, data);
		}
		
	}
	
	/**
	 * Empties the list and, if an adapter exists, tells it so the strip redraws empty.
	 */
	public void clearAll(){
		if(mImageData != null && mImageData.size() > 0){
			mImageData.clear();
		}
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}



	public static interface OnGalleryItemClickListener{
		void onSelectedItem(int index, int itemID, int itemOffsetPosition, SmartAttribute attribute);
	}

	@Override
	public boolean needSplit() {
		return false;
	}

	@Override
	public void makeUiRefresh() {		
		if(!hasInit){
			hasInit = true;
			initAll();			//初始化必须资源
		}
		// Each call builds a new adapter and registers a new observer on it.
		mAdapter = new ScrollImageGalleryAdapter(getContext(), mImageData);
		setAdapter(mAdapter);
		mAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				if(DEBUG){
					Log.e(TAG, "ScrollImageGallery , onChanged ");
				}
			}

			@Override
			public void onInvalidated() {
				super.onInvalidated();
				if(DEBUG){
					Log.e(TAG, "ScrollImageGallery , onInvalidated ");
				}
			}
		});
		resetGridViewLayoutParams();
	}
	
	
	private class ScrollImageGalleryAdapter extends SmartAdapter<SmartAttribute>{
		private Context mContext = null;
		private LinearLayout.LayoutParams split_params = null;
		private AbsListView.LayoutParams params2    = null;
		private LinearLayout.LayoutParams mImgParams = null;
		
		@SuppressWarnings("deprecation")
		public ScrollImageGalleryAdapter(Context context, List<SmartAttribute> datasets) {
			super(datasets);
			mContext = context;

			// Same split sizing as MenuTab: full width by tab height, with one side replaced by
			// the item spacing for the current orientation.
			split_params	= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, getTabHeight()); // 分隔线
			if(getOrientation() == ScrollTabModel.ORIENTATION.VERTICAL){
				split_params.height = getItemVerticalSpacing();
			}else{
				split_params.width  = getItemHorizontalSpacing();
			}

			if(DEBUG){
				Log.e(TAG, "ScrollImageGallery , height : " + getTabHeight());
			}
			params2			= new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, getTabHeight());	// item布局
			// The image always takes the full width and the tab height, whatever the bitmap's
			// size.
			mImgParams			= new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, getTabHeight());

		}

		@Override
		public void bindData(View convertView, ViewGroup parentView,
				SmartCacheItem cacheViews, SmartAttribute attribute,
				int position) {
			ScrollImageGalleryDataset item = (ScrollImageGalleryDataset) attribute;

			ViewHolder holder = (ViewHolder) cacheViews;
			holder.imgView.setLayoutParams(mImgParams);
			if(item.resource.startsWith("drawable://")){
				holder.imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				try{
					holder.imgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), Integer.parseInt(item.resource.substring(item.resource.indexOf("drawable://") + "drawable://".length(), item.resource.length()))));
				}catch(Exception e){
					ImageLoader.getInstance().displayImage(item.resource, holder.imgView);
				}
			}
			else{
				// Remote or file images are cropped to fill the cell rather than stretched.
				holder.imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(item.resource, holder.imgView);
			}
			holder.view.setLayoutParams(params2);
		}

		@Override
		public Object initBasicComponent(View convertView, ViewGroup parentView,
				SmartCacheItem cacheViews, SmartAttribute attribute,
				int position) {
			// Every row uses the same image layout, which must contain R.id.imgview.
			return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.gridview_item_img, null));
		}
		
	}
	
	private class ViewHolder extends SmartAbstractCacheItem{
		private View view = null;
		public ImageView imgView = null;
		
		public ViewHolder(View view){
			this.view = view;
			imgView = (ImageView) view.findViewById(R.id.imgview);
		}
		
		@Override
		public View getView() {
			return view;
		}
		
	}
	
	private class ScrollImageGalleryDataset extends SmartAbstractAttribute{
		public String resource = "";
		public int itemID = -1;
	}

	@Override
	public int tabCount() {
		return this.mImageData.size();
	}
	
	
}
