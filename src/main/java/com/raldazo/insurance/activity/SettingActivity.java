/*
 * Shows the logged-in user's avatar and nickname, opens the phone-change and security-question
 * screens, and handles logout. Logout posts an exit request when the network is available. Whether
 * that request succeeds or fails, or is skipped because the device is offline, the same local
 * cleanup runs: clear the login state, open the login screen, send the finish-activity broadcast
 * and close this screen.
 */
package com.raldazo.insurance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.anotations.RTFind;
import com.raldazo.insurance.anotations.RTMethod;
import com.raldazo.insurance.constant.BroadcastConstant;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.function.GlobalUserInfoFunction;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.NetWork;
import com.raldazo.insurance.utils.SmartRunActivity;

/**
 * 
 * 用户管理
 * 
 */
public class SettingActivity extends UniversalTitleActivity {

	private final boolean DEBUG = true;
	private final String TAG = "SettingActivity";

	/**
	 * Request id for the exit call, matched in both callbacks.
	 */
	private final int REQUEST_EXIT_USER = 0;

	@RTFind(ID = R.id.img_userheader)
	private ImageView img_userheader = null;

	@RTFind(ID = R.id.textview_nick_name)
	private TextView textview_nick_name = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setting);
		super.onCreate(savedInstanceState);
		configUI();
	}

	@Override
	public Activity contextInstance() {
		return this;
	}

	private void configUI() {
		// 用户头像
		GlobalImageFunction.loadCornerImage(img_userheader,
				GlobalUserInfoFunction.getUserHeaderURL(),
				DensityUtil.dip2px(this, DensityUtil.dip2px(this, 54)));

		// Unlike the security-question screen, this always shows the personal nickname, with no
		// business-mode check.
		textview_nick_name.setText(GlobalUserInfoFunction.getUserNick());
	}

	@Override
	public void onStartRequest(int requestId, Object object) {

		switch (requestId) {
		case REQUEST_EXIT_USER:
			showProgress("正在退出..", false);
			break;
		}

	}

	@Override
	public void onSuccess(int statusCode, int requestId, String responseText,
			Object object) {
		if (DEBUG) {
			Log.e(TAG, TAG + " , result : " + responseText);
		}
		switch (requestId) {
		case REQUEST_EXIT_USER:
			// The response body is not inspected; logout completes locally whatever the server
			// says.
			configLogoutState();
			break;
		}

	}

	@Override
	public void onFailed(int statusCode, int requestId, String errorMessage,
			Object object) {

		switch (requestId) {

		case REQUEST_EXIT_USER:
			// A failed exit request still logs the user out locally, so logout cannot be blocked
			// by the server.
			configLogoutState();
			break;
		}
	}

	/**
	 * The login state is cleared before the login screen starts, and the progress dialog is
	 * dismissed before this activity finishes.
	 */
	private void configLogoutState() {
		dimissProgressDialog();
		GlobalCacheConfigFunction.clearUserLoginState();
		SmartRunActivity.startActivity(this, UserLoginActivity.class);
		sendMyBroadcast(BroadcastConstant.ACTION_FINISH_ACTIVITY);
		finish();
	}

	private void exitUser() {
		// Offline, the request is skipped entirely and the local logout runs at once.
		if(!NetWork.netIsEnabled(this)){
			configLogoutState();
			return;
		}
		// 发送退出登录请求
		httpPost(REQUEST_EXIT_USER, URLConstant.URL_USER_EXIT,
				null, null);

	}

	@RTMethod(ids = { R.id.layout_edit_phone, R.id.layout_user_exit,
			R.id.layout_setting_pwd })
	@Override
	public void onClickMyView(View v, int resId) {
		switch (resId) {
		case R.id.layout_edit_phone:
			SmartRunActivity.startActivity(this, UpdatePhoneActivity.class);
			break;
		case R.id.layout_setting_pwd:
			// The password-settings row opens the security-question screen.
			SmartRunActivity.startActivity(this, SetQuestionActivity.class);
			break;
		case R.id.layout_user_exit:
			exitUser();
			break;
		}

	}

	@Override
	public void onFillLeft() {
		Log.e(TAG, TAG + " , onFillLeft  ");
		finish();
	}

}
