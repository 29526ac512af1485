/*
 * Lets the user pick a car brand and, when needed, a series within it, from two alphabetised lists
 * with letter scroll bars. onCreate reads KEY_CAR_LEVEL and posts the brand request. Each response
 * goes from onSuccess through executeAsync to onExecuteTaskInBackGround and doWorkForResult, which
 * parse the JSON into the list fields; onExecuteCompleted then binds adapters. A brand tap either
 * returns the brand at once with result code 14, or loads that brand's series into a right slide
 * panel. A series tap opens SelectCarBranchActivity, and its request-4 result is passed back to
 * this activity's caller.
 */
package com.raldazo.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.activity.insurance.InsuranceCompany;
import com.raldazo.insurance.adapter.CarBranchAdapter;
import com.raldazo.insurance.commonui.SmartActionScrollBar;
import com.raldazo.insurance.commonui.tab.ShaderLinearLayout;
import com.raldazo.insurance.commonui.tab.ShaderRelativeLayout;
import com.raldazo.insurance.commonui.tab.ShaderViewOnClickListener;
import com.raldazo.insurance.commonui.tab.SmartSimpleTab;
import com.raldazo.insurance.commonui.tab.SmartSlideTab;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.dataset.CarBranchDataItem;
import com.raldazo.insurance.dataset.SortDataItem;
import com.raldazo.insurance.dataset.SortModel;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.ListDealUtils;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.raldazo.insurance.utils.SmartScreenTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarBranchActivity extends UniversalTitleActivity implements AbsListView.OnScrollListener , SmartActionScrollBar.OnTouchBarListener , AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{

	private final boolean DEBUG = true;
	private final String TAG = "CarBranchActivity";
	private TextView textview = null;
	private TextView textview_tag = null;
	private SmartSlideTab mSlideTab = null;
	private SmartSimpleTab simple_tab = null;
	private ShaderLinearLayout leftShadowLayout = null;
	private SmartActionScrollBar mActionScrollBar = null;
	private PullToRefreshListView listview_car_branch = null;
	/**
	 * Width of the right slide panel in dp; -1 means not yet computed, and showSlideTab fills it
	 * on first use and reuses it afterwards.
	 */
	private int universalDialogWidth = -1;
	/**
	 * These two ints serve as view tags, request tags and task ids at once; listeners read a
	 * view's tag back with Integer.parseInt to decide which list an event belongs to.
	 */
	private final int TAG_CAR_BRANCH = 0;
	private final int TAG_CAR_SERIAL = 1;
	private View layout_frame = null;
	private TextView textview_selected_car_branch = null;
	private TextView textview_serial = null;
	private ListView listview_car_serial = null;
	private TextView textview_tag_car_branch_level2 = null;
	private SmartActionScrollBar actionscrollbar_serial = null;
	private CarBranchAdapter mCarBranchAdapter = null;
	private CarBranchAdapter mCarBranchSerialAdapter = null;
	private ArrayList<SmartAttribute> mCarSerialDataset = null;
    private ArrayList<SmartAttribute> mCarBranchDataset = null;
    /**
     * Letter-to-position lookup for the brand scroll bar; it is handed to
     * ListDealUtils.doWorkForList with the brand data, and onDown/onMove read it to jump the list.
     * A missing letter leaves the list where it is.
     */
    private Map<String , Integer> map_car_branch = new HashMap<String, Integer>();
    private Map<String , Integer> map_serial = new HashMap<String, Integer>();
    /**
     * Raw brand items from the response, which ListDealUtils.doWorkForList turns into
     * mCarBranchDataset, the list the adapter and onScroll use.
     */
    private ArrayList<SortModel> mCarBranchData = new ArrayList<SortModel>();
    private ArrayList<SmartAttribute> mCarBranchSerialData = new ArrayList<SmartAttribute>();
    /**
     * When this equals VALUE_CAR_LEVEL1, a brand tap returns the brand straight away instead of
     * loading its series.
     */
    private String needCarTypeLevel = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		needCarTypeLevel = getIntentForString("KEY_CAR_LEVEL");
		setContentView(R.layout.activity_car_branch);
		super.onCreate(savedInstanceState);
		initUI();
		confiUI();
		// The pull-to-refresh spinner shows during the first load; onFailed and onExecuteCompleted
		// end it with onRefreshComplete.
		listview_car_branch.setRefreshing(true);
		listview_car_branch.setOnRefreshListener(this);
		requestBranchList(TAG_CAR_BRANCH , null);
	}
	private void initUI(){
		textview = (TextView) findViewById(R.id.textview);
		listview_car_branch =(PullToRefreshListView) findViewById(R.id.listview);
		mActionScrollBar = (SmartActionScrollBar) findViewById(R.id.actionscrollbar);
		textview_tag = (TextView) findViewById(R.id.textview_tag);
		mSlideTab = (SmartSlideTab) findViewById(R.id.mSlideTab);
		simple_tab = (SmartSimpleTab) findViewById(R.id.simple_tab);
		leftShadowLayout = (ShaderLinearLayout) findViewById(R.id.leftShadowLayout);
		layout_frame = findViewById(R.id.layout_frame);
		textview_serial = (TextView) findViewById(R.id.textview_city);
		listview_car_serial = (ListView) findViewById(R.id.listview_city);
		actionscrollbar_serial = (SmartActionScrollBar) findViewById(R.id.actionscrollbar_city);
		textview_tag_car_branch_level2 = (TextView) findViewById(R.id.textview_tag_city);
		textview_selected_car_branch = (TextView) findViewById(R.id.textview_selected_car_branch);
	}
	private void confiUI(){
		ViewGroup.LayoutParams mViewGroup =layout_frame.getLayoutParams();
		// Panel width is screen width minus 20% of getScreenWidth(); if both report 1080 px this
		// gives 1080 - 216 = 864 px. showSlideTab uses the same formula for the panel it opens.
		mViewGroup.width = (int) (SmartScreenTool.getScreenWidth(this)-getScreenWidth()*0.2);
		layout_frame.setLayoutParams(mViewGroup);
		simple_tab.setOnFillListener(new SmartSimpleTab.OnFillListener() {
			
			@Override
			public void onFillRight() {
				Log.e("CarBranchActivity", "CarBranchActivity"+"onFillRight");
			}
			
			@Override
			public void onFillLeft() {
				Log.e("CarBranchActivity", "CarBranchActivity"+"onFillRight");
			}
		});
		// The second setOnForbitGesture call overrides the first, so the tab ends with its gesture
		// flag set to true.
		simple_tab.setAutoResetPos(false);
		simple_tab.setOnForbitGesture(false);
		simple_tab.setOnForbitGesture(true);
		
		// The tag goes on the inner ListView rather than the wrapper, because onScroll,
		// onItemClick and onPullDownToRefresh all read the tag from that inner view.
		listview_car_branch.getRefreshableView().setTag(TAG_CAR_BRANCH);
		listview_car_branch.setOnItemClickListener(this);
		listview_car_branch.setOnScrollListener(this);
		listview_car_serial.setTag(TAG_CAR_SERIAL);
		listview_car_serial.setOnItemClickListener(this);
		listview_car_serial.setOnScrollListener(this);
		// The scroll bars carry the same tags as their lists, so onDown, onMove and onUp can tell
		// which list and letter overlay to drive.
		mActionScrollBar.setTag(TAG_CAR_BRANCH);
		actionscrollbar_serial.setTag(TAG_CAR_SERIAL);
		mActionScrollBar.setOnTouchBarListener(this);
		actionscrollbar_serial.setOnTouchBarListener(this);
		configSimpleTab();
		leftShadowLayout.setViewOnClickListener(new ShaderViewOnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.leftShadowLayout:
					toggleSlideTab();
					break;
				}
			}
		});
		// onClickMyView has a case for this id that toggles the slide panel.
		findViewById(R.id.textview_back).setOnClickListener(this);
	}
	/**
	 * Both levels post to the same URL. The brand request sends no parameters and ignores
	 * carBranchName, so null or "" both work. The series request sends {"name": brand} under
	 * "data".
	 */
	private void requestBranchList(int tag , String carBranchName){
		switch (tag) {
		case TAG_CAR_BRANCH:
			Log.e(TAG, "CarBranchActivity"+" , type : "+URLConstant.URL_GET_CAR_LIST);
			httpPost(tag, URLConstant.URL_GET_CAR_LIST, null, null);
			break;
		case TAG_CAR_SERIAL:
			 try {
				ExDefaultHttpParams params = new ExDefaultHttpParams();
				JSONObject json = new JSONObject();
				json.put("name", carBranchName);
				 params.addParamPair("data", json);
				 httpPost(tag, URLConstant.URL_GET_CAR_LIST, params, null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
		}
	}
	@Override
	public void onInitRightView(View mRight) {
		mRight.setVisibility(View.INVISIBLE);

	}
	@Override
	public void onInitTitltView(TextView mTitle) {
		mTitle.setText(getString(R.string.textview_select_branch));
	}
	@Override
	public void onClickLeftView(View mLeft) {
		super.onClickLeftView(mLeft);
		this.finish();
	}
	@Override
	public void onClickMyView(View v,int viewId) {
		switch (viewId) {
		case R.id.textview_back:
			toggleSlideTab();
			break;
		}
	}
	@Override
	public void onSetScreenPixels(int mScreenHPixels, int mScreenVPixels) {
		Log.e(TAG, "CarBranchActivity"+" , mScreenHPixels : "+mScreenHPixels+"  , mScreenVPixels : "+mScreenVPixels);
	}
	/**
	 * Opens the panel only if it is closed. The width is converted with DensityUtil.px2dip once
	 * and then cached in universalDialogWidth.
	 */
	private void showSlideTab(){
		if (!mSlideTab.isShowingRightSlide()) {
			if (universalDialogWidth == -1) {
				universalDialogWidth = DensityUtil
						.px2dip(this, (float) (SmartScreenTool.getScreenWidth(this)-getScreenWidth()*0.2));
			}
			mSlideTab.showRightSlide(universalDialogWidth);
		}
	}
	private void toggleSlideTab(){
		if (!mSlideTab.isShowingRightSlide()) {
			showSlideTab();
		}else {
			mSlideTab.hiddenRightSlide();
		}	
	}
	@Override
	public void onStartRequest(int tag, Object extra) {
		switch (tag) {
		case TAG_CAR_BRANCH:
			// Each request tag gets its own loading message, and onFailed or onExecuteCompleted
			// later dismiss the dialog.
			showProgress("正在加载汽车品牌..",true);
			break;
		case TAG_CAR_SERIAL:
			showProgress("正在加载品牌系列..",true);
			break;
		}
	}
	@Override
	public void onSuccess(int statusCode, int tag, String result, Object extra) {
		// The request tag is passed twice: first as the task id for the async step, then inside
		// the params that onExecuteTaskInBackGround unpacks by position.
		executeAsync(tag, statusCode , tag , result , extra);
	}
	@Override
	public void onFailed(int statusCode, int tag, String errorMessage,
			Object extra) {
		 switch (tag) {
		// A brand failure must also stop the pull-to-refresh spinner, or the list stays in its
		// refreshing state; a series failure only closes the dialog.
		case TAG_CAR_BRANCH:
			showToast("加载汽车品牌失败，请重试");
			dimissProgressDialog();
			listview_car_branch.onRefreshComplete();
			break;
		case TAG_CAR_SERIAL:
			showToast("加载品牌系列失败，请重试");
			dimissProgressDialog();
			break;
		}
	}
	@Override
	public void onExecuteCompleted(int taskId, Object returnValue,
			Object... params) {
		// The dialog is dismissed before branching, so it closes for any task id, including ones
		// neither case handles.
		dimissProgressDialog();
		 switch (taskId) {
		case TAG_CAR_BRANCH:
			listview_car_branch.onRefreshComplete();
			// A null or empty brand set means no usable data came back. Each load builds a new
			// list, so the adapter is rebuilt around it.
			if (mCarBranchDataset != null && mCarBranchDataset.size() > 0) {
				if (mCarBranchAdapter == null) {
					mCarBranchAdapter = new CarBranchAdapter(this, mCarBranchDataset);
					listview_car_branch.setAdapter(mCarBranchAdapter);
				}else {
					mCarBranchAdapter = new CarBranchAdapter(this, mCarBranchDataset);
					listview_car_branch.setAdapter(mCarBranchAdapter);
				}
			}else {
				showToast("暂无车辆信息");
			}
			break;
		case TAG_CAR_SERIAL:
			// The panel opens only when the brand has series; an empty result shows a toast and
			// leaves the panel as it was.
			if (mCarBranchSerialData.size() > 0) {
				if (mCarBranchSerialAdapter == null) {
					mCarBranchSerialAdapter = new CarBranchAdapter(this, mCarBranchSerialData);
					listview_car_serial.setAdapter(mCarBranchSerialAdapter);
				}else {
					mCarBranchSerialAdapter = new CarBranchAdapter(this, mCarBranchSerialData);
					listview_car_serial.setAdapter(mCarBranchSerialAdapter);
				}
				showSlideTab();
			}else {
				showToast("该品牌下暂时没有车系");
			}
			
			break;
		}		
	}

	@Override
	public Object onExecuteTaskInBackGround(int taskId, Object... params) {
		Object obj = null;
		 switch (taskId) {
		case TAG_CAR_BRANCH:
			// Params arrive in the order onSuccess gave them to executeAsync: 0 status code, 1
			// tag, 2 response body, 3 extra. The boxed ints are turned back into int with toString
			// and parseInt.
			obj = doWorkForResult(Integer.parseInt(params[0].toString()) 
				, Integer.parseInt(params[1].toString()) , params[2].toString() , params[3]);
			break;
		case TAG_CAR_SERIAL:
			obj = doWorkForResult(Integer.parseInt(params[0].toString()) 
			, Integer.parseInt(params[1].toString()) , params[2].toString() , params[3]);
			break;
		}
		return obj;
	}
	/**
	 * Runs for the async task, fills the list fields from the JSON and returns the count of parsed
	 * array elements. The count is 0 for an empty array or any parse error, because exceptions are
	 * caught and arrSize keeps its last value.
	 */
	private Object doWorkForResult(int statusCode, int tag, String result,
			Object extra) {
		Log.e(TAG, "CarBranchActivity"+" , result : "+result);
		int arrSize = 0;
		switch (tag) {
		case TAG_CAR_BRANCH:
				try {
					JSONObject jData = new JSONObject(result);
					JSONArray arr =jData.getJSONArray("data");
					// Clearing the old dataset first means an empty or broken response leaves it
					// null, so onExecuteCompleted shows the no-data toast instead of the previous
					// list.
					if (mCarBranchDataset != null) {
						mCarBranchDataset = null;
					}
					Log.e(TAG, "CarBranchActivity"+" length : "+arr.length());
					arrSize = arr.length();
					if (arrSize > 0) {
						JSONObject jObj;
						CarBranchDataItem data1 ;
						for (int i = 0; i < arr.length(); i++) {
							jObj = arr.getJSONObject(i);
							data1 = new CarBranchDataItem();
							data1.setData(jObj.getString("name"));
							mCarBranchData.add(data1);
						}
						// The result of doWorkForList replaces mCarBranchDataset and is used as
						// the adapter data, while map_car_branch goes along for the letter index.
						mCarBranchDataset = ListDealUtils.doWorkForList(mCarBranchData,map_car_branch ,  "com.raldazo.insurance.dataset.SortDataItem");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				return arrSize;
		case TAG_CAR_SERIAL:
			try {
				// Replaced rather than cleared in place, because mCarBranchSerialAdapter still
				// shows the old list until onExecuteCompleted gives it the new one.
				mCarBranchSerialData = new ArrayList<SmartAttribute>();
				JSONObject jObject = new JSONObject(result);
				// Only the first element of "data" is read, and its "children" become the series.
				// An empty "data" array throws here; the catch then leaves the list empty and the
				// count at 0, which produces the no-series toast.
				JSONArray mSerial = jObject.getJSONArray("data").getJSONObject(0).getJSONArray("children");
				arrSize = mSerial.length();
				if (arrSize > 0) {
					JSONObject itemJSON;
					CarBranchDataItem data1;
					for (int i = 0; i < mSerial.length(); i++) {
						itemJSON = mSerial.getJSONObject(i);
						data1 = new CarBranchDataItem();
						data1.setData(itemJSON.getString("name"));
						data1.setDataType(CarBranchDataItem.ITEM_CAR_BRANCH_TEXT);
						mCarBranchSerialData.add(data1);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return arrSize;
		}
		return arrSize;
	}
	private void configSimpleTab() {
		// Keeps the panel shadows in step with the tab slide. If per is 0 the current view's
		// drawable is turned off and leftShadowLayout accepts touch-down again; any other value
		// turns the drawable on and blocks touch-down. The incoming view is always reset to
		// opacity 0 with its drawable off.
		simple_tab.setOnTabPositionChangedListener(new SmartSimpleTab.OnTabPositionChangedListener() {

			@Override
			public void onPositionChanged(float per, View curView,
					View willView, int curIndex, int replaceIndex) {

				// The direction of travel chooses the shadow side: moving to a higher index clears
				// the left shadow, while the else branch sets it. Apart from that the two branches
				// match.
				if (replaceIndex > curIndex) {
					if (curView instanceof ShaderLinearLayout) {
						((ShaderLinearLayout) curView).setLeftShadow(false);
						if (per == 0) {
							((ShaderLinearLayout) curView)
									.setEnabledDrawable(false);
							leftShadowLayout.setForbitActionDown(false);
							
						} else {
							((ShaderLinearLayout) curView)
									.setEnabledDrawable(true);
							leftShadowLayout.setForbitActionDown(true);
						}
						((ShaderLinearLayout) curView).setOpacity(per);
					} else if (curView instanceof ShaderRelativeLayout) {
						((ShaderRelativeLayout) curView).setLeftShadow(false);
						if (per == 0) {
							leftShadowLayout.setForbitActionDown(false);
							((ShaderRelativeLayout) curView)
									.setEnabledDrawable(false);
						} else {
							leftShadowLayout.setForbitActionDown(true);
							((ShaderRelativeLayout) curView)
									.setEnabledDrawable(true);
						}
						((ShaderRelativeLayout) curView).setOpacity(per);
					}
					if (willView instanceof ShaderLinearLayout) {
						((ShaderLinearLayout) willView)
								.setEnabledDrawable(false);
						((ShaderLinearLayout) willView).setOpacity(0);
					} else if (willView instanceof ShaderRelativeLayout) {
						((ShaderRelativeLayout) willView)
								.setEnabledDrawable(false);
						((ShaderRelativeLayout) willView).setOpacity(0);
					}
				} else {
					if (curView instanceof ShaderLinearLayout) {
						((ShaderLinearLayout) curView).setLeftShadow(true);
						if (per == 0) {
							leftShadowLayout.setForbitActionDown(false);
							((ShaderLinearLayout) curView)
									.setEnabledDrawable(false);
						} else {
							leftShadowLayout.setForbitActionDown(true);
							((ShaderLinearLayout) curView)
									.setEnabledDrawable(true);
						}
						((ShaderLinearLayout) curView).setOpacity(per);
					} else if (curView instanceof ShaderRelativeLayout) {
						((ShaderRelativeLayout) curView).setLeftShadow(true);
						if (per == 0) {
							leftShadowLayout.setForbitActionDown(false);
							((ShaderRelativeLayout) curView)
									.setEnabledDrawable(false);
						} else {
							leftShadowLayout.setForbitActionDown(true);
							((ShaderRelativeLayout) curView)
									.setEnabledDrawable(true);
						}
						((ShaderRelativeLayout) curView).setOpacity(per);
					}
					if (willView instanceof ShaderLinearLayout) {
						((ShaderLinearLayout) willView)
								.setEnabledDrawable(false);
						((ShaderLinearLayout) willView).setOpacity(0);
					} else if (willView instanceof ShaderRelativeLayout) {
						((ShaderRelativeLayout) willView)
								.setEnabledDrawable(false);
						((ShaderRelativeLayout) willView).setOpacity(0);
					}
				}
			}
		});
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Untagged views are skipped; the tag chooses which letter header tracks the first visible
		// row.
		if (view.getTag() != null) {
			if (DEBUG) {
				Log.e(TAG, TAG+" , view : "+ view);
			}
			switch (Integer.parseInt(view.getTag().toString())) {
			case TAG_CAR_BRANCH:
				// Returns early when the list is still null or the first visible position is past
				// its end, so get() never goes out of range.
				if (mCarBranchDataset == null || firstVisibleItem >= mCarBranchDataset.size()) {
					return;
				}
				Object obj = mCarBranchDataset.get(firstVisibleItem);
				if (obj instanceof CarBranchDataItem) {
					CarBranchDataItem item = (CarBranchDataItem) obj;
					// A data row shows its prefix letter, while a section row shows its own data,
					// both upper-cased with Locale.US so the result does not depend on the device
					// locale.
					textview_tag.setText(item.getEnPrefix().toUpperCase(Locale.US));
				}else if (obj instanceof SortDataItem) {
					SortDataItem item = (SortDataItem) obj;
					textview_tag.setText(item.getData().toString().toUpperCase(Locale.US));
				}
				break;
			case TAG_CAR_SERIAL:
				if (mCarSerialDataset == null || firstVisibleItem >= mCarSerialDataset.size()) {
					return;
				}
				Object obj2 = mCarSerialDataset.get(firstVisibleItem);
				if (obj2 instanceof CarBranchDataItem) {
					CarBranchDataItem item = (CarBranchDataItem) obj2;
					textview_tag_car_branch_level2.setText(item.getEnPrefix().toUpperCase(Locale.US));
				}else if (obj2 instanceof SortDataItem) {
					SortDataItem item = (SortDataItem) obj2;
					textview_tag_car_branch_level2.setText(item.getData().toString().toUpperCase(Locale.US));
				}
				break;
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back first closes an open slide panel and consumes the key; the activity only handles
		// Back normally once the panel is closed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mSlideTab!=null && mSlideTab.isShowingRightSlide()) {
			result = true;
			mSlideTab.hiddenRightSlide();
			return result;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public void onDown(View view, final int position, String str) {
		// A touch on a scroll bar shows the letter in the overlay and jumps the matching list to
		// the position stored for that letter.
		switch (Integer.parseInt(view.getTag().toString())) {
		case TAG_CAR_BRANCH:
			textview.setVisibility(View.VISIBLE);
			textview.setText(str);
			Integer index = map_car_branch.get(str);
			if (index != null) {
				listview_car_branch.getRefreshableView().setSelection(index);		
			}
			break;
		case TAG_CAR_SERIAL:
			textview_serial.setVisibility(View.VISIBLE);
			textview_serial.setText(str);
			if (DEBUG) {
				Log.e(TAG, TAG+" ,letter : "+str);
			}
			// index is reused from the brand case; Java scopes it to the whole switch block, so
			// this assignment is valid.
			index = map_serial.get(str);
			if (index != null) {
				listview_car_serial.setSelection(index);		
			}
			break;
		}
	}
	@Override
	public void onMove(View view, int position, String str) {
		// Dragging repeats the onDown lookup for each letter passed over, so the list follows the
		// finger.
		switch (Integer.parseInt(view.getTag().toString())) {
		case TAG_CAR_BRANCH:
			textview.setVisibility(View.VISIBLE);
			textview.setText(str);
			Integer index = map_car_branch.get(str);
			if (index != null) {
				listview_car_branch.getRefreshableView().setSelection(index);		
			}
			break;
		case TAG_CAR_SERIAL:
			textview_serial.setVisibility(View.VISIBLE);
			textview_serial.setText(str);
			index = map_serial.get(str);
			if (index != null) {
				listview_car_serial.setSelection(index);		
			}
			break;
		}
	}
	@Override
	public void onUp(View view) {
		// Lifting the finger hides the letter overlay but keeps the list where the last letter
		// left it.
		switch (Integer.parseInt(view.getTag().toString())) {
		case TAG_CAR_BRANCH:
			textview.setVisibility(View.INVISIBLE);
			break;
		case TAG_CAR_SERIAL:
			textview_serial.setVisibility(View.INVISIBLE);
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (Integer.parseInt(parent.getTag().toString())) {
		case TAG_CAR_BRANCH:
			// Only CarBranchDataItem rows respond to taps, so other row types do nothing.
			Object objAdapter = parent.getAdapter().getItem(position);
			if (objAdapter instanceof CarBranchDataItem) {
				if (needCarTypeLevel.equals("VALUE_CAR_LEVEL1")) {
					Intent intent = new Intent();
					intent.putExtra("RUN_KEY_CAR_BRAND", ((CarBranchDataItem) objAdapter).getData().toString());
					// Result code 14 carries the brand under RUN_KEY_CAR_BRAND, and the activity
					// closes at once.
					setResult(14, intent);
					finish();
				}else {
					textview_selected_car_branch.setText(((CarBranchDataItem)objAdapter).getData().toString());
					// The chosen brand is shown in the panel header before the series request
					// starts; the panel opens only when onExecuteCompleted finds series.
					requestBranchList(TAG_CAR_SERIAL , ((CarBranchDataItem)objAdapter).getData().toString());
				}
				
			}
			break;
		case TAG_CAR_SERIAL:
			// car level 3
			Object obj = parent.getAdapter().getItem(position);
			if (obj instanceof CarBranchDataItem) {
				// The series name becomes the search keyword for SelectCarBranchActivity, together
				// with a fixed insurance company, under request code 4, which onActivityResult
				// handles.
				Intent intent = new Intent(this,SelectCarBranchActivity.class);
				intent.putExtra("KEY_KEYWORD_FOR_SEARCH_CAR",((CarBranchDataItem)obj).getData().toString());
				intent.putExtra("KEY_INSURANCE_COMPANY",InsuranceCompany.INSURANCE_OF_CHINA);
				SmartRunActivity.startActivityForResult(this, intent, 4);
			}
			break;
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {	
		Log.e(TAG , TAG+" , onPullDownToRefresh ... ");
		// Only the brand list is refreshable; the "" name is ignored by the brand branch of
		// requestBranchList.
		switch (Integer.parseInt(refreshView.getRefreshableView().getTag().toString())) {
		case TAG_CAR_BRANCH:
			requestBranchList(TAG_CAR_BRANCH , "");
			break;
		}
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, TAG+" , requestCode : "+requestCode+" , resultCode : "+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 4:
			// A request-4 result with data is passed back with result code 4 whatever resultCode
			// was, and this activity closes; a null data leaves the user on this screen.
			if (data != null) {
				setResult(4, data);
				finish();
			}
			break;

		}
	}
}
