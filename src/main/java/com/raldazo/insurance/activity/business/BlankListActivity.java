/*
 * Shows a list of banks fetched by one POST request, lets the user jump through it by letter with
 * the side scroll bar, and returns the tapped bank to the caller. onCreate finds and wires the
 * views, then starts the request. A successful response is parsed into CommonSortItem rows, which
 * ListDealUtils.doWorkForList turns into the adapter's rows. The letter-to-position map that the
 * scroll-bar callbacks read is cleared before each parse and filled only through that call.
 * Tapping a bank row returns its name and id with result code 6 and closes the screen.
 */
package com.raldazo.insurance.activity.business;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.adapter.CommonSortListAdapter;
import com.raldazo.insurance.commonui.SmartActionScrollBar;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.dataset.CommonSortItem;
import com.raldazo.insurance.dataset.SortDataItem;
import com.raldazo.insurance.dataset.SortModel;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.ListDealUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlankListActivity extends UniversalTitleActivity implements
		SmartActionScrollBar.OnTouchBarListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	
	/**
	 * Tag given to httpPost and matched in onSuccess and onFailed so each response goes to the
	 * right handler.
	 */
	private final int REQUEST_BANK_LIST = 0;
	
	private final boolean DEBUG = true;
	private final String TAG = "SelectBlankActivity";
	
	private TextView textview_toast = null;
	private PullToRefreshListView listview_blank = null;

	// 右侧滚动条
	private SmartActionScrollBar mActionScrollBar = null;
	/**
	 * Keys are the letters reported by the scroll bar, and values are positions passed to
	 * setSelection. Until a load succeeds the map is empty, so touching the bar only shows the
	 * letter.
	 */
	private Map<String, Integer> map_blank = new HashMap<String, Integer>();
	
	private TextView textview_tag = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_select_blank);
		super.onCreate(savedInstanceState);

		initUI();

		configUI();

		listview_blank.setRefreshing(true);
		requestBankList();
	}

	/**
	 * 功能：初始化布局
	 * 
	 */
	private void initUI() {

		listview_blank = (PullToRefreshListView) findViewById(R.id.listview_blank);
		mActionScrollBar = (SmartActionScrollBar) findViewById(R.id.mActionScrollBar);

		textview_toast = (TextView) findViewById(R.id.textview);
		
		textview_tag = (TextView) findViewById(R.id.textview_tag);
	}

	/**
	 * 功能：初始化布局UI
	 * 
	 */
	private void configUI() {

		mActionScrollBar.setOnTouchBarListener(this);
		
		listview_blank.getRefreshableView().setDividerHeight(DensityUtil.dip2px(this, 0.5f));
		
		listview_blank.setOnRefreshListener(this);
		listview_blank.setOnItemClickListener(this);
	}

	/**
	 * 功能：开户行列表滑动字母监听
	 * 
	 */
	@Override
	public void onDown(View v, int action, String text) {

		textview_toast.setVisibility(View.VISIBLE);

		textview_toast.setText(text);

		// A letter with no entry leaves the list where it is; the overlay still shows the letter.
		Integer position = map_blank.get(text);
		if (position != null) {
			listview_blank.getRefreshableView().setSelection(position);
		}
	}

	@Override
	public void onMove(View v, int action, String text) {

		// Same steps as onDown, so dragging along the bar keeps jumping the list to each letter it
		// passes.
		textview_toast.setVisibility(View.VISIBLE);

		textview_toast.setText(text);

		Integer position = map_blank.get(text);
		if (position != null) {
			listview_blank.getRefreshableView().setSelection(position);
		}
	}

	@Override
	public void onUp(View v) {

		// Releasing the bar only hides the overlay; the list stays at the last letter it jumped
		// to.
		textview_toast.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onInitRightView(View view) {
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		tv_title.setText(getString(R.string.activity_select_blank));
	}

	@Override
	public void onClickLeftView(View view) {
		finish();
	}

	/**
	 * 功能：接口获取银行列表
	 * 
	 */
	private void requestBankList() {

		// The body and callback object are both null; onSuccess here does not read the object.
		httpPost(REQUEST_BANK_LIST, URLConstant.URL_GET_BANK_LIST, null,
				null);
	}


	@Override
	public void onStartRequest(int tag, Object obj) {
		super.onStartRequest(tag, obj);
	}

	@Override
	public void onSuccess(int succeedType, int tag, String strResult,
			Object obj) {
		super.onSuccess(succeedType, tag, strResult, obj);

		doWorkForResult(succeedType, tag, strResult, obj);

	}

	@Override
	public void onFailed(int failedType, int tag, String strErrorDesp,
			Object obj) {
		super.onFailed(failedType, tag, strErrorDesp, obj);

		switch (tag) {
		case REQUEST_BANK_LIST:
			// Ends the pull-down spinner on failure as well, so the header does not stay in its
			// refreshing state.
			listview_blank.onRefreshComplete();
			showToast("获取银行列表失败，请重试");
			break;

		default:
			break;
		}
	}

	/**
	 * 功能：分析结果
	 * 
	 */
	private void doWorkForResult(int succeedType, int tag, String strResult,
			Object obj) {
		
		if (DEBUG) {
			Log.e(TAG, TAG + " , result : " + strResult);
		}

		switch (tag) {

		case REQUEST_BANK_LIST:
			listview_blank.onRefreshComplete();
			// Cleared before parsing so positions from an earlier load do not survive. If parsing
			// throws before doWorkForList runs, the map stays empty and the adapter from an
			// earlier load stays in place.
			map_blank.clear();

			try {
				JSONObject json = new JSONObject(strResult);

				ArrayList<SortModel> data = new ArrayList<SortModel>();

				// A missing "data" key throws and lands in the catch below, which shows no
				// message.
				JSONArray jArr = json.getJSONArray("data");

				if (jArr.length() > 0) {
					int len = jArr.length();

					for (int i = 0; i < len; i++) {
						CommonSortItem item = new CommonSortItem();

						JSONObject jObj = jArr.getJSONObject(i);

						item.setData(jObj.getString("name"));
						// This id is what onItemClick returns as KEY_BANK_ID.
						item.id = jObj.getInt("id");
						
						data.add(item);
					}
					
					// The returned list can hold both CommonSortItem and SortDataItem rows, so the
					// scroll listener and onItemClick check each row's type.
					ArrayList<SmartAttribute> newData = ListDealUtils.doWorkForList(data, map_blank, "com.raldazo.insurance.dataset.SortDataItem");
					if (DEBUG) {
						Log.e(TAG, TAG + " , map : " + map_blank.toString() + " , newData.size : " + newData.size());
					}
					
					listview_blank.setAdapter(new CommonSortListAdapter(this, newData));
					listview_blank.setOnScrollListener(new AbsListView.OnScrollListener() {
						
						@Override
						public void onScrollStateChanged(AbsListView arg0, int arg1) {
						}
						
						@Override
						public void onScroll(AbsListView arg0, int position, int arg2, int arg3) {
							if (position < newData.size()) {
								
								Object obj = newData.get(position);
								
								if (obj instanceof CommonSortItem) {
									CommonSortItem item = (CommonSortItem) obj;
									textview_tag.setText(item.getEnPrefix().toUpperCase(Locale.US));
								}
								else if (obj instanceof SortDataItem) {
									SortDataItem item = (SortDataItem) obj;
									textview_tag.setText(item.getData().toString().toUpperCase(Locale.US));
								}
							}
							
						}
					});
				}
				else {
					
					// An empty array shows this toast, but any adapter set by an earlier load is
					// left as it was.
					showToast("暂无银行列表");
				}

			} catch (Exception e) {
				// Parse errors are only printed, so the list simply stays as it was.
				e.printStackTrace();

			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling down repeats the whole request, and a success replaces the adapter and the
		// letter map.
		requestBankList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onFillLeft() {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is looked up in the adapter of the view that reported the click, so the
		// index refers to that adapter's rows.
		Adapter adapter = parent.getAdapter();

		Object clicked = adapter.getItem(position);
		// section letters and list headers are not banks
		if (!(clicked instanceof CommonSortItem)) {
			return;
		}
		CommonSortItem item = (CommonSortItem) clicked;
		
		Intent intent = new Intent();
		intent.putExtra("KEY_BANK_NAME", item.getData().toString());
		intent.putExtra("KEY_BANK_ID", item.id);
		
		// The caller reads KEY_BANK_NAME and KEY_BANK_ID under result code 6.
		this.setResult(6, intent);
		finish();
	}
}
