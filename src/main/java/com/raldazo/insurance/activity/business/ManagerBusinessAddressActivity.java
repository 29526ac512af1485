/*
 * Lets the user add a business address, or edit or delete an existing one, depending on the
 * boolean KEY_IS_UPDATE_ADDR extra read in onCreate. In update mode the id, phone and details
 * extras prefill the fields, and a save button sends an update. In add mode the save button is
 * hidden. In both modes the title bar's right text first checks that both fields are filled, then
 * deletes in update mode or adds in add mode. Tapping the map row opens FixBaiduLocationActivity
 * with request code 8, and the address it returns replaces the details field. Each POST carries
 * one of three request tags, so onStartRequest, onSuccess and onFailed can pick the matching
 * progress text and toasts.
 */
package com.raldazo.insurance.activity.business;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.FixBaiduLocationActivity;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.constant.BroadcastConstant;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.utils.SmartRunActivity;

import org.json.JSONObject;

public class ManagerBusinessAddressActivity extends UniversalTitleActivity{
	
	private final boolean DEBUG = true;
	private final String TAG = "ManagerBusinessAddressActivity";
	/**
	 * Set once in onCreate from the extras; it chooses the title, the right-text label, whether
	 * the save button shows and what the right-text click does.
	 */
	private boolean isUpdate = false;
	/**
	 * Request tags passed to httpPost and handed back to the callbacks; they only need to differ
	 * from each other.
	 */
	private final int REQUEST_ADDD_BUSINESS_ADDRESS = 0;
	private final int REQUEST_UPDATE_BUSINESS_ADDRESS = 1;
	private final int REQUEST_DELETE_BUSINESS_ADDRESS = 2;
	private EditText edittext_phone = null;
	private EditText edittext_addr_details = null;
	private String address_phone = "";
	private String address_details = "";
	/**
	 * Only filled in update mode; it stays empty in add mode and is what both the update and
	 * delete requests send as the id.
	 */
	private String address_id = "";
	protected void onCreate(Bundle savedInstanceState) {
		// The launching intent must carry extras; if KEY_IS_UPDATE_ADDR is absent, the boolean
		// reads as false and the screen opens in add mode.
		isUpdate = getIntent().getExtras().getBoolean("KEY_IS_UPDATE_ADDR");
		if(isUpdate){
			address_id = getIntent().getExtras().getString(
					"KEY_BUSINESS_ADDR_ID");
			address_phone = getIntent().getExtras().getString(
					"KEY_BUSINESS_ADDR_PHONE");
			address_details = getIntent().getExtras().getString(
					"KEY_BUSINESS_ADDR_DETAILS");
		}
		// isUpdate and the extras are read before super.onCreate, so they are already set if the
		// base class calls the title callbacks below while it is creating.
		setContentView(R.layout.activity_manager_address);
		super.onCreate(savedInstanceState);
		initUI();
		configUI();
	}
	
	private void initUI(){
		edittext_phone = (EditText) findViewById(R.id.edittext_phone);
		edittext_addr_details = (EditText) findViewById(R.id.edittext_addr_details);
	}
	
	private void configUI(){
		edittext_phone.setText(address_phone);
		edittext_addr_details.setText(address_details);
		findViewById(R.id.layout_select_map_address).setOnClickListener(this);
		// Only update mode registers a listener on the save button, so R.id.button_save reaches
		// onClickMyView only while editing.
		if(isUpdate){
			findViewById(R.id.button_save).setVisibility(View.VISIBLE);
			findViewById(R.id.button_save).setOnClickListener(this);
		}else{
			findViewById(R.id.button_save).setVisibility(View.GONE);
		}
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		super.onInitTitltView(tv_title);
		if(isUpdate){
			tv_title.setText("修改地址");
		}else{
			tv_title.setText("添加地址");
		}
	}

	@Override
	public void onClickLeftView(View view) {
		super.onClickLeftView(view);
		ManagerBusinessAddressActivity.this.finish();
	}
	
	/**
	 * Address, phone and id go into one JSON object sent as the single "data" parameter, e.g.
	 * {"address":"…","phone":"…","id":"…"}. If a put throws, the catch is empty and the POST is
	 * sent anyway.
	 */
	private void updateBusinessAddr(String address, String phone,String address_id){
		ExDefaultHttpParams params = new ExDefaultHttpParams();
		JSONObject jParams = new JSONObject();
		try {
			jParams.put("address", address);
			jParams.put("phone", phone);
			jParams.put("id", address_id);
			params.addParamPair("data", jParams);
		} catch (Exception e) {
		}
		httpPost(REQUEST_UPDATE_BUSINESS_ADDRESS,URLConstant.URL_UPDATE_BUSINESS_ADDR, params, null);
	}
	
	/**
	 * Same request shape as the update, without the id key.
	 */
	private void addBusinessAddr(String address, String phone) {
		ExDefaultHttpParams params = new ExDefaultHttpParams();
		JSONObject jParams = new JSONObject();
		try {
			jParams.put("address", address);
			jParams.put("phone", phone);
			params.addParamPair("data", jParams);
		} catch (Exception e) {
		}
		httpPost(REQUEST_ADDD_BUSINESS_ADDRESS,URLConstant.URL_ADD_BUSINESS_ADDR, params, null);
	}
	
	@Override
	public void onInitRightImageView(ImageView img) {
		super.onInitRightImageView(img);
		img.setVisibility(View.INVISIBLE);
	}

	/**
	 * Unlike add and update, the id is sent as a plain top-level parameter rather than inside a
	 * JSON "data" object.
	 */
	private void deleteAddr(String addrId){
		ExDefaultHttpParams params = new ExDefaultHttpParams();
		params.addParamPair("id", addrId);
		httpPost(REQUEST_DELETE_BUSINESS_ADDRESS, URLConstant.URL_DELETE_BUSINESS_ADDR, params, null);
	}
	
	@Override
	public void onClickRightView(View view) {
		super.onClickRightView(view);
		// Each isNotEmpty call gets the prompt for its own field; because of && the address check
		// runs only after the phone check passes.
		if(isNotEmpty(edittext_phone.getText().toString(), "请输入手机号码")&&isNotEmpty(edittext_addr_details.getText().toString(), "请输入详细地址")){
			if(isUpdate){
				deleteAddr(address_id);
			}else{
				// The values are trimmed before they are sent, and the details go first to match
				// the address-then-phone order of addBusinessAddr.
				addBusinessAddr(edittext_addr_details.getText().toString().trim(),edittext_phone.getText().toString().trim());
			}
		}
	}

	@Override
	public void onInitRightTextView(TextView textview) {
		super.onInitRightTextView(textview);
		if(isUpdate){
			textview.setText("删除");
		}else{
			textview.setText("保存");
		}
	}

	@Override
	public void onFillLeft() {
		super.onFillLeft();
		ManagerBusinessAddressActivity.this.finish();
	}

	@Override
	public void onStartRequest(int tag, Object extra) {
		super.onStartRequest(tag, extra);
		switch(tag){
		case REQUEST_ADDD_BUSINESS_ADDRESS:
			showProgress("添加商铺地址中...", false);
			break;
		case REQUEST_UPDATE_BUSINESS_ADDRESS:
			showProgress("修改商铺地址中...", false);
			break;
		case REQUEST_DELETE_BUSINESS_ADDRESS:
			showProgress("正在删除地址...", false);
			break;
		}
	}

	@Override
	public void onSuccess(int resultCode, int tag, String result, Object extra) {
		Log.e(TAG,"ManagerBusinessAddressActivity , result ： "+result);
		super.onSuccess(resultCode, tag, result, extra);
		switch(tag){
		case REQUEST_ADDD_BUSINESS_ADDRESS:
			dimissProgressDialog();
			try {
				// Only a status field equal to the string "true" counts as success. Any other
				// value gives the plain failure toast, while unparsable JSON or a missing status
				// reaches the catch and gives the retry toast.
				if(new JSONObject(result).getString("status").equals("true")){
					showToast("添加地址成功");
					// The broadcast is sent before finish so screens that listen for
					// ACTION_REFRESH_BUSINESS_INFO can reload the business info.
					sendMyBroadcast(BroadcastConstant.ACTION_REFRESH_BUSINESS_INFO);
					ManagerBusinessAddressActivity.this.finish();
				}else{
					showToast("添加地址失败");
				}
			} catch (Exception e) {
				showToast("添加地址失败，请重试");
			}
			break;
		case REQUEST_UPDATE_BUSINESS_ADDRESS:
			dimissProgressDialog();
			try {
				if(new JSONObject(result).getString("status").equals("true")){
					showToast("修改地址成功");
					sendMyBroadcast(BroadcastConstant.ACTION_REFRESH_BUSINESS_INFO);
					ManagerBusinessAddressActivity.this.finish();
				}else{
					showToast("修改地址失败");
				}
			} catch (Exception e) {
				showToast("修改地址失败，请重试");
			}
			break;
		case REQUEST_DELETE_BUSINESS_ADDRESS:
			dimissProgressDialog();
			try {
				if(new JSONObject(result).getString("status").equals("true")){
					showToast("已删除");
					sendMyBroadcast(BroadcastConstant.ACTION_REFRESH_BUSINESS_INFO);
					ManagerBusinessAddressActivity.this.finish();
				}else{
					showToast("删除地址失败");
				}
			} catch (Exception e) {
				showToast("删除地址失败，请重试");
			}
			break;
		}
	}

	@Override
	public void onFailed(int resultCode, int tag, String errorMessage,
			Object extra) {
		super.onFailed(resultCode, tag, errorMessage, extra);
		// A transport failure only dismisses the progress dialog and shows a toast; the screen
		// stays open with the entered values so the user can try again.
		switch(tag){
		case REQUEST_ADDD_BUSINESS_ADDRESS:
			dimissProgressDialog();
			showToast("添加商铺地址失败，请重试");
			break;
		case REQUEST_UPDATE_BUSINESS_ADDRESS:
			dimissProgressDialog();
			showToast("修改商铺地址失败，请重试");
			break;
		case REQUEST_DELETE_BUSINESS_ADDRESS:
			dimissProgressDialog();
			showToast("删除地址失败，请重试");
			break;
		}
	}

	@Override
	public void onClickMyView(View view, int id) {
		super.onClickMyView(view, id);
		switch(id){
		case R.id.layout_select_map_address:
			Intent intent = new Intent(ManagerBusinessAddressActivity.this, FixBaiduLocationActivity.class);
			// Request code 8 is the one onActivityResult matches to read the picked address.
			SmartRunActivity.startActivityForResult(ManagerBusinessAddressActivity.this, intent, 8);
			break;
		case R.id.button_save:
			updateBusinessAddr(edittext_addr_details.getText().toString().trim(),edittext_phone.getText().toString().trim(),address_id);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "ManagerBusinessAddressActivity , requestCode : "+requestCode+" , data : "+data);
		switch(requestCode){
		case 8:
			// resultCode is not checked; any returned Intent fills the details field, replacing
			// what was typed. A null Intent leaves the field as it was.
			if(data!=null){
				Log.e(TAG, "ManagerBusinessAddressActivity , result : "+data.getExtras().getString("KEY_SELECT_NEAR_ADDR"));
				edittext_addr_details.setText(data.getExtras().getString("KEY_SELECT_NEAR_ADDR"));
			}
			break;
		}
	}
}
