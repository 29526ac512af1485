/*
 * Finds the device's position once, then searches for places matching a keyword in a small box
 * around it, shows them in a pull-to-refresh list, and starts turn-by-turn navigation when one is
 * tapped. onCreate reads the keyword, initializes the map SDK, wires up the list and search
 * objects, then starts location. The location listener stores the address parts and coordinates
 * and fires the first bound search. onGetPoiResult fills the list, initializes navigation and
 * stops location. Pull down, pull up and onGetPoiResult share currentNumIndex as the page number,
 * and every search uses myCurrentLatLng.
 */
package com.raldazo.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.adapter.NearBaiduServiceAdapter;
import com.raldazo.insurance.config.AppCacheConfig;
import com.raldazo.insurance.dataset.NearBaiduServiceItem;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.net.SmartExternalTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NearBaiduServiceActivity extends  UniversalTitleActivity implements OnGetSuggestionResultListener,OnGetPoiSearchResultListener, PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{
	private PullToRefreshListView listview;
	private NearBaiduServiceAdapter mAdapter;
	private ArrayList<SmartAttribute> mData = new ArrayList<SmartAttribute>();;
	/**
	 * 检索模块
	 */
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;
	/**
	 * 定位功能
	 */
	private LocationClient mLocClient = null;
	private final boolean DEBUG = true;
	private final String TAG = NearBaiduServiceActivity.class.getSimpleName();
	
	/**
	 * Also drives the title text, so it is read from the intent before super.onCreate and the
	 * title callbacks.
	 */
	private String keyWord = "";  //搜索关键字 , 在定位之后进行搜索
	private MyLocationListenner myListener = null;
	
	private String address = "";//获取当前定位的地址，调用导航功能的时候，需要该数值
	private  String city = "";
	private String province = "";
	private String distrinct = "";
	
	/**
	 * Stays null until a valid fix arrives. Every search uses it, so list items exist only after
	 * it is set, which is what lets onItemClick read it without a check.
	 */
	private LatLng myCurrentLatLng = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//获取字符串参数
		keyWord = getIntentForString("KEY_KEYWORD_FOR_NEAR_SERVICE");
		initBaiduMap();  //先调用initBaiduMap()方法，再设置布局
		setContentView(R.layout.activity_near_servie_baidu);
		super.onCreate(savedInstanceState);
		//初始化View
		initUI();
		//配置View
		configUI();
		
		//初始化POI
		initPOISearch();
		//先进行定位，然后再进行POI检索
		showProgress("正在定位当前位置...", true);
		setProgressBarVisibility(true);
		startFixPosition();
	}
	
	/**
	 * Zero-based page of the last search request. onGetPoiResult reads it to choose between
	 * replacing the list (0) and appending to it (any other page).
	 */
	private int currentNumIndex = 0;
	private void startFixPosition() {
		// Coordinates are requested in bd09ll, the same system onItemClick declares as BD09LL when
		// it builds route nodes, so the points need no conversion.
		mLocClient = new LocationClient(this);
		myListener = new MyLocationListenner();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// The interval is the largest int. In practice this gives a single fix, and onGetPoiResult
		// stops the client after the first search answers.
		option.setScanSpan(Integer.MAX_VALUE);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		
	}
	@Override
	public void onInitRightView(View v) {
		super.onInitRightView(v);
		v.setVisibility(View.VISIBLE);
	}
	@Override
	public void onInitRightImageView(ImageView img) {
		super.onInitRightImageView(img);
		img.setVisibility(View.INVISIBLE);
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mLocClient != null){
			mLocClient.stop();
		}
		// Both search objects are always created in onCreate through initPOISearch, so they are
		// not null here.
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();	
		
	}
	
	
	  /**
     * 搜索当前位置
 	 * @param currentLatLng 当前定位的经纬度
	 * @param keyWord 检索关键字
	 * @param currentPageNum 页码
	 */
	private void searchPosition(LatLng currentLatLng, String keyWord,int currentPageNum) {
		currentNumIndex = currentPageNum;
		Log.e(TAG , TAG + " , latLng : " + currentLatLng +" , province :" + keyWord);
		
		
		// All searches go through a rectangle around the fix rather than a radius or city search.
		// Results come back asynchronously in onGetPoiResult.
		mPoiSearch.searchInBound(boundSearch(currentPageNum, currentLatLng.latitude, currentLatLng.longitude, keyWord));		
	}
  	private PoiBoundSearchOption boundSearch(int pageNum ,double Lat ,double Lng,String keyWord) {
		PoiBoundSearchOption boundSearchOption = new PoiBoundSearchOption();
		// The box is ±0.01° latitude (about 1.1 km) and ±0.012° longitude. For a fix at (30.0,
		// 120.0) it spans (29.99, 119.988) to (30.01, 120.012).
		LatLng southwest = new LatLng(Lat - 0.01, Lng - 0.012);
		LatLng northeast = new LatLng(Lat + 0.01, Lng + 0.012);
		LatLngBounds bounds = new LatLngBounds.Builder().include(southwest).include(northeast)
				.build();// 利用经纬度坐标范围构造LatLngBounds
		boundSearchOption.bound(bounds);// 设置poi检索范围
		boundSearchOption.keyword(keyWord);// 检索关键字
		boundSearchOption.pageNum(pageNum);

		return boundSearchOption;
	}
	private PoiNearbySearchOption nearSearchOption(String keyWord,int currentPageNum) {
		PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
		nearbySearchOption.location(new LatLng(39.542700 , 116.231700));
		nearbySearchOption.keyword(keyWord);
		nearbySearchOption.radius(10000);
		nearbySearchOption.pageNum(currentPageNum);
		
		return nearbySearchOption;
		
	}
	@Override
	public void onInitTitltView(TextView tv_title) {
		super.onInitTitltView(tv_title);
		// A keyword such as "加油站" becomes "附近的加油站". A keyword that already contains "附近" is shown
		// unchanged, so the word is not doubled.
		if(!keyWord.contains("附近")){//标题栏，显示附近 + 具体的页面
			tv_title.setText("附近的"+keyWord);
		}else{
			tv_title.setText(keyWord);
		}
	}
	@Override
	public void onClickLeftView(View left) {
		super.onClickLeftView(left);
		finish();
	}
	

	


	
	/**
	 * 构造城市搜索参数
	 * @param currentPageNum 页码
	 * @param currentCity 城市
	 * @param keyWord 检索关键字
	 */
	private void citySearch(int currentPageNum ,String currentCity,String keyWord) {
		PoiCitySearchOption mCitySearchOption = new PoiCitySearchOption();
		mCitySearchOption.city(currentCity);
		mCitySearchOption.keyword(keyWord);
		mCitySearchOption.pageCapacity(15);
		mCitySearchOption.pageNum(currentPageNum);
		
	}
	
	
	/**
     * 在指定城市内按关键字搜索
	 * @param city 城市
	 * @param keyWord 检索关键字
	 * @param currentPageNum 页码
	 */
	private void searchPosition(String city ,String keyWord,int currentPageNum) {
		Log.e(TAG , TAG + " , searchPosition ... ");
		// Results of this city search arrive in the same onGetPoiResult and follow the same
		// page-0-replaces rule. The suggestion answer goes to onGetSuggestionResult, which does
		// nothing.
		currentNumIndex = currentPageNum;
		mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
				.keyword(keyWord).city(city));
		mPoiSearch.searchInCity((new PoiCitySearchOption())
				.city(city).keyword(keyWord)
				.pageNum(currentPageNum));
	}
	/**
	 * POI初始化
	 */
	private void initPOISearch() {
		  // 初始化检索模块
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        
        mSuggestionSearch = SuggestionSearch.newInstance();
        //设置监听
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
	}
	private void initBaiduMap() {
		/**
		 * 使用地图sdk前需先初始化，在setContentView之前调用
		 */
		SDKInitializer.initialize(getApplicationContext());
	}
	

	private void initUI() {
		listview = (PullToRefreshListView) find(R.id.listview);
	}

	private void configUI() {
		
		mAdapter = new NearBaiduServiceAdapter(this, mData);
		listview.setAdapter(mAdapter);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);
	}


	
	
	private class MyLocationListenner implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The progress indicator is dismissed first, so an invalid fix still clears it.
			dimissProgressDialog();
			setProgressBarVisibility(false);
			// A null location or Double.MIN_VALUE coordinates mean no usable fix. Nothing is
			// stored, myCurrentLatLng stays null and both pull handlers then just end the refresh.
			if(location == null || location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE){
				
			}else{
				double locationLat = location.getLatitude();
				double locationLng = location.getLongitude();
				address = location.getAddrStr() != null ? location.getAddrStr() : "";
				/**
				 * 初始化地址栏参数，以便调用导航的时候进行传递
				 */
				city = location.getCity() != null ? location.getCity() : "";
				province = location.getProvince() != null ? location.getProvince() : "";
				distrinct = location.getDistrict() != null ? location.getDistrict() : "" ; 
				
				Log.e(TAG , TAG + " , distrinct : " + distrinct);
				
				myCurrentLatLng = new LatLng(locationLat, locationLng);
				showProgress("正在搜索附近...",true);
				setProgressBarVisibility(true);
				// currentNumIndex is still 0 on the first fix, so this requests the first page.
				searchPosition(myCurrentLatLng,keyWord,currentNumIndex); //根据当前定位的经纬度，进行POI搜索
				Log.e(TAG , TAG + " , province : " + province +" , city : " +city +" , address : "+ address);
			}
			}
		}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Without a fix there is nothing to search, so the pull animation is ended right away and
		// the list stays as it is.
		if(myCurrentLatLng == null){
			listview.onRefreshComplete();
			return;
		}
		// The assignment inside the argument resets the page to 0 (the first) before searching, so
		// onGetPoiResult clears the old rows.
		searchPosition(myCurrentLatLng, keyWord, currentNumIndex =0);
		
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(myCurrentLatLng == null){
			listview.onRefreshComplete();
			return;
		}
		// The page is advanced before searching. For example, after page 0 a pull up requests page
		// 1, and onGetPoiResult appends its rows.
		currentNumIndex++;
		searchPosition(myCurrentLatLng, keyWord, currentNumIndex);
		
	}
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		
		
	}
	@Override
	public void onGetSuggestionResult(SuggestionResult arg0) {
		
		
	}
	@Override
	public void onGetPoiResult(PoiResult result) { //关键字搜索获取到的结果
		
		
		dimissProgressDialog();
		setProgressBarVisibility(false);
		/**
		 * 在使用导航功能之前，必须先进行初始化启动
		 */
		if(initDirs()){
			initNavi();
		}
		// Stopping here prevents later location fixes from firing new searches over the list.
		if(mLocClient != null){
		mLocClient.stop();
		}
		// Ends the pull spinner whatever the outcome below.
		listview.onRefreshComplete();
		// Page 0 (the first, as pages count from 0) replaces the list and any other page appends
		// to it.
		if(currentNumIndex == 0){
			mData.clear();
			mAdapter.notifyDataSetChanged();
		}
		// The list was already cleared for page 0, so a not-found first page leaves it empty. A
		// not-found later page keeps the earlier rows.
		if(result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND){
			showToast("未找到结果");
		}else if(result.error == SearchResult.ERRORNO.NO_ERROR){
			List<PoiInfo> plist = result.getAllPoi(); //根据关键字搜索得到的数据
			int plistSize = plist.size();
			if(plistSize == 0){
				showToast("抱歉没搜索到结果");
			}else{
				ArrayList<SmartAttribute> mTemp = new ArrayList<SmartAttribute>();
				for(int i =0;i<plistSize;i ++){
					PoiInfo poiInfo = plist.get(i); //每条数据，包括标题和地址信息
					// Entries without coordinates are dropped, because a row is only useful as a
					// navigation target.
					if (poiInfo.location == null) {
						continue;
					}
					NearBaiduServiceItem item = new NearBaiduServiceItem();
					item.title = poiInfo.name; //标题
					item.mBaiduLatLng = poiInfo.location;
					// When the place has no address, the located province and city are joined
					// instead. For example, "广东省" and "广州市" give "广东省广州市".
					item.details = poiInfo.address == null ? province.concat(city == null ? "" : city) : poiInfo.address; //地址信息
					mTemp.add(item);
					Log.e(TAG , TAG +" , poiInfo.location : "+poiInfo.location +" , address : "+poiInfo.address +" , poiInfo city : "+poiInfo.city +" , poiInfo name : " +poiInfo.name);
				}
				// The new rows are gathered first, then added in one step with a single adapter
				// refresh.
				mData.addAll(mTemp);
				mAdapter.notifyDataSetChanged();
			}
		}else if(result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD){
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
            strInfo += "找到结果";
		}
		
	}
	/**
	 * 百度导航，以当前位置为起点，进行导航调用
	 * @param sLat 起始点的纬度
	 * @param sLong 起始点的经度
	 * @param eLat 目标点的纬度
	 * @param eLong 目标点的经度
	 * @param sName 起始点，即当前位置的具体所在地址
	 * @param eName 目标点所在地址标题
	 * @param coType 起点和终点的经纬度坐标系
	 */
	private void routeplanToNavi(double sLat , double sLong, double eLat,double eLong,String sName ,String eName ,
			BNRoutePlanNode.CoordinateType coType) {
		BNRoutePlanNode sNode = null;
		BNRoutePlanNode eNode = null;
		// Every handled case builds the nodes the same way. Note that BNRoutePlanNode takes
		// longitude before latitude.
		switch (coType) {
		case GCJ02:{
			sNode = new BNRoutePlanNode(sLong, sLat, sName, null, coType);
			eNode = new BNRoutePlanNode(eLong, eLat, eName, null, coType);
		}
			break;
		case BD09_MC:{
			sNode = new BNRoutePlanNode(sLong, sLat, sName, null, coType);
			eNode = new BNRoutePlanNode(eLong, eLat, eName, null, coType);
		}
			break;
		case WGS84:
		case BD09LL:{
			sNode = new BNRoutePlanNode(sLong, sLat, sName, null, coType);
			eNode = new BNRoutePlanNode(eLong, eLat, eName, null, coType);
		}
			break;

		}
		Log.e(TAG, TAG +" , sNode : "+sNode +"  , eNode : "+eNode);
		// Nodes are built only for GCJ02, BD09_MC, WGS84 and BD09LL. Any other coordinate type leaves them
		// null and no navigation starts.
		if(sNode != null && eNode != null){
			List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			list.add(sNode);
			list.add(eNode);
			Log.e(TAG, TAG +" , sNode ， run here  ");
			// The start and end nodes are passed in that order. The listener keeps the start node
			// for the guide screen.
			BaiduNaviManager.getInstance().launchNavigator(this,list,1,true, new DemoRoutePlanListener(sNode));		
			}
	}
	/**
	 * Receives the route-planning outcome. On success it opens the guide screen with the start
	 * node stored as a Serializable under "KEY_ROUTE_PLAN_NODE". Failure shows nothing.
	 */
	public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {
		
		private BNRoutePlanNode mBNRoutePlanNode = null;
		//传递RoutePlanNode 参数，该参数为导航起点
		public DemoRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			Intent intent = new Intent(NearBaiduServiceActivity.this,BNavigatorGuideActivity.class); //调用导航页面的Activity
			Bundle bundle = new Bundle();
			bundle.putSerializable("KEY_ROUTE_PLAN_NODE", mBNRoutePlanNode);//导航的起点
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@Override
		public void onRoutePlanFailed() {
			
			
		}
	}
	
	/**
	 * 点击Item调用百度导航
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The cast holds because onGetPoiResult only adds NearBaiduServiceItem objects. The start
		// name is the address stored by the location listener.
		NearBaiduServiceItem poiInfoDetails = (NearBaiduServiceItem) parent.getAdapter().getItem(position);
		//拿到目标的经纬度之后进行百度导航
		routeplanToNavi(myCurrentLatLng.latitude,myCurrentLatLng.longitude,poiInfoDetails.mBaiduLatLng.latitude,poiInfoDetails.mBaiduLatLng.longitude,address,poiInfoDetails.title,BNRoutePlanNode.CoordinateType.BD09LL);
	}

	/******************************** 百度导航使用 ****************************************/
	
	private boolean initDirs() {
		// Returns false only when the external-storage check fails or mkdir throws. Otherwise it
		// returns true, whether or not the directory was actually created.
		if(SmartExternalTool.checkSDCard()){
			File f = new File(AppCacheConfig.DIR_BAIDU_NAVIGATOR_CACHE, "baiduNavigator");
			if(!f.exists()){
				try{
					f.mkdir();
				}catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				
			}
			return true;
		}
		
		return false;
	}
	private void initNavi() {
		// Guarded so that repeated results do not initialize the navigator twice. The same cache
		// directory serves as both the native library path and the init directory.
		if(!BaiduNaviManager.isNaviInited()){
		BaiduNaviManager.getInstance().setNativeLibraryPath(AppCacheConfig.DIR_BAIDU_NAVIGATOR_CACHE); //设置Navi 百度最终缓存的路径
		BaiduNaviManager.getInstance().init(this, AppCacheConfig.DIR_BAIDU_NAVIGATOR_CACHE, "baiduNavigator", new BaiduNaviManager.NaviInitListener() {
			
			@Override
			public void onAuthResult(int status, String msg) {
				// Status 0 clears the message, and any other status builds the text to show. The
				// toast is posted through runOnUiThread, so it is shown on the UI thread whatever
				// thread calls back.
				if (0 == status) {
					authinfo = "";
				} else {
					authinfo = "key校验失败, " + msg;
				}
				NearBaiduServiceActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!TextUtils.isEmpty(authinfo)) {
							Toast.makeText(NearBaiduServiceActivity.this, authinfo, Toast.LENGTH_LONG).show();
						}
					}
				});
			}
			
			@Override
			public void initSuccess() {
			}

			@Override
			public void initStart() {
			}

			@Override
			public void initFailed() {
			}
		} , null );
	}
	}
	
	/**
	 * Written by the auth callback and read by the posted Runnable. An empty value means no toast
	 * is shown.
	 */
	String authinfo = "";
}
