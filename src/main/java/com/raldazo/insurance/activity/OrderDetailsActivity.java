/*
 * Shows one order, passed in as a JSON string in the intent extra KEY_GOOD_DETAILS_DATA_LIST,
 * together with the delivery address held in GlobalUserInfoFunction's cache. onCreate parses the
 * extra into jObj. initUI then looks up the views, and configUI fills the goods list, adds up the
 * line totals and writes the order number, state and creation time. The address block is redrawn
 * on every onResume, so it matches the cache each time the screen comes to the front. Tapping
 * either address row opens ManageGetGoodAddressActivity.
 */
package com.raldazo.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.adapter.OrderGoodItemAdapter;
import com.raldazo.insurance.dataset.OrderDetailsItemDataset;
import com.raldazo.insurance.function.GlobalUserInfoFunction;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.utils.SmartRunActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends UniversalTitleActivity {

	private TextView textview_order_num = null;
	private TextView textview_order_state = null;
	private TextView textview_get_package_person = null;
	private TextView textview_phone = null;
	private TextView textview_get_good_addr = null;
	private ListView mListView = null;
	private View layout_select_addr = null;
	private View layout_show_get_good_addr = null;
	/**
	 * Order JSON parsed from the intent extra in onCreate; configUI reads goodsInorders,
	 * ordercode, status and createtime from it.
	 */
	private JSONObject jObj = null;
	private OrderGoodItemAdapter mAdapter = null;
	/**
	 * Backing list shared with mAdapter: configUI appends one OrderDetailsItemDataset per goods
	 * entry and then notifies the adapter once.
	 */
	private List<SmartAttribute> mData = new ArrayList<SmartAttribute>();
	private TextView textview_sum_money = null;
	private TextView textview_order_datetime = null;
	private final boolean DEBUG = true;
	private final String TAG = "OrderDetailsActivity";
	/**
	 * Running order total that starts at zero and grows once per goods entry in configUI; after
	 * the loop it is shown with a ￥ prefix.
	 */
	private BigDecimal mSumMoneyValue = new BigDecimal(0);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			jObj = new JSONObject(this.getIntentForString("KEY_GOOD_DETAILS_DATA_LIST"));
			// The content view is set before initUI, whose find calls need the inflated layout.
			setContentView(R.layout.activity_order_details);
			super.onCreate(savedInstanceState);
			this.initUI();
			this.configUI();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initUI() {
		textview_order_num = (TextView) this.find(R.id.textview_order);
		textview_order_state = (TextView) this.find(R.id.textview_order_state);
		textview_get_package_person = (TextView) this.find(R.id.textview_get_package_person);
		textview_phone = (TextView) this.find(R.id.textview_phone);
		textview_get_good_addr = (TextView) this.find(R.id.textview_get_good_addr);
		mListView = (ListView) this.find(R.id.mListView);
		layout_select_addr = this.find(R.id.layout_select_addr);
		layout_show_get_good_addr = this.find(R.id.layout_show_get_good_addr);
		textview_sum_money = (TextView) this.find(R.id.textview_sum_money);
		textview_order_datetime = (TextView) this.find(R.id.textview_order_datetime);
	}

	private void configUI() {
		layout_show_get_good_addr.setOnClickListener(this);
		layout_select_addr.setOnClickListener(this);
		mAdapter = new OrderGoodItemAdapter(this, mData);
		mListView.setAdapter(mAdapter);
		try {
			// Every key read here is required: getJSONArray, getString and getInt throw when a key
			// is absent, and the catch at the end stops configUI at that point.
			JSONArray jArr = jObj.getJSONArray("goodsInorders");
			for (int i = 0; i < jArr.length(); i++) {
				// This local jObj is one goods entry and hides the field only inside the loop, so
				// the reads after the loop use the whole order again.
				JSONObject jObj = jArr.getJSONObject(i);
				OrderDetailsItemDataset item = new OrderDetailsItemDataset();
				item.img_url = jObj.getString("goodspic");
				item.good_name = jObj.getString("goodsname");
				// totalprice is kept as text and parsed into a BigDecimal below; a value that is
				// not a plain decimal number throws NumberFormatException, which the catch at the
				// end also takes.
				item.good_price = jObj.getString("totalprice");
				item.good_amount = jObj.getString("number");
				// totalprice is already the line total (price times number), so the order total is
				// their sum, e.g. "37.50" plus "4.00" gives 41.50. BigDecimal keeps the cents exact.
				mSumMoneyValue = mSumMoneyValue.add(new BigDecimal(item.good_price));
				mData.add(item);
			}
			mAdapter.notifyDataSetChanged();

			Log.e(TAG, TAG + " , ordercode ： " + jObj.getString("ordercode"));
			textview_order_num.setText(jObj.getString("ordercode"));
			// An unpaid order (status 3) shows 待支付, as the order list words it; the other states show 已支付.
			textview_order_state.setText(jObj.getInt("status") == 3 ? "待支付" : "已支付");
			textview_order_datetime.setText(jObj.getString("createtime"));
			textview_sum_money.setText("￥".concat(mSumMoneyValue.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClickMyView(View view, int id) {
		switch (id) {
		// The shown-address row and the choose-address prompt lead to the same screen, and
		// configGetGoodAddr keeps only one of the two visible at a time.
		case R.id.layout_show_get_good_addr:
		case R.id.layout_select_addr:
			this.breakToSelectGetGoodAddr();
			break;
		}
	}

	/**
	 * 跳转到选择收货地址界面
	 */
	private void breakToSelectGetGoodAddr() {
		Intent intent = new Intent(this, ManageGetGoodAddressActivity.class);
		// This screen passes KEY_GET_GOOD_MODE as false, while PersonalCenterActivity opens the
		// same screen with true; the result for request code 12 only goes on to the superclass in
		// onActivityResult.
		intent.putExtra("KEY_GET_GOOD_MODE", false);
		SmartRunActivity.startActivityForResult(this, intent, 12);
	}

	@Override
	public void onInitRightView(View view) {
		// INVISIBLE rather than GONE keeps the right view's space in the title bar layout.
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		tv_title.setText(this.getString(R.string.activity_my_order_title));
	}

	@Override
	public void onClickLeftView(View view) {
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first show and on every return, including coming back from the address
		// screen, so the address block follows whatever address ID is cached at that moment.
		this.configOrderAddr();
	}

	private void configOrderAddr() {
		this.configGetGoodAddr();
		// The texts are filled only when an address ID is cached; with none, configGetGoodAddr has
		// already hidden the text block and shown the select prompt.
		if (TextUtils.isEmpty(GlobalUserInfoFunction.getCacheAddrID()) == false) {
			this.configAndSetGoodAddr(GlobalUserInfoFunction.getAddrDetails(), GlobalUserInfoFunction.getAddrPhone(),
					GlobalUserInfoFunction.getAddrGetUserName());
		}
	}

	private void configGetGoodAddr() {
		if (TextUtils.isEmpty(GlobalUserInfoFunction.getCacheAddrID())) {
			layout_show_get_good_addr.setVisibility(View.GONE);
			layout_select_addr.setVisibility(View.VISIBLE);
		} else {
			layout_show_get_good_addr.setVisibility(View.VISIBLE);
			layout_select_addr.setVisibility(View.GONE);
		}
	}

	private void configAndSetGoodAddr(String goodAddr, String addrPhone, String realName) {
		// The address and the receiver name get Chinese label prefixes, while the phone number is
		// shown as it is.
		textview_get_good_addr.setText("收货地址:".concat(goodAddr));
		textview_phone.setText(addrPhone);
		textview_get_package_person.setText("收货人:".concat(realName));
	}

	@Override
	public void onFillLeft() {
		super.onFillLeft();
		this.finish();
	}
}
