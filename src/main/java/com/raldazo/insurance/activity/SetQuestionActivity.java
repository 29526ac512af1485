/*
 * Lets the user pick two security questions from fixed lists, answer them and post both pairs to
 * the server. The header shows the user's avatar and a display name; in business mode it also gets
 * a business background and shows the business name. Tapping either question row opens a selection
 * dialog that writes the chosen text into that row's label. The submit button reads both labels
 * and answer fields, checks the answers and sends one POST. The request callbacks then show and
 * dismiss a progress dialog, and a reply whose status is "true" closes the screen.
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
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.function.GlobalUserInfoFunction;
import com.raldazo.insurance.function.OnQuestionMenuItemClickListener;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.uiconifg.UIUtils;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartSDKVersion;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 设置密保问题
 * 
 */
public class SetQuestionActivity extends UniversalTitleActivity {

	/**
	 * Fixed at true, so every response body and every failure status code is logged at error
	 * level.
	 */
	private final boolean DEBUG = true;
	private final String TAG = "GetBackByQuestionActivity";

	/**
	 * Request id passed to httpPost and matched in the callbacks to pick out this submission.
	 */
	private final int REQUEST_SUBMIT_QUESTION = 0;

	@RTFind(ID = R.id.textview_question1)
	private TextView textview_question1 = null;

	@RTFind(ID = R.id.textview_question2)
	private TextView textview_question2 = null;

	@RTFind(ID = R.id.edittext_answer1)
	private EditText edittext_answer1 = null;

	@RTFind(ID = R.id.edittext_answer2)
	private EditText edittext_answer2 = null;

	@RTFind(ID = R.id.img_userheader)
	private ImageView img_userheader = null;

	@RTFind(ID = R.id.textview_nick_name)
	private TextView textview_nick_name = null;
	@RTFind(ID = R.id.layout_header)
	private View layout_header = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is installed before the superclass setup, and configUI runs last because it
		// dereferences the annotated view fields, which stay null until they are bound.
		setContentView(R.layout.activity_set_question);
		super.onCreate(savedInstanceState);
		configUI();
	}

	@Override
	public Activity contextInstance() {
		return this;
	}

	@SuppressLint("NewApi")
	private void configUI() {
		if (GlobalCacheConfigFunction.isBusinessMode()) {
			// setBackground only exists from API 16, so older devices fall back to the deprecated
			// setBackgroundDrawable; the NewApi suppression covers this call.
			if (SmartSDKVersion.getAndroidSDKVersion() >= 16) {
				layout_header.setBackground(getResources().getDrawable(
						R.drawable.img_business_top_bg));
			} else {
				layout_header.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.img_business_top_bg));
			}
		}
		// 用户头像
		GlobalImageFunction.loadCornerImage(img_userheader,
				GlobalUserInfoFunction.getUserHeaderURL(),
				DensityUtil.dip2px(this, DensityUtil.dip2px(this, 54)));
		if (GlobalCacheConfigFunction.isBusinessMode()) {
			textview_nick_name.setText(GlobalUserInfoFunction
					.getBusinessName());
		} else {
			textview_nick_name.setText(GlobalUserInfoFunction.getUserNick());
		}
	}

	@Override
	public void onFillLeft() {
		finish();
	}

	private void showTheQuestionMenuDialog2(final int questionArray) {

		UIUtils.showQuestionSelectDialog(this, questionArray,
				new OnQuestionMenuItemClickListener() {

					@Override
					public void onClickItem(int index, String selectedText) {

						// The label text is looked up again from the same array resource by index,
						// not taken from selectedText, so index must lie within that array.
						textview_question2.setText(getResources()
								.getStringArray(questionArray)[index]);
					}
				});

	}

	private void showTheQuestionMenuDialog1(final int questionArray) {

		UIUtils.showQuestionSelectDialog(this, questionArray,
				new OnQuestionMenuItemClickListener() {

					@Override
					public void onClickItem(int index, String selectedText) {

						textview_question1.setText(getResources()
								.getStringArray(questionArray)[index]);
					}
				});
	}

	@Override
	public void onStartRequest(int requestId, Object object) {

		switch (requestId) {
		case REQUEST_SUBMIT_QUESTION:
			showProgress("正在提交密保问题...", false);
			break;
		}
	}

	@Override
	public void onSuccess(int statusCode, int requestId, String responseText,
			Object object) {
		if (DEBUG) {
			Log.e(TAG, TAG + " , result :　" + responseText);
		}
		switch (requestId) {
		case REQUEST_SUBMIT_QUESTION:
			// The dialog is dismissed before parsing, so it closes even when the reply is not
			// valid JSON.
			dimissProgressDialog();
			try {
				JSONObject result = new JSONObject(responseText);
				// The status is read as a string and compared with "true"; a JSON boolean true
				// also reads as "true" here. A missing "status" or "msg" key throws JSONException,
				// which is only printed, so the user sees no message.
				boolean status = (result.getString("status").equals("true"));
				if (status) {
					showToast(result.getString("msg"));
					// The screen closes only on success; on failure the server message is shown
					// and the user can edit the answers and resubmit.
					finish();
				} else {
					showToast(result.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

	}

	@Override
	public void onFailed(int statusCode, int requestId, String errorMessage,
			Object object) {

		if (DEBUG) {
			Log.e(TAG, TAG + " , statusCode :　" + statusCode);
		}

		switch (requestId) {
		case REQUEST_SUBMIT_QUESTION:
			dimissProgressDialog();
			// 404 gets the login-timeout message; 500 and every other code share the retry
			// message.
			switch (statusCode) {
			case 404:
				showToast("登录超时");
				break;
			case 500:
				showToast("请求超时，请重试");
				break;
			default:
				showToast("请求超时，请重试");
				break;
			}
			break;
		}

	}

	private void submitQuestionAndAnswer() {
		ExDefaultHttpParams params = new ExDefaultHttpParams();
		// The question labels are sent exactly as displayed; nothing checks that a question was
		// actually chosen.
		params.addParamPair("question1", textview_question1.getText()
				.toString());
		params.addParamPair("question2", textview_question2.getText()
				.toString());
		// Answers are checked in order, and the first empty one returns before any request is
		// made, so no partial submission is sent; the message passed names which answer is
		// missing.
		if (isNotEmpty(edittext_answer1.getText().toString(), "答案需要填写(1)")) {
			params.addParamPair("answer1", edittext_answer1.getText()
					.toString());
		} else {
			return;
		}
		if (isNotEmpty(edittext_answer2.getText().toString(), "答案需要填写(2)")) {
			params.addParamPair("answer2", edittext_answer2.getText()
					.toString());

		} else {
			return;
		}
		// 提交密保问题
		httpPost(REQUEST_SUBMIT_QUESTION,
				URLConstant.URL_SET_QUESTION,
				params, null);
	}

	@RTMethod(ids = {
			R.id.layout_select_question1,
			R.id.layout_select_question2,
			R.id.button_submit
			})
	@Override
	public void onClickMyView(View v, int resId) {
		switch (resId) {
		case R.id.layout_select_question1:
			// Each row passes its own array resource, so the two questions are chosen from
			// separate lists.
			showTheQuestionMenuDialog1(R.array.question1);
			break;
		case R.id.layout_select_question2:
			showTheQuestionMenuDialog2(R.array.question2);
			break;
		case R.id.button_submit:
			submitQuestionAndAnswer();
			break;
		}
	}

}
