/*
 * Registers a new account from the phone, password, confirmation and SMS code fields, then closes
 * the screen on success. onCreate sets up two helpers. configUI restores the phone typed earlier
 * and starts a resend countdown that keeps the code button disabled. configSMS listens for
 * incoming texts and fills in the code. Clicks arrive through onClickMyView, and each request goes
 * through httpPost with a tag. onStartRequest, onSuccess and onFailed switch on that tag to show
 * progress, parse the JSON reply or report a timeout.
 */
package com.raldazo.insurance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.anotations.RTFind;
import com.raldazo.insurance.anotations.RTMethod;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.function.SmartTimeStampDetect;
import com.raldazo.insurance.net.ExDefaultHttpParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 用户注册
 */
public class UserRegisterActivity extends UniversalTitleActivity {

	/**
	 * When true, register, onSuccess and the submit handler log the phone, the raw reply and the
	 * generated username.
	 */
	private final boolean DEBUG = true;
	private final String TAG = "UserRegisterActivity";
	/**
	 * Request tags passed to httpPost and handed back to the callbacks so they can tell the two
	 * calls apart.
	 */
	private final int REQUEST_REG_USER = 0;
	private final int REQUEST_GET_SMS_CODE = 1;
	
	@RTFind(ID=R.id.edittext_phone)
	private EditText edittext_phone = null;
	@RTFind(ID=R.id.edittext_pwd)
	private EditText edittext_pwd = null;
	@RTFind(ID=R.id.edittext_comfirm_pwd)
	private EditText edittext_comfirm_pwd = null;
	@RTFind(ID=R.id.edittext_sms_code)
	private EditText edittext_sms_code = null;
	
	/**
	 * Set in configSMS and unregistered in onDestroy.
	 */
	private SmartSMS mSMS = null;
	private SmartTimeStampDetect mTimeDetect = null;
	@RTFind(ID=R.id.button_get_sms_code,click=true)
	private Button button_get_sms_code = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init UI
		setContentView(R.layout.activity_user_reg);
		// The layout is set before this call, and configUI dereferences the @RTFind fields right
		// after it, so they must be bound by the time it returns.
		super.onCreate(savedInstanceState);
		configUI();
		configSMS();
	}

	
	@Override
	public Activity contextInstance() {
		return this;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// mSMS is only set in configSMS, so this check covers teardown before that has run.
		if (mSMS != null) {
			mSMS.unregisterSMSContentChangedListener();
		}
	}




	// 初始化短信获取相关机制
	private void configSMS(){
		// init sms-receive
		if (mSMS == null) {
			mSMS = new SmartSMS(this);
		}
		mSMS.registerOnSMSContentChangedListener(new SmartSMS.OnSMSContentChangedListener() {
			@Override
			public void onSMSSend(String recipient, String smsBody, long date,
					String display_name) {}
			
			@Override
			public void onSMSFrom(String senderPhone, String smsBody, long date,
					String display_name) {
				String res = null;
				// Takes the first run of four or more digits from any incoming text: "code 123456,
				// valid 5 min" gives "123456". A text with only shorter numbers leaves the field
				// unchanged.
				Pattern pattern = Pattern.compile("[0-9]{4,}"); // 匹配的模式
				Matcher matcher = pattern.matcher(smsBody);
				while (matcher.find()) {
					res = matcher.group();
					break;
				}
				if(res!=null){
					edittext_sms_code.setText(res);
				}
			}
		});
	
	}

	// 初始化UI
	private void configUI(){
		
		// Restores the phone saved by onPause or by a submit.
		edittext_phone.setText(GlobalCacheConfigFunction.getTempRegPhone());
		
		this.setMyViewOnTouchListener(this.findViewById(R.id.scrollview));
		
		mTimeDetect = new SmartTimeStampDetect(this);
		// The button is enabled only when the countdown calls onFinishCountTime. Each tick
		// disables it again and shows the seconds left, e.g. "42秒后重新发送".
		button_get_sms_code.setEnabled(false);
		mTimeDetect.setOnSendUpdateListener(new SmartTimeStampDetect.OnSendUpdateListener() {
			
			@Override
			public void onUpdateSeconds(int currentSecond) {
				button_get_sms_code.setEnabled(false);
				button_get_sms_code.setText(String.valueOf(currentSecond).concat("秒后重新发送"));
			}
			
			@Override
			public void onFinishCountTime() {
				button_get_sms_code.setEnabled(true);
				button_get_sms_code.setText("发送验证码");
			}
		});
		mTimeDetect.startCountTime();
	}



	/**
	 * The same password goes out as both password and password2, and the generated username
	 * doubles as nickname. The two fields are compared in onClickMyView before this is called.
	 */
	private void register(final String username,final String pwd,final String phone,final String smscode){
		Log.e(TAG, TAG + " , url : " + URLConstant.URL_USER_RIGISTER);
		if(DEBUG){
			Log.e(TAG, TAG + " , phone :"+phone);
		}
		ExDefaultHttpParams params = new ExDefaultHttpParams();
		params.addParamPair("username",username);
		params.addParamPair("password", pwd);
		params.addParamPair("password2", pwd);
		params.addParamPair("accessToken", "ACCESS_TOKEN_PLACEHOLDER");
		params.addParamPair("domain", "portal.example");
		params.addParamPair("phone", phone);
		params.addParamPair("nickname", username);
		params.addParamPair("smscode", smscode);
		httpPost(REQUEST_REG_USER,URLConstant.URL_USER_RIGISTER,params,null);
	}

	private void requestGetSMSCode(final String phone){
		ExDefaultHttpParams params = new ExDefaultHttpParams();
		params.addParamPair("phone", phone);
		httpPost(REQUEST_GET_SMS_CODE,URLConstant.URL_GET_SMS_CODE,params,null);
	}
	
	@Override
	public void onStartRequest(int tag, Object extra) {
		super.onStartRequest(tag, extra);
		switch (tag) {
		case REQUEST_REG_USER:
			showProgress("注册账户中..", false);
			break;
		case REQUEST_GET_SMS_CODE:
			showProgress(getString(R.string.toast_requesting_sms_code), false);
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(int resultCode, int tag, String result, Object extra) {
		super.onSuccess(resultCode, tag, result, extra);
		if(DEBUG){
			Log.e(TAG, TAG + " , result : " + result);
		}
		// Dismissed before parsing, so the dialog closes whether or not the reply parses.
		dimissProgressDialog();
		doWorkForResult(tag,result,extra);
	}

	private void doWorkForResult(int tag,final String result,Object extra){
		switch (tag) {
		case REQUEST_REG_USER:
			try {
				JSONObject json = new JSONObject(result);
				String mStatus = json.getString("status");
				// If status reads "true", the phone is kept as the login phone and the screen
				// closes. Otherwise msg must be an object of per-field errors, and only phone and
				// password are shown: {"phone":"A","password":"B"} shows "A\nB". Any parse failure
				// falls through to the generic toast.
				if(mStatus.equals("true")){
					GlobalCacheConfigFunction.saveLoginPhone(this.edittext_phone.getText().toString());
					showToast(json.getString("msg"));
					this.finish();
				}else {
					json = json.getJSONObject("msg");
					StringBuilder sb = new StringBuilder();
					if(json.has("phone")){
						sb.append(json.getString("phone"));
					}
					if(json.has("password")){
						sb.append("\n");
						sb.append(json.getString("password"));
					}
					showToast(sb.toString());
				}
			} catch (Exception e) {
				showToast("注册失败，请重试");
			}
			break;
		case REQUEST_GET_SMS_CODE:
			try {
				JSONObject json = new JSONObject(result);
				// The countdown restarts as soon as the reply parses, whatever the status, and
				// every status just shows msg.
				mTimeDetect.reCountTheCurrentTime();
				mTimeDetect.startCountTime();
				switch (json.getInt("status")) {
				default:
					showToast(json.getString("msg"));
					break;
				}
			} catch (Exception e) {
				showToast("获取验证码失败，请重试");
				// A reply that cannot be parsed stops the countdown.
				mTimeDetect.stopCountTime();
			}
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onFailed(int resultCode, int tag, String errorMessage,
			Object extra) {
		super.onFailed(resultCode, tag, errorMessage, extra);
		// Either tag dismisses the dialog and shows a timeout message; the countdown is not
		// touched here.
		switch (tag) {
		case REQUEST_REG_USER:
			dimissProgressDialog();
			showToast("注册超时，请重试");
			break;
		case REQUEST_GET_SMS_CODE:
			dimissProgressDialog();
			showToast("请求验证码超时，请重试");
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Saved trimmed so that configUI can restore it when the screen is next created.
		GlobalCacheConfigFunction.saveTempRegPhone(edittext_phone.getText().toString().trim());
	}


	@Override
	@RTMethod(ids={R.id.button_submit,R.id.textview_break_login})
	public void onClickMyView(View view, int id) {
		switch (id) {
		case R.id.button_submit:
			// Fields are checked in screen order, and the first empty one is shaken and stops the
			// submit. isNotEmpty gets the untrimmed text, while the values sent are trimmed.
			if(!isNotEmpty(edittext_phone.getText().toString(), "请输入手机号码")){
				shakeView(edittext_phone);
				break;
			}
			if(!isNotEmpty(edittext_pwd.getText().toString(), "请输入密码")){
				shakeView(edittext_pwd);
				break;
			}
			if(!isNotEmpty(edittext_comfirm_pwd.getText().toString(), "请输入确认密码")){
				shakeView(edittext_comfirm_pwd);
				break;
			}
			if(!isNotEmpty(edittext_sms_code.getText().toString(), "请输入验证码")){
				shakeView(edittext_sms_code);
				break;
			}
			String pwd = edittext_pwd.getText().toString().trim();
			String pwd2 = edittext_comfirm_pwd.getText().toString().trim();
			// Compares the trimmed password with the trimmed confirmation.
			if(pwd.equals(pwd2)){
				GlobalCacheConfigFunction.saveTempRegPhone(edittext_phone.getText().toString().trim());
				String str = String.valueOf(System.currentTimeMillis());
				if(DEBUG){
					Log.e(TAG, TAG + " , str : " + str);
				}
				// The username is BXHA plus the last four digits of the current time in
				// milliseconds: a time ending in 98765 gives BXHA8765.
				str = "BXHA".concat(str.substring(str.length()-4,str.length()));
				if(DEBUG){
					Log.e(TAG, TAG + " , username : " + str);
				}
				register(str,edittext_pwd.getText().toString().trim(),
						edittext_phone.getText().toString().trim(),
						edittext_sms_code.getText().toString().trim());
			}else{
				shakeView(edittext_pwd);
				shakeView(edittext_comfirm_pwd);
				showToast("两次输入的密码不一致");
			}
			break;
		case R.id.button_get_sms_code:
			// Only the phone is needed to ask for a code.
			if(!isNotEmpty(edittext_phone.getText().toString(), "请输入手机号码")){
				shakeView(edittext_phone);
				break;
			}
			requestGetSMSCode(edittext_phone.getText().toString().trim());
			break;

		case R.id.textview_break_login:
			finish();
			break;
			
		default:
			break;
		}
	}


	/**
	 * Closes the screen, as the login link does.
	 */
	@Override
	public void onFillLeft() {
		this.finish();
	}
	
}
