/*
 * Shows a paged, pull-to-refresh list of knowledge articles fetched from the server, and opens a
 * tapped article in WebCommonActivity. requestsList posts a page number and passes a refresh flag
 * as the request's extra. The base class's callbacks hand that flag back to onSuccess and
 * onFailed, which use it to replace or append to mData. mData is shared with the adapter, and
 * currentPage tracks the last page requested so that pull-up can fetch the next one.
 */
package com.raldazo.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.adapter.InsuranceKnowledgeAdapter;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.dataset.InsuranceKnowledgeDataset;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceKnowledgeActivity extends UniversalTitleActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private final boolean DEBUG = true;
	private final String TAG = "InsuranceKnowledgeActivity";
	/**
	 * Last page requested: pull-up increments it before requesting, and a failed load-more
	 * decrements it again.
	 */
	private int currentPage = 1;
	private PullToRefreshListView listview = null;
	private InsuranceKnowledgeAdapter mAdapter = null;
	/**
	 * Backing list owned by this activity and read directly by mAdapter, so each change must be
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<SmartAttribute> mData = new ArrayList<SmartAttribute>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate, so the base class's setup runs with this
		// layout already in place.
		setContentView(R.layout.activity_insurance_knowledge);
		super.onCreate(savedInstanceState);
		initUI();
		configUI();
		
		currentPage = 1;
		requestsList(1, true);
	}

	private void initUI() {
		listview = (PullToRefreshListView) findViewById(R.id.listview);
	}

	private void configUI(){
		mAdapter = new InsuranceKnowledgeAdapter(this, mData);
		listview.setAdapter(mAdapter);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);
	}
	
	private void requestsList(int page, boolean isRefresh){
		// Shows the refresh header while the request runs; for example, page 3 yields the URL
		// constant followed by "?page=3".
		listview.setRefreshing(true);
		httpPost(0, URLConstant.URL_INSURANCE_KNOWLEDGE.concat("?page=".concat(String.valueOf(page))), null, isRefresh);
	}
	
	@Override
	public void onStartRequest(int resultCode, Object extra) {
		super.onStartRequest(resultCode, extra);
		showProgress("加载中 ...", true);
	}

	@Override
	public void onSuccess(int resultCode, int serviceId, String result, Object extra) {
		super.onSuccess(resultCode, serviceId, result, extra);
		doWorkForResult(resultCode, serviceId, result, extra);
	}

	private void doWorkForResult(int resultCode, int serviceId, String result, Object extra){
		try {
			if(DEBUG) Log.e(TAG, TAG + " , result  ：" + result);
			listview.onRefreshComplete();
			
			// The extra is the Boolean that requestsList gave to httpPost; true means a pull-down,
			// so the old items are dropped before new ones are appended.
			boolean isRefresh = Boolean.valueOf(extra.toString());
			if(isRefresh){
				mData.clear();
				mAdapter.notifyDataSetChanged();
			}

			dimissProgressDialog();
			JSONObject json = new JSONObject(result);
			JSONArray arr = json.getJSONArray("data");
			// Each entry must carry all five string keys; a missing one throws JSONException and
			// leaves this page's earlier entries in the list.
			for(int i = 0; i < arr.length(); i++){
				JSONObject itemJSON = arr.getJSONObject(i);
				InsuranceKnowledgeDataset item = new InsuranceKnowledgeDataset();
				item.title = itemJSON.getString("title");
				item.createtime = itemJSON.getString("createtime");
				item.contents = itemJSON.getString("contents");
				item.picurl = itemJSON.getString("picurl");
				item.url = itemJSON.getString("url");
				mData.add(item);
			}
			
			if(json.has("page")){
				int totalCount = json.getJSONObject("page").getInt("totalCount");
				if(DEBUG) Log.e(TAG, TAG + " , totalCount : " + totalCount);
				// With currentPage 2, a totalCount of 3 keeps pull-up enabled; a totalCount of 2
				// or less shows the all-loaded toast and allows only pull-down.
				if(totalCount > currentPage){
					listview.setMode(PullToRefreshBase.Mode.BOTH);
				}else{
					showToast("已加载全部");
					listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
			
			mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onFailed(int resultCode, int serviceId, String errorMessage, Object extra) {
		super.onFailed(resultCode, serviceId, errorMessage, extra);
		// Only a failed load-more rolls the page back, so the retry asks for the same page: at
		// currentPage 2, pull-up requests 3, the failure restores 2, and the next pull-up requests
		// 3 again.
		if(!Boolean.valueOf(extra.toString())){
			currentPage--;
		}
		dimissProgressDialog();
		listview.onRefreshComplete();
		showToast("加载超时，请重试");
	}

	@Override
	public void onInitRightView(View view) {
		super.onInitRightView(view);
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		super.onInitTitltView(tv_title);
		tv_title.setText("保知道");
	}

	@Override
	public void onClickLeftView(View view) {
		super.onClickLeftView(view);
		finish();
	}

	@Override
	public void onFillLeft() {
		super.onFillLeft();
		finish();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestsList(1, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestsList(++currentPage, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		// The item comes from the parent's adapter at the clicked position; the cast holds because
		// every entry added to mData is an InsuranceKnowledgeDataset.
		InsuranceKnowledgeDataset item = (InsuranceKnowledgeDataset)parent.getAdapter().getItem(position);
		Intent intent = new Intent(this, WebCommonActivity.class);
		intent.putExtra("KEY_WEB_URL", item.url);
		intent.putExtra("KEY_WEB_TITLE", item.title);
		SmartRunActivity.startActivity(this, intent);
	}
	
}
