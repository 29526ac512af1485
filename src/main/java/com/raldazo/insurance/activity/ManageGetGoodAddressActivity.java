/*
 * Lists the user's delivery addresses in a pull-to-refresh list and works in one of two modes set
 * by the KEY_GET_GOOD_MODE extra. In pick mode, a tap returns the chosen address to the caller and
 * caches it. In edit mode, a tap opens the edit page instead. Each load posts one request with tag
 * 0, and its reply refills mAddrDataset, the list the adapter shares, before the adapter redraws.
 * Pulling down and the reload broadcast both repeat that request, and in pick mode the title bar's
 * right button opens a second copy of this screen in edit mode.
 */
package com.raldazo.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.adapter.ManageGetGoodAddressAdapter;
import com.raldazo.insurance.constant.BroadcastConstant;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.dataset.ManageGetGoodDataset;
import com.raldazo.insurance.function.GlobalUserInfoFunction;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManageGetGoodAddressActivity extends UniversalTitleActivity
		implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private final boolean DEBUG = true;
	private final String TAG = ManageGetGoodAddressActivity.class.getSimpleName();
	private PullToRefreshListView listview_address = null;
	private ManageGetGoodAddressAdapter mAddrAdapter = null;
	/**
	 * Shared with the adapter built in configUI; each reply clears and refills it in place, so the
	 * adapter's reference stays valid.
	 */
	private ArrayList<SmartAttribute> mAddrDataset = new ArrayList<SmartAttribute>();
	/**
	 * True in edit mode; it is read once from the intent and also handed to the adapter.
	 */
	private boolean isEditMode = false;

	/**
	 * 页面初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent must carry extras; a bundle without this key reads as false, which means pick
		// mode.
		this.isEditMode = getIntent().getExtras().getBoolean("KEY_GET_GOOD_MODE");
		setContentView(R.layout.activity_manage_get_goods_address);
		super.onCreate(savedInstanceState);
		initUI();
		configUI();
		requestGetUserInfo();
	}

	private void initUI() {
		listview_address = (PullToRefreshListView) findViewById(R.id.listview_address);
	}

	private void requestGetUserInfo() {
		// 获取最新的用户信息
		httpPost(0, URLConstant.URL_GET_USER_INFO, null, null);
	}

	@Override
	public void onStartRequest(int tag, Object extra) {

	}

	@Override
	public void onSuccess(int resultCode, int tag, String result, Object extra) {
		if (DEBUG) {
			Log.e(TAG, "ManageGetGoodAddressActivity , result : " + result);
		}
		dimissProgressDialog();
		doWorkForResult(resultCode, tag, result, extra);
	}

	/**
	 * 对返回的数据进行处理
	 */
	private void doWorkForResult(int resultCode, int tag, String result, Object extra) {
		// The pull animation ends before parsing starts, so it stops even when parsing fails.
		listview_address.onRefreshComplete();
		try {
			if (mAddrDataset.size() > 0) {
				mAddrDataset.clear();
			}
			JSONArray addrArr = new JSONObject(result).getJSONArray("shopaddress");
			if (addrArr.length() > 0) {
				JSONObject itemJSON = null;
				ManageGetGoodDataset item = null;
				String mCacheAddrId = GlobalUserInfoFunction.getCacheAddrID();
				for (int i = 0; i < addrArr.length(); i++) {
					itemJSON = addrArr.getJSONObject(i);
					item = new ManageGetGoodDataset();
					// Flags as checked each row whose id equals the cached address id.
					item.isChecked = itemJSON.getString("id").equals(mCacheAddrId);
					item.phone = itemJSON.getString("phone");
					item.name = itemJSON.getString("linkman");
					item.addrid = itemJSON.getString("id");
					JSONObject addrDetailsJSON = itemJSON.getJSONObject("areaid");
					// Joins the parent area's name, the area's name and the street text with no
					// separators; for parent A, area B and address C 12 the result is ABC 12.
					item.address = addrDetailsJSON.getJSONObject("parentid").getString("name")
							+ addrDetailsJSON.getString("name") + itemJSON.getString("address");
					// Keeps the whole raw object so that edit mode can pass it to the edit page.
					item.json = itemJSON.toString();
					mAddrDataset.add(item);
				}
			} else {
				// The list was already cleared above, so an empty reply shows an empty list as
				// well as this message.
				showToast("暂无收货地址");
			}
			// 设置数据并刷新
			mAddrAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			// Bad JSON or any missing key lands here; rows parsed before the failure stay in the
			// list.
			e.printStackTrace();
			mAddrAdapter.notifyDataSetChanged();
			showToast("获取收货地址失败");
		}
	}

	@Override
	public void onFailed(int resultCode, int tag, String errorMessage, Object extra) {
		if (DEBUG) {
			Log.e(TAG, "ManageGetGoodAddressActivity , errorMessage : " + errorMessage);
		}
		// Only tag 0 is handled; a 404 shows a login-expired message, while 500 and every other
		// code show the timeout message.
		switch (tag) {
		case 0:
			listview_address.onRefreshComplete();
			dimissProgressDialog();
			if (resultCode == 500) {
				showToast("请求信息超时");
			} else if (resultCode == 404) {
				showToast("登录超时");
			} else {
				showToast("请求信息超时");
			}
			break;
		}
	}

	/**
	 * 初始化UI
	 */
	private void configUI() {
		mAddrAdapter = new ManageGetGoodAddressAdapter(this, mAddrDataset, this.isEditMode);
		this.listview_address.setAdapter(mAddrAdapter);

		this.listview_address.setOnRefreshListener(this);

		// 设置分割线
		listview_address.getRefreshableView().setDividerHeight(DensityUtil.dip2px(this, (float) 0.5));
		// 设置点击事件
		this.listview_address.setOnItemClickListener(this);

		// Clicks on the add-address row arrive in onClickMyView with this id.
		setViewOnClickListener(new int[] { R.id.layout_add_get_good_addr });
	}

	// 重写获取广播消息
	@Override
	public String[] getActions() {
		return new String[] { BroadcastConstant.ACTION_RELOAD_GET_GOOD_ADDR };
	}

	// 重写右边view的方法
	@Override
	public void onInitRightView(View view) {
		super.onInitRightView(view);
		// Hides the manage button in edit mode, so the edit screen cannot open yet another copy of
		// itself.
		if (this.isEditMode) {
			// 如果已经处于管理模式了
			view.setVisibility(View.INVISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onInitRightTextView(TextView textview) {
		super.onInitRightTextView(textview);
		textview.setText("管理");
	}

	@Override
	public void onInitRightImageView(ImageView img) {
		super.onInitRightImageView(img);
		img.setVisibility(View.INVISIBLE);
	}

	// 点击右边的view
	@Override
	public void onClickRightView(View view) {
		super.onClickRightView(view);
		// 前往管理收获地址
		Intent intent = new Intent(this, ManageGetGoodAddressActivity.class);
		intent.putExtra("KEY_GET_GOOD_MODE", true);
		SmartRunActivity.startActivity(this, intent);
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		super.onInitTitltView(tv_title);
		tv_title.setText("管理收货地址");
	}

	// 下拉刷新时发送的事件
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestGetUserInfo();
	}

	// 上拉加载时发送的事件
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 打开详情
		Adapter adapter = parent.getAdapter();
		// Reads the row through the list's own adapter using the position the click reports, so
		// both use the same indexing.
		ManageGetGoodDataset item = (ManageGetGoodDataset) adapter.getItem(position);
		if (this.isEditMode) {
			// 前往编辑页面
			Intent intent = new Intent(this, AddOrUpdateGetGoodActivity.class);
			// false tells the edit page this is an update; the address travels as its raw JSON
			// under the id key.
			intent.putExtra("KEY_IS_ADD_GET_GOOD_ADDR", false);
			intent.putExtra("KEY_GET_GOOD_ID", item.json);
			SmartRunActivity.startActivity(this, intent);
		} else {
			// 返回收货地址
			Intent intent = new Intent();
			intent.putExtra("KEY_ADDR_PHONE", item.phone);
			intent.putExtra("KEY_ADDR_DETAILS", item.address);
			intent.putExtra("KEY_ADDR_REAL_NAME", item.name);
			// 缓存起来
			GlobalUserInfoFunction.setAddrDetails(item.address);
			GlobalUserInfoFunction.setAddrGetUserName(item.name);
			GlobalUserInfoFunction.setAddrPhone(item.phone);
			GlobalUserInfoFunction.setGetAddrID(item.addrid);
			// Callers receive the chosen address with result code 12, and this screen closes.
			setResult(12, intent);
			finish();
		}
	}

	// 监听布局的点击事件
	@Override
	public void onClickMyView(View view, int id) {
		super.onClickMyView(view, id);
		switch (id) {
		case R.id.layout_add_get_good_addr:
			// 点击新增收货地址
			Intent intent = new Intent(this, AddOrUpdateGetGoodActivity.class);
			intent.putExtra("KEY_IS_ADD_GET_GOOD_ADDR", true);
			SmartRunActivity.startActivity(this, intent);
			break;
		}
	}

	// 接收广播
	@Override
	public void revMyBroadcast(String action, Intent intent) {
		super.revMyBroadcast(action, intent);
		// Reloads only on the action that getActions subscribes to.
		if (action.equals(BroadcastConstant.ACTION_RELOAD_GET_GOOD_ADDR)) {
			// 重新刷新收货地址
			requestGetUserInfo();
		}
	}

	/**
	 * Both the left gesture callback and the left button just close the screen.
	 */
	@Override
	public void onFillLeft() {
		super.onFillLeft();
		finish();
	}

	@Override
	public void onClickLeftView(View view) {
		super.onClickLeftView(view);
		finish();
	}
}
