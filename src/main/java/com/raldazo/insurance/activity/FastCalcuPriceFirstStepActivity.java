/*
 * Collects the inputs for a quick price estimate: a city chosen in AddressActivity, a province
 * picked from a bottom dialog, and a date picked from a calendar dialog, each written into its own
 * TextView. onCreate sets the layout, finds the three TextViews in initUI, then registers five
 * clickable ids in configUI so taps reach onClickMyView. The city comes back through
 * onActivityResult under request code 5, while the province and date dialogs write their results
 * from their own callbacks. The next button opens ResultFastCalcuActivity without passing any of
 * the collected values.
 */
package com.raldazo.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.commonui.SelectProvinceItemMenu;
import com.raldazo.insurance.commonui.SmartAnimationDialog;
import com.raldazo.insurance.uiconifg.UIUtils;
import com.raldazo.insurance.utils.CalendarUtils;
import com.raldazo.insurance.utils.SmartRunActivity;

public class FastCalcuPriceFirstStepActivity extends UniversalTitleActivity {
	private final boolean DEBUG = true;
	private final String TAG = "FastCalcuMainToolActivity";

	/** private SmartAnimationDialog mProvinceDialog **/
	private SmartAnimationDialog mProvinceDialog = null;

	/** private TextView textview_at_car_province **/
	private TextView textview_at_car_province = null;

	/** private TextView textview_date **/
	private TextView textview_date = null;

	/** private TextView textview_select_city */
	private TextView textview_select_city = null;

	/** private String mSelectCityID **/
	private String mSelectCityID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_fast_calcu_main);
		super.onCreate(savedInstanceState);
		initUI();
		configUI();
	}

	/** private void initUI() **/
	private void initUI() {
		textview_date = (TextView) findViewById(R.id.textview_date);
		textview_at_car_province = (TextView) findViewById(R.id.textview_at_car_province);
		textview_select_city = (TextView) findViewById(R.id.textview_select_city);
	}

	/** private void configUI() **/
	private void configUI() {
		setViewOnClickListener(new int[] { R.id.layout_select_city,
				R.id.button_next, R.id.layout_title_back,
				R.id.layout_select_province, R.id.layout_select_date });

	}

	@Override
	public void onClickMyView(View view, int id) {
		// Dispatches on view.getId() rather than the id argument; each case matches one of the ids
		// registered in configUI, and any other id falls to default and does nothing.
		switch (view.getId()) {
		case R.id.layout_select_city:
			// Request code 5 ties this launch to the case 5 branch in onActivityResult, which
			// reads the chosen province, city and city id.
			SmartRunActivity.startActivityForResult(this, new Intent(this,
					AddressActivity.class), 5);
			break;
		case R.id.layout_select_province:
			/** Create Select Provice Diglog **/
			mProvinceDialog = UIUtils
					.createSelectProvinceDialog(
							this,
							new SelectProvinceItemMenu.OnSelectProvinceItemListener() {
								@Override
								public void onSelectProvinceItem(String itemName) {
									// The dialog is kept in mProvinceDialog so this callback can
									// cancel it after showing the chosen name; every tap builds a
									// new dialog and replaces that reference.
									textview_at_car_province.setText(itemName);
									mProvinceDialog.cancel();
								}
							});
			mProvinceDialog.showAt(Gravity.BOTTOM);
			break;
		case R.id.button_next:
			SmartRunActivity
					.startActivity(this, ResultFastCalcuActivity.class);
			break;
		case R.id.layout_title_back:
			finish();
			break;
		case R.id.layout_select_date:
			// A fresh CalendarUtils and dialog are made on each tap; onSelectDate only logs while
			// the user scrolls, and only onComfirmDate changes the screen.
			CalendarUtils mCalendaraUtils = new CalendarUtils(this);
			mCalendaraUtils.createSelectionDialog(new CalendarUtils.OnSelectListener() {
				@Override
				public void onSelectDate(SmartAnimationDialog dialog, int year,
						int month, int day) {
					if (DEBUG)
						Log.e(TAG, TAG + " , year :" + year + " , month : "
								+ month + " , day : " + day);
				}

				@Override
				public void onComfirmDate(SmartAnimationDialog dialog,
						int year, int month, int day) {
					dialog.dismiss();
					// Builds year-month-day with no zero padding, so month 3 and day 7 give text
					// ending in -3-7.
					textview_date.setText(new StringBuilder(String
							.valueOf(year)).append("-").append(month)
							.append("-").append(day).toString());
				}
			}).showAt(Gravity.BOTTOM);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		switch (requestCode) {
		case 5:
			// A null Intent, as when the user backs out of AddressActivity, leaves the previous
			// city text and id as they were.
			if (null != data) {
				// The shown text is the province followed directly by the city with no separator;
				// responseCode is not checked, so any returned Intent is applied.
				textview_select_city.setText(data.getExtras().getString(
						"RUN_KEY_PROVINCE").concat(
						data.getExtras().getString("RUN_KEY_CITY")));
				// The int city id is stored as a string; a missing key reads as 0 and is stored as
				// "0".
				mSelectCityID = String.valueOf(data.getExtras().getInt(
						"RUN_KEY_CITY_ID"));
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

	@Override
	public void onInitRightView(View view) {
		super.onInitRightView(view);
		// INVISIBLE hides the right-hand title view but keeps its space in the title bar.
		view.setVisibility(View.INVISIBLE);
	}
}
