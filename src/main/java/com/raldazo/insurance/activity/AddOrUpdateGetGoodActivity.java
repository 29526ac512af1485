/*
 * Screen that either adds a new delivery address or edits and deletes an existing one; the mode
 * comes from a boolean intent extra read in onCreate. In edit mode the address arrives as a JSON
 * string. configUI parses it to fill the form and to set the address id and area id. A later city
 * pick replaces the area id. Saving validates the form and posts an add or an update, and a
 * confirmed delete posts the address id. onStartRequest, onSuccess and onFailed then switch on the
 * request tag to show and dismiss progress, and on success they broadcast a reload action and
 * finish.
 */
package com.raldazo.insurance.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.anotations.RTFind;
import com.raldazo.insurance.commonui.SmartComfirmDialog;
import com.raldazo.insurance.constant.BroadcastConstant;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.function.GlobalUserInfoFunction;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.utils.SmartRunActivity;

import org.json.JSONObject;

/**
 * The overridden title-bar hooks and request callbacks are called by UniversalTitleActivity, with
 * each request callback receiving the tag that was passed to httpPost.
 */
public class AddOrUpdateGetGoodActivity extends UniversalTitleActivity {

	private final boolean DEBUG = true;
	private final String TAG = AddOrUpdateGetGoodActivity.class
			.getSimpleName();

	/**
	 * Each view field is bound from the layout ID in its RTFind annotation and is read after
	 * setContentView and super.onCreate have run.
	 */
	@RTFind(ID = R.id.checkbox_set_default)
	private CheckBox checkbox_set_default = null;
	
	@RTFind(ID = R.id.edittext_details_addr)
	private EditText edittext_details_addr = null;
	
	@RTFind(ID = R.id.textview_select_city)
	private TextView textview_select_city = null;
	
	@RTFind(ID = R.id.edittext_phone)
	private EditText edittext_phone = null;
	
	@RTFind(ID = R.id.edittext_get_good_name)
	private EditText edittext_get_good_name = null;
	
	/**
	 * These tags are how the shared callbacks tell the three requests apart, so their values must
	 * stay distinct.
	 */
	private final int REQUEST_ADD_GET_ADDR = 0;
	private final int REQUEST_UPDATE_GET_ADDR = 1;
	private final int REQUEST_DELETE_GET_ADDR = 2;
	/**
	 * Set only in edit mode; in add mode it stays empty and is never parsed.
	 */
	private String addr_info = "";//JSONObject格式的地址信息
	private boolean isAddGetGoodAddr = false;//true为添加新地址，false为修改地址信息
	
	/**
	 * Sent as areaid when saving. It comes from the address JSON in edit mode or from the city
	 * picker, and stays empty in add mode until a city is picked.
	 */
	private String mCurrentSelectCityID = "";
	/**
	 * Id of the address being edited, used by both update and delete.
	 */
	private String mCurrentSelectAddrId = "";

	@Override
	public Activity contextInstance() {
		return this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getExtras() must not be null here. If the boolean is absent it reads as false, which
		// selects edit mode.
		isAddGetGoodAddr = getIntent().getExtras().getBoolean("KEY_IS_ADD_GET_GOOD_ADDR");
		if(!isAddGetGoodAddr) {
			// Despite the key's name, this extra carries the whole address as a JSON string.
			addr_info = getIntent().getExtras().getString("KEY_GET_GOOD_ID");
			
			Log.e(TAG, TAG);
		}
		setContentView(R.layout.activity_update_getgoods_addr);
		super.onCreate(savedInstanceState);
		// configUI runs last because it reads the bound view fields and attaches listeners to IDs
		// in this layout.
		configUI();
	}


	private void configUI() {
		// Clicks on these IDs are routed to onClickMyView.
		setViewOnClickListener(new int[]{R.id.button_save_addr,R.id.layout_set_default_addr,R.id.layout_select_addr});
		if(!isAddGetGoodAddr) {
			try {
				// Expected shape is phone, linkman, id, address and an areaid object holding id,
				// name and a parentid object with name. Any missing key throws, leaving the
				// remaining fields unfilled.
				JSONObject itemJSON = new JSONObject(addr_info);
				
				edittext_phone.setText(itemJSON.getString("phone"));
				edittext_get_good_name.setText(itemJSON.getString("linkman"));
				mCurrentSelectAddrId = itemJSON.getString("id");
				JSONObject addrDetailsJSON = itemJSON.getJSONObject("areaid");
				mCurrentSelectCityID = addrDetailsJSON.getString("id");
				JSONObject provinceJSON = addrDetailsJSON.getJSONObject("parentid");
				// Names are joined with no separator, so parent "A" and area "B" show as "AB".
				textview_select_city.setText(provinceJSON.getString("name").concat(addrDetailsJSON.getString("name")));
				
				edittext_details_addr.setText(itemJSON.getString("address"));
			}catch(Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		super.onInitTitltView(tv_title);
		if(isAddGetGoodAddr) {
			tv_title.setText("添加新收货地址");
		}else {
			tv_title.setText("编辑收货地址");
		}
	}
	
	

	@Override
	public void onClickLeftView(View view) {
		super.onClickLeftView(view);
		finish();
	}

	@Override
	public void onClickRightView(View view) {
		super.onClickRightView(view);
		
		
		// The right view is visible only in edit mode, so deletion is offered only there. Button
		// type 0 confirms the delete, and any other type just closes the dialog.
		if(!isAddGetGoodAddr) {//删除地址
			SmartComfirmDialog dialog = new SmartComfirmDialog(this,"提示", "删除", "返回");
    		dialog.setOnDialogButtonClickListener(new SmartComfirmDialog.OnDialogButtonClickListener() {
				
				@Override
				public void onClick(Dialog dialog, View view, int type) {
					// The dialog is cancelled before any action runs.
					dialog.cancel();
					switch (type) {
					case 0:
						deleteGetGoodAddr();
						break;

					default:
						break;
					}
				}
			});
    		dialog.setMsg("确定是否删除该地址");
    		dialog.showAt(Gravity.CENTER);
		}
		
	}

	@Override
	public void onInitRightTextView(TextView textview) {
		super.onInitRightTextView(textview);
		// The right text is hidden so that only the delete icon is shown.
		textview.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onInitRightImageView(ImageView img) {
		super.onInitRightImageView(img);
		img.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_delete_gray));
	}



	@Override
	public void onInitRightView(View view) {
		super.onInitRightView(view);
		if(isAddGetGoodAddr) {
			view.setVisibility(View.INVISIBLE);
		}else {
			view.setVisibility(View.VISIBLE);
		}
		
	}
	
	

	@Override
	public void onFillLeft() {
		super.onFillLeft();
		
		finish();
	}

	/**
	 * 删除地址
	 */
	private void deleteGetGoodAddr(){
		// Only the id is posted; it comes from the parsed address JSON.
		ExDefaultHttpParams params = new ExDefaultHttpParams();
		params.addParamPair("id", mCurrentSelectAddrId);
		
		httpPost(REQUEST_DELETE_GET_ADDR, URLConstant.URL_DELETE_GET_GOOD_ADDR, params, null);
	}
	
	/**
	 * 请求添加或更新收货地址
	 */
	private void requestAddGetGoodAddr(boolean isUpdate,String addrId){
		
		// Fields are checked in the order name, phone, city, details. The first failure shakes
		// that view and returns before any request is built.
		if(!isNotEmpty(edittext_get_good_name.getText().toString(), "请输入收货人名称")) {
			shakeView(edittext_get_good_name);
			return;
		}
		
		if(!isNotEmpty(edittext_phone.getText().toString(), "请输入手机号码")) {
			shakeView(edittext_phone);
			return;
		}else {
			// Only a minimum length is enforced: 10 characters fail, while 11 or 12 pass.
			if(edittext_phone.getText().toString().length()<11) {
				showToast("手机号码位数不对");
				
				shakeView(edittext_phone);
				return;
			}
		}
		
		// The city label is checked, not mCurrentSelectCityID itself.
		if(!isNotEmpty(textview_select_city.getText().toString(), "请选择收货地址")) {
			shakeView(textview_select_city);
			return;
		}
		
		if(!isNotEmpty(edittext_details_addr.getText().toString(), "请输入详细收货地址")) {
			shakeView(edittext_details_addr);
			return;
		}
		
		
		ExDefaultHttpParams httpParams = new ExDefaultHttpParams();
		try {
			JSONObject params = new JSONObject();
			// id is included only on update, and default is sent as "1" or "0" from the checkbox.
			if(isUpdate){
				params.put("id", addrId);
			}
			params.put("default", checkbox_set_default.isChecked()?"1":"0");
			params.put("address", edittext_details_addr.getText().toString());
			params.put("linkman", edittext_get_good_name.getText().toString());
			params.put("phone", edittext_phone.getText().toString());
			params.put("areaid", mCurrentSelectCityID);
			
			// The whole address object is sent as the single "data" parameter.
			httpParams.addParamPair("data", params);
			
			Log.e(TAG, TAG + " , httpParams========== : " + httpParams);
			// The tag chosen here decides which case the callbacks take.
			if(isUpdate) {
				httpPost(REQUEST_UPDATE_GET_ADDR, URLConstant.URL_UPDATE_GET_GOOD_ADDR, httpParams, null);
			}else {
				httpPost(REQUEST_ADD_GET_ADDR, URLConstant.URL_ADD_GET_GOOD_ADDR, httpParams, null);
			}
		}catch(Exception e) {}
	}
	
	@Override
	public void onStartRequest(int tag, Object extra) {
		super.onStartRequest(tag, extra);
		
		// Each tag shows its own progress message; the dialogs are dismissed in onSuccess or
		// onFailed.
		switch (tag) {
		case REQUEST_ADD_GET_ADDR:
			showProgress("正在添加新的收货地址...", false);
			break;
		case REQUEST_UPDATE_GET_ADDR:
			showProgress("正在更新收货地址...", false);
			break;
		case REQUEST_DELETE_GET_ADDR:
			showProgress("正在删除收货地址...", false);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onSuccess(int resultCode, int tag, String result, Object extra) {
		
		Log.e(TAG, TAG + " , result : " + result);
		
		super.onSuccess(resultCode, tag, result, extra);
		
		// Each case treats the response as successful only when its "status" string equals "true".
		// A non-JSON body or a missing status lands in the catch and shows the same retry message.
		switch (tag) {
		case REQUEST_ADD_GET_ADDR:
			dimissProgressDialog();
			
			try{
				JSONObject json = new JSONObject(result);
				if(json.getString("status").equals("true")){
					showToast("添加新的收货地址成功");
					
					sendMyBroadcast(BroadcastConstant.ACTION_RELOAD_GET_GOOD_ADDR);
					finish();
				}else{
					showToast("添加新的收货地址失败，请重试");
				}
			}catch(Exception e){
				showToast("添加新的收货地址失败，请重试");
			}
			break;
		case REQUEST_UPDATE_GET_ADDR:
			dimissProgressDialog();
			
			try{
				JSONObject json = new JSONObject(result);
				if(json.getString("status").equals("true")){
					
					// Global user info is updated only on a successful update with the default box
					// checked, and the area is not among the stored values.
					if(checkbox_set_default.isChecked()) {
						
						GlobalUserInfoFunction.setAddrDetails(edittext_details_addr.getText().toString());
						GlobalUserInfoFunction.setAddrGetUserName(edittext_get_good_name.getText().toString());
						GlobalUserInfoFunction.setAddrPhone(edittext_phone.getText().toString());
						GlobalUserInfoFunction.setGetAddrID(mCurrentSelectAddrId);
					}
					
					showToast("已更新");
					
					// The broadcast tells listening screens to reload addresses before this screen
					// closes.
					sendMyBroadcast(BroadcastConstant.ACTION_RELOAD_GET_GOOD_ADDR);
					finish();
				}else{
					showToast("更新收货地址失败，请重试");
				}
			}catch(Exception e){
				showToast("更新收货地址失败，请重试");
			}
			break;
		case REQUEST_DELETE_GET_ADDR:
			dimissProgressDialog();
			
			try{
				JSONObject json = new JSONObject(result);
				if(json.getString("status").equals("true")){
					
					showToast("已删除");
					
					sendMyBroadcast(BroadcastConstant.ACTION_RELOAD_GET_GOOD_ADDR);
					finish();
				}else{
					showToast("删除收货地址失败，请重试");
				}
			}catch(Exception e){
				showToast("删除收货地址失败，请重试");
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
		
		// Failures dismiss the progress dialog and show a per-request timeout message.
		switch (tag) {
		case REQUEST_ADD_GET_ADDR:
			dimissProgressDialog();
			showToast("添加收货地址超时，请重试");
			break;
		case REQUEST_UPDATE_GET_ADDR:
			dimissProgressDialog();
			showToast("更新收货地址超时，请重试");
			break;
		case REQUEST_DELETE_GET_ADDR:
			dimissProgressDialog();
			showToast("删除收货地址超时，请重试");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClickMyView(View view, int id) {
		super.onClickMyView(view, id);
		
		switch (id) {
		case R.id.layout_select_addr:
			// Request code 5 is matched in onActivityResult.
			Intent intent = new Intent(this, AddressActivity.class);
			SmartRunActivity.startActivityForResult(this, intent, 5);
			break;
		case R.id.button_save_addr:
			// The mode decides between add with no id and update with the current address id.
			if(isAddGetGoodAddr) {
				requestAddGetGoodAddr(false, "");
			}else {
				requestAddGetGoodAddr(true, mCurrentSelectAddrId);
			}
			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.e(TAG, TAG + " , requestCode : "+requestCode +" , resultCode : " + resultCode);
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		// A null intent leaves the previous city in place. Otherwise province and city are joined
		// for display, and the integer city id is stored as a string, so 42 becomes "42".
		case 5://选择城市
			Log.e(TAG, AddOrUpdateGetGoodActivity.this.TAG + "  , intent : " + intent);
			
			if ( intent != null) {
				textview_select_city.setText(intent.getExtras().getString("RUN_KEY_PROVINCE").concat(
						intent.getExtras().getString("RUN_KEY_CITY")));
				
				mCurrentSelectCityID = String.valueOf(intent.getExtras().getInt("RUN_KEY_CITY_ID"));
			}
			break;
		}
	}

	
}
