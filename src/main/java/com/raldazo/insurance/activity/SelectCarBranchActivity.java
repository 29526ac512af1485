/*
 * Lets the user search car models by keyword and returns the chosen model to the calling screen.
 * The insurance-company extra picks one of three request builders, and each builder tags its
 * request with its own code. The shared HTTP callbacks route each reply by that tag to a parser
 * that fills mData, the list the adapter displays. Pull-down, the keyboard search action or the
 * title-right button reloads page 1 and replaces the list, while pull-up requests the next page
 * and appends it. Tapping a row puts that model's fields into a result intent, caches its raw
 * JSON, and closes the screen.
 */
package com.raldazo.insurance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.activity.insurance.function.GlobalInsuranceFunction;
import com.raldazo.insurance.adapter.CarBranchTypeAdapter;
import com.raldazo.insurance.commonui.SmartProgressBar;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.dataset.CarBranchTypeDataItem;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCarBranchActivity extends UniversalTitleActivity
		implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * When true, onSuccess logs every raw response body.
	 */
	private final boolean DEBUG = true;

	private final String TAG = "CarBranchTypeActivity";

	/**
	 * Tags sent with each request and switched on in onStartRequest, onSuccess and onFailed to
	 * tell the three reply formats apart, so they must stay distinct.
	 */
	private final int REQUEST_CAR_TYPE = 0;
	private final int REQUEST_CAR_TYPE_FUDE = 1;
	private final int REQUEST_CAR_TYPE_CIPC = 2;
	
	
	private PullToRefreshListView listview = null;
	private CarBranchTypeAdapter mAdapter = null;
	/**
	 * Backing list shared with mAdapter. The parsers change it and then call notifyDataSetChanged,
	 * so it must stay the same instance that configUI hands to the adapter.
	 */
	private ArrayList<SmartAttribute> mData = new ArrayList<SmartAttribute>();

	private SmartProgressBar progressBar1 = null;
	private View layout_progress = null;
	private EditText edittext_keyword = null;
	private String keyWord = "";
	/**
	 * Last page requested. unitSearch overwrites it, and pull-up increments it before the next
	 * request.
	 */
	private int currentPage = 1;
	private String mInsuranceCompany = "";

	/**
	 * Filled only for INSURANCE_OF_CPIC. It stays null when the extra is empty or is not valid
	 * JSON, and the request then leaves out the vehicle identifiers.
	 */
	private JSONObject extraCarInfoJSONObject = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Keyword and company come from the launching intent. An empty keyword means no search is
		// sent until the user starts one.
		keyWord = getIntentForString("KEY_KEYWORD_FOR_SEARCH_CAR");
		mInsuranceCompany = getIntentForString("KEY_INSURANCE_COMPANY");
		if(mInsuranceCompany.equals("INSURANCE_OF_CPIC")) {
			String extraInfo = getIntentForString("KEY_SEARCH_CAR_EXTRA_INFO");
			if(!TextUtils.isEmpty(extraInfo)) {
				try {
					extraCarInfoJSONObject = new JSONObject(extraInfo);
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}
		
		// The layout is set before super.onCreate and before initUI, whose find calls need the
		// views to exist.
		setContentView(R.layout.activity_car_branch_type);
		super.onCreate(savedInstanceState);
		initUI();
		configUI();
	}

	private void initUI() {

		listview = (PullToRefreshListView) find(R.id.listview);
		// BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		layout_progress = find(R.id.layout_progress);
		progressBar1 = (SmartProgressBar) find(R.id.progressBar1);
		edittext_keyword = (EditText) find(R.id.edittext_keyword);
	}

	private void configUI() {

		mAdapter = new CarBranchTypeAdapter(this, mData);
		listview.setAdapter(mAdapter);

		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);

		progressBar1.setVisibility(View.GONE);
		layout_progress.setVisibility(View.GONE);
		setViewOnClickListener(R.id.layout_title_right);
		
		edittext_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// Only the search action triggers a reload. Returning false leaves the editor's
				// default handling in place.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					
					InputMethodManager imm = (InputMethodManager) edittext_keyword
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					
					unitSearch(1, true);
				}
				
				return false;
			}
		});

		// The box is prefilled so that later searches through unitSearch reuse the launch keyword.
		edittext_keyword.setText(keyWord);

		// The launch search calls the company request directly, skipping unitSearch's login and
		// length checks. An unrecognised company sends nothing.
		if (!TextUtils.isEmpty(keyWord)) {
			if(mInsuranceCompany.equals("INSURANCE_OF_CHINA")) {
				currentPage = 1;
				queryCarInfo(keyWord , 1 , true);
			}else if(mInsuranceCompany.equals("INSURANCE_OF_FUDE")) {
				currentPage = 1;
				requestFudeCarList(keyWord, 1);
			}else if(mInsuranceCompany.equals("INSURANCE_OF_CPIC")) {
				currentPage = 1;
				requestCPICCarInfo(keyWord, mInsuranceCompany, 1);
			}

		}
	}

	@SuppressWarnings("deprecation")
	private void requestFudeCarList(String keyWord , int page) {
		
		try {
			
			// Fude page request asks for 20 rows per page, with the page number sent as a string.
			JSONObject jInner = new JSONObject();
			jInner.put("ModelCName", keyWord);
			jInner.put("PageNo", String.valueOf(page));
			jInner.put("RowsPerPage", "20");
			
			ExDefaultHttpParams httpParams = new ExDefaultHttpParams();
			httpParams.addParamPair("data", jInner);
			
			// The last argument is true only for page 1. doWorkForResult reads it back as extra
			// and uses it to decide whether to clear the list.
			httpPost(REQUEST_CAR_TYPE_FUDE, URLConstant.URL_GET_CAR_LIST_FUDE, httpParams ,
					page == 1 ? true : false);
			
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void requestCPICCarInfo(String keyWord , String company , int page) {
		
		try {
			
			JSONObject params = new JSONObject();
			// The same keyword is sent as both the vehicle name and the brand name.
			params.put("vehicleName", keyWord);
			params.put("brandName", keyWord);
			// Each getString throws JSONException if its key is missing. That skips the rest of
			// the method, so no request is sent for this search.
			if(extraCarInfoJSONObject != null) {
				params.put("licenseNo", extraCarInfoJSONObject.getString("LICENSENO"));//车牌号
				params.put("vinCode", extraCarInfoJSONObject.getString("FRAMENO"));//车架号
				params.put("engineNo", extraCarInfoJSONObject.getString("ENGINENO"));//发动机号
				params.put("registerDate", extraCarInfoJSONObject.getString("ENROLLDATE"));//车辆注册日期
			}
			
			ExDefaultHttpParams httpParams = new ExDefaultHttpParams();
			httpParams.addParamPair("data", params);
			
			Log.e(TAG, TAG + " , requestCPICCarInfo  , "
							+ "httpParams  :" + httpParams );
			
			// The extra carries the company and the page. doWorkForResult reads the page from
			// index 1 to decide whether to clear the list.
			httpPost(REQUEST_CAR_TYPE_CIPC, URLConstant.URL_QUERY_CPIC_CAR_LIST ,  httpParams,
					new Object[]{company , page});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void unitSearch(int page, boolean isRefresh) {
		// Searches need a logged-in user; otherwise only a toast is shown.
		if (!GlobalCacheConfigFunction.userIsLogin()) {
			showToast("请注册登录 ，谢谢");
		} else {
			// currentPage is set before validation, so a rejected keyword still changes it.
			currentPage = page;
			// The trimmed length is checked, so " a " becomes "a" with length 1 and is rejected.
			// The refresh indicator is stopped here because no reply will arrive.
			if (edittext_keyword.getText().toString().trim().length() < 2) {
				showToast("关键字不能少于2个字");
				listview.onRefreshComplete();
			} else if(mInsuranceCompany.equals("INSURANCE_OF_CHINA")) {
				queryCarInfo(edittext_keyword.getText().toString().trim(), currentPage,
							isRefresh);
			}else if(mInsuranceCompany.equals("INSURANCE_OF_FUDE")) {
				requestFudeCarList(edittext_keyword.getText().toString().trim(), currentPage);
			}else if(mInsuranceCompany.equals("INSURANCE_OF_CPIC")) {
				requestCPICCarInfo(edittext_keyword.getText().toString().trim()
						, mInsuranceCompany
						, currentPage);
			}
		}
	}

	@Override
	public void onStartRequest(int tag, Object extra) {
		// The progress views are shown only for the three car requests. onSuccess and onFailed
		// hide them again.
		switch (tag) {
		case REQUEST_CAR_TYPE:
		case REQUEST_CAR_TYPE_FUDE:
		case REQUEST_CAR_TYPE_CIPC:
			layout_progress.setVisibility(View.VISIBLE);
			progressBar1.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	@SuppressWarnings("deprecation")
	private void queryCarInfo(String keyWord , int page , boolean isRefresh) {
		
		try {

			Log.e(TAG, TAG + " , keyWord : " + keyWord + " , page : " + page);

			JSONObject jInner = new JSONObject();
			jInner.put("BRANDID", "");
			jInner.put("BRANDNAME", "");
			jInner.put("VEHICLEALIAS", "");
			// The keyword is wrapped in asterisks, so "golf" becomes "*golf*".
			jInner.put("VEHICLENAME", "*".concat(keyWord).concat("*"));
			jInner.put("VEHICLEID", "");
			jInner.put("COMCODE", "44012303");
			jInner.put("RESOURCES", "0524");
			jInner.put("CURRENTPAGENO", String.valueOf(page));
			jInner.put("RECORDSPERPAGE", "20");

			// The final body nests as data, then Body, then BaseInfo.
			JSONObject jobj = new JSONObject();
			jobj.put("BaseInfo", jInner);

			JSONObject params = new JSONObject();
			params.put("Body", jobj);

			ExDefaultHttpParams httpParams = new ExDefaultHttpParams();
			httpParams.addParamPair("data", params);
			
			Log.e(TAG, TAG + " ,  params :" + params);

			httpPost(REQUEST_CAR_TYPE, URLConstant.URL_SEARCH_CAR_TYPE,
					httpParams, isRefresh);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(int statusCode, int tag, String result, Object extra) {
		if (DEBUG) {
			Log.e(TAG, TAG + " , result : " + result);
		}
		layout_progress.setVisibility(View.GONE);
		progressBar1.setVisibility(View.GONE);
		doWorkForResult(statusCode, tag, result, extra);
	}

	@SuppressWarnings("deprecation")
	private void doWorkForResult(int statusCode, int tag, String result, Object extra) {
		Log.e(TAG, TAG + " , result :" + result);
		// The refresh is stopped for every tag, so the pull indicator never stays stuck after a
		// reply.
		listview.onRefreshComplete();
		switch (tag) {
		case REQUEST_CAR_TYPE_FUDE:
			try {
				
				// Fude replies are a bare JSON array. It is parsed before anything else, so
				// malformed text leaves the current list as it was.
				JSONArray arr = new JSONArray(result);
				boolean isRefresh = Boolean.valueOf(extra.toString());
				dimissProgressDialog();
				listview.onRefreshComplete();

				// Page 1 replaces the list; later pages append to it.
				if (isRefresh && mData.size() > 0) {
					mData.clear();
				}

				if(arr.length() > 0) {
					
					
					for(int i = 0 ; i < arr.length() ; ++i) {
						
						mData.add(createCarInfoItemFuDe(arr.getJSONObject(i)));
					}
				}
				
				mAdapter.notifyDataSetChanged();
				
				// An empty page tells the user that every model has been loaded.
				if(arr.length() == 0) {
					showToast("已加载全部车型");
				}
				
			}catch(Exception e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_CAR_TYPE:
			
			try {
				
				// Here the list is cleared before the body is parsed, so on a refresh the old rows
				// are dropped even if parsing then fails.
				boolean isRefresh = Boolean.valueOf(extra.toString());
				
				if (isRefresh && mData.size() > 0) {
					mData.clear();
				}

				dimissProgressDialog();
				JSONObject json = new JSONObject(result);
				// status is compared as the string "true".
				if (json.getString("status").equals("true")) {
					
					JSONObject obj = json.getJSONObject("data");
					Object objCarInfo = obj.get("CarInfo");
					// CarInfo arrives as an array when there are several models or as a single
					// object when there is one, and both forms are handled.
					if (objCarInfo instanceof JSONArray) {
						
						JSONArray arr = (JSONArray) objCarInfo;
						if(arr.length() > 0) {
							for (int i = 0; i < arr.length(); ++i) {
								JSONObject jObj = arr.getJSONObject(i);
								mData.add(createCarInfoItem(jObj));
							}
						}else if(arr.length() == 0) {
							showToast("已加载全部车型");
						}
					} else if (objCarInfo instanceof JSONObject) {
						
						JSONObject jObj = (JSONObject) objCarInfo;
						mData.add(createCarInfoItem(jObj));
					}
				} else {

					// A failed status on page 1 means nothing matched; on later pages it means the
					// results have run out.
					if (isRefresh) {
						showToast("暂无指定车型信息");
					} else {
						showToast("已加载全部车型");
					}
				}

				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			break;
		case REQUEST_CAR_TYPE_CIPC:
			
			try {
				
				// extra is the Object[] holding company and page, built in requestCPICCarInfo.
				Object[] extraObj = (Object[])extra;
				int page = Integer.parseInt(extraObj[1].toString());
				
				// Page 1 clears the list and redraws it at once, before parsing, so stale rows
				// disappear even if the reply has no body.
				if(page == 1) {
					mData.clear();
					mAdapter.notifyDataSetChanged();
				}
				
				JSONObject json = new JSONObject(result);
				JSONObject carInfo = json.getJSONObject("response");
				
				// A reply without a body is an error, and its message is read from the nested head
				// path and shown.
				if(carInfo.has("body")) {
					
					JSONObject carListObj = carInfo.getJSONObject("body").getJSONObject("QueryVehicleModelResponse");
					Log.e(TAG, TAG + " , carInfo  :" + carInfo);
					Object obj = carListObj.get("VehicleModelList");
					// VehicleModelList may be an array, a single object or something else.
					// Anything else is treated as no more models.
					if(obj instanceof JSONArray) {
						
						JSONArray jarr = (JSONArray)obj;
						if(jarr.length() > 0) {

							for(int i = 0 ; i < jarr.length() ; ++i) {
								
								mData.add(createCarInfoItemCIPC(jarr.getJSONObject(i)));
							}
						}else {
							
							showToast("已加载全部车型");
						}
						
					} else if(obj instanceof JSONObject) {
						
						mData.add(createCarInfoItemCIPC((JSONObject)obj));
					}else {
						showToast("已加载全部车型");
					}
					
					mAdapter.notifyDataSetChanged();
					
				} else {
					
					JSONObject head = carInfo.getJSONObject("head").getJSONObject("responseCompleteMessageStatus")
											.getJSONObject("messageStatusDescriptionList")
											.getJSONObject("messageStatusDescription");
					showToast(head.getString("messageStatusSubDescription"));
				}
				
			}catch(Exception e) {
				e.printStackTrace();
			}
			break;
		}
		
	}
	
	/**
	 * Maps a Fude entry: brandName becomes the display name and purchasePrice the price. A missing
	 * key is caught, so the item keeps whatever fields were set before it and is still added.
	 */
	private CarBranchTypeDataItem createCarInfoItemFuDe(JSONObject jObj) {
		
		CarBranchTypeDataItem data = new CarBranchTypeDataItem();
		
		try {
			
			data.VEHICLENAME = jObj.getString("brandName");
			data.PRICET = jObj.getString("purchasePrice");
			
			
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return data;
	}

	/**
	 * Maps a CPIC entry: makerModel becomes the name, purchasePrice the price, and engineCapacity
	 * goes into VEHICLECLASS. Missing keys are caught the same way as in the Fude mapper.
	 */
	private CarBranchTypeDataItem createCarInfoItemCIPC(JSONObject jObj) {
		
		CarBranchTypeDataItem data = new CarBranchTypeDataItem();
		
		try {
			
			data.VEHICLENAME = jObj.getString("makerModel");
			data.PRICET = jObj.getString("purchasePrice");
			data.VEHICLECLASS = jObj.getString("engineCapacity");
			
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	/**
	 * Copies each key that is present and leaves absent ones at the item's defaults; PRICEP is
	 * stored in PRICET. The whole entry is also kept as text in carInfo so that onItemClick can
	 * cache it.
	 */
	private CarBranchTypeDataItem createCarInfoItem(JSONObject jObj)
			throws JSONException {

		CarBranchTypeDataItem data = new CarBranchTypeDataItem();
		//JSONObject转String
		data.carInfo = jObj.toString();
		if (jObj.has("BRANDID")) {
			data.BRANDID = jObj.getString("BRANDID");
		}
		if (jObj.has("BRANDNAME")) {
			data.BRANDNAME = jObj.getString("BRANDNAME");
		}
		if (jObj.has("ENGINEPOWER")) {
			data.ENGINEPOWER = jObj.getString("ENGINEPOWER");
		}
		if (jObj.has("GROUPNAME")) {
			data.GROUPNAME = jObj.getString("GROUPNAME");
		}
		if (jObj.has("ISPLATFLAG")) {
			data.ISPLATFLAG = jObj.getString("ISPLATFLAG");
		}
		if (jObj.has("PRICEP")) {
			data.PRICET = jObj.getString("PRICEP");
		}
		if (jObj.has("TotalVehicleWeight")) {
			data.TotalVehicleWeight = jObj.getString("TotalVehicleWeight");
		}
		if (jObj.has("VEHICLECLASS")) {
			data.VEHICLECLASS = jObj.getString("VEHICLECLASS");
		}
		if (jObj.has("VEHICLECLASSPICC")) {
			data.VEHICLECLASSPICC = jObj.getString("VEHICLECLASSPICC");
		}
		if (jObj.has("VEHICLEEXHAUST")) {
			data.VEHICLEEXHAUST = jObj.getString("VEHICLEEXHAUST");
		}
		if (jObj.has("VEHICLEID")) {
			data.VEHICLEID = jObj.getString("VEHICLEID");
		}
		if (jObj.has("VEHICLEMAKERID")) {
			data.VEHICLEMAKERID = jObj.getString("VEHICLEMAKERID");
		}
		if (jObj.has("VEHICLENAME")) {
			data.VEHICLENAME = jObj.getString("VEHICLENAME");
		}
		if (jObj.has("VEHICLESEAT")) {
			data.VEHICLESEAT = jObj.getString("VEHICLESEAT");
		}
		if (jObj.has("VEHICLETYPE")) {
			data.VEHICLETYPE = jObj.getString("VEHICLETYPE");
		}
		if (jObj.has("VEHICLEYEAR")) {
			data.VEHICLEYEAR = jObj.getString("VEHICLEYEAR");
		}
		if (jObj.has("VEHICLEALIAS")) {
			data.VEHICLEALIAS = jObj.getString("VEHICLEALIAS");
			Log.e(TAG, TAG + " , alias : " + jObj.getString("VEHICLEALIAS"));
		}
		return data;
	}

	@Override
	public void onFailed(int statusCode, int tag, String errorMessage, Object extra) {
		// Any failure of the three car requests stops the refresh, hides the progress views and
		// asks the user to retry. currentPage is left unchanged.
		switch (tag) {
		case REQUEST_CAR_TYPE:
		case REQUEST_CAR_TYPE_FUDE:
		case REQUEST_CAR_TYPE_CIPC:
			
			listview.onRefreshComplete();
			layout_progress.setVisibility(View.GONE);
			progressBar1.setVisibility(View.GONE);
			showToast("加载车型超时 ， 请刷新试试");
			
			break;

		default:
			break;
		}

	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		
	}

	@Override
	public void onClickLeftView(View view) {

		finish();
	}

	@Override
	public void onClickMyView(View view, int id) {
		
		super.onClickMyView(view, id);
		switch (id) {
		// The title-right button acts as a search button and reloads page 1.
		case R.id.layout_title_right:
			unitSearch(1, true);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		unitSearch(1, true);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// For example, currentPage 2 becomes 3, and page 3 is requested and appended.
		++currentPage;
		unitSearch(currentPage, false);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The adapter item is cast back to CarBranchTypeDataItem, the type every parser adds.
		CarBranchTypeDataItem item = ((CarBranchTypeDataItem)parent.getAdapter().getItem(position));


		Intent intent = new Intent();//汽车品牌
		intent.putExtra("RUN_KEY_CAR_BRAND", item.VEHICLENAME);
		intent.putExtra("RUN_KEY_CAR_PRICE" , item.PRICET);//厂商价格
		intent.putExtra("RUN_KEY_CAR_EXHAUST", item.VEHICLEEXHAUST);//排气量
		intent.putExtra("RUN_KEY_CAR_SEATCOUNT", item.VEHICLESEAT);//座位数
		intent.putExtra("KEY_INSURANCE_COMPANY", mInsuranceCompany);		
		// The row's raw JSON goes to a global cache. Only the INSURANCE_OF_CHINA parser fills
		// carInfo.
		GlobalInsuranceFunction.setInsuranceCacheCurrentSelectedItem(item.carInfo);
		setResult(4, intent);
		finish();
	}

}
