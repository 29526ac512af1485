/*
 * Shows the user's cars in a pull-to-refresh list loaded page by page, and either returns a tapped
 * car to the caller or opens it for editing. requestCarList passes a boolean as the last httpPost
 * argument, and onSuccess reads it back from extra: true replaces the rows, false appends them.
 * onCreate, pulling down and the refresh broadcast reload page 1. Pulling up advances currentPage,
 * which onFailed steps back. The KEY_IS_SELECT_CAR extra read in onCreate chooses between
 * selection and editing.
 */
package com.raldazo.insurance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.adapter.CarListAdpater;
import com.raldazo.insurance.anotations.RTFind;
import com.raldazo.insurance.anotations.RTMethod;
import com.raldazo.insurance.constant.BroadcastConstant;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.dataset.CarListDataset;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewUserCarListActivity extends UniversalTitleActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener {

	private final boolean DEBUG = true;
	private final String TAG = "ViewUserCarListActivity";
	
	
	@RTFind(ID=R.id.listview_car)
	private PullToRefreshListView listview = null;
	/**
	 * Shared with mAdapter, and changed in place by onSuccess, which then notifies the adapter.
	 */
	private ArrayList<SmartAttribute> mData = new ArrayList<SmartAttribute>();
	private CarListAdpater mAdapter = null;
	
	// 是否为选择车辆模式
	private boolean isSelectedCar = false;
	
	/**
	 * One-based number of the page last requested.
	 */
	private int currentPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// get data from previous activity
		this.isSelectedCar = this.getIntent().getExtras().getBoolean("KEY_IS_SELECT_CAR");
		
		// init UI
		setContentView(R.layout.activity_my_car_list);
		super.onCreate(savedInstanceState);
		configUI();
		
		// get data on network
		currentPage = 1;
		// Requests page 1 with true, so the reply replaces any rows.
		requestCarList(1,true);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public Activity contextInstance() {
		return this;
	}

	private void configUI(){
		listview.setOnRefreshListener(this);
		this.mAdapter = new CarListAdpater(this, mData);
		listview.setAdapter(mAdapter);
		// Sets a half-dp divider, converted to pixels for this screen's density.
		listview.getRefreshableView().setDividerHeight(DensityUtil.dip2px(this, 0.5f));
		
		listview.setOnItemClickListener(this);
	}

	private void requestCarList(final int page,boolean enServer){
		if(DEBUG){
			Log.i(TAG, TAG + " , page : " + page);
		}
		listview.setRefreshing(true);
		// Page 3 gives URL_CAR_LIST + "?page=3"; no form parameters are sent.
		String url = URLConstant.URL_CAR_LIST.concat("?page=").concat(String.valueOf(page));
		httpPost(0, url,null,enServer);
	}
	
	
	@Override
	public void onInitTitltView(TextView tv_title) {
		super.onInitTitltView(tv_title);
		tv_title.setText("我的车辆");
	}
	
	@Override
	public void onStartRequest(int tag, Object extra) {
		super.onStartRequest(tag, extra);
		showProgress("正在加载列表...",true);
	}

	@Override
	public void onSuccess(int resultCode, int tag, String result, Object extra) {
		super.onSuccess(resultCode, tag, result, extra);
		dimissProgressDialog();
		// Every request from this screen passes a non-null flag, so extra is never null here.
		boolean isRefresh = Boolean.valueOf(extra.toString());
		listview.onRefreshComplete();
		if(DEBUG){
			Log.e(TAG, TAG + " , result : " + result);
		}
		try {
			// Rows are cleared before parsing. A refresh whose reply fails to parse therefore
			// leaves an empty list, which the catch block then displays.
			if(mData.size()>0){
				if(isRefresh){
					mData.clear();
				}
			}
			JSONObject json = new JSONObject(result);
			JSONArray arr = json.getJSONArray("data");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject itemJSON = arr.getJSONObject(i);
				CarListDataset item = new CarListDataset();
				item.id = itemJSON.getString("id");
				item.brandname = itemJSON.getString("brandname");
				item.licenseno = itemJSON.getString("licenseno");
				// Keeps the whole car object as text so it can be handed to the caller or to
				// AddCarActivity.
				item.item = itemJSON.toString();
				mData.add(item);
			}
			
			mAdapter.notifyDataSetChanged();

			if(json.has("page")){
				int totalCount = json.getJSONObject("page").getInt("totalCount");
				if(DEBUG){
					Log.e(TAG, TAG + " , totalCount : " + totalCount);
				}
				// totalCount is compared with the page number. With totalCount 3, page 2 keeps
				// pull-up enabled, while page 3 allows only pull-down and shows 已加载全部. A reply
				// without page leaves the mode as it was.
				if(totalCount>currentPage){
					// 数据没有加载完全
					listview.setMode(PullToRefreshBase.Mode.BOTH);
				}else {
					// 数据已经加载完全
					showToast("已加载全部");
					listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onFailed(int resultCode, int tag, String errorMessage,
			Object extra) {
		super.onFailed(resultCode, tag, errorMessage, extra);
		dimissProgressDialog();
		listview.onRefreshComplete();
		// Undoes the increment from onPullUpToRefresh. Page 1 is never decremented, so a failed
		// first load stays at 1.
		if(currentPage>1){
			currentPage--;
		}
		showToast("加载列表超时，请重试");
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		this.requestCarList(currentPage, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page counter moves forward before the request and is changed back by onFailed.
		currentPage++;
		this.requestCarList(currentPage, false);
	}

	@Override
	@RTMethod(ids={R.id.layout_add_new_one})
	public void onClickMyView(View view, int id) {
		super.onClickMyView(view, id);
		switch (id) {
		case R.id.layout_add_new_one:
			Intent intent = new Intent(this,AddCarActivity.class);
			// Opens AddCarActivity to add a car rather than update one.
			intent.putExtra("KEY_FLAG_IS_UPDATE", false);
			SmartRunActivity.startActivity(this, intent);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onClickLeftView(View view) {
		super.onClickLeftView(view);
		this.finish();
	}
	
	@Override
	public void onFillLeft() {
		super.onFillLeft();
		this.finish();
	}
	
	@Override
	public void onInitRightView(View view) {
		super.onInitRightView(view);
		// Hides the right title view while keeping its space.
		view.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public String[] getActions() {
		// The only action subscribed to, which revMyBroadcast answers by reloading page 1.
		String[] actions = new String[1];
		actions[0] = BroadcastConstant.ACTION_REFRESH_CAR_LIST;
		return actions;
	}
	
	@Override
	public void revMyBroadcast(String action, Intent intent) {
		super.revMyBroadcast(action, intent);
		if(action.equals(BroadcastConstant.ACTION_REFRESH_CAR_LIST)){
			currentPage = 1;
			this.requestCarList(currentPage, true);
		}
	}

	// 当用户用于点击列表中的Item项的时候
	// 如果是选择车辆则点击直接返回
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long id) {
		// In selection mode the car id and JSON are cached globally and returned to the caller
		// before the screen closes. Otherwise the JSON goes to AddCarActivity in update mode.
		CarListDataset item = (CarListDataset) parent.getAdapter()
				.getItem(position);
		if(this.isSelectedCar){
			GlobalCacheConfigFunction.saveCurrentCarItem(item.id);
			GlobalCacheConfigFunction.saveCurrentCarInfo(item.item);
			// Callers that asked for a result (request code 16) read the car from this extra.
			setResult(RESULT_OK, new Intent().putExtra("KEY_SELECTED_CAR_ITEM", item.item));
			this.finish();
		}else {
			Intent intent = new Intent(this, AddCarActivity.class);
			intent.putExtra("KEY_FLAG_IS_UPDATE", true);
			intent.putExtra("KEY_CAR_ITEM_DATA", item.item);
			SmartRunActivity.startActivity(this, intent);
		}
	}
}
