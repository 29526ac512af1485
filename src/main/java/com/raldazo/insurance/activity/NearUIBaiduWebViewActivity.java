/*
 * Shows places near the device, on a Baidu map and in a sliding result list, for a keyword passed
 * in the launching intent. onCreate sets up the map, marker icons and search clients, then starts
 * locating. onReceiveLocation stores the position, centres the map, drops a red current-position
 * marker and starts a bounded POI search; onGetPoiResult appends each page to mData and adds blue
 * markers. A separate HTTP request, keyed by a type derived from the keyword, puts listed places
 * at the head of the list. Tapping a place marker or list row plans a route from the current
 * position, which then opens a guidance activity. myCurrentLatLng, currentNumIndex, mData and
 * mPreClickMarker are shared across these callbacks.
 */
package com.raldazo.insurance.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNRoutePlanNode.CoordinateType;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.BaiduNaviManager.NaviInitListener;
import com.baidu.navisdk.adapter.BaiduNaviManager.RoutePlanListener;
import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.adapter.BaiduAddrAdapter;
import com.raldazo.insurance.anotations.RTFind;
import com.raldazo.insurance.commonui.VerticalPageView;
import com.raldazo.insurance.config.AppCacheConfig;
import com.raldazo.insurance.dataset.BaiduAddrDataset;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.net.SmartExternalTool;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.UITool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the suggestion, POI search, location, pull-to-refresh and list
 * item listener, so all results come back through the overrides below.
 */
public class NearUIBaiduWebViewActivity extends UniversalTitleActivity implements OnGetSuggestionResultListener,
		OnGetPoiSearchResultListener,BDLocationListener,OnRefreshListener2<ListView>,OnItemClickListener {

	@RTFind(ID = R.id.layout_fixed_cur_position,click=true)
	protected View layout_fixed_cur_position;
	@RTFind(ID = R.id.layout_near_more,click=true)
	protected View layout_near_more;
	
	/**
	 * Stays null until the first valid fix. The more button, pull-up, list item click and marker
	 * popup all check it and do nothing without it.
	 */
	private LatLng myCurrentLatLng;
	
	/**
	 * Extra name under which the search keyword is read from the launching intent in onCreate.
	 */
	private static final String KEY_KEYWORD_FOR_NEAR_SERVICE="KEY_KEYWORD_FOR_NEAR_SERVICE";//统一处理传入的数据
	
	/**
	 * Filled from each location fix. mCurrAddr also becomes the title and the start node name for
	 * route planning.
	 */
	private String mCurrAddr,city,province,distrinct;
	
	/**
	 * Used both as the POI search keyword and, through getType, to pick the type for the HTTP list
	 * request.
	 */
	private String keyWord="";//关键词
	
	
	/**
	 * Gates stack-trace printing in initDirs and the setting of the auth failure message in
	 * initNavi.
	 */
	private final boolean DEBUG=true;
	private final String TAG="NearUIBaiduWebViewActivity";

	@RTFind(ID = R.id.bmapView)
	protected MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	private PoiSearch mPoiSearch = null;
	/**
	 * Blue marks an unselected place. initView creates both icons and onDestroy recycles them.
	 */
	private BitmapDescriptor mBaiduBlueBitmap = null;
	/**
	 * Red marks the current position and the place marker last tapped.
	 */
	private BitmapDescriptor mBaiduRedBitmap = null;
	private SuggestionSearch mSuggestionSearch = null;
	/**
	 * Zero-based POI page number. The first fix searches page 0; each "more" tap or pull-up
	 * pre-increments it, so the first pull-up asks for page 1, i.e. results 21 to 40 at 20 per
	 * page.
	 */
	private int currentNumIndex=0;
	
	private LocationClient mLocClient=null;
	
	@RTFind(ID = R.id.layout_zoom_in,click=true)
	protected View layout_zoom_in=null;
	@RTFind(ID = R.id.layout_zoom_out,click=true)
	protected View layout_zoom_out=null;
	/**
	 * The handle strip; its measured height is how much of the bottom panel stays visible when
	 * collapsed.
	 */
	@RTFind(ID = R.id.layout_shrink_expand,click=true)
	protected View layout_shrink_expand=null;
	
	@RTFind(ID = R.id.listview_poi)
	protected PullToRefreshListView mListView = null;
	/**
	 * Bottom result panel, slid by moveOffsetY when the handle is tapped.
	 */
	@RTFind(ID = R.id.layout_bottom_view)
	protected VerticalPageView layout_bottom_view = null;
	@RTFind(ID = R.id.img_arrow)
	protected ImageView img_arrow = null;
	@RTFind(ID=R.id.textview_exspand_to_view)
	protected TextView textview_exspand_to_view=null;
	
	protected BaiduAddrAdapter mAddrAdapter = null;
	/**
	 * Backing list of mAddrAdapter. HTTP items are put at the front, POI pages appended at the
	 * end, and it is never cleared, so it grows with every page.
	 */
	protected ArrayList<SmartAttribute> mData = new ArrayList<SmartAttribute>();
	/**
	 * Both are set in configUI: the panel height (70% of the screen) and the handle height used
	 * for the collapsed offset.
	 */
	private int view_bottom_height = 0, view_operation_height = 0;

	/**
	 * Request tag that onSuccess switches on to recognise the place-list response.
	 */
	private final int REQUEST_ADV_LIST=0x0;
	
	/**
	 * Base URL whose host comes from the service.host system property. It ends with "?" so
	 * requestAdvList can append the query directly.
	 */
	private String URL_ADV="http://" + System.getProperty("service.host", "j.service.example") + "/tools/batch/list?";
	
	/**
	 * Total POI count from the last search, shown in parentheses in the toggle label.
	 */
	private int mCountOfResult=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SDKInitializer.initialize(getApplicationContext());//须在setContentView ,super之前调用
		setContentView(R.layout.activity_ui_webview_near);
		// super.onCreate runs after setContentView, so whatever the base class does there already
		// sees the inflated layout.
		super.onCreate(savedInstanceState);
		
		keyWord=getIntentForString(KEY_KEYWORD_FOR_NEAR_SERVICE);
		    	
    	// Order matters. initBaiduMap sets mBaiduMap and initView creates the icons markers need.
    	// initPOISearch must precede startFixPosition because the location callback immediately
    	// searches through mPoiSearch.
    	initBaiduMap();
    	initView();
    	initPOISearch();
    	startFixPosition();
    	
    	configAdapter();
    	configUI();
    	
    	// A keyword getType does not know sends an empty type, so the query ends in "type=".
    	requestAdvList(getType(keyWord));
	}
	private void requestAdvList(String type){
		// For the keyword 洗车, the request is URL_ADV followed by type=qichemeirong.
		httpGet(REQUEST_ADV_LIST, URL_ADV.concat("type=".concat(type)), null, null);
	}
	@Override
	public void onStartRequest(int tag, Object extra) {
		super.onStartRequest(tag, extra);
	}
	@Override
	public void onSuccess(int statuCode,int tag, String result, Object extra) {
		super.onSuccess(statuCode,tag, result, extra);
		switch (tag) {
		case REQUEST_ADV_LIST:
			Log.e("NearUIBaiduWebViewActivity", "NearUIBaiduWebViewActivity , result : "+result);
			
			try {
				// Expects an object whose "data" array holds objects with name, addr_details,
				// latitude and longtitude. A JSONException on any entry skips to the catch, so
				// none of the collected items reach the list.
				JSONArray arr=new JSONObject(result).getJSONArray("data");
				ArrayList<SmartAttribute> mTempData=new ArrayList<SmartAttribute>();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj=arr.getJSONObject(i);
					BaiduAddrDataset item=new BaiduAddrDataset();
					// Marks the item as coming from this HTTP list rather than from the POI
					// search.
					item.isAddv=true;
					item.setData(obj.getString("name"));
					item.addr_details=obj.getString("addr_details");
					
				    // Coordinates arrive as strings. Double.valueOf throws NumberFormatException
				    // on a non-numeric value, and that exception is not caught here.
				    item.latLng = new LatLng(Double.valueOf(obj.getString("latitude")),Double.valueOf(obj.getString("longtitude")));
					mTempData.add(item);
					
					// Blue icon and z-index 16 make the click listener treat these like POI
					// markers. The title carries distance "0", so the popup shows 0 / 1000 → 0.00
					// → "0.0公里".
					addSpecifiedMarkerToMap(
							creatMarker(Double.valueOf(obj.getString("latitude")),Double.valueOf(obj.getString("longtitude")),mBaiduBlueBitmap, 16),//16 - overLayIndex
							createJSONObjectWithStr("0",obj.getString("name"),obj.getString("addr_details")));
				}
				// Prepended so these places sit at the head of the list whether they arrive before
				// or after the POI pages.
				addToDataSet(mTempData,true);
				// addAll has already copied the references into mData, so clearing the temporary
				// list leaves the adapter's data intact.
				mTempData.clear();
				mAddrAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onFailed(int statuCode,int tag, String errorMessage, Object extra) {
		super.onFailed(statuCode,tag, errorMessage, extra);
	}
	
	/**
	 * Maps the five known keywords to type codes. Any other keyword, including an empty one,
	 * yields "".
	 */
	private String getType(String keyWord){
		return 
				keyWord.equals("美食") ? "meishi" : 
					keyWord.equals("汽修") ? "xiulichang" : 
						keyWord.equals("停车场") ? "tingchechang" : 
							keyWord.equals("洗车") ? "qichemeirong" : 
								keyWord.equals("加油站") ? "jiayouzhan" : "";
	}
	
	private void configAdapter() {
		mAddrAdapter = new BaiduAddrAdapter(this, mData);
		mListView.setAdapter(mAddrAdapter);
		// Only pull-from-end is enabled, so pulling reaches onPullUpToRefresh, which loads the
		// next page.
		mListView.setMode(Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(this);
		
		mListView.setOnItemClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * With a 1920 px tall screen, the panel becomes 1344 px high. The handle must be measured
	 * first because getMeasuredHeight is 0 before a layout or measure pass.
	 */
	private void configUI() {
		UITool.measureView(layout_shrink_expand);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_bottom_view.getLayoutParams();
		view_bottom_height = (int) (getScreenHeight() * 0.7);
		params.height = view_bottom_height;
		layout_bottom_view.setLayoutParams(params);

		view_operation_height = layout_shrink_expand.getMeasuredHeight();
		
		// default hide
		layout_bottom_view.moveOffsetY(this.view_operation_height);
	}

	/**
	 * Shows one of two fixed labels, chosen by isExpanded, followed by mCountOfResult in
	 * parentheses; 35 results gives "(35)".
	 */
	private void setResultOf(boolean isExpanded,int countOfResult){
		if(isExpanded){
			textview_exspand_to_view.setText("显示该区域所有结果".concat("(").concat(String.valueOf(mCountOfResult)).concat(")"));
		}else{
			textview_exspand_to_view.setText("隐藏该区域所有结果".concat("(").concat(String.valueOf(mCountOfResult)).concat(")"));
		}
	}
	
	@Override
	public void onClickMyView(View view, int id) {
		super.onClickMyView(view, id);
		
		switch (id) {
		case R.id.layout_near_more:
			if(myCurrentLatLng!=null){
				// Pre-increment so the next page is requested, and searchPosition stores the new
				// index.
				searchPosition(myCurrentLatLng,keyWord,++currentNumIndex);
			}
			break;
		case R.id.layout_fixed_cur_position://定位当前位置
			moveBaiduMapTo(myCurrentLatLng,15);
			break;
		case R.id.layout_zoom_out:
			Log.i(TAG, "NearUIBaiduWebViewActivity , layout_zoom_out ");
			
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
			break;
		case R.id.layout_zoom_in:
			Log.i(TAG, "NearUIBaiduWebViewActivity , layout_zoom_in ");
			
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
			break;
		case R.id.layout_shrink_expand:
			// The collapse and expand offsets are equal and opposite. With a 120 px handle and
			// 1344 px panel they are -1224 and +1224, so two taps return the panel to where it
			// started. The expanded flag and arrow icon are updated to match.
			if (layout_bottom_view.enabledMove()) {
				if (layout_bottom_view.isExpanded()) {
					setResultOf(true, mCountOfResult);
					layout_bottom_view.moveOffsetY(view_operation_height - view_bottom_height);
					layout_bottom_view.setExpanded(false);
					img_arrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_red_arrow));
				} else {
					setResultOf(false, mCountOfResult);
					layout_bottom_view.moveOffsetY(view_bottom_height - view_operation_height);
					layout_bottom_view.setExpanded(true);
					img_arrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_red_arrow_down));
				}
			}
			break;
		default:
			break;
		}
	}
	
	private void setLoadedFinish(String tipMsg){
		Log.i(TAG, "NearUIBaiduWebViewActivity setLoadedFinish , ");
	}

	private void setLoadingView(){
		Log.i(TAG, "NearUIBaiduWebViewActivity setLoadingView , ");
	}
	
	/**
	 * Asks for bd09ll coordinates, matching the map and the BD09LL nodes used for routes. The
	 * Integer.MAX_VALUE ms interval is about 24.8 days between fixes, and onGetPoiResult stops the
	 * client once a search answers.
	 */
	private void startFixPosition(){
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(this);//注册监听
		LocationClientOption option = new LocationClientOption();
		 
		option.setLocationMode(LocationMode.Hight_Accuracy);//设置定位模式
		option.setIsNeedAddress(true);//返回的定位结果包含地址信息
		option.setOpenGps(true);//打开gps
		option.setCoorType("bd09ll");//设置坐标类型
		option.setScanSpan(Integer.MAX_VALUE);//设置定时定位的时间间隔。单位ms。
		
		mLocClient.setLocOption(option);
		// The title stays at this text until onReceiveLocation replaces it with the address.
		setTitle("正在定位当前位置...");
		mLocClient.start();
	}
	
	private void initPOISearch(){
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
	}
	
	/**
	 * Releases the location client, map view, marker icons and both search clients. This needs
	 * initView and initPOISearch to have run, because the fields are dereferenced without null
	 * checks.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mLocClient!=null){
			mLocClient.stop();
		}
		mMapView.onDestroy();
		mBaiduBlueBitmap.recycle();
		mBaiduRedBitmap.recycle();
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		mBaiduMap.clear();
	}
	
	private void initView() {
		mBaiduBlueBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_baidu_blue_pointer);
		mBaiduRedBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_baidu_red_pointer);
	}
	
	/**
	 * Hides the map's built-in scale and zoom controls; the layout's own zoom buttons drive
	 * animateMapStatus instead.
	 */
	private void initBaiduMap() {
		mBaiduMap = mMapView.getMap();
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);
		
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Only place markers (z-index 16) open the popup. The previously selected one goes
				// back to blue, so at most one place is red at a time.
				if(marker.getZIndex()==16){
					LatLng mLatLng = marker.getPosition();
					
					if(mPreClickMarker!=null){
						mPreClickMarker.setIcon(mBaiduBlueBitmap);
					}
					marker.setIcon(mBaiduRedBitmap);
					mPreClickMarker=marker;
					moveBaiduMapTo(mLatLng,16);
					
					Point p=new Point();
					// Centres the 220×160 dp popup. At 3 px per dp on a 1080×1920 screen: x =
					// (1080 - 660) >> 1 = 210 and y = (1920 - 480) >> 1 = 720. showPopupWindow
					// then lifts it by 60 dp.
					p.x=(getScreenWidth()-DensityUtil.dip2px(getApplicationContext(), 220))>>1;
					p.y=(getScreenHeight()-DensityUtil.dip2px(getApplicationContext(), 160))>>1;
					
					// The route names its destination by the place's name, the title's addrName.
					String eName = null;
					try {
						// If the title is not valid JSON, eName stays null and the route's end
						// node has no name.
						eName = new JSONObject(marker.getTitle()).getString("addrName");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The start point and start name come from the current fix; without one no
					// popup appears.
					if(myCurrentLatLng!=null){
					showPopupWindow(p,marker.getTitle(),
							myCurrentLatLng.latitude,myCurrentLatLng.longitude,
							mLatLng.latitude,mLatLng.longitude,
							mCurrAddr,eName,CoordinateType.BD09LL);
					}
				}else{

					// The current-position marker (z-index 10) has a plain address title, not
					// JSON, so this branch only recentres on it at zoom 15.
					LatLng latlng = marker.getPosition();
					moveBaiduMapTo(latlng,15);
					
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(latlng);
					mBaiduMap.animateMapStatus(mMapStatusUpdate);//以动画方式更新地图状态
					mBaiduMap.setMapStatus(mMapStatusUpdate);
					Projection mProjection = mBaiduMap.getProjection();
					Point point = mProjection.toScreenLocation(latlng);
				}
				
				return true;
			}
		});
	}
	/**
	 * The decor view is only an anchor: with NO_GRAVITY, x and y are window coordinates, and y is
	 * raised by 60 dp so the popup sits above the marker.
	 */
	private void showPopupWindow(Point p,String title,double sLat,double sLong,double eLat,double eLong,String sName,String eName,CoordinateType coType) {
		View parent = getWindow().getDecorView();
		
		createPopupWindow(title, sLat, sLong, eLat, eLong, sName, eName,coType).showAtLocation(parent, Gravity.NO_GRAVITY, p.x, p.y-DensityUtil.dip2px(this, 60));
	}
	
	/**
	 * Builds the marker title read back by createPopupWindow and the click listener, e.g.
	 * {"distance":"850.3","addrName":…,"detailsAddr":…}. The distance is in metres as a string,
	 * and the method returns "" if building the JSON fails.
	 */
	private String createJSONObjectWithStr(String distance,String addrName,String detailsAddr){
		String s="";
		try {
			JSONObject json=new JSONObject();
			json.put("distance", distance);
			json.put("addrName", addrName);
			json.put("detailsAddr", detailsAddr);
			Log.e(TAG, "NearUIBaiduWebViewActivity , json : "+json);
			s=json.toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}
	
	/**
	 * Place marker currently shown red; reset to blue on the next place-marker click.
	 */
	private Marker mPreClickMarker=null;
	
	/**
	 * Parses the marker title into the popup's name, address and distance fields. The popup is
	 * 220×160 dp and focusable, and returns null if the title JSON is bad. Its "去这里" button
	 * dismisses the popup, then plans the route.
	 */
	public PopupWindow createPopupWindow(String title,final double sLat,final double sLong,final double eLat,final double eLong,final String sName,final String eName,final CoordinateType coType){
		View popupView = null;
		PopupWindow mPopupWindow = null;
		try {
			JSONObject titleJSON = new JSONObject(title);
			
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
			popupView = inflater.inflate(R.layout.popupwindow_show_location, null);
			
			//width固定为 220dip ,height固定为 160dip
			mPopupWindow = new PopupWindow(popupView, DensityUtil.dip2px(this, 220), DensityUtil.dip2px(this, 160), true);
			TextView selectbtn = (TextView) popupView.findViewById(R.id.button_go);
			selectbtn.setText(Html.fromHtml("去这里<font color='red'><i>>></i></font>"));
			TextView textview_addr_details = (TextView) popupView.findViewById(R.id.textview_addr_details);
			textview_addr_details.setText(titleJSON.getString("detailsAddr"));
			// A final copy is needed for the anonymous listener, since mPopupWindow is reassigned
			// in the catch block.
			final PopupWindow mPopupWindow2 = mPopupWindow;
			selectbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow2.dismiss();
					
					routeplanToNavi(sLat,sLong,eLat,eLong,sName,eName,coType);
				}
			});
			TextView address_tv = (TextView) popupView.findViewById(R.id.textview_addr);
			address_tv.setText(titleJSON.getString("addrName"));
			
			mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_9_arrow_down));
			
			TextView textview_distance=(TextView)popupView.findViewById(R.id.textview_distance);
			// Metres to kilometres, rounded half-up to two places: "1234.5" gives 1.2345, then
			// 1.23, then "1.23公里". Dividing by 1000 always terminates, so divide cannot throw.
			// doubleValue drops trailing zeros, so "500" shows "0.5公里".
			textview_distance.setText(String.valueOf(new BigDecimal(titleJSON.getString("distance")).divide(new BigDecimal(1000)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()).concat("公里"));
		} catch (JSONException e) {
			e.printStackTrace();
			mPopupWindow = null;
		}
		return mPopupWindow;
	}
	
	
	@Override
	public Activity contextInstance() {
		return this;
	}
	
	/**
	 * The title stored here is what the marker click listener later parses or ignores.
	 */
	private Marker addSpecifiedMarkerToMap(OverlayOptions options,String addr) {
        // 在地图上添加Marker，并显示
		Marker marker=(Marker)mBaiduMap.addOverlay(options);
        marker.setTitle(addr);
        return marker;
	}
	
	/**
	 * Animates the centre and zoom together in one map status change.
	 */
	private void moveBaiduMapTo(LatLng mLatLng,float zoom){
		// 定义地图状态
		MapStatus mMapStatus = new MapStatus.Builder().target(mLatLng).zoom(zoom).build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.animateMapStatus(mMapStatusUpdate);
	}
	
	/**
	 * overLayIndex: 16 marks a clickable place marker, 10 the current position
	 */
	private OverlayOptions creatMarker(double latitude,double longitude,BitmapDescriptor mBitmapDescriptor,int overLayIndex) {
		LatLng latlng = new LatLng(latitude, longitude);
		// The z-index doubles as a tag that onMarkerClick reads to tell place markers from the
		// position marker.
		OverlayOptions options = new MarkerOptions().position(latlng).icon(mBitmapDescriptor).zIndex(overLayIndex);
		return options;
	}
	
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {

	}
	@Override
	public void onGetPoiResult(PoiResult result) {
		
		// A null result counts as 0, and the label is refreshed before any early return below.
		mCountOfResult=result!=null?result.getTotalPoiNum():0;
		
		setResultOf(layout_bottom_view.isExpanded(), mCountOfResult);
		
		dimissProgressDialog();
		mListView.onRefreshComplete();
		
		setLoadedFinish("载入更多");
		
		// Stopping here means the first search answer ends location updates, so later pages reuse
		// the same myCurrentLatLng.
		if(mLocClient!=null){
			mLocClient.stop();
		}

		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			showToast("未找到结果");
			setLoadedFinish("已载入全部");
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Navigation setup runs on each successful page, but initNavi checks isNaviInited and
			// initialises only once.
			initDirs();
			initNavi();
			
			List<PoiInfo> plist=result.getAllPoi();
			int plistSize=plist.size();
			
			if(plistSize==0){
				setLoadedFinish("没搜索到结果");
				
				showToast("抱歉没搜索到结果");
				return;
			}
			ArrayList<SmartAttribute> mTemp=new ArrayList<SmartAttribute>();
			for (int i = 0; i < plistSize; i++) {
				PoiInfo poiInfo=plist.get(i);//GetShortDistance(cLng,cLat,tLng,tLat)
				// POIs without a location get neither a list row nor a marker.
				if(poiInfo.location!=null){
					// GetShortDistance takes longitude before latitude for both points. Its result
					// is treated as metres below and in the popup.
					String distanceByCurrentLoc=String.valueOf(BaiduDistanceUtils.GetShortDistance(myCurrentLatLng.longitude, myCurrentLatLng.latitude, poiInfo.location.longitude, poiInfo.location.latitude));
					
					BaiduAddrDataset item=new BaiduAddrDataset();
					item.setData(poiInfo.name);
					item.addr_details=poiInfo.address;
					item.distance=String.valueOf(new BigDecimal(distanceByCurrentLoc).divide(new BigDecimal(1000)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()).concat("公里");
					item.latLng=poiInfo.location;
					mTemp.add(item);
				
					addSpecifiedMarkerToMap(
							creatMarker(poiInfo.location.latitude, poiInfo.location.longitude, mBaiduBlueBitmap, 16),
							createJSONObjectWithStr(distanceByCurrentLoc, poiInfo.name, poiInfo.address));
				}
			}
			if(plistSize>0){
				// Pages are appended so they follow earlier pages and any HTTP items at the head.
				addToDataSet(mTemp,false);
				mAddrAdapter.notifyDataSetChanged();
				mTemp.clear();
			}
		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
		}
	}
	/**
	 * Synchronized on the activity; isAddToFirst chooses between putting the items at the front
	 * and appending them at the end of mData.
	 */
	private synchronized void addToDataSet(ArrayList<SmartAttribute> items,boolean isAddToFirst){
		if(isAddToFirst){
			mData.addAll(0,items);
		}else{
			mData.addAll(items);
		}
	}
	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
		
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		dimissProgressDialog();
		setProgressBarVisibility(false);
		
		// A Double.MIN_VALUE coordinate is treated as no fix and ignored. Null address, city and
		// district become "", while province stays as given.
		if(location!=null && location.getLatitude()!= Double.MIN_VALUE && location.getLongitude()!= Double.MIN_VALUE){
			double locationLat=location.getLatitude(),locationLng=location.getLongitude();
			mCurrAddr=location.getAddrStr()!=null?location.getAddrStr():"";
			city=location.getCity()!=null?location.getCity():"";
			province=location.getProvince();
			distrinct=location.getDistrict()==null?"":location.getDistrict();
			
			Log.e(TAG, "NearUIBaiduWebViewActivity , distrinct : "+distrinct);

			setTitle(mCurrAddr);
			myCurrentLatLng=new LatLng(locationLat, locationLng);
			
			moveBaiduMapTo(myCurrentLatLng,15);
			// The first fix searches page currentNumIndex, which is 0 at that point.
			searchPosition(myCurrentLatLng,keyWord,currentNumIndex);
			// The position marker gets the plain address as its title and z-index 10, so clicking
			// it only recentres the map.
			addSpecifiedMarkerToMap(
					creatMarker(locationLat, locationLng, mBaiduRedBitmap, 10),
					mCurrAddr);
			
			Log.e(TAG, "NearUIBaiduWebViewActivity , province : "+province+" , city : "+city+" , address : "+mCurrAddr);
		}
	}
	@Override
	public void onInitRightView(View view) {
		super.onInitRightView(view);
		// The title bar's right view is hidden on this screen.
		view.setVisibility(View.INVISIBLE);
	}
	@Override
	public void onInitTitltView(TextView tv_title) {
		super.onInitTitltView(tv_title);
	}
	@Override
	public void onClickLeftView(View view) {
		super.onClickLeftView(view);
		finish();
	}
	
	/**
	 * Stores the page so later pre-increments continue from it.
	 */
	private void searchPosition(LatLng latLng,String keyWord,int pageNum){
		currentNumIndex=pageNum;
		
		Log.e(TAG, "NearUIBaiduWebViewActivity , latLng : "+latLng+" , province :"+keyWord);
		
		setLoadingView();
		mPoiSearch.searchInBound(boundSearch(pageNum,latLng.latitude,latLng.longitude,keyWord));
	}
	/**
	 * The box is ±0.01° latitude and ±0.012° longitude around the point, about 1.1 km each way
	 * north-south. Around (31.23, 121.47) it runs from (31.22, 121.458) to (31.24, 121.482), and
	 * each page holds 20 results.
	 */
	private PoiBoundSearchOption boundSearch(int page,double latitude,double longitude,String keyWord){
		PoiBoundSearchOption boundSearchOption = new PoiBoundSearchOption();
	
		//(-0.01,-0.012)
		LatLng southwest = new LatLng(latitude-0.01, longitude-0.012);
		//(0.01,0.012)
		LatLng northeast = new LatLng(latitude+0.01, longitude+0.012);
		LatLngBounds bounds = new LatLngBounds.Builder().include(southwest).include(northeast).build();
		boundSearchOption.bound(bounds);
		boundSearchOption.keyword(keyWord);
		boundSearchOption.pageNum(page);
        boundSearchOption.pageCapacity(20);
		
		return boundSearchOption;
	}
	
	
	/**
	 * When the SD card check passes, creates a baiduNavigator folder under the navigator cache
	 * directory if missing. Returns false without a card or if mkdir throws.
	 */
	private boolean initDirs() {
		boolean returnFlag=false;
        if (SmartExternalTool.checkSDCard()) {
            File f = new File(AppCacheConfig.DIR_BAIDU_NAVIGATOR_CACHE, "baiduNavigator");

            if (!f.exists()) {
                try {
                    f.mkdir();
                } catch (Exception e) {
                	if(DEBUG){
                		e.printStackTrace();
                	}
                	return false;
                }
            }
            return true;
        }
        return false;
    }
	
	/**
	 * Written by the auth callback and read on the UI thread; empty means there is nothing to
	 * show.
	 */
	String authinfo="";
	private void initNavi() {
        if (!BaiduNaviManager.isNaviInited()) {
            BaiduNaviManager.getInstance().setNativeLibraryPath(AppCacheConfig.DIR_BAIDU_NAVIGATOR_CACHE);
            // The native library path and the SD card directory both point at the navigator cache
            // directory, which initDirs prepares first.
            BaiduNaviManager.getInstance().init(this, AppCacheConfig.DIR_BAIDU_NAVIGATOR_CACHE, "baiduNavigator", new NaviInitListener() {
                @Override
                public void onAuthResult(int status, String msg) {
                	if(DEBUG){
	                    if (0 == status) {
	                        authinfo = "";
	                    } else {
	                        authinfo = "key校验失败, " + msg;
	                    }
                	}
                    // Posted through runOnUiThread so the toast appears on the main thread
                    // whichever thread delivers the callback.
                    runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(!TextUtils.isEmpty(authinfo)){
								Toast.makeText(NearUIBaiduWebViewActivity.this, authinfo, Toast.LENGTH_LONG).show();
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
            }, null);
        }
    }
	
	/**
	 * BNRoutePlanNode takes longitude before latitude. All four listed coordinate types build the
	 * same two nodes; any other type leaves them null, so nothing is launched.
	 */
	private void  routeplanToNavi(double sLat,double sLong,double eLat,double eLong,String sName,String eName,CoordinateType coType) {
		BNRoutePlanNode sNode = null;
        BNRoutePlanNode eNode = null;
        
        switch (coType) {
		case GCJ02:
			sNode = new BNRoutePlanNode(sLong, sLat, sName, null, coType);
			eNode = new BNRoutePlanNode(eLong, eLat, eName, null, coType);
			break;
		case BD09_MC:
			sNode = new BNRoutePlanNode(sLong, sLat, sName, null, coType);
			eNode = new BNRoutePlanNode(eLong, eLat, eName, null, coType);
			break;
		case WGS84:
		case BD09LL:
			sNode = new BNRoutePlanNode(sLong, sLat, sName, null, coType);
			eNode = new BNRoutePlanNode(eLong, eLat, eName, null, coType);
			break;
		default:
			break;
		}
        
        Log.e(TAG, "NearUIBaiduWebViewActivity , sNode : "+sNode+"  , eNode : "+eNode);
        
        if (sNode != null && eNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            
            Log.e(TAG, "NearUIBaiduWebViewActivity , sNode ， run here  ");
            
            // The list holds start then end. The listener keeps the start node to pass to the
            // guidance screen.
            BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new DemoRoutePlanListener(sNode));
        }
    }

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(myCurrentLatLng!=null){
			searchPosition(myCurrentLatLng,keyWord,++currentNumIndex);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Here the route ends at the row's addr_details as its name, whereas the popup uses the
		// place name.
		BaiduAddrDataset item=(BaiduAddrDataset)parent.getAdapter().getItem(position);
		if(myCurrentLatLng==null){
			return;
		}
		
		routeplanToNavi(myCurrentLatLng.latitude,myCurrentLatLng.longitude,item.latLng.latitude,item.latLng.longitude,mCurrAddr,item.addr_details,CoordinateType.BD09LL);
	}

	/**
	 * After a route is planned, opens BNavigatorGuideActivity with the start node under
	 * "KEY_ROUTE_PLAN_NODE". A failed plan does nothing.
	 */
	public class DemoRoutePlanListener implements RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            Intent intent = new Intent(NearUIBaiduWebViewActivity.this, BNavigatorGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_ROUTE_PLAN_NODE", mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);

        }

        @Override
        public void onRoutePlanFailed() {
        }
    }

}
