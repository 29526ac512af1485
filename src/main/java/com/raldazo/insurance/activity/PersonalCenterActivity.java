/*
 * Shows the logged-in user's profile hub: a header with nickname, avatar and coin balance above a
 * pull-to-refresh scroll view, and rows that each open another screen. The profile is fetched with
 * httpPost under tag 0 from loadUniversalUserInfo at creation, from every onResume and from a
 * pull-down. onSuccess hands the reply to doWorkForResult, which fills the views and caches the
 * nickname, coin value, avatar URL and email in GlobalUserInfoFunction. onResume closes the screen
 * once the user is no longer logged in. As the content scrolls, onPositionChanged fades the title
 * bar from transparent to white over the first 50 dp.
 */
package com.raldazo.insurance.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.activity.fragment.GoodsTabActivity;
import com.raldazo.insurance.anotations.RTFind;
import com.raldazo.insurance.commonui.SmartScrollView;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.function.GlobalUserInfoFunction;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.raldazo.insurance.utils.UITool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends UniversalTitleActivity implements SmartScrollView.OnScrollViewPositionChangedListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
	
	private final boolean DEBUG = true;
	private final String TAG = "PersonalCenterActivity";

	private ImageView img_userheader = null;
	private PullToRefreshScrollView scrollview = null;
	private View layout_title = null;
	/**
	 * Title bar height in pixels, set from 50 dp in configUI; onPositionChanged divides the scroll
	 * offset by it to get the fade.
	 */
	private int mTitleHeight = 0;
	private TextView textview_name = null;
	private TextView textview_rabbit_coin_value = null;
	// 我的兔币
	@RTFind(ID = R.id.layout_my_rabbit_coin, click = true)
	protected View layout_my_rabbit_coin;
	// 绑定手机号
	@RTFind(ID = R.id.layout_bind_phone, click = true)
	protected View layout_bind_phone = null;
	// 帮助中心
	@RTFind(ID = R.id.layout_help_center, click = true)
	protected View layout_help_center;
	// 我的收货地址
	@RTFind(ID = R.id.layout_my_get_addr, click = true)
	protected View layout_my_get_addr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_personal_center);
		// The content view is set before initUI, whose findViewById and find calls need the
		// inflated layout.
		super.onCreate(savedInstanceState);
		this.initUI();
		this.configUI();
	}
	
	@Override
	public Activity contextInstance() {
		return this;
	}

	// 初始化控件
	private void initUI() {
		img_userheader = (ImageView) this.findViewById(R.id.img_userheader);
		scrollview = (PullToRefreshScrollView) this.findViewById(R.id.scrollview);
		layout_title = this.findViewById(R.id.layout_title);
		textview_name = (TextView) this.find(R.id.textview_name);
		textview_rabbit_coin_value = (TextView) this.find(R.id.textview_rabbit_coin_value);
	}

	private void configUI() {
		// While this is still 0, the division in onPositionChanged gives infinity, the int cast
		// turns that into Integer.MAX_VALUE, and Math.min caps the alpha at 255.
		mTitleHeight = DensityUtil.dip2px(this, 50);
		setViewOnClickListener(R.id.layout_left, 
								R.id.layout_edit_userinfo, 
								R.id.layout_setting, 
								R.id.layout_my_order, 
								R.id.layout_collect, 
								R.id.layout_message, 
								R.id.layout_suggestion, 
								R.id.layout_shoppingcar, 
								R.id.layout_insurance_order, 
								R.id.layout_hot_sale, 
								R.id.layout_anti_query, 
								R.id.layout_header_container,
								R.id.layout_rabbit_coin,
								R.id.layout_my_car);
		scrollview.setOnRefreshListener(this);
		// Asks for the profile only when the user is logged in and a nickname is cached. onResume
		// follows onCreate and asks again whenever the user is logged in, so a first open can send
		// two tag 0 requests, and each reply is applied in turn.
		this.loadUniversalUserInfo();
	}

	/**
	 * Worked example: if the title height comes to 100 px, a scroll offset y of 50 gives alpha
	 * (int)(0.5 × 255) = 127, half-opaque white, and any y of 100 or more gives 255.
	 */
	@Override
	public void onPositionChanged(int x, int y, int oldx, int oldy) {
		// At the top (y of 0 or less) the background is fully transparent (color 0).
		if (y > 0) {
			// Alpha is y divided by the title height, times 255, capped at 255 (opaque white)
			// once y reaches the title height.
			layout_title.setBackgroundColor(Color.argb(Math.min(255, (int) ((y * 1.0 / mTitleHeight) * 255)), 255, 255, 255));
		} else {
			layout_title.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	public void onFillLeft() {
		super.onFillLeft();
		this.finish();
	}

	// 点击事件
	@Override
	public void onClickMyView(View view, int id) {
		// The superclass handles the tap first, then the switch opens the screen that matches the
		// id.
		super.onClickMyView(view, id);
		switch (id) {
		case R.id.layout_left:
			this.finish();
			break;
			// 点击绑定手机号
		case R.id.layout_bind_phone:
			SmartRunActivity.startActivity(this, UpdatePhoneActivity.class);
			break;
			// 点击头像，跳转到个人信息Info
		case R.id.layout_header_container:
			SmartRunActivity.startActivity(this, ViewUserInfoActivity.class);
			break;
		// Both the header area and this edit row open ViewUserInfoActivity.
		case R.id.layout_edit_userinfo:
			SmartRunActivity.startActivity(this, ViewUserInfoActivity.class);
			break;
			// 点击了购物车
		case R.id.layout_shoppingcar:
			SmartRunActivity.startActivity(this, ShoppingCarActivity.class);
			break;
			// 点击安全订单保单
		case R.id.layout_insurance_order:
			SmartRunActivity.startActivity(this, MySafeOrderListActivity.class);
			break;
			// 点击反窃套牌
		case R.id.layout_anti_query:
			SmartRunActivity.startActivity(this, AntiRuleQueryActivity.class);
			break;
			// 点击热卖
		case R.id.layout_hot_sale:
			SmartRunActivity.startActivity(this, GoodsTabActivity.class);
			break;
			// 点击兔币
		case R.id.layout_rabbit_coin:
			SmartRunActivity.startActivity(this, RabbitCoinExchangeActivity.class);
			break;
			// 点击我的爱车
		case R.id.layout_my_car:
			Intent intent = new Intent(this, ViewUserCarListActivity.class);
			intent.putExtra("KEY_IS_SELECT_CAR", false);
			SmartRunActivity.startActivity(this, intent);
			break;
			// 点击我的兔币
		case R.id.layout_my_rabbit_coin:
			SmartRunActivity.startActivity(this, UserRabbitCoinListActivity.class);
			break;
			// 点击我的收货地址
		case R.id.layout_my_get_addr:
			// Here the address screen gets KEY_GET_GOOD_MODE true, unlike the false that
			// OrderDetailsActivity passes; request code 12 is used, and this class does not
			// override onActivityResult.
			Intent mIntent = new Intent(this, ManageGetGoodAddressActivity.class);
			mIntent.putExtra("KEY_GET_GOOD_MODE", true);
			SmartRunActivity.startActivityForResult(this, mIntent, 12);
			break;
			// 点击我的订单
		case R.id.layout_my_order:
			SmartRunActivity.startActivity(this, MyOrderActivity.class);
			break;
			// 点击收藏
		case R.id.layout_collect:
			SmartRunActivity.startActivity(this, UserCollectionActivity.class);
			break;
			// 点击建议
		case R.id.layout_suggestion:
			SmartRunActivity.startActivity(this, UserFeedbackSuggestionActivity.class);
			break;
			// 点击设置
		case R.id.layout_setting:
			SmartRunActivity.startActivity(this, SettingActivity.class);
			break;
			// 点击帮助中心
		case R.id.layout_help_center:
			SmartRunActivity.startActivity(this, HelpCenterActivity.class);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen: after a logout elsewhere the screen closes, and
		// otherwise the profile is fetched again.
		if (GlobalCacheConfigFunction.userIsLogin() == false) {
			this.finish();
		} else {
			this.requestUserInfo();
		}
	}

	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		this.requestUserInfo();
	}

	// 上拉加载
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

	private void loadUniversalUserInfo() {
		if (GlobalCacheConfigFunction.userIsLogin() && TextUtils.isEmpty(GlobalUserInfoFunction.getUserNick()) == false) {
			this.requestUserInfo();
		}
	}

	public void requestUserInfo() {
		// The pull indicator is closed before the request goes out, not when the reply arrives, so
		// it never waits on the network.
		scrollview.onRefreshComplete();
		// Tag 0 is the only tag this class sends, and onFailed and doWorkForResult switch on it;
		// no parameters or extra object are passed.
		this.httpPost(0, URLConstant.URL_GET_USER_INFO, null, null);
	}

	@Override
	public void onStartRequest(int tag, Object extra) {
	}

	@Override
	public void onSuccess(int resultCode, int tag, String result, Object extra) {
		Log.e(TAG, TAG + " , result : " + result);
		this.doWorkForResult(resultCode, tag, result, extra);
	}

	@Override
	public void onFailed(int resultCode, int tag, String errorMessage, Object extra) {
		Log.e(TAG, TAG + " , errorMessage : " + errorMessage);
		switch (tag) {
		case 0:
			// Only result code 500 gets a toast, reporting a timeout; other failures are only
			// logged.
			if (resultCode == 500) {
				UITool.showToast(this, "用户请求信息超时", Toast.LENGTH_SHORT);
			}
			break;
		}
	}

	private void doWorkForResult(int resultCode, int tag, String result, Object extra) {
		switch (tag) {
		case 0:
			try {
				// Fields are read in order, so a missing nickname, integral or pic key throws
				// JSONException and skips the steps after it, while views and cache entries
				// written before it keep their new values. The old avatar URL is read for
				// clearCache before setUserHeaderURL stores the new one; swapping those two steps
				// would clear the new image's entry instead.
				JSONObject json = new JSONObject(result);
				textview_name.setText(json.getString("nickname"));
				textview_rabbit_coin_value.setText(json.getString("integral"));
				
				// 缓存兔币
				GlobalUserInfoFunction.saveUserRabbitCoinValue(json.getString("integral"));
				// 缓存用户昵称
				GlobalUserInfoFunction.saveUserNick(json.getString("nickname"));
				// 清理之前用户缓存的头像图片
				GlobalImageFunction.clearCache(GlobalUserInfoFunction.getUserHeaderURL());
				// 保存用户头像地址
				GlobalUserInfoFunction.setUserHeaderURL(json.getString("pic"));
				// 加载用户头像
				GlobalImageFunction.loadCornerImage(img_userheader, json.getString("pic"), DensityUtil.dip2px(this, DensityUtil.dip2px(this, 54)));

				// getString returns a JSON null as the text "null", so that case is skipped and
				// the stored email stays as it was.
				if (json.has("email") && json.getString("email").equals("null") == false) {
					GlobalUserInfoFunction.setUserEmail(json.getString("email"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
