/*
 * Shows one product: onCreate reads the product id from the launching Intent, finds the views,
 * wires the listeners and at once requests the details with a GET. Replies come into
 * onStartRequest, onSuccess and onFailed with the tag given to httpGet or httpPost, and that tag
 * picks the progress text, the parsing branch in doWorkForResult or the error toast. A successful
 * details reply fills name and price, stores the image URL in imgURL and loads it into the single
 * pager page through onPageChanged. Reaching the second page of the multi-scroll view loads a web
 * page for the same id, and the add-to-cart button posts the id as JSON.
 */
package com.raldazo.insurance.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.commonui.ImagePageViewer;
import com.raldazo.insurance.commonui.SmartMultiScrollView;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.function.UserUniversalFunction;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.utils.SmartRunActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodDetailsActivity extends UniversalTitleActivity implements ImagePageViewer.OnImagePagerChangeListener {
	private final boolean DEBUG = true;
	private final String TAG = "GoodDetailsActivity";

	private SmartMultiScrollView multiScrollView = null;
	/** private String goodid **/
	private String goodid = "";
	/**
	 * Tags passed with each request and switched on in onStartRequest, onFailed and
	 * doWorkForResult to tell the two calls apart.
	 */
	private final int REQUEST_GOODS_DETAILS = 0x00;
	/** private final int REQUEST_ADD_TO_CAR **/
	private final int REQUEST_ADD_TO_CAR = 0x01;

	/** ImagePageViewer imagePager */
	private ImagePageViewer imagePager = null;

	/** private TextView textview_good_name */
	private TextView textview_good_name = null;

	/** private TextView textview_price */
	private TextView textview_price = null;

	/** private WebView webview */
	private WebView webview = null;

	/** private String imgURL **/
	private String imgURL = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_good_details);
		super.onCreate(savedInstanceState);
		goodid = getIntentForString("RUN_KEY_DETAILS_GOODS_ID");
		initUI();
		configUI();
		requestGoodDetails(goodid);
	}

	@Override
	public void onInitRightView(View view) {
		super.onInitRightView(view);
		view.setVisibility(View.INVISIBLE);
	}

	/** private void requestGoodDetails(String goodId) **/
	private void requestGoodDetails(String goodId) {
		// The id is appended as the id query parameter as it stands, with no encoding; an empty
		// goodid still sends the request with an empty value.
		httpGet(REQUEST_GOODS_DETAILS, URLConstant.URL_GOODS_DETAILS.concat("?id=".concat(goodId)), null, null);
	}

	/** private void initUI() **/
	private void initUI() {
		multiScrollView = (SmartMultiScrollView) findViewById(R.id.multiScrollView);
		imagePager = (ImagePageViewer) findViewById(R.id.imagePager);
		textview_good_name = (TextView) findViewById(R.id.textview_good_name);
		textview_price = (TextView) findViewById(R.id.textview_price);
		webview = (WebView) findViewById(R.id.webview_gooddetails);
	}

	/** private void configUI() **/
	private void configUI() {
		/** 页面切换 **/
		multiScrollView.setOnPageChangeListener(new SmartMultiScrollView.OnPageChangeListener() {
			@Override
			public void onPageChange(int page) {
				if (DEBUG)
					Log.e(TAG, TAG + " , page : " + page + " , webview : " + String.valueOf(webview));
				// Page 1 is the second page; the web page is loaded again each time the user
				// arrives there, and nothing happens if the WebView was not found.
				if (page == 1 && webview != null)
					webview.loadUrl("http://item.m.jd.com/ware/view.action"
							.concat("?wareId=".concat(GoodDetailsActivity.this.goodid)));
			}
		});

		// Pager changes come back to this activity's onPageChanged, which loads imgURL into that
		// page's view.
		imagePager.setOnImagePagerChangeListener(this);
		setViewOnClickListener(new int[] { R.id.layout_goto_shopcar, R.id.textview_to_buy, R.id.textview_add_car });
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		super.onInitTitltView(tv_title);
		tv_title.setText(getString(R.string.activity_goods_details));
	}

	@Override
	public void onClickLeftView(View view) {
		super.onClickLeftView(view);
		finish();
	}

	/** private void addToCar() **/
	private void addToCar() {
		ExDefaultHttpParams params = new ExDefaultHttpParams();
		// Type and quantity are fixed at 1 and sent, with goodid, as one JSON string under the
		// data parameter; if building it throws, no request goes out.
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("type", "1");
			jObj.put("number", "1");
			jObj.put("goodsid", goodid);
			params.addParamPair("data", jObj.toString());
			httpPost(REQUEST_ADD_TO_CAR, URLConstant.URL_ADD_TO_CAR, params, null);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClickMyView(View view, int id) {
		super.onClickMyView(view, id);
		switch (id) {
		case R.id.layout_goto_shopcar:
			// Viewing the cart needs a logged-in user; otherwise the login screen opens instead.
			if (!GlobalCacheConfigFunction.userIsLogin())
				UserUniversalFunction.startLoginActivity(this);
			else
				SmartRunActivity.startActivity(this, ShoppingCarActivity.class);
			break;
		case R.id.textview_add_car:
			addToCar();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFillLeft() {
		super.onFillLeft();
	}

	@Override
	public void onStartRequest(int tag, Object extra) {
		super.onStartRequest(tag, extra);
		switch (tag) {
		case REQUEST_GOODS_DETAILS:
			showProgress("正在加载商品信息...", false);
			break;
		case REQUEST_ADD_TO_CAR:
			showProgress("正在加入购物车...", true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(int statusCode, int tag, String result, Object extra) {
		if (DEBUG)
			Log.e(TAG, TAG + " , result : " + result);
		super.onSuccess(statusCode, tag, result, extra);
		doWorkForResult(statusCode, tag, result, extra);
	}

	@Override
	public void onFailed(int statusCode, int tag, String errorMessage, Object extra) {
		super.onFailed(statusCode, tag, errorMessage, extra);
		super.onStartRequest(tag, extra);
		switch (tag) {
		// Both failure branches show a retry message and close the progress dialog opened in
		// onStartRequest.
		case REQUEST_GOODS_DETAILS:
			showToast("加载商品信息超时，请重试");
			dimissProgressDialog();
			break;
		case REQUEST_ADD_TO_CAR:
			showToast("加入购物车失败，请重试");
			dimissProgressDialog();
			break;
		default:
			break;
		}
	}

	/** private void doWorkForResult(int statusCode,int tag,String result,Object extra) **/
	private void doWorkForResult(int statusCode, int tag, String result, Object extra) {
		switch (tag) {
		case REQUEST_GOODS_DETAILS:
			dimissProgressDialog();
			JSONObject json = null;
			try {
				json = new JSONObject(result);
				textview_good_name.setText(json.getString("title"));
				// The price gets a leading yuan sign, so a jd_price of 59.00 shows as ￥59.00.
				textview_price.setText("￥".concat(json.getString("jd_price")));
				imgURL = json.getString("imageUrl");
				// imgURL has to be set before this because onPageChanged reads it; the pager gets
				// one page, and onPageChanged is called directly so page 0 gets its image without
				// waiting for a change event.
				imagePager.setImageCount(1);
				onPageChanged(0, imagePager.getPageChildAt(0));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_ADD_TO_CAR:
			dimissProgressDialog();
			try {
				json = new JSONObject(result);
				// Only the exact string true counts as success; status false with msg out of stock
				// shows the failure text followed by :out of stock, and without msg the failure
				// text alone.
				if (json.getString("status").equals("true"))
					showToast("已加入购物车");
				else
					showToast("加入购物车失败"
							.concat(json.has("msg") ? ":".concat(json.getString("msg")) : ""));
			} catch (Exception e) {
				// A reply that is not JSON, or has no status key, lands here with the retry
				// message.
				showToast("加入购物车失败，请重试");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageChanged(int position, View view) {
		// Every page view gets the same imgURL, which fits the single page set in doWorkForResult.
		GlobalImageFunction.loadGoodsImg((ImageView)view, imgURL);
		if (DEBUG)
			Log.e(TAG, TAG + " , position :" + position + " view : " + view);
	}
}
