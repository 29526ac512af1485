/*
 * Small view helpers: one Toast shared by every caller, bulk attaching or clearing of listeners,
 * and measuring a view at its natural size.
 */
package com.raldazo.insurance.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.raldazo.insurance.R;

public class UITool {

	/**
	 * The one shared Toast instance. Every later message reuses its custom view and its last
	 * gravity.
	 */
	private static Toast mToast;

	/** 传入任意gravity参数时Toast显示在底部，否则显示在顶部 */
	@SuppressLint("ShowToast")
	public static void showSingleToast(final Activity act, final String message, int... gravity) {
		// The Toast is built only once, from layout_toast, placed at the top with an 80dp offset.
		if (mToast == null) {
			mToast = Toast.makeText(act, message, Toast.LENGTH_LONG);
			mToast.setView(LayoutInflater.from(act).inflate(R.layout.layout_toast, null));
			mToast.setGravity(Gravity.TOP, 0, DensityUtil.dip2px(act, 80));
		}

		// Any gravity argument moves the Toast to the bottom. Nothing moves it back to the top, so
		// later calls without gravity stay at the bottom.
		if (gravity.length > 0) {
			mToast.setGravity(Gravity.BOTTOM, 0, DensityUtil.dip2px(act, 80));
		}

		if (act.isFinishing()) {
			return;
		}
		// Text is set and shown on the UI thread. The root of layout_toast must be a TextView, or
		// the cast fails.
		act.runOnUiThread(new Runnable() {
			public void run() {
				((TextView) mToast.getView()).setText(message);
				mToast.show();
			}
		});
	}

	public static void addClickListener(View.OnClickListener click, View... views) {
		int len = views.length;
		// A single view and the loop do the same thing. An empty array does nothing.
		if (len == 1) {
			views[0].setOnClickListener(click);
		} else {
			for (int i = 0; i < len; i++) {
				views[i].setOnClickListener(click);
			}
		}
	}

	public static void removeViewClickListener(View... views) {
		int len = views.length;
		if (len == 1) {
			views[0].setOnClickListener(null);
		} else {
			for (int i = 0; i < len; i++) {
				views[i].setOnClickListener(null);
			}
		}
	}

	public static void addClickListener(CompoundButton.OnCheckedChangeListener click,
			CompoundButton... views_list) {
		int len = views_list.length;
		if (len != 0) {
			if (len == 0) {
				views_list[0].setOnCheckedChangeListener(click);
			}
			for (int i = 0; i < len; i++) {
				views_list[i].setOnCheckedChangeListener(click);
			}
		}
	}

	public static void measureView(View v) {
		if (v == null)
			return;
		// UNSPECIFIED specs let the view report its desired size, which can then be read from
		// getMeasuredWidth and getMeasuredHeight.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
	}

	/**
	 * 显示Toast(只支持 Activity 中进行调用)
	 * 
	 * @param context
	 *            如果不是Activity则不会进行显示Toast操作
	 * */
	public static void showToast(Context context, String msg, int... gravity) {
		// Contexts that are not an Activity are ignored and nothing is shown.
		if (context instanceof Activity) {
			showSingleToast((Activity) context, msg, gravity);
		}
	}
}
