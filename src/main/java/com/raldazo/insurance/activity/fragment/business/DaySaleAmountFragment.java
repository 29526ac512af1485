/*
 * Shows a list of goods from one POST to URL_BUSINESS_ANALYSE_DAY, which is sent when the view is
 * created. The JSON reply gives four summary strings to the host activity through
 * AnalyseDataListener, then rebuilds mData for DaySaleAmountAdapter. The listener comes from
 * onAttach, and the framework calls onAttach before onCreateView sends the request.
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

public class DaySaleAmountFragment extends BaseFragment {
	private DaySaleAmountAdapter mAdapter=null;
	/**
	 * The adapter holds this same list instance, so the list is cleared and refilled in place
	 * rather than reassigned.
	 */
	private ArrayList<SmartAttribute> mData=new ArrayList<SmartAttribute>();
	private View view=null;
	private ListView listView=null;
	/**
	 * Tag 1 links the request in requestDaySaleRecord to the case in doWorkForResult.
	 */
	private final int REQUEST_BUSINESS_ANALYSE_DAY=1;
	private boolean hasInit=false;
	private AnalyseDataListener mListener=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initUI must run before configUI, because configUI attaches the adapter to the ListView
		// that initUI looks up; the request goes out last.
		view=inflater.inflate(R.layout.fragment_day_sale_amount, null);
		initUI();
		configUI();
		requestDaySaleRecord();
		return view;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException when the host activity does not implement
		// AnalyseDataListener.
		mListener=(AnalyseDataListener)activity;
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// hasInit only records that the fragment has been shown once; the request itself is sent
		// from onCreateView, not here.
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

	private void requestDaySaleRecord(){
		httpPost(REQUEST_BUSINESS_ANALYSE_DAY, URLConstant.URL_BUSINESS_ANALYSE_DAY,null,null);
	}

	@Override
	public void onStartRequest(int tag, Object extra) {
		super.onStartRequest(tag, extra);
	}

	@Override
	public void onSuccess(int statusCode, int tag, String result, Object extra) {
		super.onSuccess(statusCode, tag, result, extra);
		// super.onSuccess runs first, then doWorkForResult acts only on tag 1 and ignores other
		// tags.
		doWorkForResult(statusCode,tag,result,extra);
	}

	@Override
	public void onFailed(int statusCode, int tag, String errorMessage,
			Object extra) {
		super.onFailed(statusCode, tag, errorMessage, extra);
	}

	private void doWorkForResult(int statusCode, int tag, String result, Object extra){
		switch (tag) {
		case REQUEST_BUSINESS_ANALYSE_DAY:
			try {
				// If any parse step below throws, mData stays cleared and the adapter is
				// notified of the cleared list.
				mData.clear();
				JSONObject json=new JSONObject(result);
				if(mListener!=null)
					mListener.onInitAnalyseData(json.getString("month"), json.getString("visitor"), json.getString("day"), json.getString("total"));
				JSONArray arr=json.getJSONArray("data");
				for(int i=0;i<arr.length();i++){
					JSONObject jObj=arr.getJSONObject(i);
					BusinessAnalyseDataset item=new BusinessAnalyseDataset();
					item.goodsname=jObj.getString("goodsname");
					// The price is displayed with a ￥ prefix, for example "8" becomes "￥8".
					item.goodsprice="￥".concat(jObj.getString("goodsprice"));
					item.number=jObj.getString("number");
					item.goodpic=jObj.getString("goodspic");
					mData.add(item);
				}
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				mAdapter.notifyDataSetChanged();
			}

			break;

		default:
			break;
		}
	}

}
