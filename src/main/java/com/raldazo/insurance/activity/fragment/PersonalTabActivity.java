/*
 * Runs a personal tab screen that holds two pages in a SmartVerticalMultiScrollView: a customer
 * page (header image, nickname, feature grid, menu rows) and a business page (shop figures,
 * broadcast list, function grid). init finds and wires the views for both pages, then loads the
 * user data and fills the business grid. onResume, the two registered broadcast actions,
 * pull-to-refresh and page switches each send an httpPost with an integer tag. Results come back
 * through onSuccess and onFailed, where the tag picks the handler: user info updates the views and
 * GlobalUserInfoFunction, and business responses are cached and rendered. On failure, the business
 * cases render the cached JSON instead. The business-mode flag is stored in
 * GlobalCacheConfigFunction, set by the two switch buttons and read by onResume and
 * revMyBroadcast.
 */
package com.raldazo.insurance.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.CoupousActivity;
import com.raldazo.insurance.activity.ExchangeScoreActivity;
import com.raldazo.insurance.activity.MyOrderActivity;
import com.raldazo.insurance.activity.MySafeOrderListActivity;
import com.raldazo.insurance.activity.RuleAntiInputInfoActivity;
import com.raldazo.insurance.activity.ServiceAfterSaleListActivity;
import com.raldazo.insurance.activity.SettingActivity;
import com.raldazo.insurance.activity.ShoppingCarActivity;
import com.raldazo.insurance.activity.UserCollectionActivity;
import com.raldazo.insurance.activity.UserFeedbackSuggestionActivity;
import com.raldazo.insurance.activity.ViewUserInfoActivity;
import com.raldazo.insurance.activity.business.BusinessAnalyseActivity;
import com.raldazo.insurance.activity.business.BusinessBroadWebActivity;
import com.raldazo.insurance.activity.business.BusinessOrderCheckedListActivity;
import com.raldazo.insurance.activity.business.BusinessSettingActivity;
import com.raldazo.insurance.activity.business.CustomComplainActivity;
import com.raldazo.insurance.activity.business.FinalAcountActivity;
import com.raldazo.insurance.activity.business.GoodAndServiceListActivity;
import com.raldazo.insurance.activity.business.UpdateBusinessInfoActivity;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.adapter.BroadcastBusinessAdapter;
import com.raldazo.insurance.adapter.DragAdapter;
import com.raldazo.insurance.commonui.SmartVerticalMultiScrollView;
import com.raldazo.insurance.commonui.UniversalGridLayout;
import com.raldazo.insurance.constant.BroadcastConstant;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.dataset.BusinessBroadcastItem;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.function.GlobalUserInfoFunction;
import com.raldazo.insurance.function.UserUniversalFunction;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.raldazo.insurance.utils.SmartSDKVersion;
import com.raldazo.insurance.utils.UITool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalTabActivity extends UniversalTitleActivity implements SmartVerticalMultiScrollView.OnScrollViewChangeTabListener, AdapterView.OnItemClickListener {

	/**
	 * Request tags: 0 is the user-info request, this value is the broadcast list and
	 * REQUEST_GET_BUSINESS_INFO is the business info. The same tag comes back in onStartRequest,
	 * onSuccess and onFailed to pick the branch.
	 */
	private final int REQUEST_BUSINESS_BROADCAST = 1;

	/**
	 * Gates the Log.e debug output in the broadcast receiver, the failure handler, the result
	 * handler and onFixedToPosition.
	 */
	private final boolean DEBUG = true;

	private final String TAG = "PersonalFragment";

	private GridView gridview = null;

	private ImageView img_userheader = null;
	private TextView textview_user_name = null;
	private boolean hasInitUi = false;

	private SmartVerticalMultiScrollView multi_container = null;

	private ListView listview_broadcast = null;
	private ImageView img_businuess_userheader = null;

	private UniversalGridLayout grid_layout_business = null;

	private BroadcastBusinessAdapter mBroadcastAdapter = null;

	/**
	 * Replaced as a whole by fillBusinessNewToUi on each non-empty broadcast response, never
	 * appended to.
	 */
	private ArrayList<SmartAttribute> mBusinuessBroadcastData = null;

	private final int REQUEST_GET_BUSINESS_INFO = 2;

	private TextView textview_business_name = null;

	private TextView textview_expire_day = null;

	private TextView textview_order_month_count = null;

	private TextView textview_complete_order_all = null;

	private TextView textview_month_sale_cash = null;

	private final int LISTENER_ACTION_BUSINESS = 0;

	private final int LISTENER_ACTION_UNIVERSAL = 1;

	private PullToRefreshScrollView scrollview_business_pull_to_refresh = null;

	private PullToRefreshScrollView scrollview_universal_pull_to_refresh = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the superclass onCreate runs, and init follows, so every
		// findViewById in init sees the inflated views.
		setContentView(R.layout.activity_tab_personal);
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * 如果用户已经登录，则加载用户信息，并存入本地
	 * 
	 */
	private void loadUniversalUserInfo() {
		if (GlobalCacheConfigFunction.userIsLogin() && !TextUtils.isEmpty(GlobalUserInfoFunction.getUserNick())) {
			requestUserInfo();
		}
	}

	/**
	 * 加载用户头像
	 * 
	 */
	public void loadUniversalUserHeader() {
		GlobalImageFunction.loadCornerImage(img_userheader, GlobalUserInfoFunction.getUserHeaderURL(), DensityUtil.dip2px(this, 54));
	}

	/**
	 * initUI must run first: configUI, loadUniversalUserHeader and fillBusinessBroadcastData all
	 * dereference the view fields it assigns and would throw a NullPointerException on null fields
	 * otherwise.
	 */
	private void init() {
		initUI();
		configUI();
		loadUniversalUserInfo();
		loadUniversalUserHeader();
		hasInitUi = true;
		fillBusinessBroadcastData();
	}

	@Override
	public String[] getActions() {
		// Only these two actions reach revMyBroadcast; any other action has to be added here
		// first.
		return new String[] { BroadcastConstant.ACTION_RELOAD_USER_INFO, BroadcastConstant.ACTION_RELOAD_BUSINESS_INFO };
	}

	@Override
	public void revMyBroadcast(String action, Intent intent) {
		// User info is always re-requested on its action, while the business action only triggers
		// a request when business mode is stored as on.
		super.revMyBroadcast(action, intent);
		if (action.equals(BroadcastConstant.ACTION_RELOAD_USER_INFO)) {
			if (DEBUG) {
				Log.e(TAG, TAG + " , recvMyBroadcast , action : " + action);
			}
			requestUserInfo();
		} else if (action.equals(BroadcastConstant.ACTION_RELOAD_BUSINESS_INFO)) {
			if (GlobalCacheConfigFunction.isBusinessMode()) {
				requestBusinessInfo();
			}
		}
	}

	@Override
	public void onResume() {
		// Runs on every return to the screen, so the nickname and header are re-requested each
		// time a logged-in user comes back. The business logo is only reloaded while business mode
		// is on.
		super.onResume();
		if (GlobalCacheConfigFunction.userIsLogin()) {
			requestUserInfo();
			if (GlobalCacheConfigFunction.isBusinessMode()) {
				loadBusinessLogo();
			}
		} else {
			// 用户未登录时，若处于商家模式则切回普通模式
			if (GlobalCacheConfigFunction.isBusinessMode()) {
				multi_container.startToPreView();
			}
		}

	}

	private void loadBusinessLogo() {
		// The null check lets this run before initBusinessPersonalUi has assigned the view, e.g.
		// from onResume paths.
		if (img_businuess_userheader != null) {
			GlobalImageFunction.loadCornerImage(img_businuess_userheader, GlobalUserInfoFunction.getUserHeaderURL(), DensityUtil.dip2px(this, DensityUtil.dip2px(this, 54)));
		}
	}

	/**
	 * 填充商家广播信息
	 * 
	 */
	private void fillBusinessBroadcastData() {
		// The business pull-to-refresh only handles pulls from the top; a pull-down calls
		// requstBusinessAllInfo, which reloads both the broadcast list and the business info.
		loadBusinessLogo();

		scrollview_business_pull_to_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollview_business_pull_to_refresh.setTag(Integer.valueOf(0));
		scrollview_business_pull_to_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				requstBusinessAllInfo();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}
		});

		Resources res = getResources();

		// Labels and bitmaps are matched by index, nine of each. Positions 0 to 6 map to the cases
		// in onItemClick, and the last two cells have empty labels with no click case.
		grid_layout_business.fillData(new String[] { "商品与服务", "订单查询", "店铺信息", "店铺统计", "账户结算", "客户投诉", "设置", "", "" }, new Bitmap[] { BitmapFactory.decodeResource(res, R.drawable.icon_busineess_sale_service), BitmapFactory.decodeResource(res, R.drawable.icon_businessorder_checked), BitmapFactory.decodeResource(res, R.drawable.icon_business_shop_info), BitmapFactory.decodeResource(res, R.drawable.icon_busicess_shop_statics), BitmapFactory.decodeResource(res, R.drawable.icon_business_acount), BitmapFactory.decodeResource(res, R.drawable.icon_business_sale_sevice), BitmapFactory.decodeResource(res, R.drawable.icon_business_setting), BitmapFactory.decodeResource(res, R.drawable.btn_business_to_pay_selector), BitmapFactory.decodeResource(res, R.drawable.btn_business_to_pay_selector) }, -1, -1, -1, -1);

		// Called after fillData so the grid draws the new cells.
		grid_layout_business.makeUiRefresh();
	}

	private void initUI() {
		scrollview_universal_pull_to_refresh = (PullToRefreshScrollView) findViewById(R.id.scrollview_universal_pull_to_refresh);
		gridview = (GridView) findViewById(R.id.gridview);
		img_userheader = (ImageView) findViewById(R.id.img_userheader);
		textview_user_name = (TextView) findViewById(R.id.textview_user_name);
		multi_container = (SmartVerticalMultiScrollView) findViewById(R.id.multi_container);
		// Business-page views are looked up here too, so both pages are ready before configUI
		// attaches listeners to them.
		initBusinessPersonalUi();
	}

	private void initBusinessPersonalUi() {
		scrollview_business_pull_to_refresh = (PullToRefreshScrollView) findViewById(R.id.scrollview_business_pull_to_refresh);
		textview_business_name = (TextView) findViewById(R.id.textview_business_name);
		textview_expire_day = (TextView) findViewById(R.id.textview_expire_day);
		textview_order_month_count = (TextView) findViewById(R.id.textview_order_month_count);
		textview_complete_order_all = (TextView) findViewById(R.id.textview_complete_order_all);
		textview_month_sale_cash = (TextView) findViewById(R.id.textview_month_sale_cash);
		img_businuess_userheader = (ImageView) findViewById(R.id.img_businuess_userheader);
		listview_broadcast = (ListView) findViewById(R.id.listview_broadcast);
		grid_layout_business = (UniversalGridLayout) findViewById(R.id.grid_layout_business);
		grid_layout_business.setInnerGridLayoutPaddingTop(DensityUtil.dip2px(this, 10));
		grid_layout_business.setInnserGridLayoutPaddingBottom(DensityUtil.dip2px(this, 10));
		// Registers the two page-switch buttons; clicks go through onClickMyView, which first
		// checks the login state.
		setViewOnClickListener(new int[] { R.id.textview_transfer_to_universal, R.id.textview_transfer_to_business });
		grid_layout_business.setOnItemClickListener(this);
	}

	@SuppressLint("NewApi")
	private void configUI() {
		scrollview_universal_pull_to_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollview_universal_pull_to_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The spinner is closed at once, not when the response arrives.
				// loadUniversalUserInfo only sends a request when the user is logged in and a
				// nickname is already cached.
				scrollview_universal_pull_to_refresh.onRefreshComplete();
				loadUniversalUserInfo();
			}
		});

		scrollview_business_pull_to_refresh.setTag(Integer.valueOf(LISTENER_ACTION_UNIVERSAL));
		// Page changes come back through onFixedToPosition, which reloads the data for the page
		// that settled.
		multi_container.setOnScrollViewChangeTabListener(this);
		setViewOnClickListener(new int[] { R.id.layout_personal, R.id.layout_my_order, R.id.layout_setting, R.id.layout_shoppingcar, R.id.layout_shoppingcar, R.id.layout_my_safe, R.id.layout_my_deal, R.id.layout_my_bake, R.id.layout_my_proxy, R.id.layout_my_safe, R.id.layout_suggestion, R.id.layout_coupous, R.id.layout_score, R.id.layout_service_after_sale, R.id.textview_transfer_to_universal, R.id.layout_header_container, R.id.layout_my_collect });
		// Each menu entry is a map with keys "item_image" (a drawable id) and "item_text";
		// drawable and itemNames must stay the same length and order, since the loop indexes
		// itemNames by the drawable length.
		ArrayList<HashMap<String, Object>> menuData = new ArrayList<HashMap<String, Object>>();
		int[] drawable = { R.drawable.icon_my_safe, R.drawable.icon_deal, R.drawable.icon_bake, R.drawable.icon_proxy, R.drawable.icon_personal_mall, R.drawable.icon_personal_proteced, R.drawable.icon_personal_car_clear, R.drawable.icon_personal_hit };
		String[] itemNames = { "保单订单", "违章处理", "理赔", "代办年审", "网上商城", "保养服务", "车清洁", "热销热点" };
		for (int i = 0; i < drawable.length; i++) {
			HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
			itemHashMap.put("item_image", drawable[i]);
			itemHashMap.put("item_text", itemNames[i]);
			menuData.add(itemHashMap);
		}
		DragAdapter mDragAdapter = new DragAdapter(this, menuData);
		gridview.setAdapter(mDragAdapter);
		// Over-scroll glow is turned off only when SmartSDKVersion reports an SDK level above 8.
		if (SmartSDKVersion.getAndroidSDKVersion() > 8) {
			gridview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only positions 0 to 3 have cases; 1, 2 and 3 all open RuleAntiInputInfoActivity.
				switch (position) {
				case 0:// 保单订单
					SmartRunActivity.startActivity(PersonalTabActivity.this, MySafeOrderListActivity.class);
					break;
				case 1:// 违章处理
					SmartRunActivity.startActivity(PersonalTabActivity.this, RuleAntiInputInfoActivity.class);
					break;

				case 2:// 理赔
					SmartRunActivity.startActivity(PersonalTabActivity.this, RuleAntiInputInfoActivity.class);
					break;

				case 3:// 代办年审
					SmartRunActivity.startActivity(PersonalTabActivity.this, RuleAntiInputInfoActivity.class);
					break;
				}
			}
		});

		listview_broadcast.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked item's content string is passed to the web screen under the
				// "KEY_WEB_BROADCAST_CONTENT" extra.
				BusinessBroadcastItem item = (BusinessBroadcastItem) parent.getAdapter().getItem(position);
				Intent intent = new Intent(PersonalTabActivity.this, BusinessBroadWebActivity.class);
				intent.putExtra("KEY_WEB_BROADCAST_CONTENT", item.content);
				SmartRunActivity.startActivity(PersonalTabActivity.this, intent);
			}
		});
	}

	/**
	 * 请求用户的信息
	 * 
	 */
	public void requestUserInfo() {
		// Tag 0 marks this as the user-info request; no parameters or extra are sent, and the
		// result lands in the tag-0 branch of doWorkForResult.
		httpPost(0, URLConstant.URL_GET_USER_INFO, null, null);
	}

	private void requestBusinesBroadcast() {
		httpPost(REQUEST_BUSINESS_BROADCAST, URLConstant.URL_BUSINESS_BROADCAST, null, null);
	}

	@Override
	public void onClickMyView(View view, int id) {
		// Any click while logged out opens the login screen whatever the view id, including the
		// page-switch buttons.
		if (!GlobalCacheConfigFunction.userIsLogin()) {
			UserUniversalFunction.startLoginActivity(this);
		} else {
			switch (id) {

			case R.id.layout_personal:
				SmartRunActivity.startActivity(this, ViewUserInfoActivity.class);
				break;

			case R.id.textview_transfer_to_universal:
				// The page animation and the stored mode flag change together so onResume and the
				// broadcast receiver see the same mode as the screen.
				multi_container.startToPreView();
				GlobalCacheConfigFunction.setBusinessMode(false);
				break;

			case R.id.layout_shoppingcar:
				SmartRunActivity.startActivity(this, ShoppingCarActivity.class);

				break;

			case R.id.layout_my_order:
				SmartRunActivity.startActivity(this, MyOrderActivity.class);
				break;

			case R.id.layout_suggestion:
				SmartRunActivity.startActivity(this, UserFeedbackSuggestionActivity.class);
				break;

			case R.id.layout_setting:
				SmartRunActivity.startActivity(this, SettingActivity.class);
				break;

			case R.id.textview_transfer_to_business:
				// Moves to the business page; onFixedToPosition with position 1 then reloads the
				// business data.
				multi_container.startToNextView();
				GlobalCacheConfigFunction.setBusinessMode(true);
				break;

			case R.id.layout_my_collect:
				SmartRunActivity.startActivity(this, UserCollectionActivity.class);
				break;

			case R.id.layout_coupous:
				SmartRunActivity.startActivity(this, CoupousActivity.class);
				break;

			case R.id.layout_score:
				SmartRunActivity.startActivity(this, ExchangeScoreActivity.class);
				break;

			case R.id.layout_service_after_sale:
				SmartRunActivity.startActivity(this, ServiceAfterSaleListActivity.class);
				break;
			}
		}
	}

	@Override
	public void onStartRequest(int tag, Object extra) {
		switch (tag) {
		case 0:
			break;
		case REQUEST_BUSINESS_BROADCAST:
			break;
		}
	}

	@Override
	public void onSuccess(int resultCode, int tag, String result, Object extra) {
		// Every success, whatever the tag, is handled in doWorkForResult.
		doWorkForResult(resultCode, tag, result, extra);
	}

	@Override
	public void onFailed(int resultCode, int tag, String errorMessage, Object extra) {
		if (DEBUG) {
			Log.e(TAG, TAG + " , errorMessage : " + errorMessage);
		}
		switch (tag) {
		case 0:
			// A timeout on the user-info request is the only failure shown to the user; other
			// result codes are only logged.
			if (resultCode == REQUEST_TIME_OUT) {
				UITool.showToast(this, "用户请求信息超时", Toast.LENGTH_SHORT);
			}
			break;

		case REQUEST_BUSINESS_BROADCAST:
			if (DEBUG) {
				Log.e(TAG, TAG + " , REQUEST_BUSINESS_BROADCAST onFailed");
			}
			// The broadcast list falls back to the last successful response saved by
			// saveBusinessNews, but only when that cached string is non-empty.
			if (!GlobalUserInfoFunction.getBusinessNews().equals("")) {
				fillBusinessNewToUi(GlobalUserInfoFunction.getBusinessNews());
			}
			break;

		case REQUEST_GET_BUSINESS_INFO:
			// The refresh indicator is closed on failure as well as on success, then the last
			// saved business info, if any, is rendered.
			scrollview_business_pull_to_refresh.onRefreshComplete();
			if (!GlobalUserInfoFunction.getBusinessInfo().equals("")) {
				fillBusinessInfoToUi(GlobalUserInfoFunction.getBusinessInfo());
			}
			break;
		}
	}

	private void doWorkForResult(int resultCode, int tag, String result, Object extra) {
		switch (tag) {
		case 0:
			try {
				// Any missing key throws JSONException, which is only printed. Steps that already
				// ran stay applied, e.g. the name is shown even if "pic" is missing.
				JSONObject json = new JSONObject(result);
				textview_user_name.setText(json.getString("nickname"));
				GlobalUserInfoFunction.saveUserNick(json.getString("nickname"));
				// 删除之前的用户头像的本地图片缓存
				GlobalImageFunction.clearCache(GlobalUserInfoFunction.getUserHeaderURL());
				GlobalUserInfoFunction.setUserHeaderURL(json.getString("pic"));
				GlobalImageFunction.loadCornerImage(img_userheader, json.getString("pic"), DensityUtil.dip2px(this, DensityUtil.dip2px(this, 54)));

				if (json.has("email")) {
					// org.json's getString turns a JSON null into the text "null", so this check
					// keeps a null email from being stored as that word.
					if (!json.getString("email").equals("null")) {
						GlobalUserInfoFunction.setUserEmail(json.getString("email"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_BUSINESS_BROADCAST:
			if (DEBUG) {
				Log.e(TAG, TAG + " , result : " + result);
			}
			// The raw response is cached before parsing so onFailed can replay it later.
			GlobalUserInfoFunction.saveBusinessNews(result);
			fillBusinessNewToUi(result);
			break;

		case REQUEST_GET_BUSINESS_INFO:
			if (DEBUG) {
				Log.e(TAG, TAG + " , doWorkForResult : " + result);
			}
			scrollview_business_pull_to_refresh.onRefreshComplete();
			// Saved before rendering; fillBusinessInfoToUi parses the same string onFailed would
			// replay from the cache.
			GlobalUserInfoFunction.saveBusinessInfo(result);
			fillBusinessInfoToUi(result);
			break;
		}
	}

	private void fillBusinessNewToUi(String result) {
		try {
			// Expects {"data":[{"createtime":..,"contents":..,"title":..}, ...]}; the title goes
			// through setData and contents becomes the text opened by a list click.
			JSONObject json = new JSONObject(result);
			JSONArray arr = json.getJSONArray("data");
			if (arr.length() > 0) {
				// The list and adapter are rebuilt on every non-empty response, including
				// pull-to-refresh and the cached copy replayed on failure. An empty "data" array
				// changes nothing, and any parse error is printed and swallowed.
				ArrayList<SmartAttribute> newData = new ArrayList<SmartAttribute>();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject itemJSON = arr.getJSONObject(i);
					BusinessBroadcastItem item = new BusinessBroadcastItem();
					item.time = itemJSON.getString("createtime");
					item.content = itemJSON.getString("contents");
					item.setData(itemJSON.getString("title"));
					newData.add(item);
				}
				mBusinuessBroadcastData = newData;
				mBroadcastAdapter = new BroadcastBusinessAdapter(this, mBusinuessBroadcastData);
				listview_broadcast.setAdapter(mBroadcastAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 填充商家信息到界面
	 * 
	 * @param result
	 */
	private void fillBusinessInfoToUi(String result) {
		try {
			Log.i(TAG, TAG + " , result fillBusinessInfoToUi : " + result);
			JSONObject json = new JSONObject(result);
			// Rendering runs only when the string form of "status" is "true", which getString
			// gives for a boolean true or the string "true"; any other status leaves the views
			// unchanged.
			if (json.getString("status").equals("true")) {
				json = json.getJSONObject("data");
				textview_business_name.setText(json.getString("title"));
				GlobalUserInfoFunction.saveBusinessName(json.getString("title"));
				// With contractexpire 30 the label reads "合同剩余天数  : 30天".
				textview_expire_day.setText("合同剩余天数  : ".concat(json.getString("contractexpire").concat("天")));
				// The three figures come from the nested "analysis" object as strings: month, all
				// and salemonth.
				JSONObject analyse = json.getJSONObject("analysis");
				textview_order_month_count.setText(analyse.getString("month"));
				textview_complete_order_all.setText(analyse.getString("all"));
				textview_month_sale_cash.setText(analyse.getString("salemonth"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void requestBusinessInfo() {
		// Uses REQUEST_GET_BUSINESS_INFO, so both the success and failure branches close the
		// business pull-to-refresh.
		httpPost(REQUEST_GET_BUSINESS_INFO, URLConstant.URL_GET_BUSINESS_INFO, null, null);
	}

	/**
	 * 请求商家开放接口全信息
	 * 
	 */
	private void requstBusinessAllInfo() {
		// The refresh indicator is closed before the requests are sent; the business-info branches
		// close it again when their response arrives.
		scrollview_business_pull_to_refresh.onRefreshComplete();
		requestBusinesBroadcast();
		requestBusinessInfo();
	}

	@Override
	public void onFixedToPosition(View view, int position) {
		if (DEBUG) {
			Log.e(TAG, TAG + " , view : " + view + " , position : " + position);
		}
		// Position 1 is the business page, reached by startToNextView; there both the broadcast
		// list and business info are requested, and any other position just reloads the personal
		// header.
		if (position == 1) {
			requstBusinessAllInfo();
			loadBusinessLogo();
		} else {
			loadUniversalUserHeader();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the label order given to grid_layout_business.fillData; positions 7 and
		// 8, the empty cells, start nothing.
		switch (position) {
		case 0:// 商品与服务
			SmartRunActivity.startActivity(this, GoodAndServiceListActivity.class);
			break;

		case 1:// 订单查询
			SmartRunActivity.startActivity(this, BusinessOrderCheckedListActivity.class);
			break;

		case 2:// 店铺信息
			SmartRunActivity.startActivity(this, UpdateBusinessInfoActivity.class);
			break;

		case 3:// 店铺统计
			SmartRunActivity.startActivity(this, BusinessAnalyseActivity.class);
			break;

		case 4:// 账户结算
			SmartRunActivity.startActivity(this, FinalAcountActivity.class);
			break;

		case 5:// 客户投诉
			SmartRunActivity.startActivity(this, CustomComplainActivity.class);
			break;

		case 6:// 设置
			SmartRunActivity.startActivity(this, BusinessSettingActivity.class);
			break;
		}

	}
}
