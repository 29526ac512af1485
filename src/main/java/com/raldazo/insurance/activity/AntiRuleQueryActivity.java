/*
 * Collects the city, plate, frame and engine numbers for a traffic-violation query, validates them
 * and posts the query. The city comes back from AntiCityListActivity under request code 15, and
 * the plate's province prefix comes from a bottom dialog. onResume prefills the fields from the
 * cached current car. The raw reply is forwarded unparsed to AntiQueryResultActivity. Every click
 * action runs only when checkUserLogin returns false.
 */
package com.raldazo.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.commonui.SelectProvinceItemMenu;
import com.raldazo.insurance.commonui.SmartAnimationDialog;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.uiconifg.UIUtils;
import com.raldazo.insurance.utils.SmartRunActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 违章查询
 */
public class AntiRuleQueryActivity extends UniversalTitleActivity{
	private final boolean DEBUG = true;
	private final String TAG = "AntiRuleQueryActivity";
	
	private TextView textview_select_city = null;
	/**
	 * Empty until a city is returned from the city list; requestAntiRule rejects the query while
	 * it stays empty.
	 */
	private String city_code = "";
	private TextView textview_at_car_province = null;
	private EditText edittext_car_no = null;
	private EditText edittext_car_frame_no = null;
	private EditText edittext_egine_no = null;
	private SmartAnimationDialog mProvinceDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView( R.layout.activity_anti_rule_query);
		super.onCreate(savedInstanceState);
		
		initUI();
		configUI();
		
	}
	
	private void initUI(){
		textview_select_city = find(R.id.textview_select_city);
		textview_at_car_province = find(R.id.textview_at_car_province);
		edittext_car_no = find(R.id.edittext_car_no);
		edittext_car_frame_no = find( R.id.edittext_car_frame_no);
		edittext_egine_no = find( R.id.edittext_egine_no);
	}
	
	private void configUI(){
		setViewOnClickListener( R.id.layout_select_city , R.id.button_next,
				R.id.layout_select_province);
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		super.onInitTitltView(tv_title);
		tv_title.setText( "违章查询");
	}
	
	@Override
	public void onClickLeftView(View v) {
		super.onClickLeftView(v);
		finish();
	}
	
	@Override
	public void onFillLeft() {
		super.onFillLeft();
		finish();
	}

	public void onClickMyView(View v,int id){
		super.onClickMyView(v, id);
		switch (id) {
		case R.id.layout_select_city:{
			if( !checkUserLogin() ){
				Intent intent = new Intent( AntiRuleQueryActivity.this , AntiCityListActivity.class);
				SmartRunActivity.startActivityForResult( this, intent, 15);
			}
		}
			break;
		case R.id.layout_select_province:{
			if( !checkUserLogin() ) {
				// The dialog is built on first use and reused; its listener writes the chosen
				// province into the prefix view and closes the dialog.
				if( mProvinceDialog == null ){
					mProvinceDialog = UIUtils.createSelectProvinceDialog( this, new SelectProvinceItemMenu.OnSelectProvinceItemListener() {
						
						@Override
						public void onSelectProvinceItem(String data) {
							textview_at_car_province.setText(data);
							mProvinceDialog.cancel();
						}
					});
				}
				
				mProvinceDialog.showAt(Gravity.BOTTOM);
			}
			
		}
			break;
		case R.id.button_next:{
			if( !checkUserLogin() ) {
				requestAntiRule();
			}
		}
			break;
		}
	}
	
	@Override
	public void onInitRightImageView(ImageView rightImg) {
		super.onInitRightImageView(rightImg);
		rightImg.setVisibility( View.INVISIBLE);
	}
	
	@Override
	public void onInitRightTextView(TextView textview) {
		super.onInitRightTextView(textview);
		textview.setText( "车库");
		textview.setTextColor( getColor(R.color.ce02828));
	}
	
	@Override
	public void onClickRightView(View v) {
		super.onClickRightView(v);
		if( !checkUserLogin() ) {
			Intent intent = new Intent( this, ViewUserCarListActivity.class );
			intent.putExtra("KEY_IS_SELECT_CAR", true);
			SmartRunActivity.startActivity(this, intent );
		}
	}

	private void requestAntiRule(){
		// Checks run in order and stop at the first failure, shaking that field: city, plate,
		// frame number, engine number, then frame length.
		if( !isNotEmpty(city_code, "请选择城市" )) {
			shakeView(textview_select_city);
			return;
		}
		
		if( !isNotEmpty( edittext_car_no.getText().toString(), "请输入车牌号"))  {
			shakeView(edittext_car_no);
			return ;
		}
		
		if( !isNotEmpty(edittext_car_frame_no.getText().toString(), "请输入车架号")) {
			shakeView(edittext_car_frame_no);
			return ;
		}
		if( !isNotEmpty(edittext_egine_no.getText().toString(), "请输入发动机号")) {
			shakeView(edittext_egine_no);
			return ;
		}
		
		// Compares the trimmed length, so a frame number of 16 characters is rejected even though
		// it passed the empty check.
		if( edittext_car_frame_no.getText().toString().trim().length() < 17){
			shakeView(edittext_car_frame_no);
			showToast( "车架号不能少于17位");
			return ;
		}
		
		ExDefaultHttpParams params = new ExDefaultHttpParams();
		params.addParamPair("dtype", "json");
		params.addParamPair("key", "YOUR_JUHE_APP_KEY");
		params.addParamPair("city", city_code);
		// The plate sent is the province prefix joined to the typed number; for example, "京" and
		// "A12345" give "京A12345".
		params.addParamPair("hphm", textview_at_car_province.getText().toString().concat( edittext_car_no.getText().toString()));
		params.addParamPair("hpzl", "02");
		// The frame number is sent trimmed, as it was measured above, while the engine number is
		// sent exactly as typed.
		params.addParamPair("classno", edittext_car_frame_no.getText().toString().trim());
		params.addParamPair("engineno", edittext_egine_no.getText().toString());
		httpPost( 0 , URLConstant.URL_ANTI_RULE_QUERY, params, null );
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		// Only resultCode is ignored; leaving the city list without choosing gives null data, so
		// the current city and code stay as they were.
		case 15:
			if( data != null ) {
				textview_select_city.setText(data.getExtras().getString("KEY_ANTI_RULE_CITY"));
				city_code = data.getExtras().getString("KEY_ANTI_RULE_CITY_CODE");
			}
			break;
		}
	}
	
	@Override
	public void onStartRequest(int flags, Object mData) {
		super.onStartRequest(flags, mData);
		showProgress("查询中...", false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including returns from the city and car screens, so the cached car
		// overwrites any edits to the frame, engine and plate fields each time; the city is not
		// touched.
		if( !TextUtils.isEmpty( GlobalCacheConfigFunction.getCurrentCarInfo())) {
			try {
				JSONObject json = new JSONObject( GlobalCacheConfigFunction.getCurrentCarInfo());
				configCarInfo( json );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * licenseno is split after its first character; for example, "京A12345" gives "京" for the
	 * prefix and "A12345" for the number. An empty licence throws, and onResume's catch stops the
	 * fill at that point.
	 */
	private void configCarInfo( JSONObject json ) throws JSONException {
		edittext_car_frame_no.setText(json.getString("frameno"));
		edittext_egine_no.setText(json.getString("engineno"));
		String licence = json.getString("licenseno");
		textview_at_car_province.setText(licence.substring(0, 1));
		edittext_car_no.setText(licence.substring(1, licence.length()));
	}
	
	@Override
	public void onSuccess(int statusCode, int flags, String result, Object mData) {
		super.onSuccess(statusCode, flags, result, mData);
		dimissProgressDialog();
		
		if( DEBUG ) {
			Log.e( TAG, TAG + " , result  ："+result );
		}
		
		// The reply is forwarded whatever its resultcode; the result screen decides between
		// records, an empty notice and the server's reason.
		Intent intent = new Intent( this, AntiQueryResultActivity.class );
		intent.putExtra("KEY_RESULT_DATA", result);
		SmartRunActivity.startActivity(this , intent );
	}
	
	@Override
	public void onFailed(int statusCode, int flags, String result, Object mData) {
		super.onFailed(statusCode, flags, result, mData);
		dimissProgressDialog();
		// Every failure is shown to the user with the same timeout message.
		showToast( "查询超时，请重试");
	}
}
