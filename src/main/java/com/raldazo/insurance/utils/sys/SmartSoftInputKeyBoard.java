/*
 * Hides the soft keyboard of an activity by asking the input method manager to close it for the
 * window of the focused view.
 */
package com.raldazo.insurance.utils.sys;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public class SmartSoftInputKeyBoard {

	/**
	 * Hides the soft keyboard of the view that has focus; does nothing when no view has focus.
	 */
	public static void hiddenSoftInputKeyBoard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// With HIDE_NOT_ALWAYS, a keyboard that the user opened explicitly stays shown.
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
