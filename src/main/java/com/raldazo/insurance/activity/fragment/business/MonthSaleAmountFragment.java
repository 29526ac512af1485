/*
 * Shows a list of goods from one POST to URL_BUSINESS_ANALYSE_MONTH, which is sent once the view
 * is created. The reply's four summary strings go to the host activity through
 * AnalyseDataListener, and its "data" array refills mData, which DaySaleAmountAdapter shows.
 * onAttach supplies the listener before onCreateView issues the request.
 */
package com.raldazo.insurance.activity.fragment.business;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.business.AnalyseDataListener;
import com.raldazo.insurance.activity.fragment.BaseFragment;
import com.raldazo.insurance.adapter.business.DaySaleAmountAdapter;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.dataset.business.BusinessAnalyseDataset;
import com.raldazo.insurance.lib.adapter.SmartAttribute;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthSaleAmountFragment extends BaseFragment {
	private DaySaleAmountAdapter mAdapter=null;
	/**
	 * The adapter keeps a reference to this list, so updates clear and refill it in place,
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<SmartAttribute> mData=new ArrayList<SmartAttribute>();
	private View view=null;
	private ListView listView=null;
	private final int REQUEST_BUSINESS_ANALYSE_MONTH=1;
	private boolean hasInit=false;
	private AnalyseDataListener mListener=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The ListView lookup, then the adapter hookup, then the request: configUI would fail on a
		// null listView if it ran before initUI.
		view=inflater.inflate(R.layout.fragment_day_sale_amount, null);
		initUI();
		configUI();
		requestMonthSaleRecord();
		return view;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the hosting activity does not implement
		// AnalyseDataListener.
		mListener=(AnalyseDataListener)activity;
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if(hidden==false&&!hasInit){
			hasInit=true;

		}
	}

	private void initUI(){
		listView=(ListView)view.findViewById(R.id.listview);
	}

	private void configUI(){
		mAdapter=new DaySaleAmountAdapter(getActivity(),mData);
		listView.setAdapter(mAdapter);
	}

	private void requestMonthSaleRecord(){
		httpPost(REQUEST_BUSINESS_ANALYSE_MONTH, URLConstant.URL_BUSINESS_ANALYSE_MONTH,null,null);
	}

	@Override
	public void onStartRequest(int tag, Object extra) {
		super.onStartRequest(tag, extra);
	}

	@Override
	public void onSuccess(int statusCode, int tag, String result, Object extra) {
		super.onSuccess(statusCode, tag, result, extra);
		doWorkForResult(statusCode,tag,result,extra);
	}

	@Override
	public void onFailed(int statusCode, int tag, String errorMessage,
			Object extra) {
		super.onFailed(statusCode, tag, errorMessage, extra);
	}

	private void doWorkForResult(int statusCode, int tag, String result, Object extra){
		switch (tag) {
		case REQUEST_BUSINESS_ANALYSE_MONTH:
			try {
				// If any parse step below throws, mData stays cleared and the catch block refreshes
				// the list.
				mData.clear();
				JSONObject json=new JSONObject(result);
				if(mListener!=null)
					mListener.onInitAnalyseData(json.getString("month"), json.getString("visitor"), json.getString("day"), json.getString("total"));
				JSONArray arr=json.getJSONArray("data");
				for(int i=0;i<arr.length();i++){
					JSONObject jObj=arr.getJSONObject(i);
					BusinessAnalyseDataset item=new BusinessAnalyseDataset();
					item.goodsname=jObj.getString("goodsname");
					// A ￥ is placed before the price, so "30" shows as "￥30".
					item.goodsprice="￥".concat(jObj.getString("goodsprice"));
					item.number=jObj.getString("number");
					item.goodpic=jObj.getString("goodspic");
					mData.add(item);
				}
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				// After the stack trace is printed, the adapter is still notified so the view
				// matches whatever mData now holds.
				e.printStackTrace();
				mAdapter.notifyDataSetChanged();
			}

			break;

		default:
			break;
		}
	}

}
