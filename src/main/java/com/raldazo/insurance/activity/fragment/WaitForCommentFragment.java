/*
 * Shows a paged, pull-to-refresh list of orders fetched from the order-list URL with type=4, and
 * opens an order's details when a row is tapped. onCreateView builds the list, registers this
 * fragment as its refresh listener and loads page 1. Pulling down reloads page 1, and pulling up
 * asks for the next page. Replies come back through onSuccess or onFailed, keyed by request code,
 * and an order-list reply is parsed in exploreTheJSON into OrderDataset rows held in mData, the
 * list that OrderAdapter draws. currentPage is shared by the pull handlers and onFailed, which
 * rolls it back when a load-more fails.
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
 * class WaitForCommentFragment 
 * 对应 待评价 界面
 * */
public class WaitForCommentFragment extends BaseOrderFragment implements PullToRefreshBase.OnRefreshListener2<ListView>
{

	private final boolean DEBUG = true ;
	private final String TAG = "NoPayOrderFragment" ;

	/**
	 * Request codes that onStartRequest, onFailed and doWorkForResult switch on to tell replies
	 * apart.
	 */
	private final int REQUEST_ALL_ORDERS = 1 ;
	private final int REQUEST_DELETE_ORDER = 0 ;
	
	private View view = null ;
	private PullToRefreshListView listview_all_order = null ;
	/**
	 * Backing list handed to OrderAdapter; every change to it is followed by notifyDataSetChanged
	 * so the rows on screen match.
	 */
	private List<SmartAttribute> mData = new ArrayList<SmartAttribute>() ;
	private OrderAdapter mAllAdapter = null ;
	/**
	 * Last page requested; it starts at 1 and grows by one on each pull-up.
	 */
	private int currentPage = 1 ;
	
	public static Fragment getInstance()
	{
		return new WaitForCommentFragment() ;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_wait_to_comment, null);
		if(DEBUG) Log.e(TAG, TAG + " , onCreateView ...");
		initUI() ;
		configUI() ;
		// The fragment instance and mData can outlive its view, so a rebuilt view restarts at page
		// 1, and passing true clears the old rows when the reply arrives.
		currentPage = 1 ;
		requestAllOrders(currentPage , true) ;
		return view;
	}
	@Override
	public void onResume()
	{
		super.onResume();
		if(DEBUG) Log.e(TAG, TAG + " , "  + WaitForCommentFragment.class.getSimpleName() + " , onResume ...");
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
				// The cast relies on every row being an OrderDataset, which holds because
				// exploreTheJSON only adds those.
				OrderDataset item = (OrderDataset) parent.getAdapter().getItem(position) ;
				Intent intent = new Intent(getActivity(), OrderDetailsActivity.class) ;
				// The whole order's JSON text is passed on, so the details screen can show every
				// item of the order.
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
		// BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh respectively.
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
		// For page 2 the requested address is URL_GET_ORDER_LIST followed by "?page=2&type=4";
		// isClear travels with the request and is read back as extra.
		httpPost(REQUEST_ALL_ORDERS, URLConstant.URL_GET_ORDER_LIST.concat("?page="+requestPage+"&type=" + 4), params, isClear) ;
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
		// Pre-increment: with currentPage 1, page 2 is requested and currentPage is already 2
		// before the reply arrives.
		requestAllOrders(++ currentPage , false) ;
	}
	@Override
	public void onStartRequest(int requestCode, Object extra) {
		switch(requestCode)
		{
			case REQUEST_DELETE_ORDER:
			{
				// Only a delete shows a blocking dialog; list loads rely on the pull indicator
				// instead.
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
		// A 404 shows a login-timeout toast, and the request-code handling below still runs
		// afterwards.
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
				// The pull indicator has to be stopped on failure too, or it keeps spinning.
				listview_all_order.onRefreshComplete();
				// extra holds the isClear flag as text, so "false" marks a load-more. If page 3
				// failed, currentPage goes back to 2 and the next pull-up asks for page 3 again. A
				// failed refresh leaves currentPage at 1.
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
				try
				{
					dimissProgressDialog() ;
					JSONObject json = new JSONObject(result) ;
					// Status is compared as the string "true". On success, the row object passed
					// as extra is removed from mData.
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
				// Boolean.valueOf gives true only for the text "true", ignoring case. Any other
				// value is treated as a load-more, and the page is appended.
				exploreTheJSON(result , Boolean.valueOf(extra.toString())) ; 
			}
			break ;
		}
	}
	
	private void exploreTheJSON(String result , boolean isRefresh)
	{
		try
		{
			// Stopped before parsing so the indicator ends even if the JSON throws.
			listview_all_order.onRefreshComplete() ;
			// A refresh replaces the old rows once the new page has been read. A load-more keeps
			// them and appends.
			JSONObject json = new JSONObject(result) ;
			JSONArray mJSONArr = json.getJSONArray("data") ;
			List<SmartAttribute> mPageData = new ArrayList<SmartAttribute>() ;
			if(DEBUG) Log.e(TAG , TAG + " , mJSONArr.length() : " + mJSONArr. length()) ;
			if(mJSONArr.length() > 0)
			{
				for(int index = 0 ; index < mJSONArr.length() ; index ++)
				{
					JSONObject jsonObj = mJSONArr.getJSONObject(index) ;
					// Orders whose status is 2 are left out of this list.
					if(jsonObj.getInt("status") == 2) continue ;
					JSONArray mTempArr = jsonObj.getJSONArray("goodsinfo") ;
					OrderDataset mOrderDataSet = new OrderDataset() ;
					// One item uses layout 0 with its name, price and picture. More items use
					// layout 1 with at most three pictures, so 4 items show the first three. An
					// empty goodsinfo sets neither branch and leaves the default data type.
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
					// The full order JSON is kept for the details screen opened on tap.
					mOrderDataSet.all_goods_info = jsonObj.toString() ;
					mPageData.add(mOrderDataSet) ;
				}
				mAllAdapter.notifyDataSetChanged();
			}else
			{
				UITool.showToast(getActivity(), "没有订单信息", Toast.LENGTH_SHORT) ;
			}
			// When a refresh returns no orders, the list is cleared here, and this redraws it
			// empty.
			if(isRefresh) mData.clear() ;
			mData.addAll(mPageData) ;
			mAllAdapter.notifyDataSetChanged();
		}catch(Exception ex)
		{
			// Rows are gathered in mPageData and only merged after the whole page parses, so a
			// parse error leaves mData unchanged.
			ex.printStackTrace();
		}
	}
}
