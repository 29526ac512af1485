/*
 * Collects a car's licence plate, brand, price, colours, usage, frame and engine numbers and
 * dates, then posts them to add a new car or, when the launching intent sets KEY_FLAG_IS_UPDATE,
 * to update or delete the car whose JSON arrives in KEY_CAR_ITEM_DATA. onCreate parses that JSON,
 * builds the screen, wires the clickable rows and prefills the fields. Taps in onClickMyView open
 * date dialogs, a province menu or picker activities, and their results come back through
 * onActivityResult into the views. requestAddCar validates the fields in order and sends one of
 * three tagged requests. onStartRequest, onSuccess and onFailed switch on the same tag to show
 * progress, adjust the cached current car, broadcast a car-list refresh and close the screen.
 */
package com.raldazo.insurance.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.ImageViewerActivity;
import com.raldazo.insurance.activity.common.UniversalInsuranceListActivity;
import com.raldazo.insurance.activity.common.UniversalListActivity;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.anotations.RTFind;
import com.raldazo.insurance.commonui.SelectProvinceItemMenu;
import com.raldazo.insurance.commonui.SmartAnimationDialog;
import com.raldazo.insurance.commonui.SmartComfirmDialog;
import com.raldazo.insurance.constant.BroadcastConstant;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.uiconifg.UIUtils;
import com.raldazo.insurance.utils.SmartRunActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCarActivity extends UniversalTitleActivity
{
	private final boolean DEBUG = true;
	private final String TAG = AddCarActivity.class.getSimpleName();
	
	@RTFind(ID = R.id.checkbox_is_car_no)
	private CheckBox checkbox_is_car_no = null;
	
	@RTFind(ID = R.id.textview_at_car_province)
	private TextView textview_at_car_province = null;
	
	@RTFind(ID = R.id.editext_car_no)
	private EditText editext_car_no = null;
	
	@RTFind(ID = R.id.edittext_car_info)
	private TextView edittext_car_info = null;
	
	@RTFind(ID = R.id.edittext_car_price)
	private EditText edittext_car_price = null;

	@RTFind(ID = R.id.textview_selected_car_type)
	private TextView textview_selected_car_type = null;

	@RTFind(ID = R.id.textview_selected_card_color)
	private TextView textview_selected_card_color = null;
	
	@RTFind(ID = R.id.textview_selected_car_user)
	private TextView textview_selected_car_user = null;

	@RTFind(ID = R.id.layout_select_car_use)
	private View layout_select_car_use = null;
	
	@RTFind(ID = R.id.textview_getcar_date)
	private TextView textview_getcar_date = null;
	
	@RTFind(ID = R.id.edittext_car_frame_no)
	private EditText edittext_car_frame_no = null;
	
	@RTFind(ID = R.id.edittext_egine_no)
	private EditText edittext_egine_no = null;
	
	@RTFind(ID = R.id.textview_bind_date)
	private TextView textview_bind_date = null;
	
	@RTFind(ID = R.id.button_add_new_one)
	private Button button_add_new_one = null;
	
	@RTFind(ID = R.id.scrollview)
	private ScrollView scrollview = null;
	
	@RTFind(ID = R.id.textview_selected_run_area)
	private TextView textview_selected_run_area = null;
	
	@RTFind(ID = R.id.textview_selected_card_bg_color)
	private TextView textview_selected_card_bg_color = null;
	
	@RTFind(ID = R.id.textview_car_ci_end_date)
	private TextView textview_car_ci_end_date = null;
	
	@RTFind(ID = R.id.textview_car_bi_end_date)
	private TextView textview_car_bi_end_date = null;
	
	//选择汽车省份的对话框
	private SmartAnimationDialog mProvinceDialog = null;
	
	/**
	 * Holds the ID, not the display name, returned by the type picker in switchTypeToSetUI,
	 * matched by index in the picker's parallel lists.
	 */
	private String mCarType = "";
	
	private String mCarBodyColor = "";
	
	private String mCarUsage = "";
	
	private String mCarNoColor = "";
	
	/**
	 * Set once in onCreate from the intent. It decides the title, button text, whether delete is
	 * offered, whether an id is sent, and which URL requestAddCar posts to.
	 */
	private boolean isUpdate = false;
	
	/**
	 * The existing car as parsed from KEY_CAR_ITEM_DATA. It stays null in add mode, and in update
	 * mode if parsing fails.
	 */
	private JSONObject carInfo = null;
	
	/**
	 * Request tags 0, 1 and 2 are passed to httpPost and come back in onStartRequest, onSuccess
	 * and onFailed, so the three values must stay distinct.
	 */
	private final int REQUEST_ADD_CAR = 0;
	
	private final int REQUEST_DELETE_CAR = 1;
	
	private final int REQUEST_UPDATE_CAR = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The starting intent must carry extras even in add mode, because getExtras() is
		// dereferenced with no null check.
		isUpdate = getIntent().getExtras().getBoolean("KEY_FLAG_IS_UPDATE");
		if (isUpdate)
		{
			String itemDataStr = getIntent().getExtras().getString("KEY_CAR_ITEM_DATA");
			// A JSON parse failure is only printed, leaving carInfo null.
			try
			{
				carInfo = new JSONObject(itemDataStr);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		// The layout is set before super.onCreate. configUI and configUIWithData touch the
		// annotated view fields, so they run only after super.onCreate returns.
		setContentView(R.layout.activity_add_car);
		
		super.onCreate(savedInstanceState);
		
		configUI();
		
		if (isUpdate)
		{
			try
			{
				configUIWithData();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public Activity contextInstance()
	{
		return this;
	}
	
	private void configUI()
	{
		// Routes these rows' clicks to onClickMyView. The four help rows are not listed here;
		// their fields carry click = true in their annotation instead.
		setViewOnClickListener(new int[]
		{ R.id.layout_has_car_no , R.id.layout_select_province , R.id.layout_select_card_color , R.id.layout_getcar_date , R.id.layout_select_run_city ,
				R.id.layout_bind_car_date , R.id.layout_select_run_city , R.id.layout_select_card_bg_color , R.id.layout_car_ci_end_date , R.id.layout_car_bi_end_date });
		
		layout_select_car_use.setOnClickListener(this);
		button_add_new_one.setOnClickListener(this);
		if (isUpdate)
		{
			button_add_new_one.setText("提交更新");
		}
		else
		{
			button_add_new_one.setText("马上添加");
		}
	}
	
	/**
	 * Copies the stored car into the form. Any missing key makes getString throw, which onCreate
	 * catches, so later fields stay blank.
	 */
	private void configUIWithData() throws JSONException
	{
		// Only the exact string "0" leaves the box unchecked; any other flag value checks it.
		if (carInfo.getString("licenseflag").equals("0"))
		{
			checkbox_is_car_no.setChecked(false);
		}
		else
		{
			checkbox_is_car_no.setChecked(true);
		}

		String license = carInfo.getString("licenseno");
		// The first character of licenseno goes to the province view and the rest to the number
		// field. For example, a seven-character plate splits into 1 and 6 characters. An empty
		// licenseno makes substring(0, 1) throw.
		textview_at_car_province.setText(license.substring(0, 1));
		editext_car_no.setText(license.substring(1, license.length()));
		edittext_car_info.setText(carInfo.getString("brandname"));
		edittext_car_price.setText(carInfo.getString("carprice"));
		textview_selected_card_color.setText(carInfo.getString("carcolor"));
		textview_selected_car_user.setText(carInfo.getString("carvehicle"));
		textview_getcar_date.setText(carInfo.getString("purchasetime"));
		edittext_car_frame_no.setText(carInfo.getString("frameno"));
		edittext_egine_no.setText(carInfo.getString("engineno"));
		textview_bind_date.setText(carInfo.getString("registration"));

		// Seeds the usage and body-colour fields with the same strings shown in their views.
		mCarUsage = carInfo.getString("carvehicle");
		mCarBodyColor = carInfo.getString("carcolor");
		textview_selected_card_bg_color.setText(carInfo.getString("licencecolor"));
		textview_selected_run_area.setText(carInfo.getString("area"));
		textview_car_ci_end_date.setText(carInfo.getString("riskexpiretime"));
		textview_car_bi_end_date.setText(carInfo.getString("commercialexpiretime"));
	}
	
	@Override
	public void onInitRightImageView(ImageView img)
	{
		super.onInitRightImageView(img);
		img.setVisibility(View.INVISIBLE);
	}

	/**
	 * The right-hand title view is the delete action, so it is visible only in update mode.
	 */
	@Override
	public void onInitRightView(View view)
	{
		super.onInitRightView(view);
		if (isUpdate)
		{
			view.setVisibility(View.VISIBLE);
		}
		else
		{
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onInitRightTextView(TextView textview)
	{
		super.onInitRightTextView(textview);
		textview.setText("删除");
	}
	
	@Override
	public void onInitTitltView(TextView tv_title)
	{
		super.onInitTitltView(tv_title);
		if (isUpdate)
		{
			tv_title.setText("更新车辆信息");
		}
		else
		{
			tv_title.setText("添加车辆");
		}
	}
	
	@Override
	public void onClickRightView(View view)
	{
		super.onClickRightView(view);
		if (isUpdate)
		{
			SmartComfirmDialog dialog = new SmartComfirmDialog(this, "提示", "删除", "返回");
			dialog.setOnDialogButtonClickListener(new SmartComfirmDialog.OnDialogButtonClickListener()
			{
				@Override
				public void onClick(Dialog dialog, View view, int type)
				{
					// The dialog closes first for every button. Only type 0, the delete button,
					// then sends the request, using the id from carInfo.
					dialog.cancel();
					switch (type)
					{
						case 0:
						{
							try
							{
								deleteCarItem(carInfo.getString("id"));
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
							break;
						}
						default:
						{
							break;
						}
					}
				}
			});
			dialog.setMsg("确定是否删除该车辆信息。");
			dialog.showAt(Gravity.CENTER);
		}
	}
	
	@Override
	public void onClickLeftView(View view)
	{
		super.onClickLeftView(view);
		finish();
	}
	
	@Override
	public void onFillLeft()
	{
		super.onFillLeft();
		finish();
	}
	
	/**
	 * Wraps the id as {"id": id} under the "data" parameter. It also passes the id as the
	 * request's extra so the delete branch of doWorkForResult can compare it with the cached
	 * current car. Any exception here is dropped with no message.
	 */
	private void deleteCarItem(String id)
	{
		try
		{
			JSONObject params = new JSONObject();
			params.put("id", id);
			
			ExDefaultHttpParams httpPostParams = new ExDefaultHttpParams();
			httpPostParams.addParamPair("data", params);
			httpPost(REQUEST_DELETE_CAR, URLConstant.URL_DELETE_CAR, httpPostParams, id);
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void onClickMyView(View view, int id)
	{
		super.onClickMyView(view, id);
		switch (id)
		{
			case R.id.layout_getcar_date:
			{
				UIUtils.showCalendarDateDialog(this, textview_getcar_date);
				break;
			}
			case R.id.layout_bind_car_date:
			{
				UIUtils.showCalendarDateDialog(this, textview_bind_date);
				break;
			}
			case R.id.layout_car_ci_end_date:
			{
				UIUtils.showCalendarDateDialog(this, textview_car_ci_end_date);
				break;
			}
			case R.id.layout_car_bi_end_date:
			{
				UIUtils.showCalendarDateDialog(this, textview_car_bi_end_date);
				break;
			}
			case R.id.layout_select_province:
			{
				// The dialog is kept in a field so the selection listener can cancel it after
				// writing the chosen province into the plate's province view.
				mProvinceDialog = UIUtils.createSelectProvinceDialog(this, new SelectProvinceItemMenu.OnSelectProvinceItemListener()
				{
					@Override
					public void onSelectProvinceItem(String itemName)
					{
						textview_at_car_province.setText(itemName);
						mProvinceDialog.cancel();
					}
				});
				mProvinceDialog.showAt(Gravity.BOTTOM);
				break;
			}
			case R.id.layout_has_car_no:
			{
				// Flips the checkbox, so a tap anywhere on the row acts like a tap on the box.
				checkbox_is_car_no.setChecked(checkbox_is_car_no.isChecked() ? false : true);
				break;
			}
			// All four help rows open the same single image in the viewer at index 0, with
			// deletion disabled.
			case R.id.layout_car_type_help:
			case R.id.layout_frameno_help:
			case R.id.layout_engine_help:
			case R.id.layout_regtime_help:
			{
				ArrayList<String> mSrcList = new ArrayList<String>();
				mSrcList.add("drawable://" + R.drawable.lisence_example);
				
				Intent intent = new Intent(this, ImageViewerActivity.class);
				intent.putExtra("KEY_VIEW_IMG_SRC", mSrcList);
				
				ArrayList<String> idList = new ArrayList<String>();
				idList.add("0");
				intent.putExtra("KEY_VIEW_IMG_ID", mSrcList);
				
				intent.putExtra("KEY_VIEW_IMG_INDEX", 0);
				intent.putExtra("KEY_VIEW_IMG_ENABLED_DELETE", false);
				SmartRunActivity.startActivity(this, intent);
				
				break;
			}
			case R.id.layout_select_run_city:
			{
				// Request code 5 is matched in onActivityResult, which writes the province and
				// city into the run-area view.
				SmartRunActivity.startActivityForResult(this, new Intent(this, AddressActivity.class), 5);
				break;
			}
			case R.id.layout_select_card_color:
			{
				// The name and ID lists are parallel. The picker's result (request 17) yields both
				// the chosen name and its ID.
				Intent intent = new Intent(this, UniversalListActivity.class);
				intent.putExtra("KEY_UNIVERSAL_TITLE", "请选择");
				intent.putExtra("KEY_UNIVERSAL_LIST_NAME_DATA", mCarBodyColorList);
				intent.putExtra("KEY_UNIVERSAL_LIST_ID_DATA", mCarBodyColorIDList);
				intent.putExtra("KEY_UNIVERSAL_RESPONSE_CODE", "CODE_CAR_BODY_COLOR");
				SmartRunActivity.startActivityForResult(this, intent, 17);
				break;
			}
			case R.id.layout_select_card_bg_color:
			{
				// List types 1 and 3 both come back under REQUST_SELECT_CAR_TYPE.
				// switchTypeToSetUI then tells them apart by the type echoed in the result.
				selectList(1);
				break;
			}
			case R.id.layout_select_car_use:
			{
				selectList(3);
				break;
			}
			case R.id.button_add_new_one:
			{
				requestAddCar();
				break;
			}
		}
	}
	
	/**
	 * Checks fields top to bottom and stops at the first failure. isNotEmpty receives the prompt
	 * for that field, and the failing view is shaken. Only the first three checks and the
	 * frame-number check also scroll to the view.
	 */
	private void requestAddCar()
	{
		if (!isNotEmpty(editext_car_no.getText().toString(), "请输入车牌号"))
		{
			shakeView(editext_car_no);
			scrollToSpecifyViewPositionY(editext_car_no, scrollview);
		}
		else if (!isNotEmpty(edittext_car_info.getText().toString(), "请输入车辆品牌"))
		{
			shakeView(edittext_car_info);
			scrollToSpecifyViewPositionY(edittext_car_info, scrollview);
		}
		else if (!isNotEmpty(textview_selected_run_area.getText().toString(), "请选择车辆行驶地区"))
		{
			shakeView(textview_selected_run_area);
			scrollToSpecifyViewPositionY(textview_selected_run_area, scrollview);
		}
		else if (!isNotEmpty(edittext_car_price.getText().toString(), "请输入车辆购置价格"))
		{
			shakeView(edittext_car_price);
		}
		else if (!isNotEmpty(textview_selected_card_color.getText().toString(), "请选择车身颜色"))
		{
			shakeView(textview_selected_card_color);
		}
		else if (!isNotEmpty(textview_selected_car_user.getText().toString(), "请选择车辆用途"))
		{
			shakeView(textview_selected_car_user);
		}
		else if (edittext_car_frame_no.getText().toString().trim().length() != 17)
		{
			showToast("车架号是17位的");
			scrollToSpecifyViewPositionY(edittext_car_frame_no, scrollview);
			shakeView(edittext_car_frame_no);
		}
		else
		{
			try
			{
				JSONObject params = new JSONObject();
				if (isUpdate)
				{
					// Only updates send the existing id, which the server needs to locate the
					// record. Adds omit it.
					params.put("id", carInfo.getString("id"));
				}
				
				params.put("licenseflag", this.checkbox_is_car_no.isChecked() ? "1" : "0");
				// Rebuilds the plate in the same form configUIWithData splits it from. For
				// example, province "X" and number "A12345" become "XA12345".
				params.put("licenseno", textview_at_car_province.getText().toString().concat(editext_car_no.getText().toString()));
				// brandid is always "1" and vehiclepic always empty, whatever the form holds.
				params.put("brandid", "1");
				params.put("carprice", edittext_car_price.getText().toString());
				params.put("engineno", edittext_egine_no.getText().toString());
				params.put("brandname", edittext_car_info.getText().toString());
				params.put("frameno", edittext_car_frame_no.getText().toString());
				params.put("carcolor", textview_selected_card_color.getText().toString());
				params.put("carvehicle", textview_selected_car_user.getText().toString());
				params.put("purchasetime", textview_getcar_date.getText().toString());
				params.put("registration", textview_bind_date.getText().toString());
				
				params.put("area", textview_selected_run_area.getText().toString());
				params.put("riskexpiretime", textview_car_ci_end_date.getText().toString());
				params.put("commercialexpiretime", textview_car_bi_end_date.getText().toString());
				params.put("vehiclepic", "");
				params.put("licencecolor", textview_selected_card_bg_color.getText().toString());
				
				
				ExDefaultHttpParams httpPostParams = new ExDefaultHttpParams();
				httpPostParams.addParamPair("data", params);
				
				Log.e(TAG, "AddCarActivity , httpPostParams : " + httpPostParams);
				
				// The tag chosen here decides which progress text, result branch and failure toast
				// apply later. Neither request passes an extra.
				if (isUpdate)
				{
					httpPost(REQUEST_UPDATE_CAR, URLConstant.URL_UPDATE_CAR, httpPostParams, null);
				}
				else
				{
					httpPost(REQUEST_ADD_CAR, URLConstant.URL_ADD_CAR, httpPostParams, null);
				}
			}
			catch (Exception e)
			{
				
			}
		}
	}
	
	/**
	 * Set from the address picker result as the decimal string of RUN_KEY_CITY_ID. It is not
	 * included in the request body.
	 */
	private String mSelectCityID = "";
	
	private String selectCarPrice = "";
	
	private final int REQUST_CAR_BRAND = 14;
	
	private final int REQUST_SELECT_CAR_TYPE = 13;
	
	/**
	 * resultCode is not consulted. Any result with a non-null intent is applied, and a null intent
	 * leaves the form unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		Log.e(TAG, "AddCarActivity , requestCode : "+requestCode + " , resultCode : "+resultCode);
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode)
		{
			// Codes 4 and REQUST_CAR_BRAND both fill the brand field; only code 4 also records a
			// price in selectCarPrice.
			case 4:
			{
				if (intent != null)
				{
					edittext_car_info.setText(intent.getExtras().getString("RUN_KEY_CAR_BRAND"));
					selectCarPrice = intent.getExtras().getString("RUN_KEY_CAR_PRICE");
					Log.e(TAG, "AddCarActivity , selectCarPrice : " + selectCarPrice);
				}
				break;
			}
			case REQUST_CAR_BRAND:
			{
				if (intent != null)
				{
					edittext_car_info.setText(intent.getExtras().getString("RUN_KEY_CAR_BRAND"));
				}
				break;
			}
			case REQUST_SELECT_CAR_TYPE:
			{
				if (intent != null)
				{
					switchTypeToSetUI(intent);
				}
				break;
			}
			case 5:
			{
				if (intent != null)
				{
					// Province and city are concatenated with no separator. For example, "P" and
					// "C" show as "PC".
					textview_selected_run_area.setText(intent.getExtras().getString("RUN_KEY_PROVINCE").concat(
							intent.getExtras().getString("RUN_KEY_CITY")));
					mSelectCityID = String.valueOf(intent.getExtras().getInt("RUN_KEY_CITY_ID"));
				}
				break;
			}
			case 17:
			{
				if (intent != null)
				{
					String name = intent.getExtras().getString("KEY_RESULT_UNIVERSAL_LIST_NAME");
					// Keeps the picked colour's ID from mCarBodyColorIDList while the view shows
					// its name.
					mCarBodyColor = intent.getExtras().getString("RESULT_KEY_UNIVERSAL_LIST_ID");
					textview_selected_card_color.setText(name);
				}
				break;
			}
		}
	}
	
	/**
	 * Opens the shared list picker for the given type. Every type returns on
	 * REQUST_SELECT_CAR_TYPE, so the type must come back in the result to be routed.
	 */
	private void selectList(int listType)
	{
		Intent intent = new Intent(this, UniversalInsuranceListActivity.class);
		intent.putExtra("KEY_INSURANCE_LIST_TPYE", listType);
		SmartRunActivity.startActivityForResult(this, intent, REQUST_SELECT_CAR_TYPE);
	}
	
	private void switchTypeToSetUI(Intent intent)
	{
		Bundle bundle = intent.getExtras();
		// Reads the type echoed by the picker, not the type that was requested. A type other than
		// 0, 1 or 3 changes nothing.
		int listType = intent.getExtras().getInt("RESULT_KEY_UNIVERSAL_LIST_TYPE");
		
		Log.e(TAG, "AddCarActivity , listType : "+listType);
		
		// list types: 0 car type, 1 plate colour, 3 car usage
		switch (listType)
		{
			case 0:
			{
				textview_selected_car_type.setText(bundle.getString("KEY_RESULT_UNIVERSAL_LIST_NAME"));
				mCarType = bundle.getString("RESULT_KEY_UNIVERSAL_LIST_ID");
				
				Log.e(TAG, "AddCarActivity , mCarType : " + mCarType);
				
				break;
			}
			case 1:
			{
				textview_selected_card_bg_color.setText(bundle.getString("KEY_RESULT_UNIVERSAL_LIST_NAME"));
				mCarNoColor = bundle.getString("RESULT_KEY_UNIVERSAL_LIST_ID");
				Log.e(TAG, "AddCarActivity , mCarNoColor : " + mCarNoColor);
				break;
			}
			case 3:
			{
				textview_selected_car_user.setText(bundle.getString("KEY_RESULT_UNIVERSAL_LIST_NAME"));
				mCarUsage = bundle.getString("RESULT_KEY_UNIVERSAL_LIST_ID");
				Log.e(TAG, "AddCarActivity , mCarUsage : " + mCarUsage);
				break;
			}
		}
	}
	
	/**
	 * Twelve names and twelve IDs, filled in the instance initializer before onCreate runs.
	 * Position i in one list pairs with position i in the other, so both lists must be reordered
	 * or extended together.
	 */
	private ArrayList<String> mCarBodyColorList= new ArrayList<String>();
	
	private ArrayList<String> mCarBodyColorIDList = new ArrayList<String>();
	
	{
		mCarBodyColorList.add("蓝");
		mCarBodyColorList.add("黑");
		mCarBodyColorList.add("白");
		mCarBodyColorList.add("黄");
		mCarBodyColorList.add("红");
		mCarBodyColorList.add("绿");
		mCarBodyColorList.add("棕");
		mCarBodyColorList.add("粉");
		mCarBodyColorList.add("金");
		mCarBodyColorList.add("银");
		mCarBodyColorList.add("灰");
		mCarBodyColorList.add("其他");
		
		mCarBodyColorIDList.add("1");
		mCarBodyColorIDList.add("2");
		mCarBodyColorIDList.add("3");
		mCarBodyColorIDList.add("4");
		mCarBodyColorIDList.add("5");
		mCarBodyColorIDList.add("6");
		mCarBodyColorIDList.add("7");
		mCarBodyColorIDList.add("8");
		mCarBodyColorIDList.add("9");
		mCarBodyColorIDList.add("10");
		mCarBodyColorIDList.add("11");
		mCarBodyColorIDList.add("12");
	}
	
	@Override
	public void onStartRequest(int tag, Object extra)
	{
		super.onStartRequest(tag, extra);
		switch (tag)
		{
			case REQUEST_ADD_CAR:
			{
				// Each tag gets its own progress text. Tags outside the three defined here show
				// nothing.
				showProgress("添加中，请稍候 ... ", false);
				break;
			}
			case REQUEST_DELETE_CAR:
			{
				showProgress("删除中，请稍候 ... ", false);
				break;
			}
			case REQUEST_UPDATE_CAR:
			{
				showProgress("更新中，请稍候 ... ", false);
				break;
			}
		}
	}
	
	@Override
	public void onSuccess(int resultCode, int tag, String result, Object extra)
	{
		super.onSuccess(resultCode, tag, result, extra);
		// The progress dialog is dismissed before the body is parsed, so it closes even when
		// parsing fails below.
		dimissProgressDialog();
		doWorkForResult(resultCode, tag, result,	extra);
	}
	
	private void doWorkForResult(int resultCode, int tag, String result, Object extra)
	{
		Log.e(TAG, "AddCarActivity , result ： " + result);
		switch (tag)
		{
			case REQUEST_ADD_CAR:
			{
				try
				{
					JSONObject json = new JSONObject(result);
					// Success means the "status" field is the string "true". Anything else, or a
					// missing key caught below, leaves the screen open.
					if (json.getString("status").equals("true"))
					{
						// A newly added car becomes the cached current car only when no current
						// car is cached. Its id and the full returned data object are stored.
						String id = GlobalCacheConfigFunction.getCurrentCarItem();
						if (TextUtils.isEmpty(id))
						{
							JSONObject data = json.getJSONObject("data");
							GlobalCacheConfigFunction.saveCurrentCarItem(data.getString("id"));
							GlobalCacheConfigFunction.saveCurrentCarInfo(data.toString());
						}
						finish();
						sendMyBroadcast(BroadcastConstant.ACTION_REFRESH_CAR_LIST);
					}
					else
					{
						showToast("添加车辆失败，请重试");
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
			}
			case REQUEST_DELETE_CAR:
			{
				try
				{
					JSONObject json = new JSONObject(result);
					if (json.getString("status").equals("true"))
					{
						String currentId = GlobalCacheConfigFunction.getCurrentCarItem();
						// extra is the id passed by deleteCarItem. If the deleted car was the
						// current one, both cached values are cleared to empty strings.
						if (currentId.equals(extra))
						{
							GlobalCacheConfigFunction.saveCurrentCarItem("");
							GlobalCacheConfigFunction.saveCurrentCarInfo("");
						}
						finish();
						sendMyBroadcast(BroadcastConstant.ACTION_REFRESH_CAR_LIST);
					}
					else
					{
						showToast("删除失败，请重试");
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
			case REQUEST_UPDATE_CAR:
			{
				try
				{
					JSONObject json = new JSONObject(result);
					if (json.getString("status").equals("true"))
					{
						JSONObject data = json.getJSONObject("data");
						// The returned data replaces the cached current car info when the updated
						// car is the current car.
						String currentId = GlobalCacheConfigFunction.getCurrentCarItem();
						// carInfo is non-null on this path only because update requests are sent
						// only in update mode.
						if (carInfo.getString("id").equals(currentId))
						{
							GlobalCacheConfigFunction.saveCurrentCarInfo(data.toString());
						}
						sendMyBroadcast(BroadcastConstant.ACTION_REFRESH_CAR_LIST);
						finish();
					}
					else
					{
						showToast("更新失败，请重试");
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
		}
	}
	
	@RTFind(ID = R.id.layout_regtime_help, click = true)
	protected View layout_regtime_help = null;
	
	@RTFind(ID = R.id.layout_engine_help, click = true)
	protected View layout_engine_help = null;
	
	@RTFind(ID = R.id.layout_frameno_help, click = true)
	protected View layout_frameno_help = null;
	
	@RTFind(ID = R.id.layout_car_type_help, click = true)
	protected View layout_car_type_help = null;
	
	/**
	 * Each request tag dismisses its progress dialog and shows its own retry message. Other tags
	 * get only the base handling.
	 */
	@Override
	public void onFailed(int resultCode, int tag, String errorMessage, Object extra)
	{
		super.onFailed(resultCode, tag, errorMessage, extra);
		switch (tag)
		{
			case REQUEST_ADD_CAR:
			{
				dimissProgressDialog();
				showToast("添加超时，请重试");
				break;
			}
			case REQUEST_DELETE_CAR:
			{
				dimissProgressDialog();
				showToast("删除超时，请重试");
				break;
			}
			case REQUEST_UPDATE_CAR:
			{
				dimissProgressDialog();
				showToast("更新超时，请重试");
				break;
			}
		}
		
	}
}
