/*
 * Shows goods categories as a vertical tab menu beside a list of goods, filling both from locally
 * stored tables. onCreate checks the stored goods count: when it is zero it broadcasts a request
 * for the goods list and waits for the finish or failure broadcast; otherwise a background task
 * reads the menu from the stored tables. A network success result is cached, parsed into the
 * sale-sort tables in the background, and the menu is then refreshed with tab 1 selected. Picking
 * a tab rebuilds the shared mGoodsData list and notifies the adapter, whose observer scrolls the
 * menu and hides the loading views.
 */
package com.raldazo.insurance.activity.fragment;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.ShoppingCarActivity;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.adapter.GoodsAdapter;
import com.raldazo.insurance.commonui.MenuTab;
import com.raldazo.insurance.commonui.ScrollTabModel;
import com.raldazo.insurance.commonui.SmartProgressBar;
import com.raldazo.insurance.constant.BroadcastConstant;
import com.raldazo.insurance.dataset.GoodsDataset;
import com.raldazo.insurance.function.BusinessTableFunction;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.function.UserUniversalFunction;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.NetWork;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsTabActivity extends UniversalTitleActivity implements
		View.OnClickListener {
	/**
	 * Task codes for executeAsync; each is handled by code in onPreExecuteTask,
	 * onExecuteTaskInBackGround and onExecuteCompleted.
	 */
	private static final int TASK_EXCHANGE_TAG = 1;
	private static final int TASK_LOAD_CACHE_GOODS = 2;
	private static final int TASK_WORK_FOR_GOOD = 0;
	/**
	 * Set to 80dp in configUI before resetGoodsAdapter passes it to the adapter, so that order
	 * must hold.
	 */
	private int mLeftWidth = 0;
	private boolean hasInitUi = false;
	private final boolean DEBUG = true;
	private final String TAG = "GoodsFragment";

	private MenuTab mListMenu = null;
	private View layout_loding_data = null;
	private ListView listview_goods_container = null;

	/**
	 * Request tag, checked separately from the task codes even though TASK_WORK_FOR_GOOD shares
	 * the value 0.
	 */
	private final int REQUEST_GOODS_ITEM = 0;
	private GoodsAdapter mGoodsAdapter = null;
	/**
	 * Handed to the adapter at construction and refilled in place by selectTabWithMenuId, so it
	 * must never be replaced with a new list.
	 */
	private List<SmartAttribute> mGoodsData = new ArrayList<SmartAttribute>();
	private SmartProgressBar mProgressBar = null;
	private View layout_loding_failed = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_tab_goods);
		super.onCreate(savedInstanceState);
		// initUI must run before configUI, which uses the views it looks up.
		initUI();
		configUI();
		// A zero count means nothing is stored yet, so the list is requested by broadcast and the
		// result arrives through revMyBroadcast.
		if (BusinessTableFunction.getGoodListCount() == 0) {
			sendMyBroadcast(BroadcastConstant.ACTION_REQUEST_GOOD_LIST);
			setLoadingGoodList();
		} else {
			executeAsync(TASK_LOAD_CACHE_GOODS);
		}
	}

	@Override
	public String[] getActions() {
		// These two actions are the only ones revMyBroadcast reacts to.
		return new String[] { BroadcastConstant.ACTION_RESOLVE_GOOD_LIST_FINISH,
				BroadcastConstant.ACTION_REQUEST_GOOD_LIST_ONFAILED };
	}

	@Override
	public void revMyBroadcast(String action, Intent intent) {
		if (DEBUG)
			Log.e(TAG, TAG + "action : " + action);
		super.revMyBroadcast(action, intent);
		if (action.equals(BroadcastConstant.ACTION_RESOLVE_GOOD_LIST_FINISH)) {
			layout_loding_failed.setVisibility(View.GONE);
			loadPage();
		} else if (action.equals(BroadcastConstant.ACTION_REQUEST_GOOD_LIST_ONFAILED)) {
			// Without a network only a toast is shown and the loading views stay visible behind
			// the retry view; with a network they are hidden.
			layout_loding_failed.setVisibility(View.VISIBLE);
			if (!NetWork.netIsAvilable(this))
				showToast("请检查网络配置");
			else
				setFinsihLoadingGoodList();
		}
	}

	@Override
	protected void onResume() {
		if (DEBUG)
			Log.e(TAG, TAG + " , onResume ... ");
		super.onResume();
	}

	/**
	 * 完成异步加载内容
	 */
	public void setFinsihLoadingGoodList() {
		layout_loding_data.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * 异步请求商品信息过程
	 */
	public void setLoadingGoodList() {
		layout_loding_failed.setVisibility(View.GONE);
		layout_loding_data.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStartRequest(int tag, Object obj) {
		super.onStartRequest(tag, obj);
		switch (tag) {
		case REQUEST_GOODS_ITEM:
			layout_loding_data.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onSuccess(int status, int tag, String result, Object obj) {
		if (DEBUG)
			Log.e(TAG, TAG + " , result : " + result);
		super.onSuccess(status, tag, result, obj);
		// The raw result is cached before the background parse starts.
		GlobalCacheConfigFunction.saveGoodListCache(result);
		// The four values are unpacked by position in onExecuteTaskInBackGround, so their order
		// must match params[0] to params[3].
		executeAsync(TASK_WORK_FOR_GOOD, status, tag, result, obj);
	}

	@Override
	public void onPreExecuteTask(int executeCode, Object... params) {
		if (DEBUG)
			Log.i(TAG, TAG + " , onPreExecuteTask  ... : " + executeCode);
		switch (executeCode) {
		case TASK_EXCHANGE_TAG:
			layout_loding_data.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			break;
		case TASK_LOAD_CACHE_GOODS:
			layout_loding_data.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onExecuteCompleted(int executeCode, Object result,
			Object... params) {
		switch (executeCode) {
		case TASK_WORK_FOR_GOOD:
			layout_loding_data.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			mListMenu.makeUiRefresh();
			mListMenu.selectMenuTab(1);
			break;
		case TASK_LOAD_CACHE_GOODS:
			layout_loding_data.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			mListMenu.makeUiRefresh();
			mListMenu.selectMenuTab(1);
			break;
		}
	}

	@Override
	public Object onExecuteTaskInBackGround(int executeCode, Object... params) {
		switch (executeCode) {
		case TASK_EXCHANGE_TAG:
			// The menu id arrives as an object and is parsed from its string form.
			int item_id = Integer.parseInt(params[0].toString());
			selectTabWithMenuId(item_id);
			break;
		case TASK_WORK_FOR_GOOD:
			// Clearing and recreating the sale-sort table first makes the parsed result replace
			// earlier categories instead of adding to them.
			BusinessTableFunction.clearAllSaleSort();
			BusinessTableFunction.createSaleSortTable();
			doWorkForResult(Integer.parseInt(params[0].toString()),
					Integer.parseInt(params[1].toString()),
					params[2].toString(), params[3]);
			GlobalCacheConfigFunction.setLoadedSaleSort(true);
			Map<String, Integer> map = BusinessTableFunction.getMenuList();
			// Tab items are added here in the background, while the refresh and selection happen
			// in onExecuteCompleted on completion.
			mListMenu.addTabItems(map);
			break;
		case TASK_LOAD_CACHE_GOODS:
			Map<String, Integer> m_map = BusinessTableFunction.getMenuList();
			if (DEBUG)
				Log.e(TAG, TAG + " , map : " + m_map);
			mListMenu.addTabItems(m_map);
			break;
		}
		// No result is returned; the completion handlers rely only on the side effects above.
		return null;
	}

	/**
	 * 加载成功后刷新界面
	 */
	public void loadPage() {
		// Same steps as the background tasks plus completion, but run directly on the calling
		// thread after the finish broadcast.
		Map<String, Integer> map = BusinessTableFunction.getMenuList();
		mListMenu.addTabItems(map);
		mListMenu.makeUiRefresh();
		mListMenu.selectMenuTab(1);
		setFinsihLoadingGoodList();
	}

	private void doWorkForResult(int status, int tag, String result, Object obj) {
		// Only goods-list responses are parsed; any other tag is ignored.
		switch (tag) {
		case REQUEST_GOODS_ITEM:
			// 解析Json信息
			BusinessTableFunction.dealWithGoodList(result);
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Synchronized because it is called both from the tab click listener and from the
	 * TASK_EXCHANGE_TAG background task.
	 */
	private synchronized void selectTabWithMenuId(int menuItemId) {
		Log.e(TAG, TAG + " , selectTabWithMenuId : " + menuItemId);
		if (mGoodsData.size() > 0)
			mGoodsData.clear();
		// The list always starts with a GoodsDataset of data type 0, followed by the goods that
		// getGoodListBySortId adds for this sort id.
		GoodsDataset dataset = new GoodsDataset();
		dataset.setDataType(0);
		mGoodsData.add(dataset);
		BusinessTableFunction.getGoodListBySortId(String.valueOf(menuItemId),
				mGoodsData);
		// Triggers the observer registered in resetGoodsAdapter.
		mGoodsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFailed(int status, int tag, String errorMessage, Object obj) {
		if (DEBUG)
			Log.e(TAG, TAG + " , errorMessage : " + errorMessage);
		super.onFailed(status, tag, errorMessage, obj);
		switch (tag) {
		case REQUEST_GOODS_ITEM:
			// Only the progress views are hidden here; the retry view appears solely through the
			// failure broadcast.
			layout_loding_data.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	private void initUI() {
		mListMenu = (MenuTab) findViewById(R.id.listmenu);
		listview_goods_container = (ListView) findViewById(R.id.layout_goods_constainer);
		layout_loding_data = findViewById(R.id.layout_loding_data);
		mProgressBar = (SmartProgressBar) findViewById(R.id.progressBar1);
		layout_loding_failed = findViewById(R.id.layout_loding_failed);
		// Hidden at start; revMyBroadcast shows it on a failure broadcast.
		layout_loding_failed.setVisibility(View.GONE);
	}

	private void resetGoodsAdapter() {
		mGoodsAdapter = new GoodsAdapter(this, mGoodsData, mLeftWidth,
				DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5));
		// On every data change the menu scrolls back to its selected tab and the loading views are
		// hidden.
		mGoodsAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				mListMenu.scrollToPosition(mListMenu.getCurrentSelectedIndex());
				layout_loding_data.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
			}
		});
		listview_goods_container.setAdapter(mGoodsAdapter);
	}

	private void configUI() {
		mLeftWidth = DensityUtil.dip2px(this, 80);
		// This activity is the click listener; onClickMyView handles this id.
		findViewById(R.id.layout).setOnClickListener(this);
		mListMenu.setOnMenuTabItemClickListener(new MenuTab.OnMenuTabItemClickListener() {
			@Override
			public void onSelectedItem(String item_name, int position,
					int item_id, int offsetDiff) {
				// The clicked tab's item_id is used as the sort id for the goods query.
				selectTabWithMenuId(item_id);
				if (DEBUG)
					Log.e(TAG, TAG + " , position : " + position);
			}
		});
		mListMenu.setTabHeight(DensityUtil.dip2px(this, 54.5f));
		mListMenu.setItemSplitColor(Color.WHITE);
		mListMenu.setItemSelectedTextColor(getResources().getColor(
				R.color.ce02828));
		mListMenu.setItemUnSelectedTextColor(Color.parseColor("#333333"));
		mListMenu.setItemSelectedBG(Color.WHITE);
		mListMenu.setItemUnSelectedBG(Color.parseColor("#F1F1F1"));
		mListMenu.setTabOrientation(ScrollTabModel.ORIENTATION.VERTICAL);
		mListMenu.setItemVerticalSpacing(DensityUtil.dip2px(this, 0.5f));
		// Pauses image loading while the list scrolls and while it flings.
		listview_goods_container.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));
		layout_loding_failed.setOnClickListener(this);
		resetGoodsAdapter();
	}

	@Override
	public void onClickMyView(View v, int id) {
		super.onClickMyView(v, id);
		switch (id) {
		case R.id.layout:
			// A logged-in user goes to the shopping cart; anyone else is sent to login.
			if (GlobalCacheConfigFunction.userIsLogin())
				SmartRunActivity.startActivity(this, ShoppingCarActivity.class);
			else {
				UserUniversalFunction.startLoginActivity(this);
			}
			break;
		case R.id.layout_loding_failed:
			// Retry repeats the startup request path: broadcast the request, hide the retry view
			// and show loading.
			sendMyBroadcast(BroadcastConstant.ACTION_REQUEST_GOOD_LIST);
			setLoadingGoodList();
			break;
		default:
			break;
		}
	}
}
