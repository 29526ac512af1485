/*
 * Lets a logged-in user change their password. onCreate reads the avatar URL and display name from
 * the launching Intent's RUN_KEY_USER_HEADER and RUN_KEY_USER_NAME extras, and configUI then shows
 * them in the header. The confirm button checks that both trimmed fields are non-empty and posts
 * them under tag 0. onStartRequest opens a progress dialog that onSuccess or onFailed dismisses.
 * On a "true" status the login state is cleared, an ACTION_FINISH_ACTIVITY broadcast goes out and
 * the login screen is started; onResume closes this screen whenever the user is no longer logged
 * in.
 */
package com.raldazo.insurance.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.raldazo.insurance.utils.SmartSDKVersion;

import org.json.JSONObject;

public class UpdatePwdActivity extends UniversalTitleActivity {

	/**
	 * Always true, so every success response body is logged at error level.
	 */
	private final boolean DEBUG = true;

	private final String TAG = "UpdatePwdActivity";

	@RTFind(ID = R.id.textview_nick_name)
	private TextView textview_nick_name = null;

	@RTFind(ID = R.id.edittext_old_pwd)
	private EditText edittext_old_pwd = null;

	@RTFind(ID = R.id.edittext_new_pwd)
	private EditText edittext_new_pwd = null;

	@RTFind(ID = R.id.layout_header)
	private View layout_header = null;

	private String mUserHeaderUrl = "";

	private String mUserName = "";

	/* 修改用户密码 */
	private final int REQUEST_UPDATE_PWD = 0;

	@RTFind(ID = R.id.img_userheader)
	private ImageView img_userheader = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);

		// getExtras() returns null when the Intent carries no extras, so callers must pass both
		// keys or this line throws.
		mUserHeaderUrl = getIntent().getExtras().getString(
				"RUN_KEY_USER_HEADER");
		mUserName = getIntent().getExtras().getString("RUN_KEY_USER_NAME");
		configUI();
	}

	@Override
	public Activity contextInstance() {
		return this;
	}

	@SuppressLint("NewApi")
	private void configUI() {
		// 设置顶部背景
		if (GlobalCacheConfigFunction.isBusinessMode()) {
			if (SmartSDKVersion.getAndroidSDKVersion() >= 16) {
				// android 4.1及以上
				layout_header.setBackground(getResources().getDrawable(
						R.drawable.img_business_top_bg));
			} else {
				// android 4.1以下
				layout_header.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.img_business_top_bg));
			}
		}
		textview_nick_name.setText(mUserName);
		// 头像
		GlobalImageFunction.loadCornerImage(img_userheader, mUserHeaderUrl,
				DensityUtil.dip2px(this,
						DensityUtil.dip2px(this, 54.0F)));
	}

	@Override
	public void onStartRequest(int tag, Object extra) {
		switch (tag) {
		case REQUEST_UPDATE_PWD:
			showProgress("更新密码中...", false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int statusCode, int tag, String result, Object extra) {
		if (DEBUG) {
			Log.e(TAG, "UpdatePwdActivity , result : " + result);
		}
		switch (tag) {
		case REQUEST_UPDATE_PWD:
			dimissProgressDialog();
			try {
				JSONObject json = new JSONObject(result);
				// Only the string "true" counts as success; any other status shows the server's
				// msg and keeps the user on this screen.
				if (json.getString("status").equals("true")) {
					showToast(json.getString("msg"));
					/* 退出登录状态，重新登录 */
					GlobalCacheConfigFunction.clearUserLoginState();
					sendMyBroadcast(BroadcastConstant.ACTION_FINISH_ACTIVITY);
					SmartRunActivity.startActivity(this,
							UserLoginActivity.class);
				} else {
					showToast(json.getString("msg"));
				}
			} catch (Exception e) {
				showToast("密码修改失败，请重试");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailed(int statusCode, int tag, String errorMessage,
			Object extra) {
		switch (tag) {
		case REQUEST_UPDATE_PWD:
			dimissProgressDialog();
			// 404 is reported as a login timeout; every other status is reported as a request
			// timeout.
			switch (statusCode) {
			case 404:
				// 登录超时
				showToast("登录超时");
				break;
			case 500:
				// 请求超时
				showToast("请求超时，请重试");
				break;
			default:
				showToast("请求超时，请重试");
				break;
			}
			break;
		default:
			break;

		}
	}

	private void updateUserPWD(String oldPWD, String newPWD) {
		ExDefaultHttpParams params = new ExDefaultHttpParams();
		/* 更新密码 */
		params.addParamPair("password", newPWD);
		params.addParamPair("password2", oldPWD);
		httpPost(REQUEST_UPDATE_PWD, URLConstant.URL_UPDATE_USER_PWD, params, null);
	}

	@RTMethod(ids = { R.id.button_comfirm })
	@Override
	public void onClickMyView(View v, int id) {
		switch (id) {
		case R.id.button_comfirm:
			// Empty or whitespace-only input stops here with a toast; unlike the phone screen, no
			// field is shaken.
			if (!isNotEmpty(edittext_old_pwd.getText().toString().trim(),
					"请输入旧密码")) {
				return;
			}
			if (!isNotEmpty(edittext_new_pwd.getText().toString().trim(),
					"请输入新密码")) {
				return;
			}
			updateUserPWD(edittext_old_pwd.getText().toString().trim(),
					edittext_new_pwd.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	@Override
	public void onFillLeft() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, including the first one right after onCreate.
		if (GlobalCacheConfigFunction.userIsLogin() == false) {
			finish();
		}
	}
}
