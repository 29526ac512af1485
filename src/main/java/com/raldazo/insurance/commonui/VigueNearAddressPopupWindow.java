/*
 * Shows nearby points of interest in a popup list that loads more entries when pulled up at its
 * end. The owner registers an OnPopupWindowAddrListener. A pull-up calls onLoadMoreAddr; the owner
 * fetches more PoiInfo, passes it to appendData, then calls setLoadFinish to end the loading
 * indicator. fillData replaces the rows and appendData extends them; both convert through
 * fillCommonData, which drops entries with an empty name. Tapping a row hands its item to
 * onClickPopupItem and dismisses the popup.
 */
package com.raldazo.insurance.commonui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.mapapi.search.core.PoiInfo;
import com.raldazo.insurance.R;
import com.raldazo.insurance.adapter.VigueNearAdapter;
import com.raldazo.insurance.dataset.VigueNearDataset;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @see 附近地址弹出列表,支持上拉加载更多
 */
public class VigueNearAddressPopupWindow extends PopupWindow 
	implements PullToRefreshBase.OnRefreshListener2<ListView> , AdapterView.OnItemClickListener{

	private final boolean DEBUG = true ;
	private final String TAG = VigueNearAddressPopupWindow.class.getSimpleName();
	
	/**
	 * Callbacks to the owner: one asks it to fetch the next batch, the other delivers the tapped
	 * entry.
	 */
	public static interface OnPopupWindowAddrListener{
		public void onLoadMoreAddr(); /*加载附近地址*/
		public void onClickPopupItem(VigueNearDataset item);
	}
	
	private Context mContext = null ;
	private View contentView = null ;
	
	private VigueNearAdapter mAdapter = null ;
	/**
	 * The adapter is given this same list instance, so rows change by mutating it and then calling
	 * notifyDataSetChanged.
	 */
	private List<SmartAttribute> mData  = null ;
	private PullToRefreshListView mListView = null ;
	
	public VigueNearAddressPopupWindow(Context context){
		mContext = context ;
		// The layout is inflated without a parent, and it must contain a PullToRefreshListView
		// with id listview, which initUI casts.
		contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_listview_item, null);
		setContentView(contentView);
		// initUI has to run before configUI, which uses the list view it finds.
		initUI();
		configUI();
		contentView.setBackgroundResource(R.drawable.popup_navigate_shape);
	}

	private OnPopupWindowAddrListener mListener = null ;
	public void setOnLoadMoreAddrListener(OnPopupWindowAddrListener listener){
		mListener = listener ;
	}

	public void setLoadFinish(){
		// Ends the pull-up loading indicator; call it after appendData, or after a failed load, so
		// that the list accepts another pull.
		mListView.onRefreshComplete();
	}
	
	/*********************************************StartUI init set data**********************************************/
	private void initUI(){
		mListView = (PullToRefreshListView) contentView.findViewById(R.id.listview);
	}
	
	private void configUI(){
		mData = new ArrayList<SmartAttribute>();
		mAdapter = new VigueNearAdapter(mContext, mData);
		mListView.setAdapter(mAdapter);
		// Makes pulling up at the end of the list the refresh gesture, which leads to
		// onPullUpToRefresh.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}
	
	public synchronized void fillData(List<PoiInfo> info){
		// Replaces rather than appends: the old rows are removed first, so an empty info list
		// leaves the popup empty. info must not be null, because fillCommonData reads its size.
		if(mData.size() > 0 ){ /*清空*/
			mData.clear();
			mAdapter.notifyDataSetChanged();
		}
		mData.addAll(fillCommonData(info));
		mAdapter.notifyDataSetChanged();
	}
	
	private List<SmartAttribute> fillCommonData(List<PoiInfo> info){		
		List<SmartAttribute> mTempData = new ArrayList<SmartAttribute>();
		// Rows keep the input order and skip nameless entries: three POIs where the second has an
		// empty name give two rows, the first and the third.
		for(int i = 0, size = info.size() ; i < size ; i++){
			final PoiInfo poiInfo = info.get(i);
			VigueNearDataset item = new VigueNearDataset();
			item.mLatLng = poiInfo.location ;
			if(!TextUtils.isEmpty(poiInfo.name)){
				item.setData(poiInfo.name);
				if( DEBUG ) Log.e(TAG, "VigueNearAddressPopupWindow , poiInfo : " + poiInfo.name);
				mTempData.add(item);
			}
		}
		return mTempData ;
	}
	
	public synchronized void appendData(List<PoiInfo> info){
		// Adds to the end with no duplicate check, so a POI delivered twice is shown twice.
		mData.addAll(fillCommonData(info));
		mAdapter.notifyDataSetChanged();
	}
	
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if( DEBUG ) Log.e(TAG, "VigueNearAddressPopupWindow , onPullDownToRefresh ... ");

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(mListener != null ){
			mListener.onLoadMoreAddr();
		}
		if( DEBUG ) Log.e(TAG, "VigueNearAddressPopupWindow , onPullUpToRefresh ... ");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is read through the adapter the ListView uses, so the clicked position maps to
		// the row shown. The cast relies on every row being a VigueNearDataset.
		VigueNearDataset item = (VigueNearDataset) parent.getAdapter().getItem(position);
		if(mListener != null ){
			mListener.onClickPopupItem(item);			
		}
		// The listener runs before the dismiss, and the isShowing check avoids a second dismiss if
		// the listener has already closed the popup.
		if( isShowing() ){
			dismiss();
		}
	}
	
	
	public final void dimissPopupWindow(){
		dismiss();
	}
	
}
