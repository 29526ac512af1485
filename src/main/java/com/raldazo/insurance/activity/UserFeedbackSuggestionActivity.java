/*
 * Shows the current user's avatar and nickname and posts the text typed into the feedback box to
 * the feedback URL. The submit button's click reaches onClickMyView, which checks for empty input
 * and calls submitSuggestion. The base class then reports the request through onStartRequest,
 * onSuccess and onFailed, each matched on the REQUEST_SUBMIT_SUGGESTION tag to show and dismiss
 * progress and report the outcome.
 */
package com.raldazo.insurance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.anotations.RTFind;
import com.raldazo.insurance.anotations.RTMethod;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.function.GlobalUserInfoFunction;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.utils.DensityUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户反馈建议页面
 */
public class UserFeedbackSuggestionActivity extends UniversalTitleActivity {

	/**
	 * 头像
	 */
	@RTFind(ID = R.id.img_userheader)
	private ImageView img_userheader = null;

	/**
	 * 昵称
	 */
	@RTFind(ID = R.id.textview_nick_name)
	private TextView textview_nick_name = null;

	/**
	 * 反馈建议
	 */
	@RTFind(ID = R.id.edittext_suggestion)
	private EditText edittext_suggestion = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback_suggestion);
		super.onCreate(savedInstanceState);
		configUI();
	}

	@Override
	public Activity contextInstance() {
		return this;
	}

	/**
	 * 配置UI
	 */
	private void configUI() {
		// Avatar and nickname come from the global user info, and the avatar is loaded with
		// rounded corners.
		GlobalImageFunction.loadCornerImage(img_userheader, GlobalUserInfoFunction.getUserHeaderURL(), DensityUtil.dip2px(this, DensityUtil.dip2px(this, 54)));
		textview_nick_name.setText(GlobalUserInfoFunction.getUserNick());
	}

	/**
	 * 反馈建议
	 */
	private final int REQUEST_SUBMIT_SUGGESTION = 0;

	@Override
	public void onStartRequest(int tag, Object transfer) {
		switch (tag) {
		case REQUEST_SUBMIT_SUGGESTION:
			showProgress("正在提交反馈...", false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int statusCode, int tag, String result, Object transfer) {
		switch (tag) {
		case REQUEST_SUBMIT_SUGGESTION:
			dimissProgressDialog();
			try {
				JSONObject json = new JSONObject(result);
				// Either way the server's "msg" is shown. Only "status" equal to "true" closes the
				// screen; otherwise the user stays to retry. A parse error leaves the screen open
				// with no message.
				if (json.getString("status").equals("true")) {
					showToast(json.getString("msg"));
					finish();
				} else {
					showToast(json.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailed(int statusCode, int tag, String errorMessage, Object transfer) {
		switch (tag) {
		case REQUEST_SUBMIT_SUGGESTION:
			dimissProgressDialog();
			// 404 shows a login-timeout message, while 500 and every other code show the same
			// request-timeout message.
			switch (statusCode) {
			case 404:
				showToast("登录超时");
				break;
			case 500:
				showToast("请求超时");
				break;
			default:
				showToast("请求超时");
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交反馈建议
	 */
	private void submitSuggestion(String contents) {
		ExDefaultHttpParams mHttpParams = new ExDefaultHttpParams();
		mHttpParams.addParamPair("contents", contents);
		httpPost(REQUEST_SUBMIT_SUGGESTION, URLConstant.URL_USER_FEEDBACK, mHttpParams, null);
	}

	@RTMethod(ids = { R.id.button_submit_suggestion })
	@Override
	public void onClickMyView(View v, int id) {
		switch (id) {
		case R.id.button_submit_suggestion:
			// Submission happens only when isNotEmpty accepts the text; its second argument is the
			// message for empty input.
			if (isNotEmpty(edittext_suggestion.getText().toString(), "意见内容不能为空")) {
				submitSuggestion(edittext_suggestion.getText().toString());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFillLeft() {
		finish();
	}
}
