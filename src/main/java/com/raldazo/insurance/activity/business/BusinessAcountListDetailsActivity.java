/*
 * Shows final-account records page by page, using a pull-to-refresh list backed by mData. Each
 * request posts to URL_FINAL_ACOUNT_LIST with "?page=N" and passes a refresh flag as the callback
 * object. Pulling down resets to page 1, and that flag makes onSuccess clear mData first. Pulling
 * up asks for the next page and appends to mData. After each response the list mode is switched
 * between BOTH and PULL_FROM_START, which turns loading more on or off.
 */
package com.raldazo.insurance.activity.business;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.adapter.business.BusinessFinalAcountListDetailsAdapter;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.dataset.business.BusinessFinalAcountListDetailsDataset;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.utils.DensityUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessAcountListDetailsActivity extends UniversalTitleActivity implements AdapterView.OnItemClickListener {
	private final boolean DEBUG = true;
	private final String TAG = "BusinessAcountDetailsActivity";

	private PullToRefreshListView listview = null;
	private BusinessFinalAcountListDetailsAdapter mAdapter = null;

	/**
	 * Given to the adapter once in configUI and only changed in place, so notifyDataSetChanged
	 * shows every change.
	 */
	private ArrayList<SmartAttribute> mData = new ArrayList<SmartAttribute>();
	private View layout_money_count = null;

	private final int REQUEST_FINAL_ACOUNT_LIST = 0;

	/**
	 * Number of the last page asked for, starting at 1; it is raised before a load-more request
	 * and lowered again if that request fails.
	 */
	private int mCurrentPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_business_acount_details);
		super.onCreate(savedInstanceState);
		initUI();

		configUI();

		listview.setRefreshing(true);
		mCurrentPage = 1;
		requestAcountPayList(1, true);
	}

	private void requestAcountPayList(int page, boolean refresh) {
		// For page 3 the URL gets "?page=3" appended. The boolean comes back as obj in onSuccess
		// and onFailed.
		httpPost(REQUEST_FINAL_ACOUNT_LIST, URLConstant.URL_FINAL_ACOUNT_LIST.concat("?page=".concat(String.valueOf(page))), null, refresh);
	}

	@Override
	public void onStartRequest(int tag, Object obj) {
		super.onStartRequest(tag, obj);
	}

	@Override
	public void onSuccess(int succeedType, int tag, String strResult, Object obj) {
		if (DEBUG) {
			Log.e(TAG, TAG + " , result : " + strResult);
		}

		super.onSuccess(succeedType, tag, strResult, obj);
		switch (tag) {
		case REQUEST_FINAL_ACOUNT_LIST:
			// obj is the refresh flag from requestAcountPayList, read back through its string
			// form; any other string would give false.
			boolean refresh = Boolean.valueOf(obj.toString());

			if (refresh) {
				// A refresh replaces the rows; if parsing then fails, the list is left empty after
				// the notify in the catch.
				mData.clear();
			}

			listview.onRefreshComplete();
			try {
				JSONObject json = new JSONObject(strResult);

				JSONArray arr = json.getJSONArray("data");

				if (arr.length() > 0) {
					// A missing field throws and jumps to the catch; rows added before the bad one
					// stay in mData.
					for (int i = 0; i < arr.length(); i++) {
						JSONObject innerJSON = arr.getJSONObject(i);

						BusinessFinalAcountListDetailsDataset item = new BusinessFinalAcountListDetailsDataset();
						item.accumulated = innerJSON.getString("accumulated");
						item.beginday = innerJSON.getString("beginday");
						item.endday = innerJSON.getString("endday");
						item.total = innerJSON.getString("total");

						if (DEBUG) {
							Log.e(TAG, TAG + " , item.accumulated : " + item.accumulated);
						}

						mData.add(item);
					}
				}
				
				// A refresh turns loading more back on, and a load-more that returns no rows turns
				// it off. The "page" block below overrides this choice when it is present.
				if (refresh) {
					listview.setMode(PullToRefreshBase.Mode.BOTH);
				}
				else {
					if (arr.length() == 0) {
						listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
				
				// 设置加载
				if (DEBUG) {
					Log.e(TAG, TAG + " , mCurrentPage : " + mCurrentPage);
				}

				if (json.has("page")) {

					JSONObject pageObj = json.getJSONObject("page");
					int totalCount = pageObj.getInt("totalCount");

					if (DEBUG) {
						Log.e(TAG, TAG + " , totalCount : " + totalCount);
					}

					// With totalCount 5 and mCurrentPage 2 the list keeps both directions; at
					// mCurrentPage 5 the toast shows and only pull-down stays.
					if (totalCount > mCurrentPage) {

						listview.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						showToast("已加载全部");
						listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}

				mAdapter.notifyDataSetChanged();

			} catch (Exception e) {
				e.printStackTrace();
				// Still notifies, so the view matches mData even when it was cleared or only
				// partly filled.
				mAdapter.notifyDataSetChanged();
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onFailed(int failedType, int tag, String strErrorDesp, Object obj) {
		super.onFailed(failedType, tag, strErrorDesp, obj);
		switch (tag) {
		case REQUEST_FINAL_ACOUNT_LIST:
			// On failure the spinner stops and a failed load-more gives its page back; rows
			// already shown are kept.
			listview.onRefreshComplete();
			if (!Boolean.valueOf(obj.toString())) {
				// If page 3 fails, mCurrentPage drops back to 2, so the next pull-up asks for page
				// 3 again.
				mCurrentPage--;
			}
			break;

		default:
			break;
		}
	}

	private void initUI() {
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		layout_money_count = findViewById(R.id.layout_money_count);
	}

	/**
	 * 功能：初始化布局UI
	 * 
	 */
	private void configUI() {

		mAdapter = new BusinessFinalAcountListDetailsAdapter(this, mData);
		listview.setAdapter(mAdapter);
		listview.getRefreshableView().setDivider(new ColorDrawable(getColor(R.color.splitcolor)));
		listview.getRefreshableView().setDividerHeight(DensityUtil.dip2px(this, 0.5f));

		listview.setOnItemClickListener(this);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Page 1 together with a refresh flag of true makes onSuccess replace the rows
				// instead of appending.
				mCurrentPage = 1;
				requestAcountPayList(mCurrentPage, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Raised before the request so it asks for the page after the last one loaded.
				mCurrentPage++;
				requestAcountPayList(mCurrentPage, false);
			}
		});
	}

	@Override
	public void onInitRightView(View view) {
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		tv_title.setText(getString(R.string.activity_acount_details));
	}

	@Override
	public void onClickLeftView(View view) {
		finish();
	}

	@Override
	public void onFillLeft() {
		finish();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
