/*
 * Adds an order-delete request and one reusable progress dialog to the base fragment's HTTP and
 * callback plumbing.
 */
package com.raldazo.insurance.activity.fragment;

import android.util.Log;

import com.raldazo.insurance.commonui.SmartProgressDialog;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.uiconifg.UIUtils;

import org.json.JSONArray;

public class BaseOrderFragment extends BaseFragment {
	private final boolean DEBUG = true;
	final private String TAG = "BaseOrderFragment";

	public void requestDeleteOrders(int reqNum, JSONArray ids,
			SmartAttribute data) {
		ExDefaultHttpParams params = new ExDefaultHttpParams();
		Log.e(TAG, TAG + ids.toString());
		// The ids are sent as JSON array text in the "data" parameter. data comes back as the
		// state object in onSuccess or onFailed under reqNum.
		params.addParamPair("data", ids.toString());
		this.httpPost(reqNum, URLConstant.URL_DELETE_ORDER, params, data);
	}

	private SmartProgressDialog mProgressDialog = null;

	/**
	 * 显示Dialog
	 * 
	 */
	public final synchronized void showProgress(String txtMsg,
			boolean enabledCancel) {
		// The dialog is created on the first call and reused after that. Later calls only change
		// the message and the cancelable flag, and show is skipped if it is already showing.
		if (mProgressDialog == null) {
			mProgressDialog = UIUtils.createSafeProgressDialog(getActivity(),
					txtMsg);
		}
		mProgressDialog.setMsg(txtMsg);
		mProgressDialog.setCancelable(enabledCancel);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public final void dimissProgressDialog() {
		// Does nothing if showProgress was never called.
		if (mProgressDialog != null)
			mProgressDialog.cancel();
	}

}
