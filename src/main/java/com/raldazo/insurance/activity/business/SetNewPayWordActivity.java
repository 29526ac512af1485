/*
 * Sets a new withdrawal password after SMS verification. The send button posts the login phone to
 * get a code, and an incoming-SMS listener fills the code field automatically from the message
 * text. The submit button checks the fields and posts the code and both passwords as one JSON
 * "data" parameter. Both posts share the same callbacks, which branch on REQUEST_GET_SMS_CODE or
 * REQUEST_SET_PAY_PWD to pick the progress text, the response parsing and the timeout toast.
 */
package com.raldazo.insurance.activity.business;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.SmartSMS;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.function.GlobalUserInfoFunction;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.utils.DensityUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 设置新的提现密码
 * */
public class SetNewPayWordActivity extends UniversalTitleActivity {

	private final boolean DEBUG = true ; 
	
	@SuppressWarnings("unused")
	private final String TAG = "SetNewPayWordActivity" ;
	
	private EditText edittext_sms = null , edittext_pwd1 = null , edittext_pwd2 = null ;
	
	/**
	 * Request codes passed to httpPost and handed back in onStartRequest, onSuccess and onFailed,
	 * so each callback can tell which post it belongs to.
	 */
	private final int REQUEST_GET_SMS_CODE = 0 , REQUEST_SET_PAY_PWD = 1 ; 
	
	private ImageView img_userheader = null ; 
	private TextView textview_nick_name = null ; 
	
	private SmartSMS mSMS = null ; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_business_set_pay_pwd);
		super.onCreate(savedInstanceState);
		initUI();
		configUI();
	}
	
	
	private void initUI(){
		img_userheader = (ImageView)findViewById(R.id.img_userheader);
		edittext_sms = (EditText)findViewById(R.id.edittext_sms);
		edittext_pwd1 = (EditText)findViewById(R.id.edittext_pwd1);
		edittext_pwd2 = (EditText)findViewById(R.id.edittext_pwd2);
		textview_nick_name = (TextView)findViewById(R.id.textview_nick_name);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the SMS listener registered in configUI, so it does not outlive the screen.
		mSMS.unregisterSMSContentChangedListener();
	}
	
	private void configUI(){
		GlobalImageFunction.loadCornerImage(img_userheader, GlobalUserInfoFunction.getUserHeaderURL(), DensityUtil.dip2px(this, DensityUtil.dip2px(this, 54)));
		setViewOnClickListener(new int[]{R.id.button_send_sms ,R.id.button_pay_pwd});
		
		// 短信内容监听 
		mSMS = new SmartSMS(this);
		// Outgoing messages are ignored; only received ones are scanned for a code.
		mSMS.registerOnSMSContentChangedListener(new SmartSMS.OnSMSContentChangedListener() {
			
			@Override
			public void onSMSSend(String phone_no, String sms_content,
					long message_date_long, String message_date_String) {
			}
			
			@Override
			public void onSMSFrom(String phone_no, String sms_content,
					long message_date_long, String message_date_String) {
				// The first run of four or more digits is taken as the code. For example, "验证码
				// 482913，5分钟内有效" gives "482913", and a three-digit run such as "123" is skipped.
				Pattern pattern = Pattern.compile("[0-9]{4,}");
				Matcher matcher = pattern.matcher(sms_content);
				if (matcher.find()) {
					String res = matcher.group();
					if (res!=null) {
						edittext_sms.setText(res);
					}
				}
			}
		});
		//如果是业务模式，显示业务员名字，否则显示用户昵称
		if(GlobalCacheConfigFunction.isBusinessMode()){
			textview_nick_name.setText(GlobalUserInfoFunction.getBusinessName());
		} else {
			textview_nick_name.setText(GlobalUserInfoFunction.getUserNick());
		}
	}
	
	@Override
	public void onFillLeft() {
		finish();
	}
	
	@Override
	public void onClickMyView(View view, int id) {
		super.onClickMyView(view, id);
		switch (id) {
		case R.id.button_send_sms:
			// The code is always requested for the cached login phone, not for a number typed on
			// this screen.
			requestGetSMSCode(GlobalCacheConfigFunction.getLoginPhone());
			break;

		case R.id.button_pay_pwd:
			// The SMS code and the first password must both be non-empty, and the second entry
			// must equal the first. The equality check uses the raw text, while the values sent
			// are trimmed, so " abc" and "abc" count as different here.
			if (isNotEmpty(edittext_sms.getText().toString(), getString(R.string.toast_pleast_input_phone))
					&&isNotEmpty(edittext_pwd1.getText().toString(), "请输入密码")) {
				if (!(edittext_pwd2.getText().toString()
						.equals(edittext_pwd1.getText().toString()))) {
					showToast("两次输入的密码不一致");
					return;
				}
				try {
					JSONObject json = new JSONObject();
					json.put("password",edittext_pwd1.getText().toString().trim());
					json.put("password2", edittext_pwd2.getText().toString().trim());
					json.put("smscode",edittext_sms.getText().toString().trim());
					ExDefaultHttpParams params = new ExDefaultHttpParams();
					// The whole JSON object travels as the single "data" parameter.
					params.addParamPair("data", json);
					httpPost(REQUEST_SET_PAY_PWD,URLConstant.URL_SET_PAY_PWD, params, null);
				} catch (Exception e) {}
			}
			break;

		default:
			break;
		}
	}
	

	/**
	 * 获取短信验证码
	 * */
	private void requestGetSMSCode(String phone) {
		ExDefaultHttpParams params = new ExDefaultHttpParams();
		params.addParamPair("phone", phone);
		httpPost(REQUEST_GET_SMS_CODE, URLConstant.URL_GET_SMS_CODE, params, null);
	}
	
	
	@Override
	public void onStartRequest(int request_code, Object object) {
		super.onStartRequest(request_code, object);
		switch (request_code) {
		case REQUEST_GET_SMS_CODE:
			// The progress text depends on which post is starting; the dialog is closed again in
			// onSuccess or onFailed.
			showProgress("正在获取短信验证码，请稍侯 ..", false);
			break;
		case REQUEST_SET_PAY_PWD:
			showProgress("正在更新提现密码...", false);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSuccess(int status_code, int request_code, String response_result,
			Object object) {
		if (DEBUG) {
			Log.e(TAG, "SetNewPayWordActivity , result : "+response_result);
		}
		// The dialog closes before parsing, so it is gone whatever the response turns out to be.
		dimissProgressDialog();
		super.onSuccess(status_code, request_code, response_result, object);
		doWorkForResult(status_code, request_code, response_result, object);
	}
	
	/**
	 * 解析请求结果 
	 * */
	private void doWorkForResult(final int status_code,
			final int request_code, final String response_result,
			final Object object) {
		switch (request_code) {
		case REQUEST_GET_SMS_CODE:
			try {
				JSONObject json = new JSONObject(response_result);
				// The switch has only a default branch, so the server "msg" is shown whatever the
				// status is. Unparsable JSON or a missing key falls to the generic failure toast.
				switch (json.getInt("status")) {
				default:
					showToast(json.getString("msg"));
					break;
				}
			} catch (Exception e) {
				showToast("获取验证码失败，请重试");
			}
			break;
		case REQUEST_SET_PAY_PWD:
			try {
				JSONObject json = new JSONObject(response_result);
				// getString returns a JSON boolean true as "true", so both true and "true" count
				// as success and close the screen. Any other status shows the failure toast, and a
				// parse error is swallowed, leaving the screen open.
				if (json.getString("status").equals("true")) {
					showToast("设置提现密码成功");
					finish();
				}else {
					showToast("设置提现密码失败");
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onFailed(int status_code, int request_code, String error_message, Object object) {
		super.onFailed(status_code, request_code, error_message, object);
		// Each failed post closes its dialog and shows its own retry toast.
		switch (request_code) {
		case REQUEST_GET_SMS_CODE:
			dimissProgressDialog();
			showToast("获取验证码超时，请重试");
			break;
		case REQUEST_SET_PAY_PWD:
			dimissProgressDialog();
			showToast("设置提现密码超时，请重试");
			break;
		default:
			break;
		}
	}

}
