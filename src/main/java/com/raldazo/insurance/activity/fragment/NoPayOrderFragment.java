/*
 * Shows a paged list of orders fetched from the order-list URL, with pull-down to reload and
 * pull-up to load the next page. requestAllOrders posts a page request through the base fragment's
 * httpPost, and onSuccess and onFailed route each result by its request tag. Paging state is the
 * currentPage field plus an isClear flag, which the all-orders callbacks read back from extra.
 * Parsed rows go into mData, the list the OrderAdapter was built on, and the adapter is notified
 * after changes. initUI must run before configUI and before any request, since both use the list
 * view it looks up.
 */
package com.raldazo.insurance.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.OrderDetailsActivity;
import com.raldazo.insurance.adapter.OrderAdapter;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.dataset.OrderDataset;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.raldazo.insurance.utils.UITool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoPayOrderFragment extends BaseOrderFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private final boolean DEBUG = true;
	private final String TAG = "NoPayOrderFragment";

	/**
	 * Tags passed to httpPost and matched in onStartRequest, onSuccess and onFailed to tell
	 * request kinds apart.
	 */
	private final int REQUEST_ALL_ORDERS = 1;
	private final int REQUEST_DELETE_ORDER = 0;

	private View view = null;
	private PullToRefreshListView listview_all_order = null;
	/**
	 * Backing list shared with mAllAdapter; it is changed in place and never reassigned, so the
	 * adapter keeps seeing the current rows.
	 */
	private List<SmartAttribute> mData = new ArrayList<SmartAttribute>();
	private OrderAdapter mAllAdapter = null;
	/**
	 * Last page number requested; pull-up raises it before sending, and a failed append lowers it
	 * again.
	 */
	private int currentPage = 1;

	public NoPayOrderFragment() {
		super();
	}
	
	public static Fragment getInstance(){
		return new NoPayOrderFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_wait_to_pay, null);
		if (DEBUG) {
			Log.e(TAG, TAG + " , onCreateView ...");
		}
		initUI();
		configUI();
		// Fetches page 1 and replaces whatever rows are held.
		currentPage = 1;
		requestAllOrders(currentPage, true);
		return view;
		
	}

	@Override
	public void onResume() {
		super.onResume();
		if (DEBUG) {
			Log.e(TAG, TAG + " , " + TAG + " , onResume ...");
		}
	}

	private void initUI() {
		mAllAdapter = new OrderAdapter(this, mData);
		listview_all_order = (PullToRefreshListView) view.findViewById(R.id.listview);
		listview_all_order.setAdapter(mAllAdapter);
		listview_all_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// The row's full order JSON, stored in all_goods_info during parsing, is handed to
				// the details screen.
				OrderDataset item = (OrderDataset) arg0.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
				intent.putExtra("KEY_GOOD_DETAILS_DATA_LIST", item.all_goods_info);
				SmartRunActivity.startActivity(NoPayOrderFragment.this.getActivity(), intent);
			}
		});
	}

	private void configUI() {

		// BOTH enables pull-down and pull-up, which arrive as onPullDownToRefresh and
		// onPullUpToRefresh on this listener.
		listview_all_order.setMode(PullToRefreshBase.Mode.BOTH);
		listview_all_order.setOnRefreshListener(this);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (DEBUG) {
				Log.i(TAG, TAG + " , setUserVisibleHint ");
			}
		}
	}

	/**
	 * Appends page and type query parameters to URL_GET_ORDER_LIST, e.g. page 2 gives
	 * "?page=2&type=3". isClear travels with the request so the result handler knows whether to
	 * replace or append rows.
	 */
	private void requestAllOrders(int currentPage, boolean isClear) {
		
		ExDefaultHttpParams params = new ExDefaultHttpParams();
		
		Log.e(TAG,TAG + " ,url : " + URLConstant.URL_GET_ORDER_LIST);
		Log.i(TAG,TAG + " ,url : " + URLConstant.URL_GET_ORDER_LIST.concat("?page=" + currentPage + "&type=" + 3));
		httpPost(REQUEST_ALL_ORDERS, URLConstant.URL_GET_ORDER_LIST.concat("?page=" + currentPage + "&type=" + 3),
				params, isClear);
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(DEBUG){
			Log.i(TAG, TAG + " , onPullDownToRefresh ... ");
		}
		// a refresh clears the list, so start again from the first page
		currentPage = 1;
		requestAllOrders(currentPage, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(DEBUG){
			Log.i(TAG, TAG + " , onPullUpToRefresh ... ");
		}
		// Pre-increment makes the request use the new page, e.g. after page 1 this asks for page 2
		// and appends its rows.
		requestAllOrders(++currentPage, false);
	}

	@Override
	public void onStartRequest(int tag, Object extra) {
		switch (tag) {
		case REQUEST_DELETE_ORDER:
			showProgress("正在删除订单 ... ", false);
			break;
		}
	}

	@Override
	public void onSuccess(int serviceCode, int tag, String resultJsonStr, Object extra) {
		Log.e(TAG,TAG + " , result :" + resultJsonStr);
		doWorkForResult(tag, resultJsonStr, extra);
	}

	@Override
	public void onFailed(int serviceCode, int tag, String errorinfo, Object extra) {

		switch (serviceCode) {
		case 404:
			UITool.showToast(getActivity(), "登录超时", Toast.LENGTH_SHORT);
			break;
		default:
			break;
		}

		switch (tag) {
		case REQUEST_DELETE_ORDER:
			dimissProgressDialog();
			UITool.showToast(getActivity(), "删除订单失败，请重试", Toast.LENGTH_SHORT);
			break;
		case REQUEST_ALL_ORDERS:
			listview_all_order.onRefreshComplete();
			// Only a failed append rolls the page back. For example, a failed pull-up from page 2
			// to 3 returns currentPage to 2, so the next pull-up asks for 3 again; a failed
			// refresh leaves it at 1.
			if(!Boolean.valueOf(extra.toString())) currentPage -- ;
			UITool.showToast(getActivity(), "请求订单失败，请重试", Toast.LENGTH_SHORT);
			break;
		}

	}

	private void doWorkForResult(int tag, String resultJsonStr, Object extra) {
		Log.e(TAG,TAG + " , result : " + resultJsonStr);
		switch (tag) {
		case REQUEST_ALL_ORDERS:
			exploreTheJSON(resultJsonStr, Boolean.valueOf(extra.toString()));
			break;
		case REQUEST_DELETE_ORDER:
			JSONObject json;
			try {
				dimissProgressDialog();
				json = new JSONObject(resultJsonStr);
				if (json.getString("status").equals("true")) {
					// remove(Object) drops the first row equal to extra; if none matches, the list
					// is unchanged but the adapter is still notified and the message shown.
					mData.remove(extra);
					mAllAdapter.notifyDataSetChanged();
					UITool.showToast(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT);
				} else
					UITool.showToast(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT);
			} catch (Exception e) {
				// malformed response is ignored
			}
			break;
		}
	}

	private void exploreTheJSON(String resultJsonStr, boolean isClear) {

		try {

			// Ends the pull spinner first so it stops even when parsing below throws.
			listview_all_order.onRefreshComplete();
			
			// The list is emptied before parsing, so on a refresh a malformed body leaves it
			// empty; the catch block then notifies the adapter so the screen matches.
			if(isClear)
				mData.clear();
			
			JSONObject resultjson = new JSONObject(resultJsonStr);
			JSONArray mJSONArr = resultjson.getJSONArray("data");
			Log.e(TAG, TAG + " , mJSONArr.length() : " + mJSONArr.length());
			
			if( mJSONArr.length() > 0 ){
				
				for (int i = 0; i < mJSONArr.length(); i++) {
					JSONObject jsonObj = mJSONArr.getJSONObject(i);
					// Orders with status 2 are skipped, so a page can add fewer rows than its
					// array length.
					if(jsonObj.getInt("status") != 2){
						JSONArray mTempArr = jsonObj.getJSONArray("goodsInorders");
						OrderDataset mOrderDataSet = new OrderDataset();
						// An order with no goods matches neither branch, so no goods fields or
						// data type are set for it.
						if (mTempArr.length() == 1) {
							JSONObject singleJSON = mTempArr.getJSONObject(0);
							mOrderDataSet.goodsname = singleJSON.getString("goodsname");
							mOrderDataSet.totalprice = singleJSON.getString("totalprice");
							mOrderDataSet.goodspic1 = singleJSON.getString("goodspic");
							// single-item layout
							mOrderDataSet.setDataType(0);
						} else if (mTempArr.length() > 1) {
							// Pictures come from at most the first three goods; any further goods
							// appear only in all_goods_info.
							mOrderDataSet.goodspic1 = mTempArr.getJSONObject(0).getString("goodspic");
							if (mTempArr.length() >= 2)
								mOrderDataSet.goodspic2 = mTempArr.getJSONObject(1).getString("goodspic");
							if (mTempArr.length() >= 3)
								mOrderDataSet.goodspic3 = mTempArr.getJSONObject(2).getString("goodspic");
							// multi-item layout
							mOrderDataSet.setDataType(1);
						}
						mOrderDataSet.createtime = jsonObj.getString("createtime");
						mOrderDataSet.status = jsonObj.getInt("status");
						mOrderDataSet.id = jsonObj.getString("id");
						mOrderDataSet.all_goods_info = jsonObj.toString();
						mData.add(mOrderDataSet);
					}
				}

				mAllAdapter.notifyDataSetChanged();

			} else {
				// On a pull-up this empty-page case does not lower currentPage, so the next
				// pull-up asks for the page after it.
				UITool.showToast(getActivity(), "没有未支付的订单", Toast.LENGTH_SHORT);
			}
			
			// Needed for an empty first page: the rows were cleared above, but the non-empty
			// branch that notifies was not taken.
			if(isClear)
				mAllAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
			mAllAdapter.notifyDataSetChanged();
		}

	}

}
