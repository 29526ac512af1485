/*
 * Shows the merchant's account summary: available cash, today's order count and income, and this
 * month's order count and income. The data is loaded by one POST when the screen is created and
 * again on each pull-down. onCreate sets the layout, binds views in initUI, then configUI fills a
 * three-entry grid and sizes the header before the request goes out. The response arrives in
 * onSuccess, which writes the five text views, while onFailed shows a toast. Grid taps open the
 * settlement-detail, withdrawal-history and bank-card screens, and the pay button passes the
 * displayed cash text to the withdrawal screen.
 */
package com.raldazo.insurance.activity.business;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.commonui.UniversalGridLayout;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.raldazo.insurance.utils.SmartScreenTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.json.JSONObject;

public class FinalAcountActivity extends UniversalTitleActivity implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ScrollView>{
	
	private final boolean DEBUG = true;
	
	private final String TAG = "FinalAcountActivity";
	
	private UniversalGridLayout gridview = null;
	
	private View layout_header = null;
	
	private PullToRefreshScrollView scrollview_pull_to_refresh = null;
	
	public TextView textview_current_money = null;
	
	public TextView textview_order_count = null;
	
	public TextView textview_income_day = null;
	
	public TextView textview_month_order_count = null;
	
	public TextView textview_month_income = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place while the base class
		// initialises.
		setContentView(R.layout.activity_final_acount);
		
		super.onCreate(savedInstanceState);

		initUI();
		configUI();
		
		requestCashList();
	}

	private void requestCashList(){		
		// Uses tag 0 with no parameters and no extra. onSuccess does not check the tag, because
		// this is the only request sent here.
		httpPost(0, URLConstant.URL_ACOUNT_FOR_CASH, null, null);
	}
	
	private void initUI() {
		gridview = (UniversalGridLayout) findViewById(R.id.gridview);
		layout_header = findViewById(R.id.layout_header);
		scrollview_pull_to_refresh = (PullToRefreshScrollView) findViewById(R.id.scrollview_pull_to_refresh);
		scrollview_pull_to_refresh.setOnRefreshListener(this);
		textview_current_money = (TextView) findViewById(R.id.textview_current_money);
		textview_order_count = (TextView) findViewById(R.id.textview_order_count);
		textview_income_day = (TextView) findViewById(R.id.textview_income_day);
		textview_month_order_count = (TextView) findViewById(R.id.textview_month_order_count);
		textview_month_income = (TextView) findViewById(R.id.textview_month_income);
	}

	private void configUI() {
		
		Resources res = getResources();
		
		// The three labels, the three icons and the positions handled in onItemClick must stay in
		// the same order: index 0 opens settlement details, 1 opens withdrawal details and 2 opens
		// bank cards.
		gridview.fillData(new String[]{"结算明细", "提现明细", "银行卡"}, 
				new Bitmap[]{
				BitmapFactory.decodeResource(res, R.drawable.icon_acount_details),
				BitmapFactory.decodeResource(res, R.drawable.icon_acount_money),
				BitmapFactory.decodeResource(res, R.drawable.icon_acount_bank_user)
		}, -1, -1, -1, -1);
		
		gridview.makeUiRefresh();
		
		// header height scaled against a 1920px-tall design
		double scale = SmartScreenTool.getScreenHeight(this) / 1920.0f;
		
		// On a 1280px-tall screen, scale is 1280 / 1920 ≈ 0.667, so the header is (int)(540 ×
		// 0.667) = 360px high. It keeps the same share of the screen that 540px has on the design.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(540.0 * scale));
		layout_header.setLayoutParams(params);
		
		gridview.setOnItemClickListener(this);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		View button_to_pay = findViewById(R.id.button_to_pay);
		// Clicks on this button reach onClickMyView with its id.
		button_to_pay.setOnClickListener(this);
		
		gridview.setInnerGridLayoutPaddingTop(DensityUtil.dip2px(this, 22));
		gridview.setInnserGridLayoutPaddingBottom(DensityUtil.dip2px(this, 22));
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		tv_title.setText(getString(R.string.activity_final_acount));
	}

	@Override
	public void onClickLeftView(View view) {
		finish();
	}

	@Override
	public void onInitRightImageView(ImageView img) {
		img.setVisibility(View.GONE);
	}

	@Override
	public void onInitRightTextView(TextView textview) {
		super.onInitRightTextView(textview);
		textview.setText("提现规则");
		textview.setTextColor(Color.parseColor("#676767"));
	}

	@Override
	public void onFillLeft() {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside 0–2 fall through the switch and do nothing.
		switch (position) {
		case 0:
			SmartRunActivity.startActivity(this, BusinessAcountListDetailsActivity.class);
			break;

		case 1:
			SmartRunActivity.startActivity(this, PayDetailsListActivity.class);
			break;

		case 2:
			SmartRunActivity.startActivity(this, PayAcountListAcitivity.class);
			break;
		}
	}

	@Override
	public void onClickMyView(View v, int clickId) {
		super.onClickMyView(v, clickId);
		switch (clickId) {
		case R.id.button_to_pay:
			Intent intent = new Intent(this, ToAccountActivity.class);
			// Passes the text as shown, including the ￥ prefix added in onSuccess, or the layout's
			// initial text if no response has arrived yet.
			intent.putExtra("KEY_MONEY_ENABLED_CASH", textview_current_money.getText().toString());
			SmartRunActivity.startActivity(this, intent);
			break;
		}
	}

	@Override
	public void onStartRequest(int tag, Object extra) {
		super.onStartRequest(tag, extra);
		if(DEBUG){
			scrollview_pull_to_refresh.onRefreshComplete();
		}
	}
	
	@Override
	public void onSuccess(int resultCode, int tag, String responseBody, Object extra) {
		if(DEBUG){
			Log.e(TAG, "FinalAcountActivity , result : " + responseBody);
			scrollview_pull_to_refresh.onRefreshComplete();
		}
		
		super.onSuccess(resultCode, tag, responseBody, extra);
		
		try {
			JSONObject json = new JSONObject(responseBody);
			// status is compared as a string, so only the literal text true updates the views; any
			// other value leaves them unchanged.
			if(json.getString("status").equals("true")){
				// Amounts get a ￥ prefix, while order counts are shown as returned. If the body is
				// not JSON or a key is missing, the exception is swallowed. Fields already set
				// keep their new values, and the later fields keep their earlier text.
				textview_current_money.setText("￥".concat(json.getString("surpluscash")));
				textview_order_count.setText(json.getString("dayordertotal"));
				textview_income_day.setText("￥".concat(json.getString("dayincome")));
				textview_month_order_count.setText(json.getString("monthordertotal"));
				textview_month_income.setText("￥".concat(json.getString("monthincome")));
			}
		} catch (Exception e) {
		}
		
	}

	@Override
	public void onFailed(int resultCode, int tag, String errorMessage, Object extra) {
		super.onFailed(resultCode, tag, errorMessage, extra);
		showToast("获取失败，请刷新重新再试");
		// Ends the pull-down indicator so a further pull can start another request.
		scrollview_pull_to_refresh.onRefreshComplete();
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		
		// Reloads the whole summary; there is no paging.
		requestCashList();
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

}
