/*
 * Drives a dialog for picking a year, month and optionally a day. createSelectionDialog builds it
 * once and tags the three PickerViews 0, 1 and 2 for onSelect. It then fills the year list 1990 to
 * 2050 and months 1 to 12, and moves the wheels to the initial date (constructor values or today).
 * Each wheel change updates the current fields, rebuilds the day list for that month's length,
 * clamps the day and redraws the date text. The confirm button passes the current values to the
 * listener. The wheels must be found before any day data is prepared, which happens only inside
 * createSelectionDialog.
 */
package com.raldazo.insurance.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.commonui.PickerView;
import com.raldazo.insurance.commonui.SmartAnimationDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarUtils implements PickerView.onSelectListener {
	private int mCurDay = -1;
	private int mCurMonth = -1;
	private int mCurYear = -1;
	/**
	 * Starting date from the four-argument constructor; -1 means use today, which setCurrentDate
	 * fills in.
	 */
	private int mInitCurDay = -1;
	private int mInitCurMonth = -1;
	private int mInitCurYear = -1;
	private Context mContext = null;
	private SmartAnimationDialog mDateDialog = null;
	private PickerView mYearWheel = null;
	private PickerView mMonthWheel = null;
	private PickerView mDayWheel = null;
	private List<String> mYears = new ArrayList<String>();
	private List<String> mMonths = new ArrayList<String>();
	private List<String> mDays = new ArrayList<String>();
	private String[] mMonthArr = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };
	/**
	 * February's 28 is replaced in prepareDayData by the leap-year check.
	 */
	private final int[] DAYS_PER_MONTH = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	private OnSelectListener mListener = null;
	private TextView textview_date = null;
	private TextView textview_unit_day = null;

	public interface OnSelectListener {
		public void onComfirmDate(SmartAnimationDialog dialog, int year, int month, int day);

		public void onSelectDate(SmartAnimationDialog dialog, int year, int month, int day);
	}

	public CalendarUtils(Context mContext) {
		this.mContext = mContext;
	}

	public CalendarUtils(Context mContext, int year, int month, int day) {
		this.mContext = mContext;
		this.mInitCurYear = year;
		this.mInitCurMonth = month;
		this.mInitCurDay = day;
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mListener = listener;
	}

	/**
	 * The day wheel and its unit label are shown only when the first flag is true; an absent or
	 * false flag hides them. The flag is read only on the first call, because later calls reuse
	 * the dialog and only swap the listener.
	 */
	public SmartAnimationDialog createSelectionDialog(OnSelectListener listener , boolean... needDay) {
		setOnSelectListener(listener);
		if (mDateDialog == null) {
			mDateDialog = new SmartAnimationDialog(mContext);
			mDateDialog.setContentView(R.layout.dialog_date);
			mDateDialog.setCanceledOnTouchOutside(true);
			mDateDialog.setAnimation(R.style.dialogWindowAnim);
			mDateDialog.findViewById(R.id.btn_date_sure).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (mListener != null) {
						// Sends the 1-based month and day as kept in the current fields.
						mListener.onComfirmDate(mDateDialog, mCurYear, mCurMonth, mCurDay);
					}
				}
			});
			
			textview_unit_day = (TextView)mDateDialog.findViewById(R.id.textview_unit_day); 
			textview_date = (TextView)mDateDialog.findViewById(R.id.textview_date); 
			// The context is cast to Activity here, so this class needs an Activity context.
			mDateDialog.setWidth(SmartScreenTool.getScreenWidth((Activity) mContext));
			
			mYearWheel = (PickerView) mDateDialog.findViewById(R.id.wheel_year);
			mMonthWheel = (PickerView) mDateDialog.findViewById(R.id.wheel_month);
			mDayWheel = (PickerView) mDateDialog.findViewById(R.id.wheel_day);
			// These tags are the values onSelect switches on: 0 year, 1 month, 2 day.
			mYearWheel.setAction(0);
			mMonthWheel.setAction(1);
			mDayWheel.setAction(2);
			mYearWheel.setOnSelectListener(this);
			mMonthWheel.setOnSelectListener(this);
			mDayWheel.setOnSelectListener(this);
			
			if(needDay != null && needDay.length >= 1 && needDay[0] == true){
				textview_unit_day.setVisibility(View.VISIBLE);
				mDayWheel.setVisibility(View.VISIBLE);
			}else{
				mDayWheel.setVisibility(View.GONE);
				textview_unit_day.setVisibility(View.GONE);
			}
			
			prepareData();
		}
		return mDateDialog;
	}

	/**
	 * First year on the year wheel, and a year's index is year minus this, e.g. 2024 is index 34.
	 */
	private int startYear = 1990;

	public  final void setSpecifiedDate(int year,int month,int date) {
		System.out.println(" year : " + (year - startYear) );
		System.out.println(" month : " + (month - 1));
		System.out.println(" day : " + (date - 1));
	}
	
	/**
	 * Fills each unset initial value from today and copies it into the current fields. It then
	 * rebuilds the days for that month and selects wheel indices year-1990, month-1 and day-1,
	 * e.g. 2024-3-15 gives 34, 2, 14. Finally it writes the date text, which needs the wheels and
	 * text views already found.
	 */
	public final void setCurrentDate() {
		Calendar cal = Calendar.getInstance();
		if(mInitCurYear == -1){
			mInitCurYear = cal.get(Calendar.YEAR);
		}
		mCurYear = mInitCurYear ;
		
		if(mInitCurMonth == -1){
			mInitCurMonth = cal.get(Calendar.MONTH) + 1;
		}
		mCurMonth = mInitCurMonth ;
		
		if(mInitCurDay == -1){
			mInitCurDay = cal.get(Calendar.DATE);
		}
		mCurDay = mInitCurDay ;
		
		prepareDayData(mCurYear, mCurMonth, mCurDay);
		mYearWheel.setSelected(mInitCurYear - startYear);
		mMonthWheel.setSelected(mInitCurMonth - 1);
		mDayWheel.setSelected(mInitCurDay - 1);
		setDate(mCurYear, mCurMonth, mCurDay);
	}

	/**
	 * Sets the current fields to today and rebuilds every list. setCurrentDate then moves
	 * everything to the initial date, which may differ from today.
	 */
	private void prepareData() {
		Calendar cal = Calendar.getInstance();
		int currentYear = cal.get(Calendar.YEAR);
		// months are handled 1-based throughout
		int currentMonth = cal.get(Calendar.MONTH) + 1;
		int currentDate = cal.get(Calendar.DATE);
		// Inclusive, so the wheel holds 61 years, 1990 through 2050.
		int endYear = 2050;
		mCurDay = currentDate;
		mCurMonth = currentMonth;
		mCurYear = currentYear;
		mYears.clear();
		mMonths.clear();
		mDays.clear();
		for (int i = 0; i < mMonthArr.length; i++) {
			mMonths.add(mMonthArr[i]);
		}
		for (int i = startYear; i <= endYear; i++) {
			mYears.add(String.valueOf(i));
		}
		prepareDayData(currentYear, currentMonth, currentDate);
		setCurrentDate();
	}

	/**
	 * Runs only when the year really changes. It rebuilds the days, which matters for February,
	 * then clamps the kept day through selectDay.
	 */
	private void setYear(int year) {
		if (year != mCurYear) {
			mCurYear = year;
			int date = Calendar.getInstance().get(Calendar.DATE);
			prepareDayData(year, mCurMonth, date);
			// Keeps the day when it still fits, otherwise clamps it, e.g. 31 becomes 29 for
			// February 2024.
			selectDay(mCurDay);
		}
	}

	private void setMonth(int month) {
		if (month != mCurMonth) {
			mCurMonth = month;
			int date = Calendar.getInstance().get(Calendar.DATE);
			prepareDayData(mCurYear, month, date);
			selectDay(mCurDay);
		}
	}

	private void setDate(int date) {
		if (date != mCurDay) {
			mCurDay = date;
			prepareDayData(mCurYear, mCurMonth, mCurDay);
		}
	}

	/**
	 * Rebuilds the day strings 1 to N, where N comes from the table or the leap rule, and reloads
	 * all three wheels. month must be 1 to 12, or the table lookup throws.
	 */
	private void prepareDayData(int year, int month, int curDate) {
		mDays.clear();
		System.out.println("month : " + month);
		int dayNum = DAYS_PER_MONTH[month - 1];
		if (FEBRUARY == month) {
			if (isLeapYear(year)) {
				dayNum = 29;
			} else {
				dayNum = 28;
			}
		}
		for (int i = 1; i <= dayNum; i++) {
			mDays.add(String.valueOf(i));
		}
		for (int i = 0, len = mMonthArr.length; i < len; i++) {

		}
		for (int i = 0, len = mYears.size(); i < len; i++) {

		}

		mYearWheel.setData(mYears);
		mMonthWheel.setData(mMonths);
		mDayWheel.setData(mDays);
	}

	private final int FEBRUARY = 2;

	private boolean isLeapYear(int year) {
		// Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
		return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
	}

	@Override
	public void onSelect(int tag, String text) {
		System.out.println(" tag : " + tag);
		switch (tag) {
		case 0:
			setYear(Integer.parseInt(text));
			break;
		case 1:
			System.out.println("mCurMonth : " + Integer.parseInt(text) + " , mCurDay : " + mCurDay);
			setMonth(Integer.parseInt(text));
			break;
		case 2:
			mCurDay = Integer.parseInt(text);
			break;
		}
		setDate(mCurYear, mCurMonth, mCurDay);
	}

	/**
	 * No zero padding, e.g. 2024-3-5.
	 */
	private void setDate(int year , int month , int day) {
		textview_date.setText(new StringBuilder(String.valueOf(year)).
				append("-").append(month).append("-").append(day).toString());
	}

	/**
	 * Clamps the day to the length of the day list, e.g. 31 in April becomes 30. The February
	 * branch applies the same limit. It then selects index day-1 and stores the day.
	 */
	private void selectDay(int day) {
		if (day > mDays.size()) {
			day = mDays.size();
		}
		if (mCurMonth == FEBRUARY) {
			if (isLeapYear(mCurYear)) {
				if (day > 29) {
					day = 29;
				}
			} else {
				if (day > 28) {
					day = 28;
				}
			}
		}
		System.out.println("day : " + (day - 1));
		mDayWheel.setSelected(day - 1);
		mCurDay = day;
	}
}
