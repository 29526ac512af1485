/*
 * Builds and keeps one business-hours dialog with four number wheels: opening hour, opening
 * minute, closing hour and closing minute. Each wheel is tagged with one of the four constants and
 * reports picks back through onSelect. onSelect stores the two-digit string in the matching field,
 * refreshes the range label and tells the listener. The confirm button passes the dialog, the four
 * current values and the label to comfirmTime. createTimeDialog must run before any pick, because
 * every refresh writes to the label view that it looks up.
 */
package com.raldazo.insurance.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.commonui.PickerView;
import com.raldazo.insurance.commonui.SmartAnimationDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Business-hours picker dialog: opening hour/minute and closing hour/minute wheels. Each wheel's
 * action value (0 to 3) selects the field set in onSelect.
 */
public class TimerUIUtils implements PickerView.onSelectListener {

	public interface OnTimeSelectedListener {
		public void selectTime(String amHour, String amMinutes, String pmHours, String pmMinutes);

		public void comfirmTime(Dialog dialog, String amHour, String amMinutes, String pmHours,
				String pmMinutes, String selectTimeTips);
	}

	/**
	 * Wheel tags: initWheel passes them to setAction and onSelect switches on them, so each must
	 * be distinct.
	 */
	private static final int AM_HOUR = 0;
	private static final int AM_MINUTES = 1;
	private static final int PM_HOURS = 2;
	private static final int PM_MINUTES = 3;

	private SmartAnimationDialog mTimeDialog = null;
	private OnTimeSelectedListener mListener = null;
	private TextView textview_time = null;
	/**
	 * The defaults must be two-digit entries of the wheel lists, because initWheel finds each
	 * starting position with indexOf; with these values the label starts as 08:00-18:00.
	 */
	private String mAmHour = "08";
	private String mAmMinutes = "00";
	private String mPmHours = "18";
	private String mPmMinutes = "00";

	public TimerUIUtils() {
	}

	/**
	 * Built once; the listener is replaced on every call.
	 */
	public SmartAnimationDialog createTimeDialog(Context context, OnTimeSelectedListener listener) {
		mListener = listener;
		// Later calls reuse the dialog, its wheels and their positions, even when a different
		// context is passed; only the listener changes.
		if (mTimeDialog == null) {
			mTimeDialog = new SmartAnimationDialog(context);
			mTimeDialog.setContentView(R.layout.dialog_time);
			mTimeDialog.setCanceledOnTouchOutside(true);
			mTimeDialog.setAnimation(R.style.dialogWindowAnim);
			mTimeDialog.setWidth(SmartScreenTool.getScreenWidth(context));

			List<String> hours = numbers(24);
			List<String> minutes = numbers(60);
			initWheel(R.id.wheel_hour_morning, AM_HOUR, hours, mAmHour);
			initWheel(R.id.wheel_minutes_morning, AM_MINUTES, minutes, mAmMinutes);
			initWheel(R.id.wheel_hour_afternoon, PM_HOURS, hours, mPmHours);
			initWheel(R.id.wheel_minute_afternoon, PM_MINUTES, minutes, mPmMinutes);

			textview_time = (TextView) mTimeDialog.findViewById(R.id.textview_date);
			mTimeDialog.findViewById(R.id.btn_date_sure).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.comfirmTime(mTimeDialog, mAmHour, mAmMinutes, mPmHours, mPmMinutes,
								getSelectTimeTips());
					}
				}
			});
			showTips();
		}
		return mTimeDialog;
	}

	@Override
	public void onSelect(int tag, String text) {
		switch (tag) {
		case AM_HOUR:
			mAmHour = text;
			break;
		case AM_MINUTES:
			mAmMinutes = text;
			break;
		case PM_HOURS:
			mPmHours = text;
			break;
		case PM_MINUTES:
			mPmMinutes = text;
			break;
		}
		// Example: picking 09 on the AM_HOUR wheel changes the label from 08:00-18:00 to
		// 09:00-18:00. An unmatched tag still refreshes the label and calls the listener.
		showTips();
		if (mListener != null) {
			mListener.selectTime(mAmHour, mAmMinutes, mPmHours, mPmMinutes);
		}
	}

	/**
	 * Opening and closing time as shown to the user, e.g. 08:00-18:00.
	 */
	private String getSelectTimeTips() {
		return mAmHour + ":" + mAmMinutes + "-" + mPmHours + ":" + mPmMinutes;
	}

	private void showTips() {
		textview_time.setText(getSelectTimeTips());
	}

	private void initWheel(int id, int action, List<String> data, String selected) {
		PickerView wheel = (PickerView) mTimeDialog.findViewById(id);
		wheel.setAction(action);
		wheel.setData(data);
		wheel.setSelected(data.indexOf(selected));
		wheel.setOnSelectListener(this);
	}

	/**
	 * "00" up to count - 1, two digits each.
	 */
	private List<String> numbers(int count) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			// Locale.US keeps the digits ASCII whatever the default locale is, so the entries
			// match the defaults; a count of 24 gives 00 to 23.
			list.add(String.format(Locale.US, "%02d", i));
		}
		return list;
	}
}
