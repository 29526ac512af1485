/*
 * Lets the user change their bound phone number by requesting an SMS code for the entered number
 * and then posting the number with that code. configUI, run once from onCreate, fills the header,
 * avatar and name, registers an SMS listener that copies a code into the code field, and starts a
 * countdown that keeps the send button disabled until it finishes. Button clicks pass through
 * onClickMyView, which checks the fields before each httpPost. The request tag, 0 for the code and
 * 1 for the update, routes the callbacks, and onDestroy unregisters the SMS listener.
 */
package com.raldazo.insurance.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.anotations.RTFind;
import com.raldazo.insurance.anotations.RTMethod;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.function.GlobalUserInfoFunction;
import com.raldazo.insurance.function.SmartTimeStampDetect;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartSDKVersion;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户手机号
 * 
 */
public class UpdatePhoneActivity extends UniversalTitleActivity {

	@RTFind(ID = R.id.edittext_phone)
	private EditText edittext_phone = null;

	@RTFind(ID = R.id.edittext_sms_code)
	private EditText edittext_sms_code = null;

	@RTFind(ID = R.id.img_userheader)
	private ImageView img_userheader = null;

	@RTFind(ID = R.id.textview_nick_name)
	private TextView textview_nick_name = null;

	@RTFind(ID = R.id.layout_header)
	private View layout_header = null;

	/**
	 * Starts disabled and is only re-enabled by the countdown's finish callback.
	 */
	@RTFind(ID = R.id.button_send_sms, click = true)
	private Button button_send_sms;
	
	/* 获取短信 */
	private final int REQUEST_GET_SMS_CODE = 0;
	
	/* 更新 */
	private final int REQUEST_UPDATE_PHONE = REQUEST_GET_SMS_CODE + 1;
	
	/**
	 * Created in configUI and restarted after each successful code request.
	 */
	private SmartTimeStampDetect mTimeDetect = null;
	
	/**
	 * Kept so onDestroy can unregister the listener; stays null until configUI runs.
	 */
	private SmartSMS mSMS = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_phone);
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
			// The NewApi suppression on this method covers setBackground, which this check keeps
			// off devices below API 16.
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
		// 读取短信
		mSMS = new SmartSMS(this);
		mSMS.registerOnSMSContentChangedListener(new SmartSMS.OnSMSContentChangedListener() {

			@Override
			public void onSMSSend(String dstPhone, String msgContent,
					long sendTime, String sender) {
			}
			
			@Override
			public void onSMSFrom(String srcPhone, String msgContent,
					long sendTime, String sender) {
				// Takes the first run of four or more digits anywhere in the message, so "code
				// 482913, valid 5 min" yields "482913" while the lone "5" is ignored; any incoming
				// message with such a run overwrites the field.
				Pattern p = Pattern.compile("[0-9]{4,}"); // 匹配4个及以上连续数字
				Matcher m = p.matcher(msgContent);
				if (m.find()) {
					String res = m.group();
					if (res != null) {
						edittext_sms_code.setText(res);
					}
				}
			}
			
		});
		// 头像
		GlobalImageFunction.loadCornerImage(img_userheader,
				GlobalUserInfoFunction.getUserHeaderURL(),
				DensityUtil.dip2px(this,
						DensityUtil.dip2px(this, 54.0F)));
		// 用户名
		if (GlobalCacheConfigFunction.isBusinessMode()) {
			textview_nick_name.setText(GlobalUserInfoFunction
					.getBusinessName());
		} else {
			textview_nick_name.setText(GlobalUserInfoFunction.getUserNick());
		}
		// 发送验证码状态
		mTimeDetect = new SmartTimeStampDetect(this);
		// Together with startCountTime below, this keeps the user from requesting a code until the
		// first countdown ends.
		button_send_sms.setEnabled(false);
		mTimeDetect.setOnSendUpdateListener(new SmartTimeStampDetect.OnSendUpdateListener() {

			@Override
			public void onUpdateSeconds(int currentseconds) {
				// 设置验证码防刷按钮
				button_send_sms.setEnabled(false);
				// For example, 42 remaining seconds shows "42秒后重新发送".
				button_send_sms
						.setText(String.valueOf(currentseconds).concat("秒后重新发送"));
			}

			@Override
			public void onFinishCountTime() {
				button_send_sms.setEnabled(true);
				button_send_sms.setText("发送验证码");
			}

		});
		mTimeDetect.startCountTime();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Guarded because mSMS is only set once configUI has run.
		if (mSMS != null) {
			mSMS.unregisterSMSContentChangedListener();
		}
	}
	
	/**
	 * Both button ids are handled here, although only the update button is listed in this
	 * annotation.
	 */
	@RTMethod(ids = { R.id.button_update_phone })
	@Override
	public void onClickMyView(View v, int id) {
		switch (id) {
		case R.id.button_send_sms:
			// 获取新的手机号
			if (!isNotEmpty(
					edittext_phone.getText().toString(),
					getString(R.string.toast_pleast_input_phone))) {
				shakeView(edittext_phone);
				return;
			}
			// The phone number is sent untrimmed, exactly as typed.
			requestGetSMSCode(edittext_phone.getText().toString());
			break;
		case R.id.button_update_phone:
			// 获取新的手机号
			if (!isNotEmpty(edittext_phone.getText().toString(),
					getString(R.string.toast_pleast_input_phone))) {
				shakeView(edittext_phone);
				return;
			}
			// 获取验证码
			if (!isNotEmpty(edittext_sms_code.getText().toString(), "请输入验证码")) {
				shakeView(edittext_sms_code);
				return;
			}
			// 更新手机号
			requestUpdateUserPhone(edittext_phone.getText().toString(),
					edittext_sms_code.getText().toString());
			break;
		default:
			break;
		}
	}

	@Override
	public void onStartRequest(int tag, Object extra) {
		switch (tag) {
		case REQUEST_GET_SMS_CODE:
			// Only the code request shows a progress dialog; the update request runs without one.
			showProgress(getString(R.string.toast_requesting_sms_code), false);
			break;
		case REQUEST_UPDATE_PHONE:
		default:
			break;
		}
	}

	private void requestUpdateUserPhone(String phone, String smsCode) {
		ExDefaultHttpParams params = new ExDefaultHttpParams();
		params.addParamPair("phone", phone);
		params.addParamPair("smscode", smsCode);
		httpPost(REQUEST_UPDATE_PHONE, URLConstant.URL_UPDATE_PHONE, params, null);
	}
	
	/**
	 * 根据手机号获取验证码
	 * 
	 * @param phone
	 */
	private void requestGetSMSCode(String phone) {
		ExDefaultHttpParams params = new ExDefaultHttpParams();
		params.addParamPair("phone", phone);
		httpPost(REQUEST_GET_SMS_CODE, URLConstant.URL_GET_SMS_CODE, params, null);
	}

	@Override
	public void onSuccess(int statusCode, int tag, String result, Object extra) {
		// Called for every tag, including the update request, which never opened a dialog.
		dimissProgressDialog();
		switch (tag) {
		case REQUEST_GET_SMS_CODE:
			try {
				/* 重新开始验证码倒计时 */
				mTimeDetect.reCountTheCurrentTime();
				mTimeDetect.startCountTime();
				JSONObject json = new JSONObject(result);
				// Every status value, listed or not, ends by showing the server's msg.
				switch (json.getInt("status")) {
				case 2:
				case 1:
				case 0:
				default:
					showToast(json.getString("msg"));
					break;
				}
			} catch (Exception e) {
				showToast("获取验证码失败，请重试");
			}
			break;
		case REQUEST_UPDATE_PHONE:
			try {
				JSONObject json = new JSONObject(result);
				// Status must be the string "true" to close the screen; any other value shows msg,
				// and a parse error is only logged.
				if (json.getString("status").equals("true")) {
					finish();
				} else {
					showToast(json.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		default:
			break;
		}
	}

	@Override
	public void onFailed(int statusCode, int tag, String errorMessage,
			Object extra) {
		dimissProgressDialog();
		// The toast depends only on the HTTP status: 404 is shown as a login timeout and every
		// other code as a request timeout.
		switch (statusCode) {
		case 404:
			// 登录超时
			showToast(getString(R.string.toast_login_time_out));
			break;
		case 500:
			// 请求超时
			showToast(getString(R.string.toast_request_time_out));
			break;
		default:
			showToast(getString(R.string.toast_request_time_out));
			break;
		}
		switch (tag) {

		}
	}

	@Override
	public void onFillLeft() {
		// The title bar's left action simply closes the screen.
		finish();
	}
}
