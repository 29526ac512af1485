/*
 * Shows the violation records handed over as raw JSON in the KEY_RESULT_DATA extra. configUI binds
 * the adapter to the empty mData list first, so fillData only has to append records and notify the
 * adapter. A resultcode of "200" with records fills the list, an empty "lists" array shows a
 * no-records toast, and any other code shows the server's "reason".
 */
package com.raldazo.insurance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.adapter.AntiRuleQueryAdapter;
import com.raldazo.insurance.dataset.AntiRuleResultItem;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 查询结果 
 */
public class AntiQueryResultActivity extends UniversalTitleActivity{
	private PullToRefreshListView listview = null;
	private AntiRuleQueryAdapter mAdapter = null;
	private ArrayList<SmartAttribute> mData = new ArrayList<SmartAttribute>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView( R.layout.activity_anti_rule_query_result);
		super.onCreate(savedInstanceState);
		
		initUI();
		configUI();
		// Must run after configUI, because fillData calls mAdapter.notifyDataSetChanged and
		// mAdapter is created there.
		fillData( getIntentForString("KEY_RESULT_DATA"));
		
	}
	
	private void fillData( String data ){
		try {
			// Malformed text throws JSONException, which is caught below and leaves the list empty
			// with no message.
			JSONObject json = new JSONObject( data );
			if( json.getString("resultcode").equals("200")) {
				JSONObject resultobj = json.getJSONObject("result");
				JSONArray arr = resultobj.getJSONArray("lists");
				// Each record must carry all five fields; one missing field throws and abandons
				// the rest, and records already added are not shown because the notify call is
				// skipped.
				if( arr.length() != 0 ) {
					for( int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						AntiRuleResultItem itm = new AntiRuleResultItem();
						itm.act = obj.getString("act");
						itm.date = obj.getString("date");
						itm.area = obj.getString("area");
						itm.fen = obj.getString("fen");
						itm.money = obj.getString("money");
						mData.add(itm);
					}
					
					mAdapter.notifyDataSetChanged();
				}
				else {
					showToast( "指定区域下暂无违章记录");
				}
			}
			else {
				showToast( json.getString("reason"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initUI(){
		listview = (PullToRefreshListView) findViewById(R.id.listview);
	}
	
	private void configUI(){
		mAdapter = new AntiRuleQueryAdapter( this, mData);
		listview.setAdapter(mAdapter);
		// Pulling is turned off because the list is filled once from the extra and has nothing to
		// refresh.
		listview.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	@Override
	public void onInitRightView(View rightView) {
		super.onInitRightView(rightView);
		rightView.setVisibility( View.INVISIBLE);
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
	
	@Override
	public void onInitTitltView(TextView tv_title) {
		super.onInitTitltView(tv_title);
		tv_title.setText( "查询结果") ;
	}

}
