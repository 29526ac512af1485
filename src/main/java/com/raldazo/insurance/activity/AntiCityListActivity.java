/*
 * Loads the cities available for the violation query and lets the user pick one. onCreate sends a
 * single HTTP request, and onSuccess flattens the grouped JSON reply into one list of sort items.
 * ListDealUtils then turns that list into adapter rows and fills a letter-to-position map, which
 * the side scroll bar's touch callbacks use to jump the list. Tapping a city returns its name and
 * code to the caller with result code 15 and closes the screen.
 */
package com.raldazo.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.adapter.CommonSortListAdapter;
import com.raldazo.insurance.commonui.SmartActionScrollBar;
import com.raldazo.insurance.dataset.CommonSortItem;
import com.raldazo.insurance.dataset.SortModel;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.utils.ListDealUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 城市列表
 */
public class AntiCityListActivity extends UniversalTitleActivity 
			implements AdapterView.OnItemClickListener , SmartActionScrollBar.OnTouchBarListener {
	private final boolean DEBUG = true;
	private final String TAG = "AntiCityListActivity";
	
	private PullToRefreshListView listview = null;
	private CommonSortListAdapter mCityAdapter = null;
	private List<SortModel> mData = new ArrayList<SortModel>();
	private SmartActionScrollBar actionscrollbar = null;
	private TextView textview_tag = null;
	private TextView textview_toast = null;
	/**
	 * Letter-to-row-position index filled by ListDealUtils.doWorkForList in onSuccess and read by
	 * onDown and onMove; until the reply arrives it is empty, so touching the bar only shows the
	 * letter.
	 */
	private Map<String, Integer> map = new HashMap<String, Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so it is already in place when the base class's
		// own setup runs.
		setContentView( R.layout.activity_anti_rule_city_list);
		super.onCreate(savedInstanceState);
		
		initUI();
		configUI();
		// The request is sent once per creation; the list is built only when the reply reaches
		// onSuccess.
		requestCityList();
	}

	private void initUI(){
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		actionscrollbar = find(R.id.actionscrollbar);
		textview_tag = find(R.id.textview_tag);
		textview_toast = find(R.id.textview);
	}
	
	private void configUI(){
		listview.setOnItemClickListener(this);
		actionscrollbar.setOnTouchBarListener(this);
	}
	
	private void requestCityList(){
		ExDefaultHttpParams params = new ExDefaultHttpParams();
		params.addParamPair("key", "YOUR_JUHE_APP_KEY");
		httpPost( 0, URLConstant.URL_ANTI_RULE_CITY, params, null);
	}
	
	@Override
	public void onClickLeftView(View v) {
		super.onClickLeftView(v);
		finish();
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		super.onInitTitltView(tv_title);
		tv_title.setText( "行驶城市");
	}

	@Override
	public void onFillLeft() {
		super.onFillLeft();
		finish();
	}
	
	
	@Override
	public void onStartRequest(int flags, Object mData) {
		super.onStartRequest(flags, mData);
		showProgress("正在加载城市...", true);
	}

	@Override
	public void onSuccess(int statusCode, int flags, String result, Object extra) {
		super.onSuccess(statusCode, flags, result, extra);
		dimissProgressDialog();
		
		if( DEBUG ) {
			Log.e( TAG, TAG + " , result ："+result );
		}
		
		try {
			JSONObject json = new JSONObject( result);
			// Only a resultcode of "200" builds the list; any other code shows nothing, and any
			// parse error is caught below, leaving the list without an adapter.
			if( json.getString("resultcode").equals("200")) {
				JSONObject resultobj = json.getJSONObject("result");
				// "result" is an object of groups, each holding a "citys" array, and every city of
				// every group goes into one flat list; for example, groups with 3 and 2 cities
				// give 5 items.
				Iterator<String> its = resultobj.keys();
				while (its.hasNext()) {
					String key = its.next();
					JSONObject objJSON = resultobj.getJSONObject(key);
					JSONArray arrcity = objJSON.getJSONArray("citys");
					for ( int i = 0; i < arrcity.length(); i++) {
						JSONObject itemJSON = arrcity.getJSONObject(i);
						CommonSortItem cityItem = new CommonSortItem();
						// The display name is stored as the item's data and the code as its tag;
						// onItemClick reads both back.
						cityItem.setData(itemJSON.getString("city_name"));
						cityItem.setItemTag(itemJSON.getString("city_code"));
						mData.add(cityItem);
				
					}
				}
			// Builds the adapter rows from the flat city list and records in map the position of
			// each letter for the scroll bar.
			List<SmartAttribute> newResources = ListDealUtils.doWorkForList( mData, map, "com.raldazo.insurance.dataset.SortDataItem");
			mCityAdapter = new CommonSortListAdapter( this, newResources);
			listview.setAdapter(mCityAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFailed(int statusCode, int flags, String result, Object mData) {
		super.onFailed(statusCode, flags, result, mData);
		dimissProgressDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Only rows that are CommonSortItem produce a result; taps on any other row are ignored.
		Object mObject = parent.getAdapter().getItem(position);
		if( mObject instanceof CommonSortItem){
			CommonSortItem item = (CommonSortItem) mObject;
			
			Intent intent = new Intent();
			intent.putExtra("KEY_ANTI_RULE_CITY", item.getData().toString());
			intent.putExtra( "KEY_ANTI_RULE_CITY_CODE", item.getItemTag());
			// Result code 15 is the same number AntiRuleQueryActivity uses as its request code for
			// this screen.
			setResult( 15, intent );
			finish();
		}
	}

	@Override
	public void onInitRightView(View rightView) {
		super.onInitRightView(rightView);
		rightView.setVisibility( View.INVISIBLE);
	}
	

	@Override
	public void onDown(View v, int action, String letter) {
		textview_toast.setVisibility(View.VISIBLE);
		textview_toast.setText( letter);
		// A letter with no entry in map leaves the current selection unchanged.
		Integer index = map.get(letter);
		if( index != null ) {
			listview.getRefreshableView().setSelection( index);	
		}
	}

	@Override
	public void onMove(View v, int action, String letter) {
		textview_toast.setVisibility(View.VISIBLE);
		textview_toast.setText( letter);
		Integer index =map.get(letter);
		if( index != null ) {
			listview.getRefreshableView().setSelection( index);	
		}
	}

	@Override
	public void onUp(View v) {
		// Releasing the bar hides the letter bubble but keeps the list where it jumped to.
		textview_toast.setVisibility(View.INVISIBLE);
	}

	
	
}
