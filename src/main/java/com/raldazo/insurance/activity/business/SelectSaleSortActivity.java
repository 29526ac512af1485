/*
 * Shows a pull-to-refresh list of sale categories and returns the tapped one to the caller.
 * Categories are read from the cached goods table through BusinessTableFunction. If nothing is
 * cached yet, a goods-list request is broadcast and the list fills when the finish broadcast
 * arrives. mData is the one list shared with the adapter, so each reload clears and refills it in
 * place and then notifies the adapter.
 */
package com.raldazo.insurance.activity.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.adapter.SaleSortAdpater;
import com.raldazo.insurance.constant.BroadcastConstant;
import com.raldazo.insurance.dataset.SaleSortDataset;
import com.raldazo.insurance.function.BusinessTableFunction;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 选择类目 界面 
 * */
public class SelectSaleSortActivity extends UniversalTitleActivity implements AdapterView.OnItemClickListener , PullToRefreshBase.OnRefreshListener2<ListView> {
	
	private final boolean DEBUG = true ; 
	
	@SuppressWarnings("unused")
	private final String TAG = "SelectSaleSortActivity";
	
	private PullToRefreshListView listview = null;
	
	private SaleSortAdpater mAdapter = null;
	
	/**
	 * Backing list handed to SaleSortAdpater; it is only cleared and refilled, never reassigned,
	 * so the adapter always sees the current categories.
	 */
	private ArrayList<SmartAttribute> mData = new ArrayList<SmartAttribute>();
	
	private final int REQUEST_GOODS_ITEM = 0 ; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_select_sale_sort);
		super.onCreate(savedInstanceState);
		// initUI must run before configUI, because configUI uses the list view that initUI looks
		// up.
		initUI();
		configUI();
	}
	
	
	private void initUI(){
		listview = (PullToRefreshListView)findViewById(R.id.listview);
	}
	
	private void configUI(){
		// The cached goods count picks the path. With goods already loaded, the categories are
		// read at once. Otherwise the list starts empty and a progress dialog waits for the
		// broadcast.
		if (BusinessTableFunction.getGoodListCount()>0) {
			// 这种情况就是 已经加载过 商品数据 直接读取填充数据即可 
			if (mData.size()>0) {
				mData.clear();
			}
			// mAdapter is still null on the first call from onCreate, so this notify only takes
			// effect if configUI runs again.
			if (mAdapter!=null) {
				mAdapter.notifyDataSetChanged();
			}
			BusinessTableFunction.getSaleSortList(mData);
		}else{
			// 这种情况就是 尚未加载过 商品数据 
			sendMyBroadcast(BroadcastConstant.ACTION_REQUEST_GOOD_LIST);
			showProgress("正在加载类目...", true);
		}
		// The adapter is built after either branch over the same mData, so a later refill in
		// revMyBroadcast shows up without a new adapter.
		mAdapter = new SaleSortAdpater(this, mData);
		listview.setAdapter(mAdapter);
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnItemClickListener(this);
		listview.setOnRefreshListener(this);
	}
	

	@Override
	public void onInitTitltView(TextView tv_title) {
		super.onInitTitltView(tv_title);
		tv_title.setText(R.string.activity_select_sale_sort);
	}
	
	@Override
	public void onInitRightView(View view) {
		super.onInitRightView(view);
		view.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onClickLeftView(View view) {
		super.onClickLeftView(view);
		finish();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is read back through the adapter and cast to SaleSortDataset. Its sort_id and
		// display text go back to the caller under result code 7, so the caller must check for
		// that code.
		SaleSortDataset mSaleSort = (SaleSortDataset) parent.getAdapter().getItem(position);
		Intent intent = new Intent();
		intent.putExtra("KEY_SALE_SORT_ID", mSaleSort.sort_id);
		intent.putExtra("KEY_SALE_SORT_NAME", mSaleSort.getData().toString());
		setResult(7, intent);
		finish();
	}
	

	@Override
	public void revMyBroadcast(String action, Intent intent) {
		super.revMyBroadcast(action, intent);
		if (action.equals(BroadcastConstant.ACTION_RESOLVE_GOOD_LIST_FINISH)) {
			// 商品信息解析成功 
			if (!isFinishing()) {
				// 如果此Activity 没有处于完成状态 那么关闭等待框
				dimissProgressDialog();
				// This also stops the pull-to-refresh spinner, since a pull-down refresh is
				// answered by this same broadcast.
				listview.onRefreshComplete();
			}
			// This refills mData in place, so the adapter only needs a redraw.
			mData.clear();
			BusinessTableFunction.getSaleSortList(mData);
			mAdapter.notifyDataSetChanged();
		}else if(action.equals(BroadcastConstant.ACTION_REQUEST_GOOD_LIST_ONFAILED)){
			// On failure the dialog and spinner always close, but the toast shows only when no
			// goods are cached. A failed refresh over an already filled list therefore stays
			// quiet.
			dimissProgressDialog();
			listview.onRefreshComplete();
			// 加载商品信息 失败 
			if (BusinessTableFunction.getGoodListCount()==0) {
				showToast("加载类目超时，请刷新重试");
			}
		}
	}

	@Override
	public String[] getActions() {
		// These are the two broadcast actions handled in revMyBroadcast; each goods-list request
		// sent from this screen ends in one of them.
		return new String[]{BroadcastConstant.ACTION_RESOLVE_GOOD_LIST_FINISH,
				BroadcastConstant.ACTION_REQUEST_GOOD_LIST_ONFAILED};
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A refresh only sends the request; the spinner is stopped in revMyBroadcast when the
		// finish or failure action arrives.
		sendMyBroadcast(BroadcastConstant.ACTION_REQUEST_GOOD_LIST);
	}


	/**
	 * Left empty because the mode is PULL_FROM_START, so pulling up never starts a refresh.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
}
