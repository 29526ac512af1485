/*
 * Lets the user choose a start and a destination, resolves each one to bd09ll coordinates and
 * passes the pair to the Baidu navigation SDK for route planning. onCreate starts a one-shot
 * location fix, and its listener fills the start field and point and records the city. Text
 * watchers on both fields run throttled in-city POI searches, show the results in a popup for each
 * field, and a pick from the popup sets that field's point. The navigate button geocodes whichever
 * point is still null (start first, then chaining to the destination), saves a history entry and
 * starts navigation, waiting on the activity's monitor until the engine's init callback notifies
 * it. The city, both points, preKeyWord and load_Index are shared state across these paths.
 */
package com.raldazo.insurance.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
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
import com.raldazo.insurance.commonui.SmartComfirmDialog;
import com.raldazo.insurance.commonui.VigueNearAddressPopupWindow;
import com.raldazo.insurance.commonui.project.HistoryNavigateUIItem;
import com.raldazo.insurance.config.AppCacheConfig;
import com.raldazo.insurance.dataset.VigueNearDataset;
import com.raldazo.insurance.function.GlobalUserInfoFunction;
import com.raldazo.insurance.net.SmartExternalTool;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartScreenTool;
import com.raldazo.insurance.utils.UITool;
import com.raldazo.insurance.utils.sys.SmartSoftInputKeyBoard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigateUserActivity extends UniversalTitleActivity{

	private EditText edittext_current_addr=null;
	private EditText edittext_destination=null;
	private ProgressBar progressBar1=null;
	private LinearLayout layout_container_history=null;
	private PoiSearch mPoiSearch=null;
	private SuggestionSearch mSuggestionSearch=null;
	private LocationClient mLocClient=null;
	private final boolean DEBUG=true;
	private final String TAG="NavigateUserActivity";
	/**
	 * City from the last location fix; it is empty until a fix arrives or when the fix has no
	 * city, and while it is empty the text watchers start no search.
	 */
	private String mCurrentCity="";
	/**
	 * Start point in bd09ll; null means the start text must be geocoded before navigating. It is
	 * set by a location fix, a popup pick, a history row or geocoding, and cleared when the start
	 * text changes.
	 */
	private LatLng myCurrentLatLng=null;
	/**
	 * Destination point in bd09ll, with the same null rule as the start point; it is cleared when
	 * the destination text changes.
	 */
	private LatLng myDestiLatLng=null;
	/**
	 * Empty after a successful key check, otherwise the failure text shown in a toast.
	 */
	private String authinfo="";
	/**
	 * Page number passed to the most recent searchPosition call.
	 */
	private int currentNumIndex=0;
	private int currentDestinationNumIndex=0;
	/**
	 * 百度搜索
	 */
	private int load_Index = 0;
	/**
	 * Last text acted on, shared by both fields; a change equal to it is ignored, so setting it
	 * before a programmatic setText (location fix, popup pick) keeps that text from clearing the
	 * point or starting a search.
	 */
	private String preKeyWord="";
	private long exitTime=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The map SDK is initialized before setContentView. initUI runs before configUI because
		// the watchers use the views and the suggestion search it creates, and the location fix
		// starts last.
		initBaiduMap();
		setContentView(R.layout.activity_navigate_user);
		super.onCreate(savedInstanceState);
		
		initUI();
		configUI();
		initPOISearch();
		startFixPosition();
	}

	
	

	/**
	 * One PoiSearch instance serves every search; searchPosition replaces its result listener on
	 * each call.
	 */
	private void initPOISearch() {
		// 初始化搜索模块
		mPoiSearch = PoiSearch.newInstance();
	
	}
	
	/**
	 * INVISIBLE hides the bar while keeping its layout space, so the fields do not shift.
	 */
	private void showProgressBar(boolean blFlag){
		if(blFlag){
			progressBar1.setVisibility(ProgressBar.VISIBLE);
		}else{
			progressBar1.setVisibility(ProgressBar.INVISIBLE);
		}
	}


	// 定位相关  
	private void startFixPosition() {
		
		// Any previous client is stopped and dropped, so each call builds a new client with a new
		// listener and requests a new fix.
		if (mLocClient != null) {//每次启动时候都重新定位
			mLocClient.stop();
			mLocClient=null;
		}
			if(mLocClient==null){
				mLocClient = new LocationClient(this);  
				MyLocationListenner myListener = new MyLocationListenner();
				mLocClient.registerLocationListener(myListener);
		        // C.更改配置  
		        LocationClientOption option = new LocationClientOption();  
		        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式  
		        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息  
		        option.setOpenGps(true);// 打开gps  
		        option.setCoorType("bd09ll");// 设置坐标类型  
		        option.setScanSpan(Integer.MAX_VALUE);// 设置扫描间隔，单位是毫秒 每次定位一次后停止 
		        mLocClient.setLocOption(option);// 设置locationClientOption
			}
			if (!mLocClient.isStarted())
				mLocClient.start();
}

	@Override  
	protected void onResume() {  
		super.onResume();  
		// Dismisses a progress dialog left from route planning, then rebuilds the history list
		// from the stored JSON string.
		dimissProgressDialog();
		String str=GlobalUserInfoFunction.getNavigateHitory();
		if(DEBUG){
			Log.i(TAG, TAG+" , onResume  str : "+str);
		}
		try {
			JSONArray arr=null;
			// An empty stored string means no history; the container is then left unchanged.
			if(!str.equals("")){
				arr=new JSONArray(str);
			}
			if(arr!=null){
				ArrayList<String[]> data=new ArrayList<String[]>();
				
				// Entries are read from last to first, so the most recently written entry appears
				// at the top.
				for(int i=arr.length()-1;i>=0;i--){
					JSONObject json=arr.getJSONObject(i);
					// Each row is {sName, eName, sLng, sLat, eLng, eLat}; the click handler relies
					// on these positions. A missing key throws JSONException, which is caught
					// below and leaves the old list in place.
					String[] itemData=new String[]{
							json.getString("sName"),
							json.getString("eName"),
							json.getString("sLng"),
							json.getString("sLat"),
							json.getString("eLng"),
							json.getString("eLat")
								};
					data.add(itemData);
				}
				HistoryNavigateUIItem ui=new HistoryNavigateUIItem(this);
				ui.setDataResources(data);
				ui.fillData();
				ui.setOnHistoryNavigatorListener(new HistoryNavigateUIItem.OnHistoryNavigatorListener() {
					
					@Override
					public void onItemClick(int position, String[] data) {
						// LatLng takes latitude first, so index 3 (sLat) comes before index 2
						// (sLng); the same applies to indexes 5 and 4 for the destination. Each
						// point is set after its text, which clears the field's old point.
						edittext_current_addr.setText(data[0]);
						myCurrentLatLng=new LatLng(Double.valueOf(data[3]), Double.valueOf(data[2]));
						edittext_destination.setText(data[1]);
						myDestiLatLng=new LatLng(Double.valueOf(data[5]), Double.valueOf(data[4]));
					}
				});
				// The old list is removed first so that repeated resumes do not stack copies.
				layout_container_history.removeAllViews();
				layout_container_history.addView(ui);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		  
	}  
  

	@Override
	public void onDestroy() {
		// Stops the location client so no fix arrives after the activity is gone.
		super.onDestroy();  
        // 退出时销毁定位  
        if (mLocClient != null)  
            mLocClient.stop();  
		
	}
	
	/**
	 * Returns true when SmartExternalTool.checkSDCard passes and the navigator folder either
	 * exists or mkdirs returned without throwing; it returns false when storage is unavailable or
	 * mkdirs threw.
	 */
	private boolean initDirs() {
		
		boolean blSuccess=false;
		if(SmartExternalTool.checkSDCard()){
			File f = new File(AppCacheConfig.DIR_BAIDU_NAVIGATOR_CACHE, "baiduNavigator");
			if (!f.exists()) {
				try {
					f.mkdirs();
				} catch (Exception e) {
					e.printStackTrace();
					return blSuccess;
				}
			}
			blSuccess=true;
		}else{
			blSuccess=false;
		}
		return blSuccess;
	}
	
	/**
	 * Starts engine init only while isNaviInited is false. The callbacks below call notifyAll on
	 * the activity's monitor, which wakes the waiting threads in startToNavigate and startGEO.
	 */
	private void initNavi() {

		
		Log.i(TAG, TAG+" init : "+BaiduNaviManager.isNaviInited());
		
		if (!BaiduNaviManager.isNaviInited()) {
			BaiduNaviManager.getInstance().setNativeLibraryPath(AppCacheConfig.DIR_BAIDU_NAVIGATOR_CACHE);
			BaiduNaviManager.getInstance().init(this, AppCacheConfig.DIR_BAIDU_NAVIGATOR_CACHE, "baiduNavigator", new BaiduNaviManager.NaviInitListener() {
				@Override
				public void onAuthResult(int status, String msg) {
					// Status 0 clears authinfo; any other status stores a message that includes
					// the SDK's text.
					if (0 == status) {
						authinfo = "";
					} else {
						authinfo = "key校验失败, " + msg;
					}
					// The toast is posted with runOnUiThread, so it appears on the main thread
					// whichever thread calls back.
					runOnUiThread(new Runnable() {
						public void run() {
							if (!TextUtils.isEmpty(authinfo)) {
								Toast.makeText(NavigateUserActivity.this, authinfo, Toast.LENGTH_LONG).show();
							}
						}
					});
				}
				public void initSuccess() {
					// Success dismisses the dialog and wakes every thread waiting on the activity.
					dimissProgressDialog();
					Log.e(TAG, TAG+"百度导航引擎初始化成功");
					synchronized(NavigateUserActivity.this) {  
					  NavigateUserActivity.this.notifyAll();
				    }  
				}

				public void initStart() {
					Log.e(TAG, TAG+"百度导航引擎初始化开始");
				}

				public void initFailed() {
					// Failure also wakes the waiters; they check isNaviInited again and do nothing
					// when it is still false.
					dimissProgressDialog();
					synchronized(NavigateUserActivity.this) {  
						NavigateUserActivity.this.notifyAll();
					}
					Log.e(TAG, TAG+"百度导航引擎初始化失败");
				}
			},null);
			
		}
	}
	
	/**
	 * PoiSearch.SearchResult
	 * 
	 * @param city
	 *            搜索关键词所在的城市
	 * @param keyWord
	 *            搜索关键词
	 */
	private void searchPosition(String city, String keyWord,int numIndex, final EditText edittext) {
		// Re-registers both listeners, with the POI listener bound to the given field's popup,
		// then sends a suggestion request and an in-city POI search for page numIndex.
		Log.e(TAG, TAG+" , searchPosition ... ");
		this.currentNumIndex=numIndex;
		 mSuggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
				@Override
			public void onGetSuggestionResult(SuggestionResult arg0) {
				
			}
			});
			
			mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
	
				
				@Override
				public void onGetPoiResult(PoiResult result) {
					
					// Every reply, including not found, hides the progress bar and ends the
					// popup's loading state.
					showProgressBar(false);
					if(mPopupWindow!=null && mPopupWindow.isShowing()){
						mPopupWindow.setLoadFinish();
					}
					
					// A null or not-found result returns without changing the popup.
					if (result == null
							|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
						return;
					}
					if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					
						List<PoiInfo> plist=result.getAllPoi();
						int plistSize=plist.size();
						// An empty page shows nothing.
						if(plistSize > 0){
							if(DEBUG){
							Log.i(TAG, TAG+" ,  size : "+plistSize);
							}
							// Page 0 replaces the popup contents and later pages append to them.
							// For example, typing sets load_Index to 0 and calls fillData, then
							// load-more raises it to 1 and calls appendData.
							if(load_Index==0){
								getPopupWindow(edittext).fillData(plist);
							}else{
								getPopupWindow(edittext).appendData(plist);
							}
							getPopupWindow(edittext).setLoadFinish();
							// The popup is shown 10 dp below the field it belongs to.
							getPopupWindow(edittext).showAsDropDown(edittext, 0,DensityUtil.dip2px(NavigateUserActivity.this, 10));
							
						}
						
	
					} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
						// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
						String strInfo = "在";
						for (CityInfo cityInfo : result.getSuggestCityList()) {
							strInfo += cityInfo.city;
							strInfo += ",";
						}
						strInfo += "找到结果";
						return;
					}
				}
				
				@Override
				public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
	
				}
			});
			
			
			//搜索辅助 			
			mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
		    		  .keyword(keyWord).city(city));
			//exeLBSSearch
			mPoiSearch.searchInCity((new PoiCitySearchOption())
					.city(city)//市(必填)
					.keyword(keyWord)
					.pageNum(numIndex));
	}
	
	private void searchDestinationPosition(String city, String keyWord,int numIndex) {
		Log.e(TAG, TAG+" , searchPosition ... ");
		
		this.currentDestinationNumIndex=numIndex;
		
		//搜索辅助 			
		mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
	    		  .keyword(keyWord).city(city));
		//exeLBSSearch
		mPoiSearch.searchInCity((new PoiCitySearchOption())
				.city(city)//市(必填)
				.keyword(keyWord)
				.pageNum(numIndex));
	}
	
	/**
	 * 初始化百度地图SDK
	 */
	private void initBaiduMap() {
		 //在使用SDK各组件之前初始化context信息，传入ApplicationContext  
        //注意该方法要再setContentView方法之前实现  
        SDKInitializer.initialize(getApplicationContext());  
	}
	
	/**
	 * 初始化UI
	 */
	private void initUI() {
		
		edittext_current_addr=(EditText) find(R.id.edittext_current_addr);
		edittext_destination=(EditText) find(R.id.edittext_destination);
		progressBar1=(ProgressBar) find(R.id.progressBar1);
		layout_container_history=(LinearLayout) find(R.id.layout_container_history);
		
		// Created here, before configUI attaches the watchers that call it.
		mSuggestionSearch = SuggestionSearch.newInstance();
	}
	
	private void configEidTextChangeListener(final EditText edittext){
		// Each field gets its own watcher, with its own throttle time and pending Runnable, but
		// preKeyWord, load_Index and the points are shared with the other field.
		edittext.addTextChangedListener(new TextWatcher() {
			
			long prevsearchTimes=0;
			// The deferred search reads the field's text when it runs, so it always uses the
			// latest text.
			Runnable pendingSearch=new Runnable() {
				@Override
				public void run() {
					load_Index=0;
					showProgressBar(true);
					searchPosition(mCurrentCity,edittext.getText().toString(),load_Index,edittext);
				}
			};
			@Override
			public void onTextChanged(CharSequence cs, int start, int before,int count) {
				
				
				// Clearing a field to empty neither clears its point nor searches.
				if(cs.length()!=0){
					
					Log.e(TAG, TAG+" , preKeyWord : "+preKeyWord+" , cs toString : "+cs.toString());
					if(!preKeyWord.equals(cs.toString())){
						preKeyWord=cs.toString();
						// A changed field drops its old point, so it is geocoded afresh unless a
						// suggestion is picked, which sets the point after its text.
						if(edittext == edittext_current_addr){
							myCurrentLatLng=null;
						}else{
							myDestiLatLng=null;
						}
						
						// Without a city no search starts, although the point was already cleared
						// above.
						if(!TextUtils.isEmpty(mCurrentCity)){
							mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
					    		  .keyword(preKeyWord).city(mCurrentCity));
							long nowsearchTimes=System.currentTimeMillis();
							// Throttle per field. The first change searches at once, a change
							// within 800 ms of the previous one restarts the timer and defers its
							// search until 800 ms pass without edits, and a later change searches
							// again. For example, edits at 0, 500 and 1400 ms search at 0, defer
							// the 500 ms edit to 1300, and search at 1400, because 900 ms have
							// passed since 500.
							if(prevsearchTimes==0){
								Log.i("初始", "0");
								prevsearchTimes=System.currentTimeMillis();
								load_Index=0;
								showProgressBar(true);
								searchPosition(mCurrentCity,edittext.getText().toString(),load_Index,edittext);
							}else if(nowsearchTimes-prevsearchTimes < 800){
								Log.i("不抽", ""+(nowsearchTimes-prevsearchTimes));
								prevsearchTimes=System.currentTimeMillis();
								// Removing the pending Runnable before posting keeps at most one
								// deferred search per field.
								edittext.removeCallbacks(pendingSearch);
								edittext.postDelayed(pendingSearch, 800);
							}else{
								Log.e(TAG, TAG+" , mCurrentCity : "+mCurrentCity);
								Log.i("抽", ""+(nowsearchTimes-prevsearchTimes));
								prevsearchTimes=System.currentTimeMillis();
								load_Index=0;
								showProgressBar(true);
								searchPosition(mCurrentCity,edittext.getText().toString(),load_Index,edittext);
							}
						}
					}
	             }
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	
	private void configUI() {
		
		// These three ids are handled in the switch in onClickMyView.
		setViewOnClickListener(new int[]{
				R.id.button_navigate,
				R.id.view_clear_cache,
				R.id.layout_fix_current_position
		});
		configEidTextChangeListener(edittext_current_addr);
		configEidTextChangeListener(edittext_destination);
	}
	
	public void search() {
		if (TextUtils.isEmpty(mCurrentCity)) {
			// FIXME 提示用户先定位
		} else {
			mPoiSearch.searchInCity((new PoiCitySearchOption())
					.city(mCurrentCity)
					.keyword(edittext_current_addr.getText().toString())
					.pageNum(load_Index));
		}
	}
	
	@Override
    public void onInitRightView(View rightView) {
    	super.onInitRightView(rightView);
    	// The right-hand title view is hidden on this screen.
    	rightView.setVisibility(View.INVISIBLE);
    }
	
	@Override
	public void onClickMyView(View view,int id){
		super.onClickMyView(view,id);
		switch(id){
		case R.id.layout_fix_current_position:
			// Relocating refills the start field and point through MyLocationListenner.
			showProgressBar(true);
			startFixPosition();
			break;
		case R.id.button_navigate:
			// A start point or start text is enough for the start; the destination text is then
			// checked by isNotEmpty with its message.
			if (myCurrentLatLng == null&& TextUtils.isEmpty(edittext_current_addr.getText().toString())) {
				showToast("请输入起点");
				shakeView(edittext_current_addr);
			} else if (isNotEmpty(edittext_destination.getText().toString(),"请输入终点地址")) {
				SmartSoftInputKeyBoard.hiddenSoftInputKeyBoard(this);
				
				// The dialog is shown only when geocoding is needed; startToNavigate shows its own
				// dialog.
				if(myCurrentLatLng == null || myDestiLatLng == null){
					showProgress("正在检索位置...",true);
				}
				
				// Only the first missing point is geocoded here; the start's result chains to the
				// destination. For example, after a location fix and a typed destination, only the
				// destination is geocoded, and navigation then starts from startGEO.
				if(myCurrentLatLng == null){
					startGEO(edittext_current_addr.getText().toString(),false);
				}else if(myDestiLatLng == null){
					startGEO(edittext_destination.getText().toString(),true);
				}else if(myCurrentLatLng!=null && myDestiLatLng!=null){
					try {
						saveNavigateHistory(myCurrentLatLng,myDestiLatLng,edittext_current_addr.getText().toString().trim(),edittext_destination.getText().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startToNavigate(myCurrentLatLng,myDestiLatLng,edittext_current_addr.getText().toString().trim(),edittext_destination.getText().toString().trim());
					
				}
				 
				
			}else{
				shakeView(edittext_destination);
			}
			break;
		case R.id.view_clear_cache:
			// Asks for confirmation before the history is cleared.
			SmartComfirmDialog dialog=new SmartComfirmDialog(this, "提示", "清空", "取消");
			dialog.setOnDialogButtonClickListener(new SmartComfirmDialog.OnDialogButtonClickListener() {

				@Override
				public void onClick(Dialog dialog, View view, int position) {
					dialog.cancel();
					// Position 0 clears the stored history and the drawn list; other positions
					// only close the dialog.
					switch (position) {
					case 0:
						GlobalUserInfoFunction.saveNavgateHistory("");
						layout_container_history.removeAllViews();
						break;
					default:
						break;
					}
					
				}
			});
			dialog.setMsg("是否清空历史");
			dialog.showAt(Gravity.CENTER);
			break;
		}
	}
	
	/**
	 * 	地理编码方式获取出发点和目的地的经纬度
	 */
	private void startGEO(final String startStr,final boolean isDestination) {
		
		// A new GeoCoder is made per call. A start result stores myCurrentLatLng and geocodes the
		// destination if its point is missing; a destination result stores myDestiLatLng, saves
		// history and navigates.
		GeoCoder geoCoder = GeoCoder.newInstance();
		OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener(){
			
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if(result == null || result.error != SearchResult.ERRORNO.NO_ERROR){
		            Toast.makeText(NavigateUserActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
		        }
		        Toast.makeText(NavigateUserActivity.this, "位置：" + result.getAddress(), Toast.LENGTH_LONG).show();
			}
			

			public void onGetGeoCodeResult(final GeoCodeResult result) {
				// On failure the points stay unchanged, so the next press tries again.
				if(result == null || result.error != SearchResult.ERRORNO.NO_ERROR){
					dimissProgressDialog();
					showToast("抱歉，未能找到结果");
					return;
				}
				dimissProgressDialog();
				// Stopping location updates keeps a late fix from replacing the start field and
				// point while navigation is prepared.
				if(mLocClient!=null){
					mLocClient.stop();
				}
				
				// Engine init is started before the location check, so it can run while the rest
				// of this callback proceeds.
				if(isDestination){
						initDirs();
						initNavi();
				}
				
				if(result.getLocation()==null){
					showToast("没有搜索到指定地点");
					return;
				}
				if(DEBUG){
					Log.e(TAG, result.getLocation().latitude+" , "+result.getLocation().longitude);
				}
				
				if(isDestination){
					myDestiLatLng=result.getLocation();
				
					try {
						// myCurrentLatLng is non-null here, because the button geocodes the start
						// first whenever it is null.
						saveNavigateHistory(myCurrentLatLng,myDestiLatLng,edittext_current_addr.getText().toString().trim(),edittext_destination.getText().toString());
					
						if (BaiduNaviManager.isNaviInited()) {
							// startStr, the destination text, becomes the end name.
							startToNavigate(myCurrentLatLng,result.getLocation(),edittext_current_addr.getText().toString(),startStr);
						}else{
							
							// Unless the engine is already up, this thread blocks on the activity's monitor until initSuccess or
							// initFailed calls notifyAll. It then checks isNaviInited again, so a
							// failed init wakes the thread without navigating.
							Thread t =new Thread(){
								@Override
								public void run() {
									synchronized(NavigateUserActivity.this) {  
										try {

											Log.i(TAG,TAG+" enter wait state .. ");
									  		// The check runs while holding the monitor that the
									  		// init callbacks lock to notify, so a notify sent
									  		// after the check cannot be missed.
									  		if (!BaiduNaviManager.isNaviInited()) NavigateUserActivity.this.wait();  
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									Log.i(TAG,TAG+" notify wait state .. ");
									if (BaiduNaviManager.isNaviInited()) {
										Log.i(TAG,TAG+" start to navigate ..");
										// startToNavigate shows a dialog, so it is posted back to
										// the main thread.
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												startToNavigate(myCurrentLatLng,result.getLocation(),edittext_current_addr.getText().toString(),startStr);
											}
										});
									}
								}
								};
								t.start();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else{
					myCurrentLatLng=result.getLocation();
					if(myDestiLatLng==null){
						// Chains to the destination only when no destination point exists yet.
						startGEO(edittext_destination.getText().toString(),true); 
					}
					
				}
				
			}
		};
		
		geoCoder.setOnGetGeoCodeResultListener(listener);
		// The located city is passed as the city and the text as the address.
		geoCoder.geocode(new GeoCodeOption().city(mCurrentCity).address(startStr));
	}

	/**
	 * 	保存历史导航记录
	 * @param mStartLatLang
	 * @param mEndLatLng
	 * @param sName
	 * @param eName
	 * @throws JSONException
	 * 
	 */
	private void saveNavigateHistory(LatLng mStartLatLang,LatLng mEndLatLng,String sName,String eName) throws JSONException {
		String str=GlobalUserInfoFunction.getNavigateHitory();
		JSONArray arr;
		if(!str.equals("")){
			arr=new JSONArray(str);
		}else{
			arr=new JSONArray();
		}
		// Both points must be non-null, since their fields are read here.
		JSONObject json = createCacheAddrJSON(
				String.valueOf(mStartLatLang.latitude),
				String.valueOf(mStartLatLang.longitude),
				String.valueOf(mEndLatLng.latitude),
				String.valueOf(mEndLatLng.longitude),sName,eName);
		// At most three entries are kept: below three the entry is appended, and at three or more
		// index 2 is overwritten, so the last slot holds the newest. For example, [A,B,C] plus D
		// gives [A,B,D].
		if(arr.length() >= 3){
			arr.put(2,json);
			Log.e(TAG, TAG+" , 3 ");
		}else if(arr.length() >= 1){//有元素，则追加
			arr.put(arr.length(),json);
			Log.e(TAG, TAG+" , >= 1 ");
		}else{
			Log.e(TAG, TAG+" , 000 ");
			arr.put(0,json);
		}
		GlobalUserInfoFunction.saveNavgateHistory(arr.toString());
	}
	
	
	private void startToNavigate(LatLng mStartLatLang,LatLng mEndLatLng,String mStartName,String mEndName) {
		// Shows the planning dialog, stops location updates and starts engine init, then plans at
		// once if the engine is ready, or otherwise from a thread that waits for the init
		// callback.
		showProgress("正在规划路线，请等待...",true);
		final LatLng sLatLng=mStartLatLang;
		final LatLng eLatLng=mEndLatLng;
		final String sName=mStartName;
		final String eName=mEndName;
		if(mLocClient!=null){
			mLocClient.stop();
		}
		
		initDirs();
		initNavi();
		// When initNavi has only just started init, this is false and the waiting thread is used.
		if (BaiduNaviManager.isNaviInited()) {
			routeplanToNavi(sLatLng.latitude,sLatLng.longitude,eLatLng.latitude,eLatLng.longitude,sName,eName, BNRoutePlanNode.CoordinateType.BD09LL);
		}else{
			
			Thread t =new Thread(){
				@Override
				public void run() {
					synchronized(NavigateUserActivity.this) {  
						try {

							Log.i(TAG,TAG+" enter wait state .. ");
						  // The check is made under the same monitor as the init callbacks'
						  // notifyAll, so a notify sent after it is not lost.
						  if (!BaiduNaviManager.isNaviInited()) NavigateUserActivity.this.wait();  
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					Log.i(TAG,TAG+" notify wait state .. ");
					if (BaiduNaviManager.isNaviInited()) {
						Log.i(TAG,TAG+" start to navigate ..");
						// On this path route planning is called from the background thread.
						routeplanToNavi(sLatLng.latitude,sLatLng.longitude,eLatLng.latitude,eLatLng.longitude,sName,eName, BNRoutePlanNode.CoordinateType.BD09LL);
					}
				}
			};
			t.start();
			
		}
	}
	
	private JSONObject createCacheAddrJSON(String sLat,String sLng,String eLat,String eLng,String sName,String eName) {
		// Values are stored as strings under the keys onResume reads; onResume parses them back
		// with Double.valueOf.
		JSONObject json=new JSONObject();
		
		try {
			json.put("sLat", sLat);
			json.put("sLng", sLng);
			json.put("eLat", eLat);
			json.put("eLng", eLng);
			json.put("sName",sName);
			json.put("eName",eName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * When the SDK jumps to navigation, opens BNavigatorGuideActivity with the start node under
	 * KEY_ROUTE_PLAN_NODE. onResume dismisses the planning dialog when the user returns.
	 */
	public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode = null;

		public DemoRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			Intent intent = new Intent(NavigateUserActivity.this, BNavigatorGuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("KEY_ROUTE_PLAN_NODE", mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@Override
		public void onRoutePlanFailed() {

		}

	}
	/**
	 * Only the four listed coordinate types build nodes; any other type leaves both nodes null, so
	 * nothing is launched.
	 */
	private void routeplanToNavi(double sLat, double sLong, double eLat,double eLong,String sName,String eName, BNRoutePlanNode.CoordinateType coType) {
		if(DEBUG){
		Log.e(TAG, TAG+" , sLat : "+sLat+" , sLong : "+sLong+"  , eLat :"+eLat+" , eLong : "+eLong+" , sName: "+sName+" , eName :"+eName+" , coType : "+coType);
		}
		BNRoutePlanNode sNode = null;
		BNRoutePlanNode eNode = null;
		switch (coType) {
		case GCJ02: {
			// BNRoutePlanNode takes longitude before latitude. All listed types build the
			// same nodes and only pass the type through.
			sNode = new BNRoutePlanNode(sLong, sLat, sName, null, coType);
			eNode = new BNRoutePlanNode(eLong, eLat, eName, null, coType);
			break;
		}
		case BD09_MC: {
			sNode = new BNRoutePlanNode(sLong, sLat, sName, null, coType);
			eNode = new BNRoutePlanNode(eLong, eLat, eName, null, coType);
			break;
		}
		case WGS84:{
			sNode = new BNRoutePlanNode(sLong, sLat, sName, null, coType);
			eNode = new BNRoutePlanNode(eLong, eLat, eName, null, coType);
			break;
		}
		case BD09LL:{
			sNode = new BNRoutePlanNode(sLong, sLat, sName, null, coType);
			eNode = new BNRoutePlanNode(eLong, eLat, eName, null, coType);
			break;
		}
		default:
			break;
		}
		if(DEBUG){
			Log.e(TAG, TAG+" , sNode : "+sNode+"  , eNode : "+eNode);
		}
		if (sNode != null && eNode != null) {
			List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			list.add(sNode);
			list.add(eNode);
			if(DEBUG){
				Log.e(TAG, TAG+" , sNode ， run here  ");
			}
			Log.e(TAG, TAG+" init : "+BaiduNaviManager.isNaviInited());
				
				// The listener receives the start node to forward to the guide screen.
				BaiduNaviManager.getInstance().launchNavigator(this, list, 1,
						true, new DemoRoutePlanListener(sNode));
			
		}
	}
	
	

	
	
	@Override
	public void onInitTitltView(TextView tvTitle) {
		super.onInitTitltView(tvTitle);
		// Sets the title text to 导航.
		tvTitle.setText("导航");
	}
	
	@Override
	public void onClickLeftView(View view) {
		super.onClickLeftView(view);
		// The left title view closes the screen.
		finish();
	}
	
	@Override
	public void onFillLeft() {
		super.onFillLeft();
		// Also closes the screen.
		finish();
	}
	
	

	/**
	 * Handles each fix. A null fix or coordinates equal to Double.MIN_VALUE return after hiding
	 * the progress bar; otherwise it sets the city, empty when none, and the start point, and
	 * writes the address into the start field.
	 */
	private class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.e(TAG, TAG+" , location : "+location);
			showProgressBar(false);
			if (location == null || location.getLatitude()==Double.MIN_VALUE || location.getLongitude()==Double.MIN_VALUE) {  
				return;
			}
			
			double locationLat=location.getLatitude();
			double locationLng=location.getLongitude();
			
			String address="";
			
			if(location.getAddrStr()!=null){
				address=location.getAddrStr();
				
			}
			
			if(location.getCity()!=null){
				mCurrentCity=location.getCity();
			}else{
				// An empty city disables the text watchers' searches until a later fix supplies
				// one.
				mCurrentCity="";
			}
			String province="";
			if(location.getProvince()!=null){
				province=location.getProvince();
			}
			String district="";
			if(location.getDistrict()!=null){
				district=location.getDistrict();
			}
			Log.e(TAG, TAG+" , distrinct : "+district);
			myCurrentLatLng = new LatLng(locationLat, locationLng);
			
			
			// preKeyWord is set before setText, so the watcher ignores this text and keeps the
			// point set above.
			preKeyWord=address;
			edittext_current_addr.setText(address);
			
		}
	}
	
	

	
	/**
	 * Popup for the start field; getPopupWindow creates it on first use.
	 */
	private VigueNearAddressPopupWindow mPopupWindow=null;
	/**
	 * Popup for the destination field, created the same way.
	 */
	private VigueNearAddressPopupWindow mDestinatePopupWindow=null;
	
	
	private VigueNearAddressPopupWindow getPopupWindow(final EditText edittext) {
		// Given a field, returns that field's popup and creates and configures it on first use.
		// Given null, returns whichever popup is showing, checking the start popup first, or null
		// when neither is showing.
		VigueNearAddressPopupWindow mTempPopupWindow = null;
		if (edittext == null) {
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mTempPopupWindow = mPopupWindow;
			}else{
				if(mDestinatePopupWindow!=null && mDestinatePopupWindow.isShowing()){
					mTempPopupWindow = mDestinatePopupWindow;
				}
			}
		}else{
			if(edittext == edittext_current_addr){
				mTempPopupWindow = mPopupWindow;
			}else{
				mTempPopupWindow =mDestinatePopupWindow;
			}
			if (mTempPopupWindow == null) {
				if(edittext == edittext_current_addr){
					mTempPopupWindow = new VigueNearAddressPopupWindow(this);
					mPopupWindow=mTempPopupWindow;
				}else{
					mTempPopupWindow = new VigueNearAddressPopupWindow(this);
					mDestinatePopupWindow=mTempPopupWindow;
				}
				UITool.measureView(edittext);
				mTempPopupWindow.setWidth(edittext.getWidth());
				// Height is 70% of the screen height; for example, 1920 px gives 1344 px.
				mTempPopupWindow.setHeight((int) (SmartScreenTool.getScreenHeight(this) * 0.7)); //根据屏幕百分比设置
				mTempPopupWindow.setBackgroundDrawable(new ColorDrawable(
						Color.TRANSPARENT));
				mTempPopupWindow.setOutsideTouchable(true);// 点击外面的控件也可以使得PopUpWindow dimiss
				mTempPopupWindow.setOnLoadMoreAddrListener(new VigueNearAddressPopupWindow.OnPopupWindowAddrListener() {
					
					@Override
					public void onLoadMoreAddr() {
						// Load-more increments the shared load_Index and searches the field's
						// current text again.
						searchPosition(mCurrentCity,edittext.getText().toString(),++load_Index,edittext);
					}

					@Override
					public void onClickPopupItem(VigueNearDataset item) {
						
						
						// preKeyWord is set before setText, so the watcher ignores this text and
						// does not clear the point assigned below.
						preKeyWord=item.getData().toString();
						edittext.setText(item.getData().toString());
						Log.e(TAG, TAG+" ,  edittext : "+edittext.getId());
						if(edittext == edittext_current_addr){
							myCurrentLatLng=item.mLatLng;
						}else{
							myDestiLatLng=item.mLatLng;
						}
					
					}
				});
			}
			// The popup is set to need the input method, so the keyboard stays usable while the
			// popup shows.
			mTempPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			mTempPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		return mTempPopupWindow;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes a showing popup instead of leaving; a repeat count of 0 ignores
		// auto-repeated key presses.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& getPopupWindow(null) != null
				&& getPopupWindow(null).isShowing()) {
			getPopupWindow(null).dismiss();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
