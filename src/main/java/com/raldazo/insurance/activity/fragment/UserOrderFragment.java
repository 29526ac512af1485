/*
 * Shows the user's orders in a pull-to-refresh list, fetched page by page with httpPost. Replies
 * come back through onStartRequest, onSuccess and onFailed, keyed by request tag. Tag
 * REQUEST_ALL_ORDERS carries the isRefresh flag as its extra, while tag 0 is a delete whose extra
 * is the row to drop. Parsed rows build up in mData, which outlives any one view, and OrderAdapter
 * renders them. Loading starts once per instance, either from onCreateView when the
 * KEY_IS_NEED_LOAD argument is set or from an outside call to loadAndInitData.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部订单 Fragment
 */
public class UserOrderFragment extends BaseOrderFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private View view = null;
	
	/**
	 * Holds the page last requested. A refresh resets it to 1, a pull-up moves it forward before
	 * the request, and a failed pull-up moves it back.
	 */
	private int currentPage = 1;
	private final boolean DEBUG = true;
	private OrderAdapter mAllAdapter = null;
	private final String TAG = "UserOrderFragment";
	private final int REQUEST_ALL_ORDERS = 1;
	private PullToRefreshListView listview_all_order = null;
	/**
	 * Shared by every adapter this fragment creates; refresh replies clear it and page replies
	 * append to it.
	 */
	private List<SmartAttribute> mData = new ArrayList<SmartAttribute>();
	/**
	 * Set once the first load starts. After that, a new view only rebuilds the list wiring over
	 * the rows already held and sends no new request.
	 */
	private boolean hadLoad = false;
	
	public UserOrderFragment() { }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_all_order, null);
		
		if (DEBUG) {
			Log.e(TAG, TAG + " , onCreateView ...");
		}
		// A view recreated after a load reattaches to the kept data; otherwise the argument
		// decides whether to fetch now or wait for loadAndInitData.
		if (hadLoad) {
			initUI();
			configUI();
		} else if (getArguments().getBoolean("KEY_IS_NEED_LOAD")) {
			loadAndInitData();
		}
		return view;
	}

	/**
	 * 加载和初始化
	 */
	public void loadAndInitData() {
		// The guard makes repeated calls fetch only once. The view must already exist, since
		// initUI finds the list in it.
		if (hadLoad) {
			return;
		}
		
		hadLoad = true;
		
		initUI();
		configUI();
		
		currentPage = 1;
		
		requestAllOrders(currentPage, true);
	}
	
	private void add() {
		for (int i = 2400; i < 2420; i++) {
			ExDefaultHttpParams params = new ExDefaultHttpParams();
			
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("type", "1");
				jObj.put("number", i + "");
				jObj.put("goodsid", i + "");
				params.addParamPair("data", jObj.toString());
				
				if (DEBUG) {
					Log.e(TAG, TAG + " ，url: " + URLConstant.PRO_IP.concat("/cart/add"));
				}
				
				httpPost(0, URLConstant.PRO_IP.concat("/cart/add") ,
						params, null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if (DEBUG) {
			Log.e(TAG, TAG + " , AllOrderFragment , onResume ...");
		}
	}


	private void initUI() {
		// A fresh adapter is made for each view, but it wraps the same mData list.
		mAllAdapter = new OrderAdapter(this, mData);
		
		listview_all_order = (PullToRefreshListView) view.findViewById(R.id.listview_all_order);
		listview_all_order.setAdapter(mAllAdapter);
		
		listview_all_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
				// The row is read from the list's own adapter, and its order JSON (all_goods_info)
				// goes to the details screen.
				OrderDataset item = (OrderDataset) parent.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
				intent.putExtra("KEY_GOOD_DETAILS_DATA_LIST", item.all_goods_info);
				SmartRunActivity.startActivity(getActivity(), intent);
			}
		});
		
	}

	/**
	 * A fragment shown on its own loads its first page as soon as its view is made.
	 */
	public static Fragment getInstance() {
		UserOrderFragment fragment = new UserOrderFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("KEY_IS_NEED_LOAD", true);
		fragment.setArguments(bundle);
		return fragment;
	}

	private void configUI() {
		// BOTH enables pull-down, which reloads page 1, and pull-up, which asks for the next page.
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
	 * isRefresh goes along as the extra; a first pull-up sends "?page=2" with extra false.
	 */
	private void requestAllOrders(int page, boolean isRefresh) {
		ExDefaultHttpParams params = new ExDefaultHttpParams();
		if (DEBUG) {
			Log.e(TAG, TAG + " ,url : " + URLConstant.URL_GET_ORDER_LIST);
		}
		// Params are empty; the page number travels in the query string and the reply returns
		// under REQUEST_ALL_ORDERS.
		httpPost(REQUEST_ALL_ORDERS, URLConstant.URL_GET_ORDER_LIST
				.concat("?page=" + page), params, isRefresh);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (DEBUG) {
			Log.i(TAG, TAG + " , onPullDownToRefresh ... ");
		}
		
		currentPage = 1;
		
		requestAllOrders(currentPage, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (DEBUG) {
			Log.i(TAG, TAG + " , onPullUpToRefresh ... ");
		}
		
		// The pre-increment commits the new page before the reply arrives. For example, at page 3
		// this asks for 4, and onFailed brings it back to 3.
		requestAllOrders(++currentPage, false);
	}

	@Override
	public void onStartRequest(int tag, Object extra) {
		switch (tag) {
		case 0:  // 删除订单
			showProgress("正在删除订单 ... ", false);
			break;
		case REQUEST_ALL_ORDERS:
			listview_all_order.setRefreshing(true);
			break;
		}
		
	}

	@Override
	public void onSuccess(int statusCode, int tag, String result, Object extra) {
		if (DEBUG) {
			Log.e(TAG, TAG + " , result :" + result);
		}
		
		doWorkForResult(tag, result, extra);
	}

	@Override
	public void onFailed(int statusCode, int tag, String errorMessage, Object extra) {
		// The 404 toast is shown on top of the per-tag handling below, not instead of it.
		switch (statusCode) {
		case 404:
			UITool.showToast(getActivity(), "登录超时", Toast.LENGTH_SHORT);
			break;
		}
		switch (tag) {
		case 0: // 删除订单
			dimissProgressDialog();
			UITool.showToast(getActivity(), "删除订单失败，请重试", Toast.LENGTH_SHORT);
			break;
		case REQUEST_ALL_ORDERS:
			listview_all_order.onRefreshComplete();
			// Only a failed pull-up rolls back the page; a failed refresh leaves it at 1.
			if (Boolean.FALSE.equals(extra)) {
				currentPage--;
			}
			UITool.showToast(getActivity(), "请求订单失败，请重试", Toast.LENGTH_SHORT);
			break;
		default:
		}
	}

	private void doWorkForResult(int tag, String result, Object extra) {
		if (DEBUG) {
			Log.e(TAG, TAG + " , result : " + result);
		}
		
		switch (tag) {
		case 0:  // 删除订单
			try {
				dimissProgressDialog();
				JSONObject json = new JSONObject(result);
				// Success means the status string is "true", in which case the extra is removed
				// from mData by equality and the list is redrawn. Either way the server's msg is
				// shown, and any parse error gives a generic failure toast.
				if (json.getString("status").equals("true")) {
					mData.remove(extra);
					mAllAdapter.notifyDataSetChanged();
					UITool.showToast(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT);
				} else {
					UITool.showToast(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				UITool.showToast(getActivity(), "删除订单失败，请稍候再试", Toast.LENGTH_SHORT);
			}
			break;
		case REQUEST_ALL_ORDERS:
			listview_all_order.onRefreshComplete();
			// Boolean.valueOf on the extra's text is true only for "true", ignoring case, so any
			// other extra is treated as a page append.
			exploreTheJSON(result, Boolean.valueOf(extra.toString()));
			break;
		default:
		}
	}

	private void exploreTheJSON(String result, boolean isRefresh) {
		try {
			listview_all_order.onRefreshComplete();
			
			// Because the list is cleared before parsing, a refresh that fails to parse leaves an
			// empty list, which the catch block redraws.
			if (isRefresh) {
				mData.clear();
			}
			
			JSONObject mJSONObj = new JSONObject(result);
			JSONArray mJSONArr = mJSONObj.getJSONArray("data");
			
			if (DEBUG) {
				Log.e(TAG, TAG + " , mJSONArr.length() : " + mJSONArr.length());
			}
			
			// An empty data array adds nothing and shows a no-orders toast; on a refresh, the
			// cleared list is still redrawn below.
			if (mJSONArr.length() > 0) {
				for (int i = 0; i < mJSONArr.length(); i++) {
					JSONObject jsonObj = mJSONArr.getJSONObject(i);
					
					// Orders with status 2 are left out of the list.
					if (jsonObj.getInt("status") == 2) {
						continue;
					}
					
					JSONArray mTempArr = jsonObj.getJSONArray("goodsInorders");
					
					OrderDataset mOrderDataSet = new OrderDataset();
					
					// One goods entry gives the single layout with name, price and picture. Two or
					// more give the multi layout with up to three pictures. With no goods entries,
					// setDataType is not called and only the order fields below are set.
					if (mTempArr.length() == 1) {
						JSONObject singleJSON = mTempArr.getJSONObject(0);
						
						mOrderDataSet.goodsname = singleJSON.getString("goodsname");
						mOrderDataSet.totalprice = singleJSON.getString("totalprice");
						
						mOrderDataSet.goodspic1 = singleJSON.getString("goodspic");
						// single-goods layout
						mOrderDataSet.setDataType(0);
					} else if (mTempArr.length() > 1) {
						
						JSONObject jobj = mTempArr.getJSONObject(0);
						mOrderDataSet.goodspic1 = jobj.getString("goodspic");
						
						if (mTempArr.length() >= 2) {
							mOrderDataSet.goodspic2 = mTempArr.getJSONObject(1).getString("goodspic");
						}
						if (mTempArr.length() >= 3) {
							mOrderDataSet.goodspic3 = mTempArr.getJSONObject(2).getString("goodspic");
						}
						
						// multi-goods layout
						mOrderDataSet.setDataType(1);
					}
					
					mOrderDataSet.createtime = jsonObj.getString("createtime");
					mOrderDataSet.status = jsonObj.getInt("status");
					mOrderDataSet.id = jsonObj.getString("id");
					mOrderDataSet.all_goods_info = jsonObj.toString();
					mData.add(mOrderDataSet);
				}
				
				mAllAdapter.notifyDataSetChanged();
			} else {
				UITool.showToast(getActivity(), "没有订单信息", Toast.LENGTH_SHORT);
			}
			
			if (isRefresh) {
				mAllAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
			mAllAdapter.notifyDataSetChanged();
		}
	}
}
