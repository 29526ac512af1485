/*
 * Lists the account details for one calendar month. It starts with the current month and reloads
 * whenever the user confirms another month in a date dialog. The labels and the request both take
 * a 1-based month, so the current month is read as Calendar.MONTH plus one. Each response replaces
 * the list with one detail row for each element of its data array. Both callbacks stop the
 * pull-to-refresh indicator.
 */
package com.raldazo.insurance.activity.business;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.adapter.business.AcountDetailsAdapter;
import com.raldazo.insurance.commonui.SmartAnimationDialog;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.dataset.business.AcountDetailsDataset;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.utils.CalendarUtils;
import com.raldazo.insurance.utils.DensityUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayDetailsListActivity extends UniversalTitleActivity implements AdapterView.OnItemClickListener{
	
	private final boolean DEBUG = true;
	private final String TAG = "BusinessAcountDetailsActivity";
	private PullToRefreshListView listview = null;
	private AcountDetailsAdapter mAdapter = null;
	private ArrayList<SmartAttribute> mData = new ArrayList<SmartAttribute>();
	private TextView textview_year = null;
	private TextView textview_month = null;
	private final int REQUEST_CASH_LIST = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pay_details);
		super.onCreate(savedInstanceState);
		initUI();
		configUI();
		// The adapter is wired here, after initUI has found listview and before requestCashList,
		// whose success callback notifies it.
		mAdapter = new AcountDetailsAdapter(PayDetailsListActivity.this, mData);
		listview.setAdapter(mAdapter);
		listview.getRefreshableView().setDivider(new ColorDrawable(getColor(R.color.splitcolor)));
		listview.getRefreshableView().setDividerHeight(DensityUtil.dip2px(PayDetailsListActivity.this, 0.5f));
		listview.setOnItemClickListener(this);
		// Calendar.MONTH is 0-based, so January reads as 0 and is sent as 1.
		requestCashList(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH)+1);
	}

	private void requestCashList(int year, int month) {
		// The chosen month goes in the query string, e.g. March 2025 adds "?year=2025&month=3".
		listview.setRefreshing(true);
		httpPost(REQUEST_CASH_LIST, URLConstant.URL_CASH_LIST.concat("?year=" + year + "&month=" + month), null, null);
	}

	@Override
	public void onSuccess(int succeedType, int tag, String strResult, Object obj) {
		super.onSuccess(succeedType, tag, strResult, obj);
		switch (tag) {
		case REQUEST_CASH_LIST:
			// Each withdrawal of the month replaces the rows shown before.
			mData.clear();
			listview.onRefreshComplete();
			// If parsing fails, the list stays empty because mData was already cleared, and the
			// adapter is still notified so the rows disappear.
			try {
				JSONArray arr = new JSONObject(strResult).getJSONArray("data");
				for (int i = 0; i < arr.length(); i++) {
					AcountDetailsDataset item = new AcountDetailsDataset();
					item.setDataType(AcountDetailsDataset.ITEM_DETAILS);
					mData.add(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onFailed(int failedType, int tag, String strErrorDesp, Object obj) {
		super.onFailed(failedType, tag, strErrorDesp, obj);
		// On failure only the indicator stops; rows from the last successful load stay on screen.
		if (tag == REQUEST_CASH_LIST) {
			listview.onRefreshComplete();
		}
	}
	
	private void initUI(){
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		textview_year = (TextView) findViewById(R.id.textview_year);
		textview_month = (TextView) findViewById(R.id.textview_month);
	}
	
	private void configUI(){
		findViewById(R.id.layout_select_date).setOnClickListener(this);
		// The labels start at the current month and year, matching the first request made in
		// onCreate.
		setMonthAndYear(String.valueOf(Calendar.getInstance().get(Calendar.MONTH)+1), String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
	}
	
	/**
	 * Takes the month first, then the year, and appends the month and year suffix characters, e.g.
	 * "3" becomes "3月".
	 */
	private void setMonthAndYear(String month,String year){
		textview_month.setText(month.concat("月"));
		textview_year.setText(year.concat("年"));
	}

	@Override
	public void onInitRightView(View view) {
		// Hides the right title view, since this screen gives it no action.
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		tv_title.setText(getString(R.string.activity_pay_details));
	}

	@Override
	public void onClickLeftView(View view) {
		PayDetailsListActivity.this.finish();
	}

	@Override
	public void onFillLeft() {
		PayDetailsListActivity.this.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

	@Override
	public void onClickMyView(View view, int id) {
		super.onClickMyView(view, id);
		switch(id){
		case R.id.layout_select_date:
			CalendarUtils mCalendaraUtils = new CalendarUtils(PayDetailsListActivity.this);
			// onSelectDate updates the labels while the user is still choosing. onComfirmDate
			// dismisses the dialog, applies the same update and loads that month. The month comes
			// 1-based.
			mCalendaraUtils.createSelectionDialog(new CalendarUtils.OnSelectListener() {
				@Override
				public void onSelectDate(SmartAnimationDialog dialog,int year,int month,int day) {
					Log.e(TAG, "BusinessAcountDetailsActivity , year :"+year+" , month : "+month+" , day : "+day);
					setMonthAndYear(String.valueOf(month), String.valueOf(year));
				}
				@Override
				public void onComfirmDate(SmartAnimationDialog dialog, int year,
						int month, int day) {
					dialog.dismiss();
					setMonthAndYear(String.valueOf(month), String.valueOf(year));
					requestCashList(year, month);
				}
			}).showAt(Gravity.BOTTOM);
			break;
		}
	}
	
}
