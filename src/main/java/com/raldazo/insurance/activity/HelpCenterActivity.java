/*
 * Lists help articles: onCreate attaches an adapter over mData to the pull-to-refresh list, then
 * posts one request for the list. The list shows its refreshing state when the request starts and
 * stops it on success or failure. On success each element of the reply's data array becomes a
 * MyDataset holding title, creation time and HTML body. Tapping a row opens
 * BusinessBroadWebActivity with that row's HTML, and MyAdapter inflates each row into a ViewHolder
 * and binds title and time into it.
 */
package com.raldazo.insurance.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.activity.business.BusinessBroadWebActivity;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.anotations.RTFind;
import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpCenterActivity extends UniversalTitleActivity implements AdapterView.OnItemClickListener {
	private final boolean DEBUG = true;
	private final String TAG = "HelpCenterActivity";

	/** private ArrayList<SmartAttribute> mData **/
	private ArrayList<SmartAttribute> mData = new ArrayList<SmartAttribute>();

	/** private PullToRefreshListView listview **/
	@RTFind(ID = R.id.listview)
	private PullToRefreshListView listview = null;

	/** private MyAdapter mAdpater **/
	private MyAdapter mAdpater = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_help_center);
		super.onCreate(savedInstanceState);
		configUi();
		requestlist();
	}

	/** private void requestlist() **/
	private void requestlist() {
		// Tag 0 with no parameters; the callbacks here never check the tag, since this is the only
		// request the class sends.
		httpPost(0, URLConstant.URL_HELP_CENTER, null, null);
	}

	@Override
	public void onInitRightView(View view) {
		super.onInitRightView(view);
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		super.onInitTitltView(tv_title);
		tv_title.setText("帮助中心");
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

	@Override
	public void onStartRequest(int tag, Object extra) {
		super.onStartRequest(tag, extra);
		listview.setRefreshing(true);
	}

	@Override
	public void onSuccess(int resultCode, int tag, String result, Object extra) {
		super.onSuccess(resultCode, tag, result, extra);
		// The refresh indicator stops before parsing, so it ends even if the body cannot be
		// parsed.
		listview.onRefreshComplete();
		if (DEBUG)
			Log.e(TAG, TAG + " , result : " + result);
		doWorkForResult(resultCode, tag, result, extra);
	}

	/** private void doWorkForResult(int resultCode, int tag, String result, Object extra) **/
	private void doWorkForResult(int resultCode, int tag, String result, Object extra) {
		try {
			// Expects an object whose data array holds objects with createtime, content and title;
			// getString throws on a missing key, which ends the loop.
			JSONArray arr = new JSONObject(result).getJSONArray("data");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject json = arr.getJSONObject(i);
				MyDataset item = new MyDataset();
				item.createtime = json.getString("createtime");
				item.html = json.getString("content");
				item.setData(json.getString("title"));
				// Items are appended to mData and do not replace earlier ones; the adapter holds
				// this same list, so notifyDataSetChanged is enough to show them.
				mData.add(item);
			}
			// If parsing throws partway, the rows already appended stay in mData but this notify
			// is skipped.
			mAdpater.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailed(int resultCode, int tag, String errorMessage, Object extra) {
		super.onFailed(resultCode, tag, errorMessage, extra);
		listview.onRefreshComplete();
	}

	@Override
	public Activity contextInstance() {
		return this;
	}

	private void configUi() {
		// The adapter keeps the mData reference, so later additions in doWorkForResult reach it
		// without building a new adapter.
		mAdpater = new MyAdapter(this, mData);
		listview.setAdapter(mAdpater);
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Casts the adapter item to MyDataset, the only type doWorkForResult adds, and passes its
		// HTML body on under KEY_WEB_BROADCAST_CONTENT.
		MyDataset item = (MyDataset)parent.getAdapter().getItem(position);
		Intent intent = new Intent(this , BusinessBroadWebActivity.class);
		intent.putExtra("KEY_WEB_BROADCAST_CONTENT", item.html);
		SmartRunActivity.startActivity(this, intent);
	}

	private class MyAdapter extends SmartAdapter<SmartAttribute> {
		private Context mContext = null;

		public MyAdapter(Context mContext, List<SmartAttribute> data) {
			super(data);
			this.mContext = mContext;
		}

		@Override
		public void bindData(View convertView, ViewGroup group, SmartCacheItem cacheView, SmartAttribute dataValue, int position) {
			MyDataset item = (MyDataset) dataValue;
			ViewHolder holder = (ViewHolder) cacheView;
			// getData returns the title that doWorkForResult stored through setData.
			holder.textview.setText(item.getData().toString());
			holder.textview_datetime.setText(item.createtime);
		}

		@Override
		public Object initBasicComponent(View convertView, ViewGroup group, SmartCacheItem cacheView, SmartAttribute dataValue,
				int position) {
			// Inflating with a null parent means the layout_* attributes on the row layout's root
			// are not applied against the list.
			return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.listview_item_help, null));
		}

	}

	/**
	 * Row model: the title sits in the inherited data set through setData, and html is the article
	 * body passed on when the row is tapped.
	 */
	private class MyDataset extends SmartAbstractAttribute {
		public String createtime = "";
		public String html = "";
	}

	/**
	 * Holds the row view and its two TextViews so bindData can set text without looking them up
	 * again.
	 */
	private class ViewHolder extends SmartAbstractCacheItem {
		private View view = null;
		private TextView textview = null;
		private TextView textview_datetime = null;

		public ViewHolder(View view) {
			this.view = view;
			this.textview = (TextView) view.findViewById(R.id.textview);
			this.textview_datetime = (TextView) view.findViewById(R.id.textview_datetime);
		}

		@Override
		public View getView() {
			return view;
		}
	}

}
