/*
 * Shows the user's profile: onCreate posts request tag 0, onStartRequest hides the edit buttons
 * and opens a progress dialog, and onSuccess parses the JSON reply into the text views, the shared
 * user store and the header image before showing the buttons again. The edit buttons pass the
 * shown nickname, header URL and email on to the edit screens. A reload broadcast repeats the same
 * request so the screen refreshes after an edit, and failures for tag 0 close the dialog and show
 * a toast picked by status code.
 */
package com.raldazo.insurance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.anotations.RTFind;
import com.raldazo.insurance.constant.BroadcastConstant;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.function.GlobalUserInfoFunction;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartRunActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewUserInfoActivity extends UniversalTitleActivity {
	private final boolean DEBUG = true;
	private final String TAG = "ViewUserInfoActivity";
	@RTFind(ID = R.id.textview_username)
	private TextView textview_username = null;
	@RTFind(ID = R.id.textview_phone)
	private TextView textview_phone = null;
	@RTFind(ID = R.id.textview_email)
	private TextView textview_email = null;
	@RTFind(ID = R.id.textview_address)
	private TextView textview_address = null;
	@RTFind(ID = R.id.textview_nick_name)
	private TextView textview_nick_name = null;
	@RTFind(ID = R.id.button_edit_data, click = true)
	private Button mButtonEditData = null;
	@RTFind(ID = R.id.button_edit_pwd, click = true)
	private Button mBUttonEditPwd = null;
	/**
	 * Header URL from the last successful reply, passed to both edit screens; it stays empty until
	 * a reply arrives.
	 */
	private String mUserHeader = "";
	@RTFind(ID = R.id.img_userheader)
	private ImageView img_userheader = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_personal_info);
		requestGetUserInfo();
	}

	@Override
	public Activity contextInstance() {
		return this;
	}

	/**
	 * INVISIBLE keeps the buttons' space in the layout, so the screen does not shift as they
	 * toggle.
	 */
	private void showOperationUI() {
		mButtonEditData.setVisibility(View.VISIBLE);
		mBUttonEditPwd.setVisibility(View.VISIBLE);
	}

	private void hiddenOperationUI() {
		mButtonEditData.setVisibility(View.INVISIBLE);
		mBUttonEditPwd.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onStartRequest(int tag, Object ext) {
		switch (tag) {
		// Tag 0 is the user-info request; hiding the buttons keeps the edit screens closed until
		// data has loaded.
		case 0:
			hiddenOperationUI();
			showProgress("\u4fe1\u606f\u52a0\u8f7d\u4e2d...", true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(int backCode, int tag, String info, Object ext) {
		if (DEBUG) {
			Log.e(TAG, TAG + " , result : " + info);
		}
		dimissProgressDialog();
		// Views are filled before the buttons reappear, so an edit started afterwards reads the
		// new nickname and email.
		doWorkForResult(backCode, tag, info, ext);
		showOperationUI();
	}

	@Override
	public void onFailed(int backCode, int tag, String info, Object ext) {
		if (DEBUG) {
			Log.e(TAG, TAG + " , errorMessage : " + info);
		}
		switch (tag) {
		case 0:
			dimissProgressDialog();
			// Only 404 gets its own message; 500 and every other code show the same text.
			if (backCode == 500) {
				showToast("\u8bf7\u6c42\u4fe1\u606f\u8d85\u65f6");
			} else if (backCode == 404) {
				showToast("\u767b\u5f55\u8d85\u65f6");
			} else {
				showToast("\u8bf7\u6c42\u4fe1\u606f\u8d85\u65f6");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * A missing key throws JSONException, which stops the filling at that key and leaves the views
	 * already set unchanged.
	 */
	private void doWorkForResult(int backCode, int tag, String info, Object ext) {
		JSONObject obj = null;
		switch (tag) {
		case 0:
			try {
				obj = new JSONObject(info);
				textview_nick_name.setText(obj.getString("nickname"));
				textview_username.setText(obj.getString("username"));
				GlobalUserInfoFunction.saveUserNick(obj.getString("nickname"));
				// A JSON null email comes back from getString as the text "null", so the email
				// view and stored email keep their previous values.
				if (!obj.getString("email").equals("null")) {
					textview_email.setText(obj.getString("email"));
					GlobalUserInfoFunction.setUserEmail(obj.getString("email"));
				}

				textview_phone.setText(obj.getString("phone"));
				mUserHeader = obj.getString("pic");
				// clearCache is given the URL stored before this reply, so it must run before
				// setUserHeaderURL replaces it.
				GlobalImageFunction
						.clearCache(GlobalUserInfoFunction.getUserHeaderURL());
				GlobalUserInfoFunction.setUserHeaderURL(mUserHeader);
				GlobalImageFunction
						.loadCornerImage(
								img_userheader,
								mUserHeader,
								DensityUtil
										.dip2px(this,
												DensityUtil
														.dip2px(this,
																54.0F)));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	private void requestGetUserInfo() {
		httpPost(0, URLConstant.URL_GET_USER_INFO,
				null, null);
	}

	@Override
	public void onClickMyView(View view, int id) {
		Intent intent = null;
		switch (id) {
		case R.id.button_edit_pwd:
			intent = new Intent(this, UpdatePwdActivity.class);
			// Both edit screens get the nickname as the view shows it, so they see whatever the
			// last successful load put there.
			intent.putExtra("RUN_KEY_USER_NAME", textview_nick_name
					.getText().toString());
			intent.putExtra("RUN_KEY_USER_HEADER", mUserHeader);
			SmartRunActivity.startActivity(this, intent);
			break;

		case R.id.button_edit_data:
			intent = new Intent(this, EditUserInfoActivity.class);
			intent.putExtra("RUN_KEY_USER_NAME", textview_nick_name
					.getText().toString());
			intent.putExtra("RUN_KEY_USER_HEADER", mUserHeader);
			intent.putExtra("RUN_KEY_EMAIL", textview_email
					.getText().toString());
			SmartRunActivity.startActivity(this, intent);

		}

	}

	@Override
	public String[] getActions() {
		return new String[] { BroadcastConstant.ACTION_RELOAD_USER_INFO,BroadcastConstant.ACTION_FINISH_ACTIVITY,BroadcastConstant.ACTION_REFRESH_CAR_LIST };
	}

	@Override
	public void revMyBroadcast(String action, Intent intent) {
		// Reload repeats the tag 0 request; finish closes this screen.
		if (action.equals(BroadcastConstant.ACTION_RELOAD_USER_INFO)) {
			requestGetUserInfo();
		}else if(action.equals(BroadcastConstant.ACTION_FINISH_ACTIVITY)){
			finish();
		}
	}

	@Override
	public void onFillLeft() {
		finish();
	}

}
