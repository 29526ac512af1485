package com.raldazo.insurance.activity.fragment.business;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.fragment.BaseFragment;
import com.raldazo.insurance.adapter.business.BusinessCommentListAdapter;
import com.raldazo.insurance.dataset.business.BusinesCommentDataSet;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.utils.DensityUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Comment list filled with placeholder rows. This class sends no request.
 */
public class BusinessCommentAllFragment extends BaseFragment {
	private View view=null;
	private BusinessCommentListAdapter mAdapter=null;
	private ArrayList<SmartAttribute> mData=new ArrayList<SmartAttribute>();
	private PullToRefreshListView listview_all_order=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_business_comment_all, null);
		initUI();
		configUI();
		return view;
	}
	
	private void initUI(){
		listview_all_order=(PullToRefreshListView)view.findViewById(R.id.listview_all_order);
	}
	
	private void configUI(){
		// Ten empty BusinesCommentDataSet entries fill the list, so the adapter must handle rows
		// whose fields are unset.
		for(int i=0;i<10;i++){
			BusinesCommentDataSet item=new BusinesCommentDataSet();
			mData.add(item);
		}
		mAdapter=new BusinessCommentListAdapter(getActivity(),mData);
		listview_all_order.setAdapter(mAdapter);
		// The 6.6dp gap is converted to pixels for the screen density. For example, at density 3.0
		// it is about 20px.
		listview_all_order.getRefreshableView().setDividerHeight(DensityUtil.dip2px(getActivity(), 6.6f));
	}
}
