/*
 * Shows a paged, pull-to-refresh list of orders fetched from the order-list URL with type=1, and
 * opens an order's details when a row is tapped. onCreateView wires the list to this fragment's
 * refresh callbacks and loads page 1. Pull-down reloads page 1, and pull-up requests currentPage +
 * 1. Replies arrive through onSuccess or onFailed by request code, and exploreTheJSON turns an
 * order-list reply into OrderDataset rows in mData, the list OrderAdapter draws. Unlike a staged
 * merge, a refresh clears mData before parsing, so the rows are rebuilt directly into the shared
 * list.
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

/*
 * 
 * class WaitForTakeFragment 
 * 分别对应 待收货 界面
 * */
public class WaitForTakeFragment extends BaseOrderFragment implements PullToRefreshBase.OnRefreshListener2<ListView>
{

	private final boolean DEBUG = true ;
	private final String TAG = "NoPayOrderFragment" ;

	/**
	 * Request codes read back in onStartRequest, onFailed and doWorkForResult to route each reply.
	 */
	private final int REQUEST_ALL_ORDERS = 1 ;
	private final int REQUEST_DELETE_ORDER = 0 ;
	
	private View view = null ;
	private PullToRefreshListView listview_all_order = null ;
	/**
	 * Shared with OrderAdapter, which draws these rows; each change here is followed by
	 * notifyDataSetChanged.
	 */
	private List<SmartAttribute> mData = new ArrayList<SmartAttribute>() ;
	private OrderAdapter mAllAdapter = null ;
	/**
	 * Last page requested; reset to 1 on refresh and raised before each load-more.
	 */
	private int currentPage = 1 ;
	
	public static Fragment getInstance()
	{
		return new WaitForTakeFragment() ;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_wait_get_package, null);
		if(DEBUG) Log.e(TAG, TAG + " , onCreateView ...");
		initUI() ;
		configUI() ;
		// A new view for a surviving fragment starts again at page 1; true makes the reply replace
		// any rows kept from before.
		currentPage = 1 ;
		requestAllOrders(currentPage , true) ;
		return view;
	}
	@Override
	public void onResume()
	{
		super.onResume();
		if(DEBUG) Log.e(TAG, TAG + " , "  + WaitForTakeFragment.class.getSimpleName() + " , onResume ...");
	}
	/*
	 * 
	 * 初始化UI */
	private void initUI()
	{
		mAllAdapter = new OrderAdapter(this, mData) ;
		listview_all_order = (PullToRefreshListView) view.findViewById(R.id.listview);
		listview_all_order.setAdapter(mAllAdapter) ;
		listview_all_order.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Every row is an OrderDataset because exploreTheJSON adds nothing else, which the
				// cast depends on.
				OrderDataset item = (OrderDataset) parent.getAdapter().getItem(position) ;
				Intent intent = new Intent(getActivity(), OrderDetailsActivity.class) ;
				// Passes the order's complete JSON text for the details screen.
				intent.putExtra("KEY_GOOD_DETAILS_DATA_LIST", item.all_goods_info) ;
				SmartRunActivity.startActivity(getActivity(), intent) ;
			}
		});
	}
	/*
	 * 
	 * 设置UI
	 * */
	private void configUI()
	{
		// Enables both pull directions so both refresh callbacks below are reachable.
		listview_all_order.setMode(PullToRefreshBase.Mode.BOTH);
		listview_all_order.setOnRefreshListener(this) ;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser)
		{
			if(DEBUG) Log.i(TAG, TAG + " , setUserVisibleHint ");
		}
	}
	private void requestAllOrders(int requestPage , boolean isClear)
	{
		ExDefaultHttpParams params = new ExDefaultHttpParams() ;
		if(DEBUG) Log.e(TAG , TAG  + " ,url : " +  URLConstant.URL_GET_ORDER_LIST) ;
		// Page 3 gives URL_GET_ORDER_LIST plus "?page=3&type=1"; isClear comes back to the
		// callbacks as extra.
		httpPost(REQUEST_ALL_ORDERS, URLConstant.URL_GET_ORDER_LIST.concat("?page="+requestPage+"&type=" + 1), params, isClear) ;
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		if(DEBUG) Log.i(TAG, TAG + " , onPullDownToRefresh ... ");
		currentPage = 1 ;
		requestAllOrders(currentPage, true) ;
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		if(DEBUG) Log.i(TAG, TAG + " , onPullUpToRefresh ... ");
		// currentPage moves up before the request, for example from 2 to 3; onFailed undoes the
		// step if page 3 fails.
		requestAllOrders(++ currentPage , false) ;
	}
	@Override
	public void onStartRequest(int requestCode, Object extra) {
		switch(requestCode)
		{
			case REQUEST_DELETE_ORDER:
			{
				showProgress("正在删除订单 ... ", false) ;
			}
			break ;
		}
	}
	@Override
	public void onSuccess(int statusCode, int requestCode, String result, Object extra) {
		if(DEBUG) Log.e(TAG , TAG + " , result :" + result) ;
		doWorkForResult(requestCode , result , extra) ;
	}
	@Override
	public void onFailed(int statusCode, int requestCode, String errorMessage, Object extra) {
		// A 404 is reported as a login timeout before the per-request handling runs.
		switch(statusCode)
		{
			case 404:
			{
				UITool.showToast(getActivity(), "登录超时", Toast.LENGTH_SHORT) ;
			}
			break ;
			default:
			break ;
		}
		switch(requestCode)
		{
			case REQUEST_DELETE_ORDER:
			{
				dimissProgressDialog() ;
				UITool.showToast(getActivity(), "删除订单失败，请重试", Toast.LENGTH_SHORT) ;
			}
			break ;
			case REQUEST_ALL_ORDERS:
			{
				listview_all_order.onRefreshComplete();
				// For a load-more ("false" in extra), the page counter steps back so the same page
				// is retried on the next pull-up.
				if(!Boolean.valueOf(extra.toString())) currentPage -- ;
				UITool.showToast(getActivity(), "请求订单失败，请重试", Toast.LENGTH_SHORT) ;
			}
			break ;
		}
	}
	private void doWorkForResult(int requestCode , String result , Object extra)
	{
		if(DEBUG) Log.e(TAG , TAG  + " , result : " + result) ;
		switch(requestCode)
		{
			case REQUEST_DELETE_ORDER:
			{
				// The pull indicator is stopped here as well, on the delete reply.
				listview_all_order.onRefreshComplete();
				try
				{
					dimissProgressDialog() ;
					JSONObject json = new JSONObject(result) ;
					// Only the string status "true" removes the row given as extra; either way the
					// server's msg is shown.
					if(json.getString("status").equals("true"))
					{
						mData.remove(extra) ;
						mAllAdapter.notifyDataSetChanged();
						UITool.showToast(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT) ;
						return ;
					}
					UITool.showToast(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT) ;
				}catch(Exception ex){}
			}
			break ;
			case REQUEST_ALL_ORDERS:
			{
				exploreTheJSON(result , Boolean.valueOf(extra.toString())) ; 
			}
			break ;
		}
	}
	
	private void exploreTheJSON(String result , boolean isRefresh)
	{
		try
		{
			listview_all_order.onRefreshComplete();
			// Clearing happens before parsing, so a JSON error part-way leaves only the rows added
			// before it; the catch below still redraws them.
			if(isRefresh) mData.clear() ;
			JSONObject json = new JSONObject(result) ;
			JSONArray mJSONArr = json.getJSONArray("data") ;
			if(DEBUG) Log.e(TAG , TAG + " , mJSONArr.length() : " + mJSONArr. length()) ;
			if(mJSONArr.length() > 0)
			{
				for(int index = 0 ; index < mJSONArr.length() ; index ++)
				{
					JSONObject jsonObj = mJSONArr.getJSONObject(index) ;
					// Orders with status 2 are skipped and never reach mData.
					if(jsonObj.getInt("status") == 2) continue ;
					JSONArray mTempArr = jsonObj.getJSONArray("goodsinfo") ;
					OrderDataset mOrderDataSet = new OrderDataset() ;
					// A single item uses layout 0 with name, price and picture. Several items use
					// layout 1 with up to three pictures, so 5 items show the first three.
					if(mTempArr.length() == 1)
					{
						JSONObject singleJSON = mTempArr.getJSONObject(0) ;
						mOrderDataSet.goodsname = singleJSON.getString("goodsname") ;
						mOrderDataSet.totalprice = singleJSON.getString("totalprice") ;
						mOrderDataSet.goodspic1 = singleJSON.getString("goodspic") ;
						mOrderDataSet.setDataType(0) ;
					}else if(mTempArr.length() > 1)
					{
						mOrderDataSet.goodspic1 = mTempArr.getJSONObject(0).getString("goodspic") ;
						if(mTempArr.length() >= 2)
						{
							mOrderDataSet.goodspic2 = mTempArr.getJSONObject(1).getString("goodspic") ;
						}
						if(mTempArr.length() >= 3)
						{
							mOrderDataSet.goodspic3 = mTempArr.getJSONObject(2).getString("goodspic") ;
						}
						mOrderDataSet.setDataType(1) ;
					}
					mOrderDataSet.createtime = jsonObj.getString("createtime") ;
					mOrderDataSet.status = jsonObj.getInt("status") ;
					mOrderDataSet.id = jsonObj.getString("id") ;
					// The whole order JSON is stored for OrderDetailsActivity.
					mOrderDataSet.all_goods_info = jsonObj.toString() ;
					mData.add(mOrderDataSet) ;
				}
				mAllAdapter.notifyDataSetChanged();
			}else
			{
				UITool.showToast(getActivity(), "没有待收货订单", Toast.LENGTH_SHORT) ;
			}
			// When a refresh returns an empty data array, this redraws the list that was cleared
			// above.
			if(isRefresh) mAllAdapter.notifyDataSetChanged();
		}catch(Exception ex)
		{
			ex.printStackTrace();
			mAllAdapter.notifyDataSetChanged();
		}
	}
}
