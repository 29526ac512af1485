/*
 * Confirms an order for goods the caller passes in. onCreate draws their thumbnails, count and
 * total from the intent, and onResume reloads the user's delivery addresses each time the screen
 * comes back. The submit button posts the goods ids with the chosen address id. Both requests
 * share onSuccess and onFailed and are told apart by their tag. mAddressId links them: the address
 * load sets it, and submitOrder refuses to send while it is empty; a successful submit opens the
 * order list and closes this screen.
 */
package com.raldazo.insurance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.anotations.RTFind;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.function.GlobalUserInfoFunction;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.utils.SmartRunActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order confirmation for the goods picked in the shopping car: shows the delivery address and the
 * goods, then settles them through /cart/settlement.
 */
public class ComfirmOrderActivity extends UniversalTitleActivity {

	@RTFind(ID = R.id.textview_addr_get_good)
	private TextView textview_addr = null;
	@RTFind(ID = R.id.layout_img_container)
	private LinearLayout layout_img_container = null;
	@RTFind(ID = R.id.textivew_img_count)
	private TextView textview_count = null;
	@RTFind(ID = R.id.textview_total_price)
	private TextView textview_total_price = null;
	@RTFind(ID = R.id.layout_select_get_good_addr, click = true)
	private View layout_select_addr = null;
	@RTFind(ID = R.id.button_sumbit_order, click = true)
	private View button_sumbit_order = null;

	/**
	 * These are request tags that the callbacks branch on, so they must stay distinct.
	 */
	private final int REQUEST_ADDRESS = 0;
	private final int REQUEST_SUBMIT_ORDER = 1;

	/** 选中的收货地址id */
	private String mAddressId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_comfirm_order);
		super.onCreate(savedInstanceState);
		// Each image URL gets its own square thumbnail, getPXValueWith(72) on a side with an
		// 8-unit right gap; a missing list leaves the row empty.
		ArrayList<String> images = getIntent().getStringArrayListExtra("RUN_KEY_GOODSIMG");
		if (images != null) {
			int size = getPXValueWith(72);
			for (String url : images) {
				ImageView img = new ImageView(this);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
				params.rightMargin = getPXValueWith(8);
				layout_img_container.addView(img, params);
				GlobalImageFunction.loadGoodsImg(img, url);
			}
		}
		// The count and the total are shown as the caller passed them; nothing here recomputes
		// them from the goods.
		textview_count.setText("共" + getIntentForString("RUN_KEY_AMOUNT") + "件商品");
		textview_total_price.setText("合计：￥" + getIntentForString("RUN_KEY_SUM_PRICE"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every return, so an address added or chosen meanwhile shows up.
		httpPost(REQUEST_ADDRESS, URLConstant.URL_GET_USER_INFO, null, null);
	}

	@Override
	public Activity contextInstance() {
		return this;
	}

	/**
	 * The cached default address wins; otherwise the first one is used.
	 */
	private void showAddress(JSONArray addrArr) throws JSONException {
		// An empty list clears mAddressId, so later submits are refused until an address exists.
		if (addrArr.length() == 0) {
			mAddressId = "";
			textview_addr.setText("请添加收货地址");
			return;
		}
		JSONObject addr = addrArr.getJSONObject(0);
		String cacheId = GlobalUserInfoFunction.getCacheAddrID();
		// The loop does not stop at the first match, so if two entries shared the cached id the
		// later one would win; with no match the first entry stays.
		for (int i = 0; i < addrArr.length(); i++) {
			if (addrArr.getJSONObject(i).getString("id").equals(cacheId)) {
				addr = addrArr.getJSONObject(i);
			}
		}
		mAddressId = addr.getString("id");
		// The area line is the parent area's name directly followed by the area's own name, then
		// the street address, with no separator.
		JSONObject area = addr.optJSONObject("areaid");
		String areaName = "";
		if (area != null) {
			JSONObject parent = area.optJSONObject("parentid");
			areaName = (parent != null ? parent.optString("name") : "") + area.optString("name");
		}
		textview_addr.setText(addr.optString("linkman") + "  " + addr.optString("phone") + "\n" + areaName + addr.optString("address"));
	}

	private void submitOrder() {
		if (TextUtils.isEmpty(mAddressId)) {
			showToast("请先添加收货地址");
			return;
		}
		try {
			JSONArray goods = new JSONArray();
			// The ids arrive as one comma-separated string and empty pieces are skipped, so
			// "12,,15" sends ["12","15"].
			for (String id : getIntentForString("RUN_KEY_GOODSID").split(",")) {
				if (!TextUtils.isEmpty(id)) {
					goods.put(id);
				}
			}
			JSONObject data = new JSONObject();
			data.put("goodsid", goods);
			data.put("addressid", mAddressId);
			ExDefaultHttpParams params = new ExDefaultHttpParams();
			params.addParamPair("data", data.toString());
			httpPost(REQUEST_SUBMIT_ORDER, URLConstant.URL_SUMBIT_ORDER, params, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStartRequest(int tag, Object extra) {
		// Only the submit shows a progress dialog; the address reload runs without one.
		if (tag == REQUEST_SUBMIT_ORDER) {
			showProgress("正在提交订单...", false);
		}
	}

	@Override
	public void onSuccess(int statusCode, int tag, String result, Object extra) {
		// The dialog is dismissed for both tags, even though only the submit opened one.
		dimissProgressDialog();
		try {
			JSONObject json = new JSONObject(result);
			if (tag == REQUEST_ADDRESS) {
				// A reply without a "shopaddress" array is treated as having no addresses.
				JSONArray addrArr = json.optJSONArray("shopaddress");
				showAddress(addrArr != null ? addrArr : new JSONArray());
			} else if (json.getString("status").equals("true")) {
				showToast(json.optString("msg", "下单成功"));
				SmartRunActivity.startActivity(this, MyOrderActivity.class);
				finish();
			} else {
				showToast(json.optString("msg", "下单失败"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailed(int statusCode, int tag, String errorMessage, Object extra) {
		dimissProgressDialog();
		// A failed address load keeps the mAddressId of any earlier load, so submit can still use
		// it.
		if (tag == REQUEST_ADDRESS) {
			textview_addr.setText("获取收货地址失败");
		} else {
			showToast(statusCode == LOGIN_TIMEOUT_CODE ? "登录超时" : "请求超时，请重试");
		}
	}

	@Override
	public void onClickMyView(View v, int id) {
		switch (id) {
		case R.id.layout_select_get_good_addr:
			// The address screen is opened without waiting for a result; the choice reaches this
			// screen only through the reload in onResume and the cached address id.
			SmartRunActivity.startActivity(this, new Intent(this, ManageGetGoodAddressActivity.class)
					.putExtra("KEY_GET_GOOD_MODE", false));
			break;
		case R.id.button_sumbit_order:
			submitOrder();
			break;
		default:
			break;
		}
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
