/*
 * Loads the user's insurance orders into a pull-to-refresh list and opens an order's details page
 * on tap. Each load sets the list refreshing and posts one request. Its start shows a progress
 * dialog, and success or failure stops the refresh and dismisses the dialog. A successful reply is
 * parsed into mData, the list the adapter shares, as order rows with a section header row placed
 * after the first order. Pulling down and the refresh broadcast both run the same load.
 */
package com.raldazo.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.adapter.MySafeOrderListApdater;
import com.raldazo.insurance.constant.BroadcastConstant;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.dataset.MySafeOrderDataItem;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySafeOrderListActivity extends UniversalTitleActivity
		implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private final boolean DEBUG = true;
	private final String TAG = MySafeOrderListActivity.class.getSimpleName();
	private PullToRefreshListView listview = null;
	private MySafeOrderListApdater mAdapter = null;
	/**
	 * Shared with the adapter; it holds order rows of type 0x01 and one header row of type 0x00.
	 */
	private ArrayList<SmartAttribute> mData = new ArrayList<SmartAttribute>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_safe_list);
		super.onCreate(savedInstanceState);
		initUI();
		configUI();
		requestOrderList();
	}

	/**
	 * @description 发送请求，获取订单列表
	 */
	private void requestOrderList() {
		// Shows the pull-to-refresh spinner even when the load comes from onCreate or the
		// broadcast rather than a pull.
		this.listview.setRefreshing(true);
		httpPost(0, URLConstant.URL_INSURANCE_ORDER_LIST, null, null);
	}

	/**
	 * @description 开始请求
	 */
	@Override
	public void onStartRequest(int requestCode, Object getTag) {
		super.onStartRequest(requestCode, getTag);
		// Shows a progress dialog in addition to the list spinner; both are cleared in onSuccess
		// and in onFailed.
		showProgress("正在获取订单列表...", true);
	}

	/**
	 * @description 请求成功
	 */
	@Override
	public void onSuccess(int resultCode, int requestCode, String result, Object getTag) {
		super.onSuccess(resultCode, requestCode, result, getTag);
		this.listview.onRefreshComplete();
		dimissProgressDialog();
		if (DEBUG) {
			Log.e(TAG, "MySafeOrderListActivity , result : " + result);
		}
		doWorkForResult(resultCode, requestCode, result, getTag);
	}

	/**
	 * @description 解析订单列表并刷新
	 */
	private void doWorkForResult(int resultCode, int requestCode, String result, Object getTag) {
		if (this.mData != null && this.mData.size() > 0) {
			this.mData.clear();
		}

		// Notifying right after clearing shows an empty list at once. If parsing then throws, the
		// list shows only the rows read before the failure.
		this.mAdapter.notifyDataSetChanged();
		try {
			// The reply is a bare JSON array of orders, not an object.
			JSONArray arr = new JSONArray(result);
			for (int i = 0; i < arr.length(); i++) {
				// 向数据集里添加条目对象
				MySafeOrderDataItem item = new MySafeOrderDataItem();

				// 已添加的保单列表
				JSONObject insuranceInfo = arr.getJSONObject(i);
				JSONObject insurancecompany = insuranceInfo.getJSONObject("insurancecompany");
				item.company = insurancecompany.getString("company");
				JSONObject plan = insuranceInfo.getJSONObject("plan");
				item.planname = plan.getString("planname");
				JSONArray insurances = insuranceInfo.getJSONArray("insurances");
				// Total of every insurance price in the order; an order with an empty insurances
				// array totals 0.
				BigDecimal sumPrice = new BigDecimal(0);
				for (int j = 0; j < insurances.length(); j++) {
					JSONObject i_item = insurances.getJSONObject(j);
					// The price text is used as written, so a price of 0.1 adds exactly 0.1.
					sumPrice = sumPrice.add(new BigDecimal(i_item.getString("price")));
				}
				// BigDecimal keeps the scale of its inputs, so prices 10.5 and 0.25 give the text
				// 10.75, and prices 1.0 and 2.0 give 3.0.
				item.sumPrice = sumPrice + "";
				item.insuranceState = insuranceInfo.getString("status");
				// 0x01 marks an order row; 0x00 below marks the header row that holds text.
				item.setDataType(0x01);
				item.logo = insurancecompany.getString("logo");
				item.oid = insuranceInfo.getString("ordercode");
				this.mData.add(item);

				// 添加标题
				if (i == 0) {
					// The header goes after the first order, so three orders give order 0, the
					// header, order 1, order 2; an empty reply adds no header and leaves the list
					// empty.
					MySafeOrderDataItem item1 = new MySafeOrderDataItem();
					item1.setDataType(0x00);
					item1.setData("历史保单");
					this.mData.add(item1);
				}

			}

			// 刷新adapter
			this.mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			// Bad JSON keeps the rows parsed so far and shows no message, unlike a failed request.
			e.printStackTrace();
			this.mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFailed(int resultCode, int requestCode, String errorMessage, Object getTag) {
		super.onFailed(resultCode, requestCode, errorMessage, getTag);
		// On a failed request, stops the spinner and the dialog and asks the user to retry.
		this.listview.onRefreshComplete();
		showToast("加载超时 ，请重试");
		dimissProgressDialog();
	}

	private void initUI() {
		this.listview = (PullToRefreshListView) findViewById(R.id.listview);
	}

	private void configUI() {
		mAdapter = new MySafeOrderListApdater(this, mData);
		this.listview.setAdapter(mAdapter);
		this.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 打开安全订单的列表信息
				Adapter adapter = parent.getAdapter();
				MySafeOrderDataItem item = (MySafeOrderDataItem) adapter.getItem(position);

				Intent intent = new Intent(MySafeOrderListActivity.this, SafeOrderDetailsActivity.class);

				// Opens the details page in view mode with the row's order code and its computed
				// price total.
				intent.putExtra("KEY_INSURANCE_OP_TYPE", "VALUE_INSURANCE_OP_VIEW_ORDER");
				intent.putExtra("KEY_INSURANCE_VIEW_ORDER_ID", item.oid);
				intent.putExtra("KEY_INSURANCE_ORDER_SUMMONEY", item.sumPrice);
				SmartRunActivity.startActivity(MySafeOrderListActivity.this, intent);
			}
		});

		// Only pull-down is handled; pull-up does nothing.
		this.listview.setOnRefreshListener(this);
	}

	private void fillData() {

		// 添加数据
		MySafeOrderDataItem item0 = new MySafeOrderDataItem();
		item0.setDataType(0x01);
		this.mData.add(item0);

		// 历史保单
		MySafeOrderDataItem item2 = new MySafeOrderDataItem();
		item2.setDataType(0x00);
		item2.setData("历史保单");
		this.mData.add(item2);

		MySafeOrderDataItem item3 = new MySafeOrderDataItem();
		item3.setDataType(0x01);
		this.mData.add(item3);

		MySafeOrderDataItem item4 = new MySafeOrderDataItem();
		item4.setDataType(0x01);
		this.mData.add(item4);

		MySafeOrderDataItem item5 = new MySafeOrderDataItem();
		item5.setDataType(0x01);
		this.mData.add(item5);

		MySafeOrderDataItem item6 = new MySafeOrderDataItem();
		item6.setDataType(0x01);
		this.mData.add(item6);

	}

	@Override
	public void onInitRightView(View view) {
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		tv_title.setText(this.getString(R.string.personal_my_safe));
	}

	@Override
	public void onClickLeftView(View view) {
		finish();
	}

	/**
	 * @description 下拉刷新订单列表
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestOrderList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void revMyBroadcast(String action, Intent intent) {
		// Reloads only on the refresh action that getActions subscribes to.
		super.revMyBroadcast(action, intent);
		// 刷新订单列表数据
		if (action.equals(BroadcastConstant.ACTION_REFRESH_INSURANCE_ORDER_LIST)) {
			requestOrderList();
		}
	}

	@Override
	public String[] getActions() {
		return new String[] { BroadcastConstant.ACTION_REFRESH_INSURANCE_ORDER_LIST };
	}

}
