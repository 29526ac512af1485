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
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.utils.CalendarUtils;
import com.raldazo.insurance.utils.DensityUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;

public class PayDetailsListActivity extends UniversalTitleActivity implements AdapterView.OnItemClickListener{
	
	private final boolean DEBUG = true;
	private final String TAG = "BusinessAcountDetailsActivity";
	private PullToRefreshListView listview = null;
	private AcountDetailsAdapter mAdapter = null;
	private ArrayList<SmartAttribute> mData = new ArrayList<SmartAttribute>();
	private TextView textview_year = null;
	private TextView textview_month = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pay_details);
		super.onCreate(savedInstanceState);
		initUI();
		configUI();
		mAdapter = new AcountDetailsAdapter(PayDetailsListActivity.this, mData);
		listview.setAdapter(mAdapter);
		listview.getRefreshableView().setDivider(new ColorDrawable(getColor(R.color.splitcolor)));
		listview.getRefreshableView().setDividerHeight(DensityUtil.dip2px(PayDetailsListActivity.this, 0.5f));
		listview.setOnItemClickListener(this);
	}
	
	private void initUI(){
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		textview_year = (TextView) findViewById(R.id.textview_year);
		textview_month = (TextView) findViewById(R.id.textview_month);
	}
	
	private void configUI(){
		findViewById(R.id.layout_select_date).setOnClickListener(this);
		// Calendar.MONTH is zero-based, hence +1; January gives "1". The month is passed first.
		setMonthAndYear(String.valueOf(Calendar.getInstance().get(Calendar.MONTH)+1), String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
	}
	
	/**
	 * The first argument goes to the month view with "月" and the second to the year view with "年".
	 * Every caller passes the month first.
	 */
	private void setMonthAndYear(String year,String month){
		textview_month.setText(year.concat("月"));
		textview_year.setText(month.concat("年"));
	}

	@Override
	public void onInitRightView(View view) {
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
			// dismisses the dialog and then applies the same update. Both add 1 to the zero-based
			// month.
			mCalendaraUtils.createSelectionDialog(new CalendarUtils.OnSelectListener() {
				@Override
				public void onSelectDate(SmartAnimationDialog dialog,int year,int month,int day) {
					Log.e(TAG, "BusinessAcountDetailsActivity , year :"+year+" , month : "+month+" , day : "+day);
					setMonthAndYear(String.valueOf(month+1), String.valueOf(year));
				}
				@Override
				public void onComfirmDate(SmartAnimationDialog dialog, int year,
						int month, int day) {
					dialog.dismiss();
					setMonthAndYear(String.valueOf(month+1), String.valueOf(year));
				}
			}).showAt(Gravity.BOTTOM);
			break;
		}
	}
	
}
