/*
 * Shows a paged pull-to-refresh list of order items for the type given in the fragment arguments.
 * Pull-down reloads page 1 and replaces the list, and pull-up requests the next page and appends
 * it. Each POST carries its refresh flag as extra. doWorkForResult uses that flag to choose
 * between clearing and appending, and onFailed uses it to move currentPage back. Each reply also
 * sets the pull mode, so pull-up is offered only while more pages remain.
 */
package com.raldazo.insurance.activity.fragment.business;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.business.BusinessOrderCheckedListActivity;
import com.raldazo.insurance.activity.fragment.BaseFragment;
import com.raldazo.insurance.adapter.business.OrderCheckedAdpater;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.dataset.business.OrderCheckedDataSet;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.utils.DensityUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCheckedAllFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private final boolean DEBUG=true;
	private final String TAG="OrderCheckedAllFragment";
	private View view=null;
	private OrderCheckedAdpater mAdapter=null;
	private ArrayList<SmartAttribute> mData=new ArrayList<SmartAttribute>();
	private PullToRefreshListView listview_all_order=null;
	private String orderType="";
	private BusinessOrderCheckedListActivity act=null;
	
	/**
	 * currentPage is the last page requested, and it is compared with the reply's totalCount to
	 * decide whether pull-up stays enabled.
	 */
	private int currentPage=1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_business_order_checked_all, null);
		// getArguments must be non-null here. A missing key gives a null type, which
		// TextUtils.isEmpty treats the same as an empty one.
		orderType=getArguments().getString("KEY_ORDER_TYPE");
		if(DEBUG)
			Log.e(TAG, "OrderCheckedAllFragment , orderType : "+orderType);
		initUI();
		configUI();
		currentPage=1;
		requestOrderList(1,true);
		return view;
	}
	
	private void initUI(){
		listview_all_order=(PullToRefreshListView)view.findViewById(R.id.listview_all_order);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act=(BusinessOrderCheckedListActivity)activity;
	}
	
	private void configUI(){
		mAdapter=new OrderCheckedAdpater(getActivity(),mData);
		listview_all_order.setAdapter(mAdapter);
		listview_all_order.getRefreshableView().setDividerHeight(DensityUtil.dip2px(getActivity(), 6.6f));
		listview_all_order.setOnRefreshListener(this);
	}
	
	private void requestOrderList(int page,boolean isRefresh){
		if(isRefresh)
			listview_all_order.setRefreshing(true);
		ExDefaultHttpParams params=new ExDefaultHttpParams();
		// the refresh flag is passed as the request's extra
		httpPost(0, URLConstant.URL_BUSINESS_ORDER_LIST.concat("?page="+page).concat(TextUtils.isEmpty(orderType)?"":"&type=".concat(orderType)), params,isRefresh);
	}
	
	@Override
	public void onStartRequest(int tag, Object extra) {
		super.onStartRequest(tag, extra);
	}
	@Override
	public void onSuccess(int statusCode, int tag, String result, Object extra) {
		if(DEBUG)
			Log.e(TAG, "OrderCheckedAllFragment , result : "+result);
		super.onSuccess(statusCode, tag, result, extra);
		// The refresh indicator is stopped before parsing, so it stops even when the reply cannot
		// be parsed.
		listview_all_order.onRefreshComplete();
		doWorkForResult(statusCode,tag,result,extra);
	}
	@Override
	public void onFailed(int statusCode, int tag, String errorMessage,
			Object extra) {
		super.onFailed(statusCode, tag, errorMessage, extra);
		listview_all_order.onRefreshComplete();
		// Only a load-more, whose extra is FALSE, moves the page back, so the next pull-up asks
		// for the same page again; a refresh leaves currentPage at 1.
		if(Boolean.FALSE.equals(extra))
			currentPage--;
		if(act!=null)
			act.showToast("加载失败，请刷新重试");
	}
	
	private void doWorkForResult(int statusCode, int tag, String result, Object extra){
		try {
			listview_all_order.onRefreshComplete();
			// extra is the Boolean set by requestOrderList. True means the reply replaces the
			// list, and false means the reply is appended to it.
			boolean isRefresh=Boolean.valueOf(extra.toString());
			if(isRefresh)
				mData.clear();
			JSONObject json=new JSONObject(result);
			JSONArray arr=json.getJSONArray("data");
			if(arr.length()>0){
				for(int i=0;i<arr.length();i++){
					// Only the first entry of each order's goodsInorders becomes a row, and orders
					// with an empty goodsInorders are skipped; three orders with one empty give
					// two rows.
					JSONArray good=arr.getJSONObject(i).getJSONArray("goodsInorders");
					if(good.length()>0){
						JSONObject goodJson=good.getJSONObject(0);
						OrderCheckedDataSet item=new OrderCheckedDataSet();
						item.goodsid=goodJson.getString("goodsid");
						item.number=goodJson.getString("number");
						item.totalprice=goodJson.getString("totalprice");
						item.goodspic=goodJson.getString("goodspic");
						item.goodsname=goodJson.getString("goodsname");
						item.merchantid=goodJson.getString("merchantid");
						mData.add(item);
					}
				}
			}
			mAdapter.notifyDataSetChanged();
			// A refresh turns pull-up back on, and a load-more that returns an empty page turns it
			// off.
			if(isRefresh){
				listview_all_order.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				if(arr.length()==0){
					listview_all_order.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
			// A page object, when present, overrides the choice above. With totalCount 5,
			// currentPage 2 keeps BOTH, while currentPage 5 leaves only pull-down.
			if(json.has("page")){
				int totalCount=json.getJSONObject("page").getInt("totalCount");
				if(DEBUG)
					Log.e(TAG, "OrderCheckedAllFragment , totalCount : "+totalCount);
				if(totalCount>currentPage){
					listview_all_order.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					listview_all_order.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Rows added before the failing key stay in mData and are shown. A refresh that fails
			// after the clear shows a shorter list or an empty one.
			mAdapter.notifyDataSetChanged();
			if(Boolean.FALSE.equals(extra))
				currentPage--;
			if(act!=null)
				act.showToast("加载失败，请刷新重试");
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage=1;
		requestOrderList(1,true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// currentPage is advanced before the request, and moved back if the load fails.
		requestOrderList(++currentPage,false);
	}
}
