/*
 * Shows a quick price result screen with five placeholder rows, a price-type picker and a button
 * to the order screen. onCreate sets the layout, then runs initUI and configUI in that order,
 * because configUI uses the ListView and adapter that initUI creates. Tapping any row opens
 * SafeIntroduceActivity.
 */
package com.raldazo.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.adapter.SafeTypeAdapter;
import com.raldazo.insurance.dataset.SafeDataItem;
import com.raldazo.insurance.function.OnQuestionMenuItemClickListener;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.uiconifg.UIUtils;
import com.raldazo.insurance.utils.SmartRunActivity;

import java.util.ArrayList;

public class ResultFastCalcuActivity extends UniversalTitleActivity {
	private ListView listview = null;
	private ArrayList<SmartAttribute> mData = new ArrayList<SmartAttribute>();
	private SafeTypeAdapter mAdapter = null;
	private TextView textview_select_type = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's onCreate runs with these
		// views already in place.
		setContentView(R.layout.activity_result_of_fast_price);
		super.onCreate(savedInstanceState);
		this.initUI();
		this.configUI();
	}

	private void initUI() {
		// Five empty items give the list five rows.
		for (int i = 0; i < 5; i++) {
			SafeDataItem item = new SafeDataItem();
			mData.add(item);
		}
		textview_select_type = (TextView)this.findViewById(R.id.textview_select_type);
		listview = (ListView) this.findViewById(R.id.listview);
		mAdapter = new SafeTypeAdapter(this, mData);
	}

	private void configUI() {
		// Registers these ids with the base class so that their clicks reach onClickMyView below.
		this.setViewOnClickListener(new int[]{R.id.layout_select_price_type,R.id.button_accurrate,R.id.layout_select_price_type});
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every row opens the same screen, since position and id are not used.
				SmartRunActivity.startActivity(ResultFastCalcuActivity.this,
						SafeIntroduceActivity.class);
			}

		});
	}
	
	@Override
	public void onInitRightView(View view) {
		// INVISIBLE hides the right title view but, unlike GONE, keeps its space in the layout.
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClickLeftView(View view) {
		this.finish();
	}
	

	@Override
	public void onClickMyView(View view, int id) {
		switch (id) {
		case R.id.layout_select_price_type:
			// The chosen entry of the price_type array is shown as the selected type, and pos is
			// ignored.
			UIUtils.showQuestionSelectDialog(this ,R.array.price_type ,new OnQuestionMenuItemClickListener(){
				@Override
				public void onClickItem(int pos, String value) {
					textview_select_type.setText(value);
				}			
			});
			break;
			
		case R.id.button_accurrate:
			// No plan is chosen on this path.
			SmartRunActivity.startActivity(this, new Intent(this, FastGenarateInsuranceOrderActivity.class).putExtra("KEY_INSURANCE_MEAL", ""));
			break;
		}
	}
}
