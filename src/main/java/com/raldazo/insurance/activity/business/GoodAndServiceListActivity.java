/*
 * Lists the merchant's goods and services in a pull-to-refresh list, loading pages by number.
 * Pull-down reloads page 1 and replaces the data, while pull-up fetches the next page and appends
 * it. Each request carries an isRefresh flag as its extra, and the result handlers read it back to
 * decide whether to clear the list, or to undo the page increment when a load-more fails. Deleting
 * an item posts its id, and on success sends the refresh broadcast that this screen itself listens
 * for, so the list reloads from page 1. Tapping an item opens the edit screen with the item's raw
 * JSON.
 */
package com.raldazo.insurance.activity.business;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.adapter.business.GoodAndServiceListAdapter;
import com.raldazo.insurance.constant.BroadcastConstant;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.dataset.GoodAndServiceListDataset;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodAndServiceListActivity  extends 
	UniversalTitleActivity 
	implements
	AdapterView.OnItemClickListener,
	PullToRefreshBase.OnRefreshListener2<ListView>{

	private final boolean DEBUG = true;
	
	private final String TAG = "GoodAndServiceListActivity";
	
	/**
	 * Passed to httpPost as the request code. onStartRequest and the result callbacks match it
	 * against tag.
	 */
	private final int REQUEST_GOOD_SERVICE_LIST = 0;
	
	/**
	 * Tag for the delete call; its success triggers a full reload through the refresh broadcast.
	 */
	private final int REQUEST_DELETE_SERVICE_ITEM = 1;
	
	private PullToRefreshListView listview = null;
	
	private GoodAndServiceListAdapter mAdapter = null;
	
	/**
	 * Shared with the adapter built in configUI. It is only cleared and appended in place, each
	 * time followed by notifyDataSetChanged, and never replaced.
	 */
	private ArrayList<SmartAttribute> mData = new ArrayList<SmartAttribute>();
	
	/**
	 * Number of the last page requested, starting at 1. Pull-up increments it before the request,
	 * and onFailed decrements it back if that load-more fails.
	 */
	private int mCurrentPage = 1;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_business_good_service_list);
		super.onCreate(savedInstanceState);
		initUI();
		configUI();
		this.requestGoodAndServiceList(mCurrentPage , true);
	}

	@Override
	public String[] getActions() {
		// Registers for the refresh action handled in revMyBroadcast.
		return new String[]{BroadcastConstant.ACTION_REFRESH_GOOD_SERVICE_LIST};
	}

	@Override
	public void onStartRequest(int tag, Object extra) {
		super.onStartRequest(tag, extra);
		switch (tag) {
		case REQUEST_DELETE_SERVICE_ITEM:
			// Only the delete shows a blocking progress dialog; list loads use the pull-to-refresh
			// indicator instead.
			showProgress("正在处理商品删除...", false);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onSuccess(int resultCode, int tag, String responseBody, Object extra) {
		if(DEBUG){
			Log.e(TAG, "GoodAndServiceListActivity , result : " + responseBody);
		}
		super.onSuccess(resultCode, tag, responseBody, extra);
		doWorkForResult(resultCode, tag ,responseBody ,extra);
	}
	
	private void doWorkForResult(int resultCode, int tag, String responseBody, Object extra){
		switch (tag) {
		
		case REQUEST_GOOD_SERVICE_LIST:
			listview.onRefreshComplete();
			// extra is the Boolean passed by requestGoodAndServiceList, so its text is true for a
			// pull-down reload and false for a load-more.
			boolean isRefresh = Boolean.valueOf(extra.toString());
			if(isRefresh){
				mData.clear();
			}
			try {
				JSONObject json = new JSONObject(responseBody);
				JSONArray arr = json.getJSONArray("data");
				JSONObject temp = null;
				for(int i=0; i<arr.length(); i++){
					temp = arr.getJSONObject(i);
					GoodAndServiceListDataset item = new GoodAndServiceListDataset();
					item.description = temp.getString("description");
					item.titlte = temp.getString("title");
					item.id = temp.getString("id");
					item.imageUrl = temp.getString("imageUrl");
					item.online_time = temp.getString("online_time");
					item.jd_price = temp.getString("jd_price");
					item.stock_num = temp.getString("stock_num");
					item.jsonData = temp.toString();
					mData.add(item);
				}
				mAdapter.notifyDataSetChanged();
				
				// A reload re-enables pull-up, and a load-more that returns an empty array turns
				// pull-up off. The page block below runs afterwards and overrides either choice
				// when page is present.
				if(isRefresh){
					listview.setMode(PullToRefreshBase.Mode.BOTH);
				}else{
					if(arr.length() == 0){
						listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
				
				if(DEBUG){
					Log.e(TAG, "GoodAndServiceListActivity , mCurrentPage : " + mCurrentPage);
				}
				
				if(json.has("page")){
					JSONObject page = json.getJSONObject("page");
					int totalCount = page.getInt("totalCount");
					if(DEBUG){
						Log.e(TAG, "GoodAndServiceListActivity , totalCount : " + totalCount);
					}
					
					// totalCount is compared with the page number. With totalCount 3, pages 1 and
					// 2 keep pull-up on, while page 3 shows the all-loaded toast and allows
					// pull-down only.
					if(totalCount > mCurrentPage){
						listview.setMode(PullToRefreshBase.Mode.BOTH);
					}else{
						showToast("已加载全部");
						listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Refreshes the adapter anyway, because mData may already have been cleared or
				// partly filled before the parse failed.
				mAdapter.notifyDataSetChanged();
				showToast("请求商品服务列表失败，请重试");
			}
			break;
			
		case REQUEST_DELETE_SERVICE_ITEM:
			// The list reloads through the same broadcast the edit screen sends.
			dimissProgressDialog();
			sendMyBroadcast(BroadcastConstant.ACTION_REFRESH_GOOD_SERVICE_LIST);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onFailed(int resultCode, int tag, String errorMessage, Object extra) {
		super.onFailed(resultCode, tag, errorMessage, extra);
		
		switch (tag) {
		
		case REQUEST_GOOD_SERVICE_LIST:
			
			if(DEBUG){
				Log.e(TAG, "GoodAndServiceListActivity , errorMessage : " + errorMessage);
			}
			
			listview.onRefreshComplete();
			// Undoes the increment from onPullUpToRefresh, so the next pull-up asks for the same
			// page again. A failed reload leaves the page at 1.
			if(!Boolean.valueOf(extra.toString())) mCurrentPage -- ;
			showToast("请求商品服务列表失败，请重试");
			break;
			
		case REQUEST_DELETE_SERVICE_ITEM:
			dimissProgressDialog();
			showToast("删除商品操作超时，请重试");
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the item through the list view's own adapter, so the position is resolved by that
		// adapter rather than indexed into mData.
		GoodAndServiceListDataset item = (GoodAndServiceListDataset)
				parent.getAdapter().getItem(position);
		breakToEditGoods(item);
	}
	
	public void breakToEditGoods(GoodAndServiceListDataset item){
		Intent intent = new Intent(this , EditGoodAndServiceActivity.class);
		// The edit screen receives the item's full JSON object as returned by the list request,
		// not just the parsed fields.
		intent.putExtra("KEY_GOOD_DETAILS_DATA", item.jsonData);
		SmartRunActivity.startActivity(this, intent);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mCurrentPage = 1;
		requestGoodAndServiceList(mCurrentPage , true);
	}
	

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mCurrentPage += 1;
		requestGoodAndServiceList(mCurrentPage , false);
	}
	
	public void requestDeleteGoodAndService(String goodid){
		try {
			
			Log.e(TAG, "GoodAndServiceListActivity , goodid : " + goodid);
			
			JSONObject params = new JSONObject();
			// The body is a single data parameter holding {"id": goodid}; if building it throws,
			// the exception is swallowed and nothing is sent.
			params.put("id", goodid);
			ExDefaultHttpParams requestParams = new ExDefaultHttpParams();
			requestParams.addParamPair("data", params);
			httpPost(REQUEST_DELETE_SERVICE_ITEM, URLConstant.URL_DELETE_GOODS_SERVICE, requestParams, null);
		} catch (Exception e) {
		}
	}
	

	private void requestGoodAndServiceList(int Page , boolean isRefresh){
		Log.e(TAG, "GoodAndServiceListActivity , url : " + URLConstant.URL_GET_GOOD_SERVICE_LIST.concat("?page="+Page));
		if(isRefresh){
			// Only reloads set the indicator here; load-more requests start from a pull-up
			// gesture.
			listview.setRefreshing(true);
		}
		httpPost(REQUEST_GOOD_SERVICE_LIST, 
				URLConstant.URL_GET_GOOD_SERVICE_LIST.concat("?page="+Page), null , isRefresh);
	}
	
	private void initUI() {
		listview = (PullToRefreshListView) findViewById(R.id.listview);
	}

	private void configUI() {
		listview.getRefreshableView().setDividerHeight(DensityUtil.dip2px(this, 6.6f));
		mAdapter = new GoodAndServiceListAdapter(this, mData);
		listview.setAdapter(mAdapter);
		
		setViewOnClickListener(new int[]{R.id.layout_title_back , R.id.layout_title_right});
		setRightTextView("添加");
		
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onFillLeft() {
		finish();
	}

	@Override
	public void onClickMyView(View v, int clickId) {
		switch (clickId) {
		case R.id.layout_title_back:
			finish();
			break;
		case R.id.layout_title_right:
			SmartRunActivity.startActivity(this, AddGoodAndServiceActivity.class);
			break;
		}
	}
	
	@Override
	public void revMyBroadcast(String action, Intent intent) {
		super.revMyBroadcast(action, intent);
		if(action.equals(BroadcastConstant.ACTION_REFRESH_GOOD_SERVICE_LIST)){
			// Resets to page 1, and the list is cleared on success, so deleted or edited items
			// appear as the server now returns them.
			listview.setRefreshing();
			mCurrentPage = 1;
			requestGoodAndServiceList(mCurrentPage, true);
		}
	}
}
