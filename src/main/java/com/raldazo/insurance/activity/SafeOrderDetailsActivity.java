/*
 * One screen serves two flows chosen by an intent extra. In view mode it hides the submit button
 * and the car section, posts the order code, and fills company, plan, state and one row per kind
 * from the reply. In confirm mode it fills company, quotation number, policy holder and car from
 * the intent and the quote caches, and the submit button posts the quote to the company's order
 * endpoint. Both requests report through the shared onSuccess and onFailed, told apart by tag.
 */
package com.raldazo.insurance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.activity.insurance.InsuranceCompany;
import com.raldazo.insurance.anotations.RTFind;
import com.raldazo.insurance.constant.BroadcastConstant;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.utils.SmartRunActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Insurance order screen. KEY_INSURANCE_OP_TYPE picks the mode: VALUE_INSURANCE_OP_VIEW_ORDER loads
 * a placed order (KEY_INSURANCE_VIEW_ORDER_ID); VALUE_INSURANCE_OP_COMFIRM_ORDER shows a quote and
 * submits it as an order to the quoting company (KEY_INSURANCE_COMPANY).
 */
public class SafeOrderDetailsActivity extends UniversalTitleActivity {

	/**
	 * The position in this array equals the server's numeric status code, so the order matters.
	 */
	private static final String[] ORDER_STATES = { "等待核保", "交易完成", "等待支付", "核保失败" };

	@RTFind(ID = R.id.textview_insurance_company_name)
	private TextView textview_company = null;
	@RTFind(ID = R.id.textview_insurance_meal)
	private TextView textview_meal = null;
	@RTFind(ID = R.id.textview_order)
	private TextView textview_order = null;
	@RTFind(ID = R.id.textview_insurance_state)
	private TextView textview_state = null;
	@RTFind(ID = R.id.layout_container)
	private LinearLayout layout_container = null;
	@RTFind(ID = R.id.layout_parent_car_info)
	private View layout_parent_car_info = null;
	@RTFind(ID = R.id.textview_real_name)
	private TextView textview_real_name = null;
	@RTFind(ID = R.id.textview_identify_no)
	private TextView textview_identify_no = null;
	@RTFind(ID = R.id.textview_phone_insurance)
	private TextView textview_phone = null;
	@RTFind(ID = R.id.textview_email)
	private TextView textview_email = null;
	@RTFind(ID = R.id.textview_car_class_no)
	private TextView textview_license_no = null;
	@RTFind(ID = R.id.textview_car_name)
	private TextView textview_car_name = null;
	@RTFind(ID = R.id.textview_cinsurance_date)
	private TextView textview_ci_date = null;
	@RTFind(ID = R.id.textview_binusrance_date)
	private TextView textview_bi_date = null;
	@RTFind(ID = R.id.textview_sum_money)
	private TextView textview_sum_money = null;
	@RTFind(ID = R.id.button_sumbit_order, click = true)
	private View button_sumbit_order = null;

	/**
	 * These are request tags read by onStartRequest and onSuccess, so they must stay distinct.
	 */
	private final int REQUEST_ORDER_DETAILS = 0;
	private final int REQUEST_COMFIRM_ORDER = 1;

	/**
	 * This is true only when KEY_INSURANCE_OP_TYPE is exactly VALUE_INSURANCE_OP_VIEW_ORDER; any
	 * other or missing value means confirm mode.
	 */
	private boolean isViewOrder = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before setContentView, because the title hook runs inside it.
		isViewOrder = "VALUE_INSURANCE_OP_VIEW_ORDER".equals(getIntentForString("KEY_INSURANCE_OP_TYPE"));
		setContentView(R.layout.activity_safe_order_details);
		super.onCreate(savedInstanceState);
		// The total comes from the intent in both modes, and the view-mode reply never changes it.
		textview_sum_money.setText("合计：￥" + getIntentForString("KEY_INSURANCE_ORDER_SUMMONEY"));
		if (isViewOrder) {
			button_sumbit_order.setVisibility(View.GONE);
			layout_parent_car_info.setVisibility(View.GONE);
			ExDefaultHttpParams params = new ExDefaultHttpParams();
			params.addParamPair("ordercode", getIntentForString("KEY_INSURANCE_VIEW_ORDER_ID"));
			httpPost(REQUEST_ORDER_DETAILS, URLConstant.URL_INSURANCE_ORDER_DETAILS, params, null);
		} else {
			fillComfirmInfo();
		}
	}

	@Override
	public Activity contextInstance() {
		return this;
	}

	/**
	 * Shows the quote with the policy holder and car cached by the quote screens.
	 */
	private void fillComfirmInfo() {
		// Any company value other than the CPIC code, including a missing one, is shown with the
		// other company's name.
		textview_company.setText("保险公司：" + (InsuranceCompany.INSURANCE_OF_CPIC.equals(getIntentForString("KEY_INSURANCE_COMPANY"))
				? InsuranceCompany.INSURANCE_COMPANY_NAME_CPIC : InsuranceCompany.INSURANCE_COMPANY_NAME_CHINA));
		textview_meal.setVisibility(View.GONE);
		textview_state.setVisibility(View.GONE);
		layout_container.setVisibility(View.GONE);
		textview_order.setText("报价单号：" + getIntentForString("KEY_INSURANCE_MUST_ORDER"));
		try {
			// Both caches must hold valid JSON. A parse failure is only printed, and the remaining
			// lines keep what the layout drew.
			JSONObject user = new JSONObject(GlobalCacheConfigFunction.getInsuranceUserInfoCache());
			textview_real_name.setText("投保人：" + user.optString("user_real_name"));
			textview_identify_no.setText("身份证号：" + user.optString("user_identify"));
			textview_phone.setText("手机号码：" + user.optString("user_phone"));
			textview_email.setText("电子邮箱：" + user.optString("user_email"));
			JSONObject car = new JSONObject(GlobalCacheConfigFunction.getInsuranceCarBasicInfo());
			// The car fields use the upper-case keys of the quote request, for example STARTDATECI
			// and ENDDATECI for the compulsory cover dates.
			textview_license_no.setText("车牌号码：" + car.optString("LICENSENO"));
			textview_car_name.setText("品牌型号：" + car.optString("BRANDNAME"));
			textview_ci_date.setText("交强险期限：" + car.optString("STARTDATECI") + " 至 " + car.optString("ENDDATECI"));
			textview_bi_date.setText("商业险期限：" + car.optString("STARTDATEBI") + " 至 " + car.optString("ENDDATEBI"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * PICC orders go to URL_INSURANCE_ORDER_COMFIRM, CPIC orders to URL_SUBMIT_CPIC_ORDER.
	 */
	private void submitOrder() {
		ExDefaultHttpParams params = new ExDefaultHttpParams();
		// data is the full quote request JSON from the quote model, sent unchanged with both
		// quotation numbers and the total.
		params.addParamPair("data", getIntentForString("KEY_INSURANCE_ORDER_DATA"));
		params.addParamPair("ciquotationno", getIntentForString("KEY_INSURANCE_MUST_ORDER"));
		params.addParamPair("biquotationno", getIntentForString("KEY_INSURANCE_ORDER_BUSINESS"));
		params.addParamPair("summoney", getIntentForString("KEY_INSURANCE_ORDER_SUMMONEY"));
		httpPost(REQUEST_COMFIRM_ORDER, InsuranceCompany.INSURANCE_OF_CPIC.equals(getIntentForString("KEY_INSURANCE_COMPANY"))
				? URLConstant.URL_SUBMIT_CPIC_ORDER : URLConstant.URL_INSURANCE_ORDER_COMFIRM, params, null);
	}

	@Override
	public void onStartRequest(int tag, Object extra) {
		// The flag passed to showProgress is false only for the submit and true for the details
		// load.
		showProgress(tag == REQUEST_COMFIRM_ORDER ? "正在提交订单..." : "正在获取保单详情...", tag != REQUEST_COMFIRM_ORDER);
	}

	@Override
	public void onSuccess(int statusCode, int tag, String result, Object extra) {
		dimissProgressDialog();
		try {
			JSONObject json = new JSONObject(result);
			// For both tags, a status other than "true" only shows a toast, and the screen keeps
			// what it had.
			if (!json.getString("status").equals("true")) {
				showToast(json.optString("msg", "请求失败"));
			} else if (tag == REQUEST_COMFIRM_ORDER) {
				showToast(json.optString("msg", "提交成功"));
				// The list screen is told to refresh before it is opened, and then this screen
				// closes.
				sendMyBroadcast(BroadcastConstant.ACTION_REFRESH_INSURANCE_ORDER_LIST);
				SmartRunActivity.startActivity(this, MySafeOrderListActivity.class);
				finish();
			} else {
				fillOrderDetails(json.getJSONObject("data"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("数据解析失败");
		}
	}

	private void fillOrderDetails(JSONObject order) throws JSONException {
		// insurancecompany, plan and insurances are required, because getJSONObject and
		// getJSONArray throw without them; the other keys fall back to empty text.
		textview_company.setText("保险公司：" + order.getJSONObject("insurancecompany").optString("company"));
		textview_meal.setText("投保方案：" + order.getJSONObject("plan").optString("planname"));
		textview_order.setText("订单号：" + order.optString("ordercode"));
		int state = order.optInt("status", -1);
		// A status of 2 shows 等待支付; a missing status (-1), or one of 4 or more, shows nothing.
		textview_state.setText(state >= 0 && state < ORDER_STATES.length ? ORDER_STATES[state] : "");
		JSONArray insurances = order.getJSONArray("insurances");
		// Each insured kind becomes one text row added to the container, with the name first and
		// the price after it, for example "…    ￥950".
		for (int i = 0; i < insurances.length(); i++) {
			JSONObject item = insurances.getJSONObject(i);
			TextView row = new TextView(this);
			row.setPadding(0, 6, 0, 6);
			row.setText(item.optString("name") + "    ￥" + item.optString("price"));
			layout_container.addView(row);
		}
	}

	@Override
	public void onFailed(int statusCode, int tag, String errorMessage, Object extra) {
		dimissProgressDialog();
		// Both tags get the same toast, and only the login timeout code is told apart from other
		// failures.
		showToast(statusCode == LOGIN_TIMEOUT_CODE ? "登录超时" : "请求超时，请重试");
	}

	@Override
	public void onClickMyView(View v, int id) {
		if (id == R.id.button_sumbit_order) {
			submitOrder();
		}
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		tv_title.setText(isViewOrder ? "保单详情" : "确认订单");
	}

	@Override
	public void onInitRightView(View view) {
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClickLeftView(View view) {
		finish();
	}
}
