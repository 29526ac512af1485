/*
 * Lists the goods offered for coin exchange in a two-column pull-to-refresh grid and opens a goods
 * detail screen when one is tapped. onCreate sets up the grid and sends the first httpGet, and
 * each pull-down sends it again. Every reply replaces the whole list in mData, which is shared
 * with the adapter. A success and a failure both end the refresh indicator.
 */
package com.raldazo.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.adapter.ListOfGoodGridAdapter;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.dataset.ListOfGoodDataset;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	兔币兑换
 * */
public class RabbitCoinExchangeActivity extends UniversalTitleActivity implements PullToRefreshBase.OnRefreshListener2<GridView>, AdapterView.OnItemClickListener {

	private final boolean DEBUG = true;
	private final String TAG = "RabbitCoinExchangeActivity";

	private PullToRefreshGridView gridview = null;
	private ListOfGoodGridAdapter mAdapter = null;
	/**
	 * Owned by this activity and shared with mAdapter: doWorkForResult empties and refills it,
	 * then notifies the adapter.
	 */
	private ArrayList<SmartAttribute> mData = new ArrayList<SmartAttribute>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_rabbit_coin_exchange);
		super.onCreate(savedInstanceState);
		this.initUI();
		this.configUI();
		// The first load is sent only after initUI and configUI, so the reply finds the grid and
		// the adapter ready.
		this.requestGoodList();
	}

	private void initUI() {
		gridview = (PullToRefreshGridView) this.find(R.id.gridview);
		mAdapter = new ListOfGoodGridAdapter(this, mData);
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(this);
	}

	private void configUI() {
		gridview.setOnRefreshListener(this);
		gridview.getRefreshableView().setNumColumns(2);
		gridview.getRefreshableView().setHorizontalSpacing(DensityUtil.dip2px(this, 5));
		gridview.getRefreshableView().setVerticalSpacing(DensityUtil.dip2px(this, 5));
		// Only pulling from the top is enabled, and each fetch brings the whole list with no
		// paging.
		gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	private void requestGoodList() {
		// Tag 0 with no params; the reply reaches doWorkForResult, which does not look at the tag
		// or the result code.
		this.httpGet(0, URLConstant.URL_RABBIT_COIN_EXCHANGE, null, null);
	}

	@Override
	public void onStartRequest(int tag, Object extra) {
		super.onStartRequest(tag, extra);
	}

	@Override
	public void onSuccess(int resultCode, int tag, String result, Object extra) {
		super.onSuccess(resultCode, tag, result, extra);
		Log.e(TAG, TAG + " , result : " + result);
		this.doWorkForResult(resultCode, tag, result, extra);
	}

	@Override
	public void onFailed(int resultCode, int tag, String errorMessage, Object extra) {
		super.onFailed(resultCode, tag, errorMessage, extra);
		// Ends the pull indicator on failure too, and the items already shown are left in place.
		gridview.onRefreshComplete();
	}

	private void doWorkForResult(int resultCode, int tag, String result, Object extra) {
		gridview.onRefreshComplete();
		try {
			// Old items are removed and the grid is told before parsing, so a reply that fails to
			// parse leaves the grid empty rather than showing the previous list.
			if (mData.size() > 0) {
				mData.clear();
				mAdapter.notifyDataSetChanged();
			}
			JSONObject json = new JSONObject(result);
			JSONArray arr = json.getJSONArray("data");
			// An empty data array shows the toast and leaves the grid empty, while a reply with no
			// data key throws and is only printed.
			if (arr.length() > 0) {
				for (int i = 0; i < arr.length(); i++) {
					JSONObject itemJSON = arr.getJSONObject(i);
					ListOfGoodDataset item = new ListOfGoodDataset();
					item.id = itemJSON.getString("id");
					item.goodName = itemJSON.getString("title");
					// The price is shown with a ￥ prefix, so a jd_price of 99.00 becomes ￥99.00.
					item.goodPrice = "￥".concat(itemJSON.getString("jd_price"));
					item.imageUrl = itemJSON.getString("imageUrl");
					mData.add(item);
				}
			} else {
				this.showToast("暂无商品");
			}
			mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onInitRightView(View view) {
		super.onInitRightView(view);
		view.setVisibility(View.INVISIBLE);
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
	public void onInitTitltView(TextView tv_title) {
		super.onInitTitltView(tv_title);
		tv_title.setText("兔币兑换");
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		this.requestGoodList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
		Intent intent = new Intent(this, GoodDetailsActivity.class);
		// The item is taken from the clicked view's adapter at the given position, not from mData
		// by index, and its id goes to GoodDetailsActivity as RUN_KEY_DETAILS_GOODS_ID.
		ListOfGoodDataset itemDataset = (ListOfGoodDataset) parent.getAdapter().getItem(position);
		intent.putExtra("RUN_KEY_DETAILS_GOODS_ID", itemDataset.id);
		SmartRunActivity.startActivity(this, intent);
	}
}
