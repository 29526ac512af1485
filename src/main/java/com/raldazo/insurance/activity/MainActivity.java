/*
 * Main home screen of the insurance app: it lays out square feature tiles to fit the screen, sends
 * each tile tap to its screen, and checks about once a day for a newer app version. onCreate calls
 * configUI, which runs adjustUi twice: the first pass measures the tile block and the second pass
 * centres it above the bottom bar. onResume updates the login label and may start the update
 * request through httpPost. The reply comes back in onSuccess under REQUEST_CHECK_APP_UPDATE and
 * may open an UpdateManager dialog. A double back press within two seconds sends the user to the
 * home screen instead of closing this activity.
 */
package com.raldazo.insurance.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.NoSwipeUniversalTitleActivity;
import com.raldazo.insurance.activity.fragment.CarLifeActivity;
import com.raldazo.insurance.anotations.RTFind;
import com.raldazo.insurance.anotations.RTMethod;
import com.raldazo.insurance.commonui.SmartComfirmDialog;
import com.raldazo.insurance.config.AppCacheConfig;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.function.GlobalUserInfoFunction;
import com.raldazo.insurance.net.SmartExternalTool;
import com.raldazo.insurance.service.BXHInsuranceService;
import com.raldazo.insurance.uiconifg.UIUtils;
import com.raldazo.insurance.utils.AppPermAndSettingUtils;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartAppEnvironment;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.raldazo.insurance.utils.SmartScreenTool;
import com.raldazo.insurance.utils.UITool;
import com.raldazo.insurance.utils.UpdateManager;

import org.json.JSONObject;

public class MainActivity extends NoSwipeUniversalTitleActivity {
	/**
	 * 汽车保险
	 */
	@RTFind(ID = R.id.layout_car_insurance, click = true)
	protected View layout_car_insurance = null;

	/**
	 * 汽车生活
	 */
	@RTFind(ID = R.id.layout_car_life, click = true)
	protected View layout_car_life = null;


	/**
	 * 汽车优品
	 */
	@RTFind(ID = R.id.layout_hot_goods, click = true)
	protected View layout_hot_goods = null;

	/**
	 * 快速估价
	 */
	@RTFind(ID = R.id.layout_fast_price, click = true)
	protected View layout_fast_price = null;


	/**
	 * 登录 我的
	 */
	@RTFind(ID = R.id.textview_login, click = true)
	protected TextView textview_login = null;

	/**
	 * The three image views below have no click flag, so they are only resized by adjustUi and
	 * never routed to onClickMyView.
	 */
	@RTFind(ID = R.id.imgview_buy_insurance)
	protected ImageView imgview_buy_insurance = null;

	@RTFind(ID = R.id.imgview_fast_price)
	protected ImageView imgview_fast_price = null;

	@RTFind(ID = R.id.imgview_hot_goods)
	protected ImageView imgview_hot_goods = null;

	/**
	 * The bottom bar, measured in adjustUi so its height can be left out when the tile block is
	 * centred vertically.
	 */
	@RTFind(ID = R.id.layout)
	protected View layout_bottom = null;
	
	/**
	 * 车险推荐
	 */
	@RTFind(ID  = R.id.layout_meal_recommand, click = true)
	protected View layout_meal_recommand = null ;
	
	/**
	 * 保险知识 
	 */
	@RTFind( ID = R.id.layout_insurance_knowledge , click = true)
	protected View layout_insurance_knowledge = null ;
	
	
	/**
	 * 我的车辆
	 */
	@RTFind( ID = R.id.layout_my_car , click = true)
	protected View layout_my_car = null ;
	
	/**
	 * 违章查询 
	 */
	@RTFind( ID = R.id.layout_anti_rule_query , click = true)
	protected View layout_anti_rule_query = null ;
	
	/**
	 * 最新活动
	 */
	@RTFind( ID = R.id.layout_lastest_activity , click = true)
	protected View layout_lastest_activity = null ;


	/**
	 * Gates only the debug logging in the save and restore callbacks.
	 */
	private final boolean DEBUG = true;

	private final String TAG = "MainActivity";

	String authinfo = "";

	/**
	 * Time in milliseconds of the last first back press, read by onKeyDown; zero means the first
	 * press always shows the toast.
	 */
	private long exitTime = 0;

	/**
	 * Request tag passed to httpPost and matched again in onSuccess, so the update reply can be
	 * told apart from other requests.
	 */
	private final int REQUEST_CHECK_APP_UPDATE = 0;
	/**
	 * Holds at most one update dialog; onSuccess hides any earlier one before it creates a new
	 * one.
	 */
	private UpdateManager updateManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before the base onCreate. configUI runs after it and reads the
		// annotated view fields, so those fields must already hold views by then.
		this.setContentView(R.layout.activity_main_20150928);
		super.onCreate(savedInstanceState);
		configUI();
		// The service is started on every create; repeat start requests reach the same service
		// rather than a second copy.
		this.startService(new Intent(this, BXHInsuranceService.class));

		if (savedInstanceState != null) {
			Log.i(TAG,
					"MainActivity , onRestoreInstanceState , onCreate ：  "
							+ savedInstanceState.getCharSequence("key"));
		} else {
			Log.i(TAG, "MainActivity onCreate savedInstanceState is null ");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (DEBUG)
			Log.d(TAG, "MainActivity , onSaveInstanceState ... ");

		// This fixed value is logged again by onCreate and onRestoreInstanceState, which shows
		// whether the state bundle survived a recreate.
		outState.putCharSequence("key", "Rainbow");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (DEBUG)
			Log.d(TAG, "MainActivity , onRestoreInstanceState ... "
					+ savedInstanceState.getCharSequence("key"));
	}

	@Override
	public Activity contextInstance() {
		return this;
	}

	/**
	 * Sizes and places the tiles as squares from the screen width. Each tile's top margin comes
	 * from the tile above it, so the tiles form a chain from startTopOffset. When needRecall is
	 * true, the method measures the whole block and calls itself once with needRecall false, so it
	 * recurses only one level.
	 */
	private void adjustUi(int startTopOffset, boolean needRecall) {
		Log.e(TAG, "MainActivity  , startTopOffset : " + startTopOffset);

		int screenWidth = SmartScreenTool.getScreenWidth(this);
		int middleX = screenWidth >> 1;
		int commonOffsetX = DensityUtil.dip2px(this, 20);
		
		// Density relative to the 160 dpi baseline; a value above 2 selects the larger insets used
		// below.
		final double screenDensity = DensityUtil.getDPI(this) / 160.0;
	
		
		// 汽车保险
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_car_insurance
				.getLayoutParams();
		
		
		boolean dipMoreThan2 = screenDensity > 2 ;
		
		// Worked example: a 1080 px screen with density 3, where dip2px(30) gives 90 and
		// dip2px(20) gives 60. The width is 540 - 90 = 450, the height is 450, and the right
		// margin is 540 - 450 + 60 = 150. With the tile aligned to the parent's right, it spans x
		// 480 to 930 and crosses the middle line by 60 px.
		params.width = (screenWidth >> 1)
				- ( dipMoreThan2 ? DensityUtil.dip2px(this, 30) : DensityUtil.dip2px(this, 20) );
		params.height = params.width;
		params.topMargin = startTopOffset;
		params.rightMargin = middleX - params.width + commonOffsetX;
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		RelativeLayout.LayoutParams imgview_recommand_params = (RelativeLayout.LayoutParams) imgview_buy_insurance
				.getLayoutParams();
		imgview_recommand_params.width = params.width
				- DensityUtil.dip2px(this, 15);
		imgview_recommand_params.height = imgview_recommand_params.width;
		imgview_buy_insurance.setLayoutParams(imgview_recommand_params);

		// 汽车生活
		RelativeLayout.LayoutParams car_life_params = (RelativeLayout.LayoutParams) layout_car_life
				.getLayoutParams();
		car_life_params.width = middleX - DensityUtil.dip2px(this, 40);
		car_life_params.height = car_life_params.width;
		// The car life tile starts half a tile below the top of the insurance tile plus 20 dp, so
		// the two tiles overlap vertically in a staggered pattern.
		car_life_params.topMargin = params.topMargin + (params.height >> 1)
				+ DensityUtil.dip2px(this, 20);
		car_life_params.leftMargin = middleX - car_life_params.width;
		car_life_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layout_car_life.setLayoutParams(car_life_params);

		// 汽车优品
		RelativeLayout.LayoutParams hot_good_params = (RelativeLayout.LayoutParams) layout_hot_goods
				.getLayoutParams();
		hot_good_params.width = middleX - DensityUtil.dip2px(this, 40);
		// The height copies the car life tile's width, which is computed the same way, so this
		// tile stays square.
		hot_good_params.height = car_life_params.width;
		
		// The inset subtracted here is larger on screens above density 2, which pulls the tile up
		// more on those screens.
		hot_good_params.topMargin = car_life_params.topMargin
				+ (car_life_params.height >> 1)
				- ( dipMoreThan2 ? DensityUtil.dip2px(this, 10) : DensityUtil.dip2px(this, 5) );
		
		hot_good_params.rightMargin = middleX - hot_good_params.width
				- DensityUtil.dip2px(this, 20);
		hot_good_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout_hot_goods.setLayoutParams(hot_good_params);

		// 汽车优品按钮
		RelativeLayout.LayoutParams imgview_params = (RelativeLayout.LayoutParams) imgview_hot_goods
				.getLayoutParams();
		imgview_params.width = hot_good_params.width
				- DensityUtil.dip2px(this, 20);
		// Only the width is set here; the image keeps its existing height.
		imgview_hot_goods.setLayoutParams(imgview_params);

		// 快速估价

		RelativeLayout.LayoutParams layout_fast_price_params = (RelativeLayout.LayoutParams) layout_fast_price
				.getLayoutParams();
		layout_fast_price_params.width = middleX;
		layout_fast_price_params.height = layout_fast_price_params.width;
		layout_fast_price_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The last tile starts half a hot goods tile lower, plus 17 dp. Its width also serves as
		// its height, which matters for the allHeight sum below.
		layout_fast_price_params.topMargin = hot_good_params.topMargin
				+ (hot_good_params.height >> 1) 
				+ DensityUtil.dip2px(this, 17);
		layout_fast_price_params.leftMargin = DensityUtil.dip2px(this, 47);
		layout_fast_price.setLayoutParams(layout_fast_price_params);

		if (needRecall) {
			Log.e(TAG, "MainActivity , dpi : " + DensityUtil.getDPI(this));

			// The height of the whole block, from the top of the insurance tile to the bottom of
			// the fast price tile. In the first pass the top offset is 0, so this is the block
			// height alone.
			int allHeight = layout_fast_price_params.topMargin
					+ layout_fast_price_params.width - params.topMargin;

			// The views are measured directly because the layout has not been drawn yet during
			// onCreate, when getHeight would still be zero.
			UITool.measureView(layout_bottom);

			View container = this.getWindow()
					.findViewById(android.R.id.content);
			UITool.measureView(container);

			Log.i(TAG, "MainActivity , allHeight : " + SmartScreenTool.getScreenHeight(this) + " , container height : " + container.getMeasuredHeight() + " , bottom height : " + layout_bottom.getMeasuredHeight());
			
			// This rect is only logged and takes no part in the offset calculation.
			Rect rect = new Rect();
			this.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(rect);

			Log.e(TAG, "MainActivity , rect : " + rect.bottom);

			// centre the block vertically in the space left above the bottom bar
			int padddingAverageValue = (SmartScreenTool.getScreenHeight(this)
					- layout_bottom.getMeasuredHeight() - allHeight) / 2
					- DensityUtil.dip2px(this, 15);

			// Worked example: a screen height of 1920, a bottom bar of 150 and allHeight of 1200,
			// with dip2px(15) giving 45. The offset is (1920 - 150 - 1200) / 2 - 45 = 240, and the
			// second pass uses it as the top margin. A negative result pushes the block upward.
			adjustUi(padddingAverageValue, false);
			
		}

	} 

	private void configUI() {
		// Both passes of adjustUi run here, so the fields and the bottom bar must already be bound
		// when this is called.
		adjustUi(0, true);
	}

	@Override
	@RTMethod(ids = R.id.layout_my_car_list)
	public void onClickMyView(View view, int id) {
		super.onClickMyView(view, id);
		switch (id) {
	 
		case R.id.imgview_logo:
			Log.e(TAG, "MainActivity , imgview_logo .. ");
			break;
		 
		case R.id.layout_meal_recommand:
			SmartRunActivity.startActivity(this, InsuranceMealRecommandActivity.class);
			break;
			
		case R.id.layout_insurance_knowledge:
			SmartRunActivity.startActivity(this, InsuranceKnowledgeActivity.class);
			break;
			
		case R.id.layout_anti_rule_query:
			SmartRunActivity.startActivity(this, AntiRuleQueryActivity.class);
			break;
			
		case R.id.layout_my_car_list:
			
			// Each branch that checks login proceeds only when checkUserLogin returns false; no
			// other outcome is handled here.
			if(!checkUserLogin()){
				
				Intent intent = new  Intent(this , ViewUserCarListActivity.class) ;
				intent.putExtra("KEY_IS_SELECT_CAR", false);
				// Request code 16 comes back to the result handling of this activity. The extra
				// set to false opens the list for viewing rather than for choosing a car.
				SmartRunActivity.startActivityForResult(this, intent ,16);
			}
			
			break;
		case R.id.layout_car_insurance:
			if(!checkUserLogin()){
				
				Intent intent = new  Intent(this , FastPostInsuranceActivity.class);
				
				intent.putExtra("KEY_INSURANCE_MEAL", "MEAL_POOR");
				
				SmartRunActivity.startActivity(this, intent);
			}
			
			break;
		case R.id.layout_car_life:
			SmartRunActivity.startActivity(this, CarLifeActivity.class);
			break;
		case R.id.layout_hot_goods:
			// Navigation opens only if the location permission check passes; otherwise a dialog
			// offers the location settings screen.
			if (AppPermAndSettingUtils.checkPermissionWith(this,
					"android.permission.BAIDU_LOCATION_SERVICE",
					this.getPackageName())) {
				
				SmartRunActivity.startActivity(this, ActivityAtRoad.class);
				
			} else {
				
				UIUtils.createComfirmDialog(this , "权限提示", "您没有开启定位权限，无法导航", "去设置", "取消", new SmartComfirmDialog.OnDialogButtonClickListener() {
					
					@Override
					public void onClick(Dialog dialog, View view, int type) {
						dialog.cancel();
						
						// Type 0 is the first button and opens the system location settings. Type
						// 1 only dismisses the dialog, which was already cancelled above.
						switch (type) {
						case 0:
							
							AppPermAndSettingUtils.breakToSetting(MainActivity.this, android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							
							break;
							
						case 1:
							dialog.cancel();
							break;
						}
						
					}
				} );
				
			}
			break;
		case R.id.layout_fast_price:

			// Opens the shared web view screen, passing the page address and title through these
			// intent keys.
			Intent intent = new Intent(this, WebCommonActivity.class);
			intent.putExtra("KEY_WEB_URL",
			"http://j.insurer.example/appraisal.html");
			 intent.putExtra("KEY_WEB_TITLE",  "快速估价");
			SmartRunActivity.startActivity(this, intent);
			break;
		case R.id.textview_login:
			if(!checkUserLogin()){
				SmartRunActivity.startActivity(this, PersonalCenterActivity.class);
			} 

			break;
		case R.id.layout_lastest_activity:
			
			if(!checkUserLogin()){
				String strLastestActivityUrl = "http://j.insurer.example/topics" ;
				
						
				Intent startIntent = new Intent(this, WebCommonActivity.class);
				startIntent.putExtra("KEY_WEB_URL", 
						strLastestActivityUrl);
				startIntent.putExtra("KEY_WEB_TITLE", "最新活动");
				SmartRunActivity.startActivity(this, startIntent);
				
			}
			
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The label is refreshed on every resume so it follows logins and logouts made on other
		// screens.
		if (!GlobalCacheConfigFunction.userIsLogin()) {

			textview_login.setText("登录");

		} else {
			textview_login.setText("我的");

		}

		long currentTimeStamp = System.currentTimeMillis();
		long tempTimeStamp = currentTimeStamp
				- GlobalUserInfoFunction.getCheckAppUpdateTimeStamp();
		// Integer division turns elapsed milliseconds into whole days, so the check runs only once
		// 24 full hours have passed since the stored time.
		long day = tempTimeStamp / (1000 * 60 * 60 * 24);

		if (day >= 1) {
			// The time is saved before the request is sent, so a failed request is not retried
			// until another full day has passed.
			GlobalUserInfoFunction.saveCheckAppUpdateTimeStamp(System
					.currentTimeMillis());
			// 检测APP升级
			checkAppUpdate();
			Log.e(TAG, "MainActivity check update ....");
		}

	}

	private void checkAppUpdate() {
		// 检测APP升级
		String url = "http://" + System.getProperty("update.host", "www.insurer.example") + "/androidUpdate.json";
		httpPost(REQUEST_CHECK_APP_UPDATE, url, null, null);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Only the first event of a back press counts, so holding the key does not trigger the
		// exit path.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// A second press within 2000 ms of the first starts the launcher intent; otherwise a
			// toast is shown and the timer restarts.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, "再按一次回到桌面", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				startActivity(home);
			}

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onStartRequest(int requestTag, Object extraData) {
		super.onStartRequest(requestTag, extraData);
	}

	@Override
	public void onSuccess(int errorCode, int requestTag, String dataResult,
			Object extraData) {
		super.onSuccess(errorCode, requestTag, dataResult, extraData);
		switch (requestTag) {
		case REQUEST_CHECK_APP_UPDATE:

			Log.e(TAG, "MainActivity" + "result : " + dataResult);

			try {
				JSONObject jsonObject = new JSONObject(dataResult);
				// Any server versioncode that differs from the installed one counts as a new
				// version. Nothing happens unless an SD card is available.
				if (jsonObject.getInt("versioncode") != SmartAppEnvironment
						.getAppVersionCode(this)) {
					// 发现有新版本 。

					if (SmartExternalTool.checkSDCard()) {
						if (updateManager != null) {
							updateManager.hiddenDialog();
							updateManager = null;
						}

						// The update address, target directory, version name and description all
						// come from the reply. A missing key throws and lands in the catch below.
						updateManager = new UpdateManager(
								this,
								jsonObject.getString("updateurl"),
								AppCacheConfig.DIR_UPDATE_APP,
								jsonObject.getString("versionname"),
								jsonObject.getString("updatedescribe"));

						updateManager.checkUpdate();

					}

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			break;

		}

	}

	@Override
	public void onFailed(int errorCode, int requestTag, String dataResult,
			Object extraData) {
		super.onFailed(errorCode, requestTag, dataResult, extraData);
	}
	
	/**
	 * Route planning callback that carries the start node through to the guidance screen.
	 */
	public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener{
		 
		private BNRoutePlanNode mBNRoutePlanNode = null;
		
		public DemoRoutePlanListener(BNRoutePlanNode node){
			mBNRoutePlanNode = node; 
		}

		@Override
		public void onJumpToNavigator() {
	 
			// The node is put in the extras as a Serializable under KEY_ROUTE_PLAN_NODE, for the
			// guidance activity to read back.
			Intent intent = new Intent(MainActivity.this, BNavigatorGuideActivity.class);
			Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_ROUTE_PLAN_NODE", mBNRoutePlanNode);
            intent.putExtras(bundle);
            MainActivity.this.startActivity(intent);
			
		}

		@Override
		public void onRoutePlanFailed() {
			
		} 
		
	}
 
	
}
