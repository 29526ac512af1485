/*
 * Drives the home tab screen. onCreate binds the views, then runs a background task that fills the
 * service panels, the eight-entry shortcut grid and a three-page banner pager from local
 * resources. When that task completes, the banner height is sized to the screen, each panel is
 * redrawn, the banner starts cycling and page 1 of the goods list is fetched. Goods responses
 * arrive through onSuccess and are parsed from JSON into a shared list shown in a grid. The extra
 * passed with each request is a refresh flag; it decides whether the list is cleared, whether the
 * loading view is shown, and whether the page counter is rolled back on failure.
 */
package com.raldazo.insurance.activity.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.CarServiceListActivity;
import com.raldazo.insurance.activity.FastCalcuPriceFirstStepActivity;
import com.raldazo.insurance.activity.GoodDetailsActivity;
import com.raldazo.insurance.activity.ShoppingCarActivity;
import com.raldazo.insurance.activity.WebCommonActivity;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.adapter.FragmentIndexListOfGoodGridAdapter;
import com.raldazo.insurance.commonui.AbScrollView;
import com.raldazo.insurance.commonui.UniversalGridLayout;
import com.raldazo.insurance.commonui.project.TabIndexGoodUI;
import com.raldazo.insurance.commonui.project.TabIndexHeaderPager;
import com.raldazo.insurance.commonui.project.TabIndexHotServiceUI;
import com.raldazo.insurance.commonui.project.TabIndexPreferServiceServiceUI;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.dataset.ListOfGoodDataset;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.function.UserUniversalFunction;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.raldazo.insurance.utils.SmartScreenTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for view clicks, for pull-to-refresh on a GridView, and for the drag
 * and scroll callbacks of the AbScrollView registered in initUI.
 */
public class HomeTabActivity extends UniversalTitleActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<GridView>,AbScrollView.OnScrollViewDragListener,AbScrollView.OnScrollViewListener{

	private boolean hasInitUi = false;
	
	private final boolean DEBUG = true;
	private final String TAG = "HomeFragment";
	
	/**
	 * Tag that routes goods-list responses in onStartRequest, onSuccess and onFailed; it is the
	 * only request tag this class acts on.
	 */
	private final int REQUEST_ALL_GOODS = 0;
	
	private TabIndexGoodUI mTabIndexGoodUI = null;
	
	private UniversalGridLayout grid_layout = null;
	
	/**
	 * Page of the goods list last requested. It is reset to 1 on each first load and
	 * pre-incremented by pull-up loading, and a failed non-refresh request decrements it so the
	 * same page is asked for again.
	 */
	private int currentPage = 1 ;
	/** 标题布局信息 */
	
	private View layout_title = null;
	private View layout_loding_data = null;
	
	
	private AbScrollView scrollview = null;

	private TextView textview_break_tip = null;

	private TabIndexHeaderPager pager_gallery = null;

	private GridView gridview_hot_goods = null;

	private TabIndexHotServiceUI 		layout_car_hot_service 		= null;

	private TabIndexPreferServiceServiceUI 		layout_car_service 		    = null;

	/**
	 * Banner height in pixels, set by configUI; while it is still 0, onScroll does no fading for
	 * positive offsets.
	 */
	private int mGalleryHeight = 0 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_index);
		// The views are found on the main thread; the background task only builds pages and data.
		initUI();
		// Tag 0 is only logged by the task callbacks; none of them switch on it.
		executeAsync(0);
	}
	
	

	@Override
	public void onPause() {
		super.onPause();
		// pager_gallery is found in onCreate; stopPlay has nothing to stop before playback starts.
		if(pager_gallery != null){
			pager_gallery.stopPlay();
		}
	}
	
	/**
	 * 初始化UI布局
	 */
	private void initUI(){
		findViewById(R.id.layout).setOnClickListener(this);;
		findViewById(R.id.button).setOnClickListener(this);
		textview_break_tip = (TextView)findViewById(R.id.textview_break_tip);
		layout_loding_data = findViewById(R.id.layout_loding_data);
		grid_layout = (UniversalGridLayout)findViewById(R.id.grid_layout);
		layout_car_service = (TabIndexPreferServiceServiceUI)findViewById(R.id.layout_car_service);
		layout_car_hot_service = (TabIndexHotServiceUI)findViewById(R.id.layout_car_hot_service);
		scrollview = (AbScrollView)findViewById(R.id.scrollview);
		scrollview.setOnScrollViewDragListener(this);
		scrollview.setOnScrollViewListener(this);
		gridview_hot_goods = (GridView)findViewById(R.id.gridview_hot_goods);
		pager_gallery = (TabIndexHeaderPager)findViewById(R.id.pager_gallery);
		layout_title = findViewById(R.id.layout_title);
		mTabIndexGoodUI = (TabIndexGoodUI)findViewById(R.id.mTabIndexGoodUI);
	}

		
	@Override
	public void onResume() {
		super.onResume();
		// startPlay does nothing until onExecuteCompleted has filled the pager, which then starts it.
		if(pager_gallery != null){
			pager_gallery.startPlay();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, TAG + " onDestroy ");
	}

	private void requestAllGood(String cid , int page, boolean isRefresh){
		// Builds the query from the cid and page parameters, e.g. cid 11882 and page 2 give
		// ?cid=11882&page=2. isRefresh travels as the request's extra, and the response callbacks
		// read it back through toString.
		httpGet(REQUEST_ALL_GOODS, URLConstant.URL_GET_GOOD_LIST_WITH_ID.concat("?cid=").concat(cid).concat("&").concat("page="+page), null,isRefresh);
	}
	
	@Override
	public void onPreExecuteTask(int taskTag, Object... params) {
		if(DEBUG){Log.e(TAG, TAG + " , onPreExecuteTask :  " +taskTag);};
	}

	@Override
	public void onExecuteCompleted(int taskTag, Object result, Object... params) {
		// Runs on the UI thread after the background task has filled the pager, so the banner's
		// layout height and mGalleryHeight are set before scrolling can use them.
		configUI();
		if(DEBUG){Log.e(TAG, TAG + " , onExecuteCompleted :  " +taskTag);};
		grid_layout.makeUiRefresh();
		pager_gallery.makeUiRefresh();

		layout_car_service.makeUiRefresh();
		layout_car_hot_service.makeUiRefresh();
		
		if(pager_gallery != null){
			pager_gallery.startPlay();
		}
		// Resets paging so later pull-up loads continue from page 2. This first load is a refresh,
		// so it shows the loading view and clears any earlier list.
		currentPage = 1 ;
		requestAllGood("11882",1,true);
	}

	@Override
	public Object onExecuteTaskInBackGround(int taskTag, Object... params) {
		if(DEBUG){Log.e(TAG, TAG + " , onExecuteTaskInBackGround :  " +taskTag);};
		layout_car_service.fillData(null);
		layout_car_hot_service.fillData(null);
		Resources res = getResources();
		grid_layout.fillData(new String[]{"车险估价","保险购买","理赔","热门商品","惠商城","积分换","车服务","更多服务"},
							new Bitmap[]{BitmapFactory.decodeResource(res, R.drawable.icon_fast_calcu),BitmapFactory.decodeResource(res, R.drawable.icon_index_buy),
							BitmapFactory.decodeResource(res, R.drawable.icon_index_bake),BitmapFactory.decodeResource(res, R.drawable.icon_hot_goods),
							BitmapFactory.decodeResource(res, R.drawable.icon_shop_market),BitmapFactory.decodeResource(res, R.drawable.icon_index_score),
							BitmapFactory.decodeResource(res, R.drawable.icon_car_service),BitmapFactory.decodeResource(res, R.drawable.icon_more_service)},
							-1,-1,-1,-1);
		
		//初始化轮播数据
		List<View>		mGalleryViews 				= new ArrayList<View>();
		
		// One decoded bitmap is shared by all three banner pages instead of being decoded per
		// page.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_index_topbg);
		Log.e(TAG, TAG + " width : " + bitmap.getWidth() + " , height : " + bitmap.getHeight());
		for(int i = 0 ; i < 3 ; i++){
			// Inflated without a parent, so the root's XML layout parameters are not applied; the
			// cast requires the item layout's root to be an ImageView.
			ImageView img = (ImageView) LayoutInflater.from(this).inflate(R.layout.layout_index_gallery_item,null);
			img.setImageBitmap(bitmap);
			mGalleryViews.add(img);
		}
		
		pager_gallery.setSelectPointerDrawable(R.drawable.textview_pointer_selected_shape);
		pager_gallery.setUnSelectPointerDrawable(R.drawable.textview_pointer_unselected_shape);
		pager_gallery.fillData(mGalleryViews);
		
		// Listeners are attached at the end of the background task, after every panel has been
		// given its data.
		configListener();
		return null;
	}
	
	private void configUI(){
		// Scales 487 pixels by the ratio of screen height to 1920. On a 1280 pixel tall screen the
		// scale is about 0.667, so the banner becomes (int)(487*0.667) = 324 pixels, and that
		// value is also stored in mGalleryHeight.
		double screenScale = SmartScreenTool.getScreenHeight(this) / 1920.0 ;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mGalleryHeight = ((int)(487 *  screenScale)));
		pager_gallery.setLayoutParams(params);
	}
	
	/**
	 * 配置监听器  
	 */
	private void configListener(){
		
		gridview_hot_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast relies on the adapter returning the ListOfGoodDataset entries that
				// doWorkForResult adds to mHotGoodsData.
				ListOfGoodDataset item = (ListOfGoodDataset)parent.getAdapter().getItem(position);
				breakToGoodDetails(item.id);
			}
		});
		
		layout_car_service.setSelectPointerDrawable(R.drawable.textview_pointer_selected_shape);
		layout_car_service.setUnSelectPointerDrawable(R.drawable.textview_pointer_unselected_shape);
		
		// The hot-service, prefer-service, goods-item and panel-click handlers all ignore the
		// position and open the same fixed good id.
		layout_car_hot_service.setOnPageItemClickListener(new TabIndexHotServiceUI.OnPageItemClickListener() {
			@Override
			public void onItemClick(int position, View view) {
				breakToGoodDetails("21982");
			}
		});
		
		layout_car_service.setOnPreferServiceItemClickListener(new TabIndexPreferServiceServiceUI.OnPreferServiceItemClickListener() {
			
			
			@Override
			public void onItemClick(int position, View view) {
				breakToGoodDetails("21982");
			}
		});
		
		grid_layout.setOnUniversalGridItemClickListener(new UniversalGridLayout.OnUniversalGridItemClickListener() {
			
			@Override
			public void onClickItem(int position, UniversalGridLayout.GridItemData item) {
				// Only the first grid entry opens the web page; every other position opens the car
				// service list.
				if(position == 0){
					Intent intent = new Intent(HomeTabActivity.this, WebCommonActivity.class);
					intent.putExtra("KEY_WEB_URL", "http://j.insurer.example/appraisal.html");
					intent.putExtra("KEY_WEB_TITLE", "快速估价");
					SmartRunActivity.startActivity(HomeTabActivity.this, intent);
				}else{
					SmartRunActivity.startActivity(HomeTabActivity.this, CarServiceListActivity.class);
				}
			}
		});
		
		mTabIndexGoodUI.setOnGoodItemClickListener(new TabIndexGoodUI.OnGoodItemClickListener() {
			
			@Override
			public void onItemClick(int position, View view) {
				breakToGoodDetails("21982");
			}
		});
		
		layout_car_service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				breakToGoodDetails("21982");
			}
		});
	}
	
	
	/**
	 * Each good-details navigation in this class goes through here, passing the id as a string
	 * extra under RUN_KEY_DETAILS_GOODS_ID.
	 */
	private void breakToGoodDetails(String goodid){
		Log.e(TAG, TAG + " , goodid : " + goodid);
		Intent intent = new Intent(this, GoodDetailsActivity.class);
		intent.putExtra("RUN_KEY_DETAILS_GOODS_ID", goodid);
		SmartRunActivity.startActivity(this, intent);
	}
	
	
	@Override
	public void onClickMyView(View view, int id) {
		super.onClickMyView(view, id);
		switch (id) {
		case R.id.layout:
			// Opening the cart requires a login; without one, the login screen is started instead.
			if (!GlobalCacheConfigFunction.userIsLogin()) {
				UserUniversalFunction.startLoginActivity(this);
			} else {
				SmartRunActivity.startActivity(this, ShoppingCarActivity.class);
			}
			break;
		case R.id.button:
			SmartRunActivity.startActivity(this, FastCalcuPriceFirstStepActivity.class);
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onStartRequest(int tag, Object extra) {
		super.onStartRequest(tag, extra);
		switch (tag) {
			case REQUEST_ALL_GOODS:
				// extra is the isRefresh flag from requestAllGood. Only refresh loads show the
				// loading view; pull-up page loads do not.
				if(Boolean.valueOf(extra.toString())){
					layout_loding_data.setVisibility(View.VISIBLE);
				}
			break;
		default:
			break;
		}
	}
	@Override
	public void onSuccess(int statusCode, int tag, String result, Object extra) {
		if(DEBUG){Log.e(TAG, TAG + " , result : " + result);};
		super.onSuccess(statusCode, tag, result, extra);
		doWorkForResult(statusCode, tag, result, extra);
	}

	@Override
	public void onFailed(int statusCode, int tag, String errorMessage, Object extra) {
		super.onFailed(statusCode, tag, errorMessage, extra);
		switch (tag) {
			case REQUEST_ALL_GOODS:
				// On a failed refresh the loading view is hidden. On a failed page load the
				// counter steps back, e.g. from 3 to 2, so the next pull-up asks for page 3 again.
				if(Boolean.valueOf(extra.toString())){
					layout_loding_data.setVisibility(View.GONE);
				}else{
					currentPage -- ;
				}
			break;
		default:
			break;
		}
	}
	
	private ArrayList<SmartAttribute> mHotGoodsData = null;
	private FragmentIndexListOfGoodGridAdapter mHotGoodsAdapter = null;
	
	/**
	 * Handles only REQUEST_ALL_GOODS; any other tag passes through the switch with no effect.
	 */
	private void doWorkForResult(int statusCode, int tag, String result, Object extra) {
		if(this == null){
			return;
		}
		switch (tag) {
			case REQUEST_ALL_GOODS:
				try {
					// Created on the first response and then reused. It is the list handed to the
					// adapter when the adapter is made, and later responses only clear it or add
					// to it.
					if(mHotGoodsData == null){
						mHotGoodsData = new ArrayList<SmartAttribute>();
					}
					boolean isRefresh = Boolean.valueOf(extra.toString());
					if(isRefresh){
						layout_loding_data.setVisibility(View.GONE);//隐藏加载框
						//如果当前是刷新操作，状态改变
						if(mHotGoodsData.size() > 0){	//此时需要清空之前的数据
							mHotGoodsData.clear();
						}
					}
					// A missing key throws JSONException, which is logged. Items parsed before the
					// bad one stay in the list, and the adapter is notified of them.
					JSONObject json = new JSONObject(result);
					JSONArray jArr  = json.getJSONArray("data");
					// An empty data array adds nothing. On a refresh the list was already cleared,
					// so the notify further down shows an empty grid if an adapter exists.
					if(jArr.length() > 0){
						for(int i = 0 ; i < jArr.length(); i ++){
							JSONObject jObj = jArr.getJSONObject(i);
							ListOfGoodDataset item = new ListOfGoodDataset();
							item.goodName = jObj.getString("title");
							// The price gets a full-width currency sign in front, e.g. a
							// market_price of 99 becomes ￥99.
							item.goodPrice = "￥".concat(jObj.getString("market_price"));
							item.id = jObj.getString("id");
							item.imageUrl = jObj.getString("imageUrl");
							mHotGoodsData.add(item);
						}
						// The adapter and its grid binding are made once, on the first non-empty
						// response; later responses only notify it.
						if(mHotGoodsAdapter == null){
							mHotGoodsAdapter = new FragmentIndexListOfGoodGridAdapter(this, mHotGoodsData);
							gridview_hot_goods.setAdapter(mHotGoodsAdapter);
						}else{
							mHotGoodsAdapter.notifyDataSetChanged();
						}
					}
					// Covers a refresh whose data array was empty, where the clear above would
					// otherwise never reach the grid.
					if(isRefresh && mHotGoodsAdapter != null){
						mHotGoodsAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if(mHotGoodsAdapter != null){
						mHotGoodsAdapter.notifyDataSetChanged();
					}
				}
			break;
		}
		
	}

	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
	}

	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Pre-increments before requesting, so starting from page 1 the first pull-up asks for
		// page 2; onFailed undoes the step if the request fails.
		requestAllGood("11882",++currentPage,false);
	}

	
	@Override
	public void onPushBreakToNextView() {
		// Dragging past the end reloads page 1 as a refresh, which clears the list, and sets the
		// tip text back to the hot goods label.
		requestAllGood("11882",1,true);
		textview_break_tip.setText(getString(R.string.textview_hot_goods));
	}

	
	@Override
	public void onPushWillBreakToView() {
		// Each push callback only swaps the tip text shown above the goods grid.
		textview_break_tip.setText(getString(R.string.textview_pull_release_load_more));
	}

	
	@Override
	public void onPushSheldToBreakToNextView() {
		textview_break_tip.setText(getString(R.string.textview_pull_load_more));
	}

	
	@Override
	public void onPullScheldToRefresh(int offsetX, int offsetY) {
		if(DEBUG){Log.e(TAG, TAG + " , onPullScheldToRefresh .... ");};
		if(offsetY > DensityUtil.dip2px(this, 10)){
		}
		// The title bar is hidden for the whole pull, whatever offsetY is; onPullRefreshing or
		// onUp shows it again.
		layout_title.setVisibility(View.GONE);
	}

	
	@Override
	public void onPullWillRefresh() {
		layout_title.setVisibility(View.GONE);
		if(DEBUG){Log.e(TAG, TAG + " , onPullWillRefresh .... ");};
	}


	@Override
	public void onPullRefreshing() {
		layout_title.setVisibility(View.VISIBLE);
		if(DEBUG){Log.e(TAG, TAG + " , onPullRefreshing .... ");};
	}



	@Override
	public void onScroll(int x, int y, int oldx, int oldy) {
		if(DEBUG){Log.e(TAG, TAG + "x : " + x);}
		// Alpha grows linearly with scroll across the banner, up to 225 at its bottom edge; with a
		// 324 pixel banner, y = 162 gives (int)(0.5*225) = 112. Past the banner the last colour
		// set stays, and at the top the bar goes back to its drawable background.
		if(y > 0 && y < mGalleryHeight){
			if(y > mGalleryHeight) { y = mGalleryHeight; }
			if(DEBUG){Log.e(TAG, TAG + " , x : " + x + " , y : " + y + " , oldx : " + oldx + " , oldy : " + oldy);}
			layout_title.setBackgroundColor(Color.argb((int)((y * 1.0 / mGalleryHeight) * 225), 255, 255, 255));
		}else if(y <= 0){
			layout_title.setBackgroundResource(R.drawable.layout_container_index_search_shape);
		}
	}
	
	
	@Override
	public void onUp() {
		// Lifting the finger brings back a title bar that was hidden during a pull.
		if(layout_title.getVisibility() == View.GONE){
			layout_title.setVisibility(View.VISIBLE);
		}
	}

}
