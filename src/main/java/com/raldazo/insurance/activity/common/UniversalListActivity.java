/*
 * Shows a list of names passed in by the launching intent, lets the user pick one, and returns the
 * chosen name and its matching id to the caller. onCreate reads the names, ids, title and a
 * response code from the extras. configUI pairs each name with the id at the same index and hands
 * the items to the adapter. onItemClick sets the result with code 17 and finishes. The back click
 * and onFillLeft finish without setting a result.
 */
package com.raldazo.insurance.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.adapter.common.UniversalListAdapter;
import com.raldazo.insurance.dataset.UniversalListDataset;
import com.raldazo.insurance.lib.adapter.SmartAttribute;

import java.util.ArrayList;
import java.util.List;

public class UniversalListActivity extends UniversalTitleActivity implements
		AdapterView.OnItemClickListener {

	private List<String> mList = null, mListID = null;

	private ArrayList<SmartAttribute> mListData = new ArrayList<SmartAttribute>();

	private UniversalListAdapter mAdapter = null;

	private ListView listview = null;

	private String title = "请选择";

	private String mResponseCode = "";

	private final boolean DEBUG = true;
	private final String TAG = "UniversalListActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title is read before setContentView because the superclass's setContentView calls
		// onInitTitltView, which shows this field.
		title = getIntentForString("KEY_UNIVERSAL_TITLE");
		/* 获取intent中的数据 */
		mList = getIntent().getExtras().getStringArrayList(
				"KEY_UNIVERSAL_LIST_NAME_DATA");
		// The id list may be shorter than the name list; configUI leaves item_id unset for names
		// past its end.
		mListID = getIntent().getExtras().getStringArrayList(
				"KEY_UNIVERSAL_LIST_ID_DATA");
		mResponseCode = getIntentForString("KEY_UNIVERSAL_RESPONSE_CODE");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_universal_list);
		/* 测试 */
		if (DEBUG) {
			Log.e(TAG, TAG + " , mList : " + mList);
		}
		initUI();
		configUI();
	}

	@Override
	public void onInitRightView(View view) {
		super.onInitRightView(view);
		// Hides the right title area, since this screen has no right-hand action.
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		super.onInitTitltView(tv_title);
		tv_title.setText(title);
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

	/* 初始化ui */
	private void initUI() {
		listview = (ListView) findViewById(R.id.listview);
	}

	/* 将结果返回至上一个activity */
	private void setResult(String itemName, String itemID) {
		Intent intent = new Intent();
		intent.putExtra("KEY_RESULT_UNIVERSAL_LIST_NAME", itemName);
		intent.putExtra("RESULT_KEY_UNIVERSAL_LIST_ID", itemID);
		intent.putExtra("KEY_UNIVERSAL_RESPONSE_CODE", mResponseCode);
		// The result code is 17, not RESULT_OK, so the caller must check for 17 and read exactly
		// these three keys. The response code is echoed back unchanged.
		setResult(17, intent);
	}

	private void configUI() {
		// Loops over names, not ids. For example, names [A, B, C] with ids [1, 2] give A→1 and
		// B→2, and C has no id.
		for (int i = 0; i < mList.size(); i++) {
			UniversalListDataset item = new UniversalListDataset();
			if (i < mListID.size()) {
				item.item_id = mListID.get(i);
			}
			item.setData(mList.get(i));
			mListData.add(item);
		}
		/* 设置adapter */
		mAdapter = new UniversalListAdapter(this, mListData);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(this);
	}

	/* 点击监听 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Takes the item from the adapter at the clicked position; getData holds the name set in
		// configUI.
		UniversalListDataset item = (UniversalListDataset) parent.getAdapter()
				.getItem(position);
		setResult(item.getData().toString(), item.item_id);
		finish();
	}
}
