/*
 * Withdrawal screen. It shows the available balance passed in by the caller, lets the user pick a
 * payout account from PayAcountListAcitivity, and posts the amount, account id and pay password as
 * one JSON "data" parameter. acountID stays -1 until an account comes back through
 * onActivityResult, and toGetCash refuses to post until then. Only one post is made, with request
 * code 0, so the network callbacks do not branch on the request code.
 */
package com.raldazo.insurance.activity.business;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.utils.SmartRunActivity;

import org.json.JSONObject;

/**
 * 结算账户 界面 
 * */
public class ToAccountActivity extends UniversalTitleActivity {
	
	private final boolean DEBUG = true ; 
	
	@SuppressWarnings("unused")
	private final String TAG = "ToAccountActivity" ;  
	
	private TextView textview_select_bank = null ,textview_bank_name = null  , textivew_bank_card = null , textview_current_money = null ; 
	
	private EditText editext_money = null , editext_pay_pwd = null ; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_to_settle_acount);
		super.onCreate(savedInstanceState);
		initUI();
		configUI();	
	}
	
	
	private void initUI(){
		textview_current_money = (TextView)findViewById(R.id.textview_current_money);
		textview_select_bank = (TextView)findViewById(R.id.textview_select_bank);
		textview_bank_name = (TextView)findViewById(R.id.textview_bank_name);
		textivew_bank_card = (TextView)findViewById(R.id.textivew_bank_card);
		
		editext_money = (EditText)findViewById(R.id.editext_money);
		editext_pay_pwd = (EditText)findViewById(R.id.editext_pay_pwd);
	}
	
	private void configUI(){
		// The intent value is appended to the label unchanged; for example, "12.50" shows as
		// "当前可结算余额(元)12.50".
		textview_current_money.setText("当前可结算余额(元)".concat(getIntentForString("KEY_MONEY_ENABLED_CASH")));
		setViewOnClickListener(new int[]{R.id.layout_select_other_acount,R.id.button_pay});
	}
	
	
	
	@Override
	public void onInitRightView(View view) {
		view.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onInitTitltView(TextView tv_title) {
		tv_title.setText(getString(R.string.activity_to_final_account));
	}
	
	@Override
	public void onClickLeftView(View view) {
		finish();
	}
	
	@Override
	public void onFillLeft() {
		finish();
	}
	
	/**
	 * Sentinel -1 means no account has been chosen yet; onActivityResult case 10 replaces it with
	 * the id returned by the account list.
	 */
	private int acountID = -1 ; 
	
	/**
	 * 提现 
	 * */
	private void toGetCash(){
		// Checks run in order: amount, then password, then account. Only the first failing check
		// shows its message.
		if (isNotEmpty(editext_money.getText().toString(), "请输入提现金额")&&isNotEmpty(editext_pay_pwd.getText().toString(), "请输入提现密码")) {
			if (acountID==-1) {
				showToast("请选择体现账户");
			}else{
				try {
					Log.e(TAG, "ToAccountActivity , acountID : "+acountID);
					JSONObject json = new JSONObject();
					json.put("cashnumber", editext_money.getText().toString().trim());
					// The account id is sent as a string, not as a number.
					json.put("bankid", String.valueOf(acountID));
					json.put("passwd", editext_pay_pwd.getText().toString().trim());
					ExDefaultHttpParams params = new ExDefaultHttpParams();
					params.addParamPair("data", json);
					httpPost(0,URLConstant.URL_TAKE_CASH, params, null);
				} catch (Exception e) {}
			}
			
		}
	}
	
	
	@Override
	public void onStartRequest(int request_code, Object object) {
		super.onStartRequest(request_code, object);
		// A single progress text is enough, since this screen posts only one kind of request.
		showProgress("正在提交提现操作...", false);
	}
	
	@Override
	public void onSuccess(int status_code, int request_code, String response_result,
			Object object) {
		Log.e(TAG, "ToAccountActivity , result : "+response_result);
		super.onSuccess(status_code, request_code, response_result, object);
		dimissProgressDialog();
		try {
			JSONObject json = new JSONObject(response_result);
			// getString returns a JSON boolean true as "true", so both forms count as success and
			// close the screen. A parse error is swallowed, leaving the screen open.
			if (json.getString("status").equals("true")) {
				showToast("提现成功");
				finish();
			}else {
				showToast("提现失败，请重试");
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onFailed(int status_code, int request_code, String error_message, Object object) {
		super.onFailed(status_code, request_code, error_message, object);
		dimissProgressDialog();
		showToast("体现超时，请重试");
	}
	
	@Override
	public void onClickMyView(View view, int id) {
		super.onClickMyView(view, id);
		switch (id) {
		case R.id.layout_select_other_acount:
			// Request codes 10 and 6 must match the cases in onActivityResult that read the
			// returned extras.
			Intent getbankcardlist = new Intent(this, PayAcountListAcitivity.class);
			SmartRunActivity.startActivityForResult(this, getbankcardlist, 10);
			break;
		case R.id.button_pay:
			toGetCash();
			break;
		case R.id.layout_select_blank:
			Intent intent = new Intent(this, BlankListActivity.class);
			SmartRunActivity.startActivityForResult(this, intent, 6);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int request_code, int result_code, Intent data) {
		super.onActivityResult(request_code, result_code, data);
		// result_code is not checked, so any returned Intent with a matching request code is
		// applied.
		switch (request_code) {
		case 6:
			if (data!=null) {
				String bank_name = data.getExtras().getString("KEY_BANK_NAME");
				textview_select_bank.setText(bank_name);
			}
			break;
		case 10: 
			if (data!=null) {
				String bank_kh = data.getExtras().getString("KEY_BANK_CARD_NO");
				// Only the last four characters are shown; for example, "12345678" becomes
				// "尾号(5678)". The card number therefore needs at least four characters.
				String bank_card = bank_kh.substring(bank_kh.length()-4);
				textivew_bank_card.setText("尾号(".concat(bank_card).concat(")"));
				textview_bank_name.setText(data.getExtras().getString("KEY_BANK_CARD_NAME"));
				// Bundle.getInt yields 0 when the extra is absent, and 0 passes the -1 check in
				// toGetCash.
				acountID = data.getExtras().getInt("KEY_BANK_ACOUNT_ID");
			}
			break;
		default:
			break;
		}
		if (DEBUG) {
			Log.e(TAG, "ToAccountActivity  , data  :"+data+" , requestCode : "+request_code);
		}
	}
}
