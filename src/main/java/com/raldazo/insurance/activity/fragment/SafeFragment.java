/*
 * Builds a form tab with a three-entry icon grid, a next button and pickers for a city, a province
 * and a date, each writing its choice into a TextView. initUI finds the views once, then configUI
 * sizes the grid and wires listeners, and onClick sends each tapped id to an activity, a province
 * dialog or a calendar dialog. The city picker is an activity started with request code 5, and its
 * result comes back through onActivityResult into setCity.
 */
package com.raldazo.insurance.activity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.AddressActivity;
import com.raldazo.insurance.activity.ResultFastCalcuActivity;
import com.raldazo.insurance.activity.RuleAntiInputInfoActivity;
import com.raldazo.insurance.application.MyApplication;
import com.raldazo.insurance.commonui.SelectProvinceItemMenu;
import com.raldazo.insurance.commonui.SmartAnimationDialog;
import com.raldazo.insurance.commonui.UniversalGridLayout;
import com.raldazo.insurance.uiconifg.UIUtils;
import com.raldazo.insurance.utils.CalendarUtils;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.raldazo.insurance.utils.SmartScreenTool;

public class SafeFragment extends BaseFragment implements View.OnClickListener {
	
	private final boolean DEBUG = true;
	private final String TAG = "SafeFragment";
	
	private View view = null;
	private UniversalGridLayout grid_layout = null;
	private SmartAnimationDialog mProvinceDialog = null;
	private TextView textview_at_car_province = null;
	private TextView textview_date = null;
	private TextView textview_select_city = null;
	/**
	 * Set only in setCity, together with the city label, from the picked city's integer id turned
	 * into a string.
	 */
	private String mSelectCityID = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, and initUI and configUI then look up its
		// children before it is returned.
		view = inflater.inflate(R.layout.fragment_tab_safe, null);
		
		initUI();
		configUI();
		
		return view;
	}

	private void initUI() {
		grid_layout = (UniversalGridLayout) view.findViewById(R.id.grid_layout);
		
		textview_at_car_province = (TextView) view.findViewById(R.id.textview_at_car_province);
		textview_date = (TextView) view.findViewById(R.id.textview_date);
		textview_select_city = (TextView) view.findViewById(R.id.textview_select_city);
	}

	private void configUI() {
		// Each grid cell's width is the screen width less dip2px(180), split three ways. For
		// example, a 1080 screen with dip2px(180) returning 540 gives (1080-540)/3 = 180. This
		// value is passed twice to fillData, after the two dip2px(60) values.
		int width = (SmartScreenTool.getScreenWidth(getActivity()) - 
				DensityUtil.dip2px(getActivity(), 180)) / 3;
		
		grid_layout.fillData(new String[] { "购买车险", "快速理赔", "违章处理" },
				new Bitmap[] {
						BitmapFactory.decodeResource(getResources(),
								R.drawable.icon_prefer_icon1),
						BitmapFactory.decodeResource(getResources(),
								R.drawable.icon_prefer_icon2),
						BitmapFactory.decodeResource(getResources(),
								R.drawable.icon_prefer_icon3) },
				DensityUtil.dip2px(getActivity(), 60),
				DensityUtil.dip2px(getActivity(), 60),
				width, width);
		
		view.findViewById(R.id.button_next).setOnClickListener(this);
		
		grid_layout.setOnUniversalGridItemClickListener(new UniversalGridLayout.OnUniversalGridItemClickListener() {
			
			@Override
			public void onClickItem(int position, UniversalGridLayout.GridItemData item) {
				// Only the second and third entries open RuleAntiInputInfoActivity; a tap on the
				// first does nothing here.
				if (position == 2 || position == 1) {
					SmartRunActivity.startActivity(getActivity(), RuleAntiInputInfoActivity.class);
				}
			}
		});
		
		// onClick below handles these three ids as well as button_next.
		setViewOnClickListener(view, R.id.layout_select_city,  R.id.layout_select_province, R.id.layout_select_date);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_next:
			SmartRunActivity.startActivity(getActivity(), ResultFastCalcuActivity.class);
			break;
		case R.id.layout_select_city:
			// Request code 5 must match the case in onActivityResult, which reads the chosen
			// province, city and city id back from the result.
			Intent intent = new Intent(MyApplication.getApplication(), AddressActivity.class);
			startActivityForResult(intent, 5);
			break;
		case R.id.layout_select_province:
			// The dialog is kept in a field so that the item listener can cancel it after writing
			// the chosen province name. A new dialog is built on each tap.
			mProvinceDialog = UIUtils.createSelectProvinceDialog(
					getActivity(), new SelectProvinceItemMenu.OnSelectProvinceItemListener() {

						@Override
						public void onSelectProvinceItem(String itemName) {
							textview_at_car_province.setText(itemName);
							mProvinceDialog.cancel();
						}
					});
			mProvinceDialog.showAt(Gravity.BOTTOM);
			
			
			break;
		case R.id.layout_select_date:
			CalendarUtils mCalendaraUtils = new CalendarUtils(getActivity());
			mCalendaraUtils.createSelectionDialog(new CalendarUtils.OnSelectListener() {
				
				@Override
				public void onSelectDate(SmartAnimationDialog smartDialog, int year, int month,
						int day) {
					// Moving through dates only logs them; the label changes only on confirm.
					if (DEBUG) {
						Log.e(TAG, TAG + " , year :" + year + " , month : " 
								+ month + " , day : " + day);
					}
				}
				
				@Override
				public void onComfirmDate(SmartAnimationDialog smartDialog, int year, int month,
						int day) {
					smartDialog.dismiss();
					// The fields are joined without padding, so year y, month m and day d show as
					// "y-m-d", exactly as the dialog reports them.
					textview_date.setText(year + "-" + month + "-" + day);
				}
			}).showAt(Gravity.BOTTOM);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (DEBUG) {
			Log.e(TAG, TAG + " , requestCode : " + requestCode + " , data : "+ data);
		}
		
		switch (requestCode) {
		case 5:
			// Any non-null result under code 5 is applied whatever resultCode is. The label is the
			// province followed directly by the city, and the int id becomes a string.
			if (null != data) {
				setCity(data.getExtras().getString("RUN_KEY_PROVINCE")
						.concat(data.getExtras().getString("RUN_KEY_CITY")),
						String.valueOf(data.getExtras().getInt("RUN_KEY_CITY_ID")));
			}
			break;
		}
	}
	
	public void setCity(String city, String cityID) {
		if (DEBUG) {
			Log.e(TAG, TAG + " , textview_select_city ： " + textview_select_city);
		}
		// This method is public and guarded because it can run before onCreateView has found the
		// text view; in that case neither the label nor mSelectCityID changes.
		if (textview_select_city != null) {
			textview_select_city.setText(city);
			mSelectCityID = cityID;
		}
	}

}
