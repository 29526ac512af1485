/*
 * Collects owner and vehicle details for a quick insurance quote, checks them in a fixed order and
 * passes them as one serialized CommonInsuranceInfo to the company selection screen. onCreate
 * binds the views in initUI and then registers click targets in configUI, and onClickMyView routes
 * every tap. Picker screens start with request codes 4, 5, 13 and 16. onActivityResult writes
 * their answers into shared fields such as selectCarPrice, mCarType, mCarNoColor, mCarUsage and
 * brandname. The button_next branch later reads those fields together with the form text when it
 * builds the request.
 */
package com.raldazo.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalInsuranceListActivity;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.activity.insurance.CommonInsuranceInfo;
import com.raldazo.insurance.commonui.SelectProvinceItemMenu;
import com.raldazo.insurance.commonui.SmartAnimationDialog;
import com.raldazo.insurance.dataset.insurance.UniversalList;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.function.OnQuestionMenuItemClickListener;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.uiconifg.UIUtils;
import com.raldazo.insurance.utils.CalendarUtils;
import com.raldazo.insurance.utils.SmartAssets;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.raldazo.insurance.utils.SmartTimerUtils;
import com.raldazo.insurance.utils.xml.DefaultPullXmlParser;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class FastGenarateInsuranceOrderActivity extends UniversalTitleActivity{

	/**
	 * Kept as a field so the province listener can cancel the dialog it belongs to; it is replaced
	 * each time the province row is tapped.
	 */
	private SmartAnimationDialog mProvinceDialog = null;
	
	/**
	 * Set from the city picker result (request 5) as the decimal text of RUN_KEY_CITY_ID, which is
	 * 0 when that extra is absent.
	 */
	private String mCurrentSelectCityID = "";

	/**
	 * Gates only some logging; several Log calls below run whatever this value is.
	 */
	private final boolean DEBUG = true;

	private final String TAG = "FastGenarateSafeActivity";
	private CheckBox checkbox_is_bake = null;
	private CheckBox checkbox_is_bind = null;
	private TextView textview_getcar_date = null;
	private TextView textview_bind_date = null;
	private TextView textview_at_car_province = null;
	private TextView textview_car_info = null;
	private TextView textview_selected_city = null;
	private EditText editext_real_name = null;
	private EditText editext_car_no = null;
	private EditText edittext_car_price = null;
	private EditText edittext_phone = null;
	private EditText edittext_car_frame_no = null;
	private EditText edittext_egine_no = null;
	private View layout_has_car_no = null;
	private CheckBox checkbox_is_car_no = null;
	private TextView textview_selected_car_type = null;
	private EditText editext_identify_no = null;
	private View layout_has_card_no = null;
	private TextView textview_selected_card_color = null;
	private TextView textview_selected_car_user = null;
	/**
	 * Stays empty until the car brand picker (request 4) returns a price, and is reset to empty
	 * when a saved car is loaded (request 16); button_next will not continue while it is empty.
	 */
	private String selectCarPrice = "";
	/**
	 * mCarType, mCarNoColor and mCarUsage hold the ids returned by the list picker for types 0, 1
	 * and 2. mCarUsage can also come from the car_usage.xml lookup when a saved car is loaded.
	 */
	private String mCarType = "";
	private String mCarNoColor = "";
	private String mCarUsage = "";
	private ScrollView scrollview = null;
	/**
	 * Read from the launching intent and forwarded unchanged as KEY_INSURANCE_MEAL to
	 * SelectCompanyOfInsuranceActivity.
	 */
	private String mInsuranceType = "";
	private TextView textview_bolt = null;
	private TextView textview_car_belonger_date = null;
	private View layout_car_belonger_date = null;
	private TextView textview_car_start_date;
	private TextView textview_car_end_date;
	/**
	 * Set to "20" when the first option of the origin dialog is chosen and to "10" for the other
	 * option.
	 */
	private String mBoltType = "";
	/**
	 * Filled from a saved car's JSON and sent as the search keyword when the car brand picker
	 * opens; it is empty before a saved car is chosen.
	 */
	private String brandname="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set and the meal type read before super.onCreate, and the views are bound
		// only after it.
		setContentView(R.layout.activitiy_fast_generate_order);
		mInsuranceType = getIntentForString("KEY_INSURANCE_MEAL");
		super.onCreate(savedInstanceState);
		// initUI must run before configUI, because configUI attaches listeners to
		// layout_car_belonger_date and the checkboxes that initUI looks up.
		initUI();
		configUI();
	}

	@Override
	public void onInitRightView(View view) {
		super.onInitRightView(view);
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		super.onInitTitltView(tv_title);
		tv_title.setText(R.string.activity_fast_generate_order);
	}

	@Override
	public void onClickLeftView(View view) {
		super.onClickLeftView(view);
		finish();
	}

	@Override
	public void onFillLeft() {
		super.onFillLeft();
		finish();
	}

	/**
	 * Looks up every form view once so the click and result handlers can read and write them
	 * through these fields.
	 */
	private void initUI() {
		editext_identify_no = (EditText) find(R.id.editext_identify_no);
		textview_selected_car_user = (TextView) find(R.id.textview_selected_car_user);
		textview_selected_card_color = (TextView) findViewById(R.id.textview_selected_card_color);
		textview_selected_car_type = (TextView) findViewById(R.id.textview_selected_car_type);
		layout_has_card_no = find(R.id.layout_has_card_no);
		checkbox_is_car_no = (CheckBox) findViewById(R.id.checkbox_is_car_no);
		checkbox_is_bake = (CheckBox) findViewById(R.id.checkbox_is_bake);
		checkbox_is_bind = (CheckBox) findViewById(R.id.checkbox_is_bind);
		textview_getcar_date = (TextView) findViewById(R.id.textview_getcar_date);
		textview_bind_date = (TextView) findViewById(R.id.textview_bind_date);
		textview_at_car_province = (TextView) findViewById(R.id.textview_at_car_province);
		textview_car_info = (TextView) findViewById(R.id.textview_car_info);
		textview_selected_city = (TextView) findViewById(R.id.textview_selected_city);
		editext_real_name = (EditText) findViewById(R.id.editext_real_name);
		editext_car_no = (EditText) findViewById(R.id.editext_car_no);
		edittext_car_price = (EditText) findViewById(R.id.edittext_car_price);
		edittext_phone = (EditText) findViewById(R.id.edittext_phone);
		edittext_car_frame_no = (EditText) findViewById(R.id.edittext_car_frame_no);
		edittext_egine_no = (EditText) findViewById(R.id.edittext_egine_no);
		layout_has_car_no = findViewById(R.id.layout_has_car_no);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		textview_bolt = (TextView) findViewById(R.id.textview_bolt);
		textview_car_belonger_date = (TextView) find(R.id.textview_car_belonger_date);
		layout_car_belonger_date = find(R.id.layout_car_belonger_date);
	}

	/**
	 * Each listed id is delivered to onClickMyView. The start and end date text views are bound
	 * here instead of in initUI, so both must be set up before any date pick or submit.
	 */
	private void configUI() {
		setViewOnClickListener(new int[] { R.id.layout_select_city ,
				R.id. layout_bake_car,
				R.id. layout_is_bind_person,
				R.id. layout_car_info,
				R.id. layout_bind_car_date,
				R.id. layout_getcar_date,
				R.id. layout_select_province,
				R.id. button_next,
				R.id. layout_has_car_no,
				R.id. layout_select_branch_type,
				R.id. layout_select_card_color,
				R.id. layout_select_car_use,
				R.id. layout_select_bolt,
				R.id. layout_car_start_date, R.id.layout_car_end_date });
		// These three views are registered directly with this listener in addition to the id list
		// above, and their clicks also reach onClickMyView.
		layout_car_belonger_date.setOnClickListener(this);
		checkbox_is_car_no.setOnClickListener(this);
		checkbox_is_bind.setOnClickListener(this);
		textview_car_start_date = (TextView) find(R.id.textview_car_start_date);
		textview_car_end_date = (TextView) find(R.id.textview_car_end_date);
	}

	/**
	 * List types 0, 1 and 2 select car type, plate color and usage. All three share request code
	 * 13, so the result carries RESULT_KEY_UNIVERSAL_LIST_TYPE to say which field it fills.
	 */
	private void selectList(int listType) {
		Intent intent = new Intent(this, UniversalInsuranceListActivity.class);
		intent.putExtra("KEY_INSURANCE_LIST_TPYE", listType);
		SmartRunActivity.startActivityForResult(this, intent,
				13);
	}

	@Override
	public void onClickMyView(View view, int id) {
		switch (id) {
		case R.id.layout_select_city:
			Intent intent_city = new Intent(this, AddressActivity.class);
			SmartRunActivity.startActivityForResult(this, intent_city,
					5);
			break;
		case R.id.layout_select_province:
			// The chosen item becomes the one-character province prefix that is later joined to
			// the plate number in LICENSENO.
			mProvinceDialog = UIUtils.createSelectProvinceDialog(this,
					new SelectProvinceItemMenu.OnSelectProvinceItemListener() {
						@Override
						public void onSelectProvinceItem(String itemName) {
							textview_at_car_province.setText(itemName);
							mProvinceDialog.cancel();
						}
					});
			mProvinceDialog.showAt(Gravity.BOTTOM);
			break;
		// Checks stop at the first empty required field: it scrolls to that view, shakes it, and
		// the break leaves the switch before anything is built or sent.
		case R.id.button_next:
			if (!isNotEmpty(editext_real_name.getText().toString(), "请输入您的姓名")) {
				scrollToSpecifyViewPositionY(editext_real_name, scrollview);
				shakeView(editext_real_name);
				break;
			}
			if (!isNotEmpty(editext_identify_no.getText().toString(), "请输入身份证")) {
				scrollToSpecifyViewPositionY(editext_identify_no, scrollview);
				shakeView(editext_identify_no);
				break;
			}
			if (!isNotEmpty(edittext_phone.getText().toString(), "请输入您的手机号码")) {
				scrollToSpecifyViewPositionY(edittext_phone, scrollview);
				shakeView(edittext_phone);
				break;
			}
			// The price is tested instead of the brand text because only the brand picker result
			// sets it.
			if (TextUtils.isEmpty(selectCarPrice)) {
				showToast("请选择车辆");
				scrollToSpecifyViewPositionY(textview_car_info, scrollview);
				shakeView(textview_car_info);
				break;
			}
			if (!isNotEmpty(textview_bind_date.getText().toString(), "请选择注册日期")) {
				scrollToSpecifyViewPositionY(textview_bind_date, scrollview);
				shakeView(textview_bind_date);
				break;
			}
			
			final CommonInsuranceInfo mInsuranceInfo = new CommonInsuranceInfo();

			// Plate fields are required only when the has-plate box is checked. With it unchecked,
			// LICENSECOLORCODE below may be sent empty.
			if (checkbox_is_car_no.isChecked()) {
				if (!isNotEmpty(editext_car_no.getText().toString(), "请输入车牌号")) {
					scrollToSpecifyViewPositionY(editext_car_no, scrollview);
					shakeView(editext_car_no);
					break;
				}
				// The length is counted after trim, so a plate suffix of four characters such as
				// "A123" is rejected even though it is not empty.
				if(editext_car_no.getText().toString().trim().length()<5){
					showToast("车牌号过短");
					break;
				}
				if (!isNotEmpty(textview_selected_car_type.getText().toString(),
						"请选择车牌种类")) {
					scrollToSpecifyViewPositionY(textview_selected_car_type,
							scrollview);
					shakeView(textview_selected_car_type);
					break;
				}
				if (!isNotEmpty(textview_selected_card_color.getText().toString(),
						"请选择车牌颜色")) {
					scrollToSpecifyViewPositionY(textview_selected_card_color,
							scrollview);
					shakeView(textview_selected_card_color);
					break;
				}
				// These two checks test the stored ids rather than the visible text, since only
				// the list picker sets the ids.
				if (!isNotEmpty(mCarType, "请选择车辆类型")) {
					scrollToSpecifyViewPositionY(textview_selected_car_type,
							scrollview);
					shakeView(textview_selected_car_type);
					break;
				}

				if (!isNotEmpty(mCarNoColor, "请选择车牌底色")) {
					scrollToSpecifyViewPositionY(textview_selected_card_color,
							scrollview);
					shakeView(textview_selected_card_color);
					break;
				}
			}

			mInsuranceInfo.putKeyAndValue("CARKINDCODE", "A01");
			//车牌颜色
			mInsuranceInfo.putKeyAndValue("LICENSECOLORCODE", mCarNoColor);
			// The frame number is optional. An empty trimmed value passes, but any other value
			// must be exactly 17 characters, so 16 or 18 are rejected.
			if (!edittext_car_frame_no.getText().toString().trim()
					.equals("")
					&& edittext_car_frame_no.getText().toString().trim()
					.length() != 17) {

				showToast("车辆的车架号的长度是17位！");
				break;
			}
			// A transfer date is required only when the transfer box is checked, matching the
			// conditional CHGOWNERDATE below.
			if (checkbox_is_bind.isChecked()) {
				if (!isNotEmpty(textview_car_belonger_date.getText().toString(),
						"请选择过户日期")) {
					shakeView(textview_car_belonger_date);
					break;
				}
			}

			if (!isNotEmpty(mCarUsage, "请选择车辆使用性质")) {
				scrollToSpecifyViewPositionY(textview_selected_car_user,
						scrollview);
				shakeView(textview_selected_car_user);
				break;
			}

			mInsuranceInfo.putKeyAndValue("USENATURECODE", mCarUsage);

			// The base time is moved two hours ahead, so at 23:30 the default date is tomorrow's
			// and mCurrentHour is 1. mCurrentHour is only logged.
			Calendar mCurrentCalendar = Calendar.getInstance();
			mCurrentCalendar.add(Calendar.HOUR_OF_DAY, 2);

			//当前日期（两小时后）
			final String mCurrentDate = SmartTimerUtils.getFormatTime(
					mCurrentCalendar.getTime(), "yyyy-MM-dd");
			
			final String mCurrentHour = String.valueOf(mCurrentCalendar.get(Calendar.HOUR_OF_DAY));

			Log.i(TAG, TAG + " , mCurrentHour : " + mCurrentHour + " , hour : "
					+ mCurrentHour);
			
			
			// The default end date is one year from now, not from the chosen start date. A user
			// who picks only a start date still gets today's date plus one year as the end.
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.YEAR, 1);
			final String afterOneYears = SmartTimerUtils.getFormatTime(
					calendar.getTime(),"yyyy-MM-dd");

			/**
			 * 商业险开始日期
			 */
			mInsuranceInfo.putKeyAndValue("STARTDATEBI",
					TextUtils.isEmpty(textview_car_start_date.getText()
							.toString().trim()) ? mCurrentDate
							: textview_car_start_date.getText().toString().trim());

			// All four hour keys for start and end, on both policy kinds, are the fixed text "24".
			mInsuranceInfo.putKeyAndValue("STARTHOURBI", "24");
			/**
			 * 商业险结束日期
			 */
			Log.e(TAG, TAG + " , afterTwoYears ：" + afterOneYears);
			// When the end date field is blank after trim, the default from one year ahead is
			// used.
			mInsuranceInfo
			.putKeyAndValue(
					"ENDDATEBI",
					TextUtils.isEmpty(textview_car_end_date.getText()
							.toString().trim()) ? afterOneYears : textview_car_end_date
							.getText().toString().trim());
			// BRANDNAME and CAR_BRANCHNAME both carry the same brand text shown in
			// textview_car_info.
			mInsuranceInfo.putKeyAndValue("BRANDNAME", textview_car_info.getText().toString());
			mInsuranceInfo.putKeyAndValue("CAR_BRANCHNAME", textview_car_info.getText().toString());
			mInsuranceInfo.putKeyAndValue("ENDHOURBI", "24");

			
		
			// The CI dates use the same fields and defaults as the BI dates, so both policies
			// always get identical start and end dates.
			mInsuranceInfo.putKeyAndValue("STARTDATECI",
					TextUtils.isEmpty(textview_car_start_date.getText()
							.toString().trim()) ? mCurrentDate
							: textview_car_start_date.getText().toString().trim());
			
			
			mInsuranceInfo.putKeyAndValue("STARTHOURCI", "24");

			mInsuranceInfo
			.putKeyAndValue(
					"ENDDATECI",
					TextUtils.isEmpty(textview_car_end_date.getText()
							.toString().trim()) ? afterOneYears : textview_car_end_date
							.getText().toString().trim());
			mInsuranceInfo.putKeyAndValue("ENDHOURCI", "24");
			// OPERATEDATE uses the date two hours ahead, not the calendar date at the moment of
			// submit. LICENSENO below joins the province text and the untrimmed plate suffix even
			// when no plate is checked.
			mInsuranceInfo.putKeyAndValue("OPERATEDATE", mCurrentDate);
			// 购车价
			mInsuranceInfo.putKeyAndValue("PURCHASEPRICE", selectCarPrice);
			// 车牌号
			mInsuranceInfo.putKeyAndValue("LICENSENO", textview_at_car_province
					.getText().toString().concat(editext_car_no.getText().toString()));
			// 车架号
			mInsuranceInfo.putKeyAndValue("FRAMENO", edittext_car_frame_no
					.getText().toString().trim());
			// 发动机号
			mInsuranceInfo.putKeyAndValue("ENGINENO", edittext_egine_no
					.getText().toString().trim());
			// 车牌注册日期
			mInsuranceInfo.putKeyAndValue("ENROLLDATE", textview_bind_date
					.getText().toString());
			// 是否有牌照 有为：1 没有为0
			mInsuranceInfo.putKeyAndValue("LICENSEFLAG",
					checkbox_is_car_no.isChecked() ? "1" : "0");
			// 交强险是否续保
			mInsuranceInfo.putKeyAndValue("RENEWALFLAG", "0");
			// 是否有过户 ：0-否；1-是
			mInsuranceInfo.putKeyAndValue("CHGOWNERFLAG", checkbox_is_bind
					.isChecked() ? "1" : "0");
			/**
			 * 过户日期，只在CHGOWNERFLAG为1时填写
			 */
			if(checkbox_is_bind.isChecked()){
				// Added only when the transfer box is checked, so the key is absent rather than
				// empty otherwise.
				mInsuranceInfo.putKeyAndValue("CHGOWNERDATE", textview_car_belonger_date
					.getText().toString());
			}
		
			Log.e(TAG, TAG + " , mCarNoColor : " + mCarNoColor
					+ " , mCarNoColor : " + mCarNoColor + " , mCarType : "
					+ mCarType);
			// Identity number, phone and name are trimmed before storage, unlike the plate suffix
			// and the dates.
			mInsuranceInfo.putKeyAndValue("KEY_INSURANCE_USER_INDENTIFY",
					editext_identify_no.getText().toString().trim());

			// 用户输入的手机号码
			mInsuranceInfo.putKeyAndValue("KEY_INSURANCE_USER_PHONE",
					edittext_phone.getText().toString().trim());
			// 用户真实姓名
			mInsuranceInfo.putKeyAndValue("KEY_INSURANCE_USER_REAL_NAME",
					editext_real_name.getText().toString().trim());
			mInsuranceInfo.putKeyAndValue("RENEWAL__TYPE","1");
			// No e-mail is asked for and no garage car is used here.
			mInsuranceInfo.putKeyAndValue("KEY_INSURANCE_USER_EMAIL", "");
			mInsuranceInfo.putKeyAndValue("GARAGEID", "");

			// The whole collected map travels as the text of mInsuranceInfo.toString(). The next
			// screen is started without a result, so this screen keeps its state.
			Intent intent = new Intent(this,
					SelectCompanyOfInsuranceActivity.class);
			intent.putExtra("KEY_INSURANCE_MEAL", mInsuranceType);
			intent.putExtra("KEY_INSURANCE_DATA", mInsuranceInfo.toString());
			SmartRunActivity.startActivity(this, intent);
			break;
		case R.id.layout_car_info:
			Intent it_car_info = new Intent(this,
					SelectCarBranchActivity.class);

			// brandname is empty until a saved car has been loaded through request 16.
			it_car_info.putExtra("KEY_KEYWORD_FOR_SEARCH_CAR", brandname);
			it_car_info.putExtra("KEY_INSURANCE_COMPANY", GlobalCacheConfigFunction.getCurrentCacheInsuranceCompany());
			SmartRunActivity.startActivityForResult(this, it_car_info,
					4);
			break;
		case R.id.layout_has_car_no:
		case R.id.checkbox_is_car_no:

			// A tap on the checkbox itself has already toggled it, so only the surrounding row
			// flips it by hand; both paths then sync the plate fields' visibility.
			if (id == R.id.layout_has_car_no) {
				checkbox_is_car_no.setChecked(!checkbox_is_car_no.isChecked());
			}
			opLicenseView(checkbox_is_car_no.isChecked());

			break;
		case R.id.layout_select_card_color:
			selectList(1);
			break;
		case R.id.layout_select_car_use:
			selectList(2);
			break;
		// The date written here is shown on screen but not read by the submit branch.
		case R.id.layout_getcar_date:
			selectDay(textview_getcar_date);
			break;
		case R.id.layout_bind_car_date:
			selectDay(textview_bind_date);
			break;
		case R.id.checkbox_is_bind:
			setUiWithBindCar(checkbox_is_bind.isChecked());
			break;
		case R.id.layout_select_branch_type:
			selectList(0);
			break;
		case R.id.layout_car_start_date:
			selectDay(textview_car_start_date);
			break;
		case R.id.layout_car_end_date:
			selectDay(textview_car_end_date);
			break;

		case R.id.layout_select_bolt:
			// The first option ("进口") maps to mBoltType "20" and any other choice to "10". The
			// text view shows the chosen label.
			UIUtils.showQuestionSelectDialog(this, new String[] { "进口", "国产" },
					new OnQuestionMenuItemClickListener() {
						@Override
						public void onClickItem(int position, String itemText) {
							textview_bolt.setText(itemText);
							if (itemText.equals("进口")) {
								mBoltType = "20";
							} else {
								mBoltType = "10";
							}
						}
					});
			break;
		// The row toggles the transfer checkbox by hand and then shows or hides the transfer date
		// row to match.
		case R.id.layout_is_bind_person:
			checkbox_is_bind.setChecked(!checkbox_is_bind.isChecked());
			setUiWithBindCar(checkbox_is_bind.isChecked());
			break;
		case R.id.layout_car_belonger_date:
			selectDay(textview_car_belonger_date);
			break;
		case R.id.layout_bake_car:
			checkbox_is_bake.setChecked(!checkbox_is_bake.isChecked());
			break;
		}
	}

	/**
	 * Showing the transfer date row also shakes its field to draw attention. Hiding it keeps any
	 * date already chosen, but submit ignores that date while the box is unchecked.
	 */
	private void setUiWithBindCar(boolean isBind) {
		if (isBind) {
			layout_car_belonger_date.setVisibility(View.VISIBLE);
			shakeView(textview_car_belonger_date);
		} else {
			layout_car_belonger_date.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the confirm callback writes to the view; the date is joined with "-" and has no zero
	 * padding, so month 3 and day 5 appear as "3" and "5".
	 */
	private void selectDay(final TextView textview) {
		CalendarUtils mCalendaraUtils = new CalendarUtils(this);
		mCalendaraUtils.createSelectionDialog(new CalendarUtils.OnSelectListener() {

			@Override
			public void onSelectDate(SmartAnimationDialog dialog, int year,
					int month, int day) {
				if (DEBUG) {
					Log.e(TAG, TAG + " , year :" + year + " , month : " + month
							+ " , day : " + day);
				}
			}

			@Override
			public void onComfirmDate(SmartAnimationDialog dialog, int year,
					int month, int day) {
				dialog.dismiss();
				textview.setText(year + "-" + month + "-" + day);
			}
		} , true).showAt(Gravity.BOTTOM);
	}

	/**
	 * 保险列表返回数据后,切换相关控件的UI
	 */
	private void switchTypeToSetUI(Intent intent) {
		// Bundle.getInt returns 0 when the type key is absent, which would be handled as the car
		// type case. Any type other than 0, 1 or 2 changes nothing.
		Bundle bundle = intent.getExtras();
		int listType = intent.getExtras().getInt(
				"RESULT_KEY_UNIVERSAL_LIST_TYPE");
		if (DEBUG) {
			Log.e(TAG, TAG + " , listType : " + listType);
		}
		switch (listType) {
		case 0:
			textview_selected_car_type.setText(bundle
					.getString("KEY_RESULT_UNIVERSAL_LIST_NAME"));
			mCarType = bundle.getString("RESULT_KEY_UNIVERSAL_LIST_ID");
			if (DEBUG) {
				Log.e(TAG, TAG + " , mCarType : " + mCarType);
			}
			break;
		case 1:
			textview_selected_card_color.setText(bundle
					.getString("KEY_RESULT_UNIVERSAL_LIST_NAME"));
			mCarNoColor = bundle
					.getString("RESULT_KEY_UNIVERSAL_LIST_ID");
			if (DEBUG) {
				Log.e(TAG, TAG + " , mCarNoColor : " + mCarNoColor);
			}
			break;
		case 2:
			textview_selected_car_user.setText(bundle
					.getString("KEY_RESULT_UNIVERSAL_LIST_NAME"));
			mCarUsage = bundle.getString("RESULT_KEY_UNIVERSAL_LIST_ID");
			if (DEBUG) {
				Log.e(TAG, TAG + " , mCarUsage : " + mCarUsage);
			}
			break;
		}
	}

	/**
	 * Showing the plate row shakes its three fields. Hiding it leaves their text and ids in place,
	 * and submit then skips their checks.
	 */
	private void opLicenseView(boolean isChecked) {
		if (isChecked) {
			shakeView(editext_car_no);
			shakeView(textview_selected_card_color);
			shakeView(textview_selected_car_type);
			layout_has_card_no.setVisibility(View.VISIBLE);
		} else {
			layout_has_card_no.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (DEBUG) {
			Log.e(TAG, TAG + " , requestCode : " + requestCode
					+ " , resultCode : " + resultCode);
		}
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case 4:
			if (intent != null) {
				textview_car_info.setText(intent.getExtras().getString(
						"RUN_KEY_CAR_BRAND"));
				selectCarPrice = intent.getExtras().getString("RUN_KEY_CAR_PRICE");
				break;
			}
			break;
		case 5:
			if (intent != null) {
				// The city label is the province text followed directly by the city text, with no
				// separator.
				textview_selected_city.setText(intent.getExtras().getString(
						"RUN_KEY_PROVINCE").concat(intent.getExtras().getString("RUN_KEY_CITY")));
				mCurrentSelectCityID = String.valueOf(intent.getExtras().getInt("RUN_KEY_CITY_ID"));
			
			}
			break;
		case 13:
			if (intent != null) {
				switchTypeToSetUI(intent);
			}
			break;
		// Loading a saved car clears the brand and price, so the user must pick a brand again
		// before submit can pass the price check.
		case 16:
			if (intent != null) {
				textview_car_info.setText("");
				selectCarPrice = "";
				String carData=intent.getExtras().getString("KEY_SELECTED_CAR_ITEM");
				try {
					Log.e(TAG,TAG+" , carData : "+carData);
					JSONObject json=new JSONObject(carData);
					edittext_egine_no.setText(json.getString("engineno"));
					textview_bind_date.setText(json.getString("registration"));
					edittext_car_frame_no.setText(json.getString("frameno"));
					checkbox_is_car_no.setChecked(json.getString("licenseflag").equals("1"));
					String licenseNo=json.getString("licenseno");
					brandname=json.getString("brandname");
					// The first character of the plate becomes the province prefix and the rest
					// goes into the plate field. An empty licenseno makes substring throw, and the
					// catch below absorbs that.
					String mCarProvince=licenseNo.substring(0, 1); 
					String mCarLicenseSuffix=licenseNo.substring(1, licenseNo.length()); 
					textview_at_car_province.setText(mCarProvince);
					editext_car_no.setText(mCarLicenseSuffix);
					
					DefaultPullXmlParser<UniversalList> mPullparser = new DefaultPullXmlParser<>(
							UniversalList.class, "dict");
					// Usage options are read from the car_usage.xml asset and the saved car's
					// usage name is matched against item.name. If nothing matches, mCarUsage keeps
					// its previous value while the label still shows the new name.
					mPullparser.parse(new SmartAssets(this).getInputStream("car_usage.xml"));
					ArrayList<SmartAttribute> mData = (ArrayList) mPullparser.getParseredObject();
					String carvehicle=json.getString("carvehicle");
					Log.i(TAG,TAG+" , carvehicle : "+carvehicle);
					// 按使用性质名称查找对应的编码
					for(int i=0;i<mData.size();i++){
						UniversalList item=(UniversalList)mData.get(i);
						if(item.name.equals(carvehicle)){
							mCarUsage=item.code;
							break;
						}
					}
					Log.i(TAG,TAG+" , mCarUsage : "+mCarUsage);
					textview_selected_car_user.setText(carvehicle);
					opLicenseView(checkbox_is_car_no.isChecked());
				} catch (Exception e) {
					
					// A missing JSON key or a parse failure lands here. Fields set before the
					// failing line keep their new values and the later ones stay as they were.
					e.printStackTrace();
				}
				
			}
			
			
			break;
		}
	}

	/**
	 * These request callbacks only log when DEBUG is set; this screen sends no requests in the
	 * code shown.
	 */
	@Override
	public void onStartRequest(int tag, Object extra) {

	}

	@Override
	public void onSuccess(int resultCode, int tag, String result, Object extra) {
		if (DEBUG) {
			Log.e(TAG, TAG + " , result :" + result);
		}

	}

	@Override
	public void onFailed(int resultCode, int tag, String errorMessage,
			Object extra) {
		if (DEBUG) {
			Log.e(TAG, TAG + " , errorMessage :" + errorMessage);
		}
	}

	@Override
	public void onInitRightTextView(TextView textview) {
		super.onInitRightTextView(textview);
		// The right title text opens the user's saved cars, and onClickRightView handles that tap.
		textview.setText("我的车辆");
	}

	@Override
	public void onClickRightView(View view) {
		super.onClickRightView(view);
		Intent intent = new Intent(this, ViewUserCarListActivity.class);
		intent.putExtra("KEY_IS_SELECT_CAR", true);
		// KEY_IS_SELECT_CAR asks the list to return one car, which arrives under request code 16
		// as KEY_SELECTED_CAR_ITEM JSON.
		SmartRunActivity.startActivityForResult(this, intent, 16);
	}

	@Override
	public void onInitRightImageView(ImageView img) {
		super.onInitRightImageView(img);
		// The right image is hidden, so the "我的车辆" text is the only right-side control.
		img.setVisibility(View.INVISIBLE);
	}
}
