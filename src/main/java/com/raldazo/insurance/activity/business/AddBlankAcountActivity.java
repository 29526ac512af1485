/*
 * Adds a bank card: the user picks a bank on BlankListActivity under request code 6, which returns
 * a name and a numeric id, and types the holder name and card number. The add button checks all
 * three and posts them as one JSON object under the data parameter with tag REQUEST_ADD_BANK. A
 * reply whose status reads "true" hands the returned data object to the caller as result code 9
 * and finishes. Any other reply, a parse error or a failed request only shows a toast and leaves
 * the form filled for another try.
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

public class AddBlankAcountActivity extends UniversalTitleActivity {

	private final boolean DEBUG = true;
	private final String TAG = "AddBlankAcountActivity";
	private EditText edtitext_acount_number = null;
	private EditText edtitext_acount_name = null;
	private TextView textview_bank_name = null;
	/**
	 * Chosen bank id as text; it stays empty until onActivityResult stores one, so the third check
	 * in requestAddBankCard fails before a bank is picked.
	 */
	private String bank_id = "";
	/**
	 * Shared by httpPost and the three callbacks to recognise the add request.
	 */
	private final int REQUEST_ADD_BANK = 0x0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_blank_acount);
		super.onCreate(savedInstanceState);
		initUI();
		configUI();
	}

	private void initUI() {
		edtitext_acount_number = (EditText) findViewById(R.id.edtitext_acount_number);
		edtitext_acount_name = (EditText) findViewById(R.id.edtitext_acount_name);
		textview_bank_name = (TextView) findViewById(R.id.textview_bank_name);
	}

	private void configUI() {
		// The ids registered here are the cases handled in onClickMyView.
		setViewOnClickListener(new int[] { R.id.layout_select_bank,
				R.id.button_add });
	}

	@Override
	public void onInitRightView(View v) {
		v.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		tv_title.setText(getString(R.string.activity_add_blank));
	}

	@Override
	public void onClickLeftView(View v) {
		finish();
	}

	@Override
	public void onFillLeft() {
		finish();
	}

	private void requestAddBankCard() {
		// Checks run in the order name, number, bank, each with its own message, and the first one
		// that fails returns before any request is built.
		if (!isNotEmpty(edtitext_acount_name.getText().toString(),
				"\u8bf7\u8f93\u5165\u6301\u5361\u4eba\u59d3\u540d")) {
			return;
		}
		if (!isNotEmpty(edtitext_acount_number.getText().toString(),
				"\u8bf7\u8f93\u5165\u94f6\u884c\u5361\u5361\u53f7")) {
			return;
		}
		if (!isNotEmpty(bank_id, "\u8bf7\u9009\u62e9\u94f6\u884c\u5361")) {
			return;
		}
		try {
			JSONObject ob = new JSONObject();
			// Name and number are trimmed as they go into the payload; bank_id goes as the decimal
			// text of the chosen id.
			ob.put("bankaccount", edtitext_acount_name.getText().toString()
					.trim());
			ob.put("banknumber",
					edtitext_acount_number.getText().toString().trim());
			ob.put("banktype", bank_id);
			ExDefaultHttpParams postParams = new ExDefaultHttpParams();
			postParams.addParamPair("data", ob);
			if (DEBUG) {
				Log.e(TAG, TAG + " , postParams : " + postParams);
			}
			httpPost(REQUEST_ADD_BANK, URLConstant.URL_ADD_BANK,
					postParams, null);
		} catch (Exception e) {

		}
	}

	@Override
	public void onStartRequest(int tag, Object ext) {
		super.onStartRequest(tag, ext);
		switch (tag) {
		case REQUEST_ADD_BANK:
			showProgress("\u6b63\u5728\u6dfb\u52a0\u94f6\u884c\u5361...", false);
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(int backCode, int tag, String info, Object ext) {
		if (DEBUG) {
			Log.e(TAG, TAG + " , result received, tag : " + tag);
		}
		super.onSuccess(backCode, tag, info, ext);
		switch (tag) {
		case REQUEST_ADD_BANK:
			dimissProgressDialog();
			try {
				JSONObject obj = new JSONObject(info);
				// status is compared as text, so both a JSON boolean true and the string "true"
				// pass; a missing status or data key throws into the catch, which shows the same
				// toast as a false status.
				if (obj.getString("status").equals("true")) {
					Intent intent = new Intent();
					intent.putExtra(
							"KEY_ADD_BANK_RECORD",
							obj.getJSONObject("data").toString());
					// The caller reads result code 9 and the KEY_ADD_BANK_RECORD extra, which
					// holds the data object as JSON text.
					setResult(9, intent);
					finish();
				} else {
					showToast("\u6dfb\u52a0\u94f6\u884c\u5361\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
				}
			} catch (Exception e) {
				showToast("\u6dfb\u52a0\u94f6\u884c\u5361\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onFailed(int backCode, int tag, String info, Object ext) {
		super.onFailed(backCode, tag, info, ext);
		switch (tag) {
		case REQUEST_ADD_BANK:
			dimissProgressDialog();
			showToast("\u6dfb\u52a0\u94f6\u884c\u5361\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5");
			break;

		default:
			break;
		}
	}

	@Override
	public void onClickMyView(View view, int id) {
		super.onClickMyView(view, id);
		Intent intent = null;
		switch (id) {
		case R.id.layout_select_bank:
			intent = new Intent(this, BlankListActivity.class);
			// Request code 6 must match the case in onActivityResult that reads the chosen bank.
			SmartRunActivity.startActivityForResult(this, intent,
					6);
			break;

		case R.id.button_add:
			requestAddBankCard();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 6:
			// Only null data is skipped and the result code is not checked; a missing KEY_BANK_ID
			// gives getInt's default 0, stored as "0".
			if (data != null) {
				textview_bank_name.setText(data.getExtras().getString(
						"KEY_BANK_NAME"));
				bank_id = String.valueOf(data.getExtras().getInt(
						"KEY_BANK_ID"));
			}
			break;
		}
		if (DEBUG) {
			Log.e(TAG, TAG + "  , data  :" + data + " , requestCode : "
					+ requestCode);
		}
	}
}
