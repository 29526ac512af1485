/*
 * Lists fifteen placeholder SafeWayDataItem entries through SafeIntroduceAdapter under a fixed
 * title, with the right title view hidden and the left one closing the screen. initUI must run
 * first because confiUI attaches the adapter to the ListView that initUI finds.
 */
package com.raldazo.insurance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.adapter.SafeIntroduceAdapter;
import com.raldazo.insurance.dataset.SafeWayDataItem;
import com.raldazo.insurance.lib.adapter.SmartAttribute;

import java.util.ArrayList;

public class SafeIntroduceActivity extends UniversalTitleActivity {
	private ListView listview = null;
	private SafeIntroduceAdapter mAdapter = null;
	private ArrayList<SmartAttribute> mData = new ArrayList<SmartAttribute>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_safe_introduce);
		super.onCreate(savedInstanceState);
		initUI();
		confiUI();
	}

	private void initUI() {
		listview = (ListView) this.findViewById(R.id.listview);
	}

	private void confiUI() {
		// mData is filled before the adapter is created and attached, so it already holds all
		// fifteen items when the list first shows.
		fillData();
		mAdapter = new SafeIntroduceAdapter(this, mData);
		listview.setAdapter(mAdapter);
	}

	@Override
	public void onInitRightView(View view) {
		view.setVisibility(View.INVISIBLE);
	}
	              
	@Override
	public void onInitTitltView(TextView tv_title) {
		tv_title.setText("粤 AK952T ");
	}
	
	@Override
	public void onClickLeftView(View view) {
		this.finish();
	}

	private void fillData() {
		// Items 0 to 2 get data type 0 and items 3 to 14 get type 1, which makes 3 rows of the
		// first type followed by 12 of the second.
		for (int i = 0; i < 15; i++) {
			SafeWayDataItem item = new SafeWayDataItem();
			if (i <= 2) {
				item.setDataType(0);
			} else {
				item.setDataType(1);
			}
			mData.add(item);
		}
	}

}
