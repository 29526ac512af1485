package com.raldazo.insurance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.adapter.ShoppingCarAdapter;
import com.raldazo.insurance.anotations.RTFind;
import com.raldazo.insurance.anotations.RTMethod;
import com.raldazo.insurance.constant.BroadcastConstant;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.dataset.ShoppingCarDataset;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCarActivity extends UniversalTitleActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	
	private final boolean DEBUG = true;
	private final String TAG = ShoppingCarActivity.class.getSimpleName();
	@RTFind(ID = R.id.listview)
	private PullToRefreshListView listview = null;
	private ShoppingCarAdapter mCarAdapter = null;
	/**
	 * Request tags are routed by value in onStartRequest, onFailed and doWorkForResult, so the
	 * four values must stay distinct.
	 */
	private  final int REQUEST_SHOPPING_CAR = 0;
	private  final int REQUEST_UPDATE_SALE_AMOUNT = REQUEST_SHOPPING_CAR + 1;
	private  final int REQUEST_DELETE_GOODS = REQUEST_SHOPPING_CAR + 2;
	private  final int REQUEST_CLEAR_EMPTY_CAR = REQUEST_SHOPPING_CAR + 3;
	@RTFind(ID = R.id.checkbox_select_all , click = true)
	private CheckBox mSelectAllCheckBox = null; 
	@RTFind(ID = R.id.textview_operation)
	private TextView textview_operation = null;
	@RTFind(ID = R.id.textview_sum_money)
	private TextView textview_sum_money = null;
	private boolean isOperationState = false;
	@RTFind(ID = R.id.button_clear_goods , click = true)
	private View button_clear_goods = null;
	@RTFind(ID = R.id.layout_car_info)
	private View layout_car_info = null;
	private int currentPage = 1;
	private boolean isSelectAllModel = false;
	private ArrayList<SmartAttribute> mCarData = new ArrayList<SmartAttribute>();
	private String mSumPrice = "";
	private int mGoodsAmount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so anything the base class does in onCreate
		// already finds this layout's views. initUI needs listview to be non-null.
		setContentView(R.layout.activity_shoppingcar);
		super.onCreate(savedInstanceState);
		initUI();
		configUI();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen starts the displayed total and the counters at zero and
		// reloads from page 1. The total then only moves through addPrice as rows are toggled or
		// come in picked.
		textview_sum_money.setText("￥0");
		mSumPrice = "0";
		mGoodsAmount = 0;
		currentPage = 1;
		requestAllCarInfo(currentPage, true);
	}
	
	
	@Override
	public String[] getActions() {
		return new String[] {BroadcastConstant.ACTION_FINISH_ACTIVITY};
	}
	
	@Override
	public void revMyBroadcast(String action, Intent intent) {
		super.revMyBroadcast(action, intent);
		if (action.equals(BroadcastConstant.ACTION_FINISH_ACTIVITY)) {
			finish();
		}
	}
	

	@Override
	public Activity contextInstance() {
		return this;
	}
	/**
	 * 全选或者取消全选
	 * @param isChecked
	 */
	private void selectAll(boolean isChecked){
		ShoppingCarDataset mShoppingData = null;
		for (int i = 0; i < mCarData.size(); i++) {
			mShoppingData = (ShoppingCarDataset) mCarData.get(i);
			// Goods rows only, and each changed row moves the total as a tap on it would.
			if (mShoppingData.getDataType() == 1 && mShoppingData.isChekced != isChecked) {
				mShoppingData.isChekced = isChecked;
				addLine(mShoppingData, isChecked ? 1 : -1);
			}
		}
		mCarAdapter.notifyDataSetChanged();
		setSelectAllModel(isChecked);
		
	}
	
	/** Moves the total and count by one line's price times its amount: sign 1 adds it, -1 takes it out. */
	private void addLine(ShoppingCarDataset line, int sign) {
		addPrice(String.valueOf(new BigDecimal(line.price).multiply(new BigDecimal(line.sale_amount)).multiply(new BigDecimal(sign))),
				Integer.parseInt(line.sale_amount) * sign);
	}

	private void setSelectAllModel(boolean isSelectAll){
		this.isSelectAllModel = isSelectAll;
	}
	
	public final void setSelectAllState(boolean isChecked){
		mSelectAllCheckBox.setChecked(isChecked);
	}
	
	private void transferToEditState(boolean isOperation){
		ShoppingCarDataset mShoppingData = null;
		for (int i = 0; i < mCarData.size(); i++) {
			mShoppingData = (ShoppingCarDataset) mCarData.get(i);
			mShoppingData.isOperation = isOperation;
		}
		mCarAdapter.notifyDataSetChanged();
	}
	
	
	
	/**
	 * The body is a one-element JSON array, e.g. [{"id":"7","number":"3"}]. The local sale_amount
	 * changes only after the server answers with status "true". If building the body throws, no
	 * request is sent and nothing is shown.
	 */
	public final void updateGoodsAmount(String id , int amount , ShoppingCarDataset data){
		//更新服务端的购买数量
		try {
			ExDefaultHttpParams params = new ExDefaultHttpParams();
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", id);
			paramObj.put("number", String.valueOf(amount));
			JSONArray arr = new JSONArray();
			arr.put(paramObj);
			params.addParamPair("data", arr.toString());
			// extra is {amount, data}. The REQUEST_UPDATE_SALE_AMOUNT branch of doWorkForResult
			// reads index 0 as the new amount and index 1 as the row.
			httpPost(REQUEST_UPDATE_SALE_AMOUNT, URLConstant.URL_UPDATE_CAR_INFO, params, new Object[]{amount , data});
		} catch (Exception e) {}
	}
	
	private void clearAllShoppingCar(){
		ExDefaultHttpParams params = new ExDefaultHttpParams();
		httpPost(REQUEST_CLEAR_EMPTY_CAR, URLConstant.URL_DELETE_ALL_CAR, params, null);
	}
	
	public final void deleteGoods(JSONArray arr , ShoppingCarDataset data){
		ExDefaultHttpParams params = new ExDefaultHttpParams();
		params.addParamPair("data", arr.toString());
		// The row itself is the extra, so on success the same object is removed from mCarData.
		httpPost(REQUEST_DELETE_GOODS, URLConstant.URL_DELETE_GOODS, params, data);
	}
	

	private void initUI(){
		mCarAdapter = new ShoppingCarAdapter(this, mCarData);
		listview.setAdapter(mCarAdapter);
		
	}
	
	private void configUI(){
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adaper, View arg1,
					int position, long id) {
				ShoppingCarDataset item = (ShoppingCarDataset) adaper.
						getAdapter().getItem(position);
				item.isChekced = !item.isChekced;
				mCarAdapter.notifyDataSetChanged();
				//计算当前选中的价格
				
				if (item.price.length() > 0) {
					String priceDelta = String.valueOf(new BigDecimal(item.price).multiply(new BigDecimal(item.sale_amount))
											.multiply(new BigDecimal(item.isChekced ? 1 : -1)));
					int amount = Integer.parseInt(item.sale_amount);
					addPrice(priceDelta , amount * (!item.isChekced ? -1 : 1));
				}
			}
		});
		textview_operation.setTextSize(14.0f);
	}
	
	//获取所有选中的商品的id和图片
	private Object[] getAllSelectedId(){
		StringBuilder sb = new StringBuilder();
		ArrayList<String> mSrcList = new ArrayList<String>();
		ShoppingCarDataset mShoppingData = null;
		for (int i = 0; i < mCarData.size(); i++) {
			mShoppingData = (ShoppingCarDataset) mCarData.get(i);
			if (mShoppingData.isChekced) {
				mSrcList.add(mShoppingData.sale_pic);
				sb.append(mShoppingData.goodsid).append(",");
			}
		}
		return new Object[]{sb.toString() , mSrcList};
	}
	
	private void requestAllCarInfo(int page , boolean isRefresh){
		if (isRefresh) {
			listview.setRefreshing(true);
		}
		// The refresh flag travels as the request extra. doWorkForResult reads it back with
		// Boolean.valueOf(extra.toString()).
		httpPost(REQUEST_SHOPPING_CAR, URLConstant.URL_SHOPPINGCAR.concat("?page=" + page), null, isRefresh);
	}

	@Override
	public void onStartRequest(int tag, Object extra) {
		switch (tag) {
		case REQUEST_SHOPPING_CAR:
			break;
		case REQUEST_UPDATE_SALE_AMOUNT:
			showProgress("更新商品购买数量中...", false);
			break;
		case REQUEST_DELETE_GOODS:
			showProgress("正在移除单个商品...", false);
			break;
		case REQUEST_CLEAR_EMPTY_CAR:
			showProgress("正在清空购物车...", false);
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(int statusCode, int tag, String result, Object extra) {
		Log.e(TAG , "ShoppingCarActivity , result : " + result);
		doWorkForResult(tag, result, extra);
	}

	@Override
	public void onFailed(int statusCode, int tag, String errorMessage,
			Object extra) {
		switch (tag) {
		case REQUEST_SHOPPING_CAR:
			listview.onRefreshComplete();
			if (!Boolean.valueOf(extra.toString())) {
				currentPage--;
			}
			break;
		case REQUEST_UPDATE_SALE_AMOUNT:
			dimissProgressDialog();
			showToast("更新购物车数量失败，请重试");
			break;
		case REQUEST_DELETE_GOODS:
			dimissProgressDialog();
			showToast("移除商品失败，请重试");
			break;
		case REQUEST_CLEAR_EMPTY_CAR:
			dimissProgressDialog();
			showToast("清空购物车失败，请重试");
			break;

		default:
			break;
		}
	}
	
	
	private void doWorkForResult(int tag, String result, Object extra) {
		switch (tag) {
		case REQUEST_SHOPPING_CAR:
			listview.onRefreshComplete();
			// A refresh clears the list and puts a type-0 row at position 0. Goods rows are type 1
			// and are appended after it, page by page.
			boolean isRefresh = Boolean.valueOf(extra.toString());
			try {
				if (isRefresh) {
					mCarData.clear();
					ShoppingCarDataset mShoppingData = new ShoppingCarDataset();
					mShoppingData.setDataType(0);
					mCarData.add(mShoppingData);
				}
				JSONObject json = new JSONObject(result);
				JSONArray arr = json.getJSONArray("data");
				if (arr.length() > 0) {
					JSONObject obj = null;
					for (int i = 0; i < arr.length(); i++) {
						obj = arr.getJSONObject(i);
						ShoppingCarDataset mShoppingData = new ShoppingCarDataset();
						mShoppingData.setDataType(1);
						// New rows take the current select-all and edit state, so pages loaded
						// later match the rows already shown.
						mShoppingData.isChekced = isSelectAllModel;
						mShoppingData.isOperation = isOperationState;
						mShoppingData.price = obj.getString("goodsprice");
						mShoppingData.sale_name = obj.getString("goodsname");
						// replaceAll takes a regex and swaps every occurrence of "n5" in the
						// picture URL.
						mShoppingData.sale_pic = obj.getString("goodspic").replaceAll("n5", "n2");
						mShoppingData.sale_amount = obj.getString("number");
						mShoppingData.goodsid = obj.getString("goodsid");
						if (mShoppingData.isChekced) {
							addLine(mShoppingData, 1);
						}
						mCarData.add(mShoppingData);
					}
					mCarAdapter.notifyDataSetChanged();
				} else {
					if (isRefresh) {
						showToast("购物车暂时没有商品");
					} else {
						showToast("购物车商品已全部加载");
					}
				}
				if (isRefresh) {
					listview.setMode(PullToRefreshBase.Mode.BOTH);
				} else if (arr.length() == 0) {
					listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				Log.e(TAG, "ShoppingCarActivity , mCurrentPage : " + currentPage);
				if (json.has("page")) {
					JSONObject pageJson = json.getJSONObject("page");
					int totalCount = pageJson.getInt("totalCount");
					Log.e(TAG, "ShoppingCarActivity , totalCount : " + totalCount);
					// totalCount is compared with the page number, so it is read as the number of
					// pages. Pull-up stays enabled only while more pages remain.
					if (totalCount > currentPage) {
						listview.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						showToast("已加载全部");
						listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
				if (isRefresh) {
					mCarAdapter.notifyDataSetChanged();
				}
				if (json.has("cartinfo")) {
					json.getJSONObject("cartinfo");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("购物车为空");
			}
			break;
			
		case REQUEST_UPDATE_SALE_AMOUNT:
			dimissProgressDialog();
			try {
				JSONObject json = new JSONObject(result);
				if (json.getString("status").equals("true")) {
					Object[] obj = (Object[]) extra;
					ShoppingCarDataset data = (ShoppingCarDataset) obj[1];
					data.sale_amount = obj[0].toString();
					showToast(json.getString("msg"));
					mCarAdapter.notifyDataSetChanged();
				} else {
					showToast(json.getString("msg"));
				}
			} catch (Exception e) {
				showToast("更新商品数量失败，请稍候再试");
				e.printStackTrace();
			}
			break;
		case REQUEST_DELETE_GOODS:
			try {
				dimissProgressDialog();
				JSONObject json = new JSONObject(result);
				if (json.getString("status").equals("true")) {
					// Removal goes through List.remove(Object), using the row passed in as the
					// extra.
					mCarData.remove(extra);
					mCarAdapter.notifyDataSetChanged();
					showToast(json.getString("msg"));
				} else {
					showToast(json.getString("msg"));
				}
			} catch (Exception e) {
				showToast("移除失败，请稍候再试");
			}
			break;
		case REQUEST_CLEAR_EMPTY_CAR:
			dimissProgressDialog();
			try {
				JSONObject json = new JSONObject(result);
				if (json.getString("status").equals("true")) {
					showToast(json.getString("msg"));
					mCarData.clear();
					mCarAdapter.notifyDataSetChanged();
					textview_sum_money.setText("￥0");
				} else {
					showToast(json.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("移除购物车未知状态，请重试");
			}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * price is a signed delta and is added to the total parsed back from the label. For example,
	 * ￥10.5 plus "-3.2" gives ￥7.3. A negative result is shown as "0 ". Spaces are stripped before
	 * parsing, so that text reads back as 0.
	 */
	public void addPrice(String price , int amouunt){
		Log.e(TAG , "ShoppingCarActivity , price : " + price);
		BigDecimal value = new BigDecimal(price);
		String mCurrentPrice = textview_sum_money.getText().toString().replaceAll("￥", "").replaceAll(" ", "");
		BigDecimal mCurrentPriceValue = new BigDecimal(mCurrentPrice);
		BigDecimal newValue = mCurrentPriceValue.add(value);
		textview_sum_money.setText("￥".concat(newValue.doubleValue() < 0 ? "0 " : newValue.toString()));
		// The goods count never drops below zero.
		mGoodsAmount += amouunt;
		if (mGoodsAmount < 0) {
			mGoodsAmount = 0;
		}
		mSumPrice = String.valueOf(newValue.doubleValue());
	}
	
	private void setEditModel(boolean isOpen){
		if (isOpen) {
			this.textview_operation.setText("完成");
			this.textview_operation.setTextColor(getResources().getColor(R.color.yellow_color));
			layout_car_info.setVisibility(View.GONE);
			button_clear_goods.setVisibility(View.VISIBLE);
			isOperationState = true;
		} else {
			this.textview_operation.setText("编辑");
			isOperationState = false;
			this.textview_operation.setTextColor(getResources().getColor(R.color.c757575));
			layout_car_info.setVisibility(View.VISIBLE);
			button_clear_goods.setVisibility(View.GONE);
		}
	}

	@Override
	@RTMethod(ids = {R.id.layout_title_back, R.id.layout_title_right, R.id.layout_select_all_or_not, R.id.button_to_pay})
	public void onClickMyView(View view, int id) {
		switch (id) {
		case R.id.layout_title_back:
			finish();
			break;
		case R.id.layout_title_right:
			// One button toggles edit mode. Rows and the bottom bar are switched together, so
			// isOperationState matches what is on screen.
			if (isOperationState) {
				transferToEditState(false);
				setEditModel(false);
			} else {
				transferToEditState(true);
				setEditModel(true);
			}
			break;
		case R.id.button_to_pay:
			//创建订单
			Object[] data = getAllSelectedId();
			// An empty id string means no row is checked, and no order screen is opened.
			String goodsid = data[0].toString();
			if (TextUtils.isEmpty(goodsid)) {
				showToast("没有选定商品");
				return;
			}
			Intent intent = new Intent(this , ComfirmOrderActivity.class);
			intent.putExtra("RUN_KEY_GOODSID", goodsid);
			intent.putExtra("RUN_KEY_GOODSIMG", (ArrayList<String>) data[1]);
			intent.putExtra("RUN_KEY_AMOUNT", String.valueOf(mGoodsAmount));
			intent.putExtra("RUN_KEY_SUM_PRICE", mSumPrice);
			SmartRunActivity.startActivity(this, intent);
			break;
		case R.id.checkbox_select_all:
			selectAll(mSelectAllCheckBox.isChecked());
			break;
		case R.id.button_clear_goods:
			clearAllShoppingCar();
			break;

		default:
			break;
		}
	}

	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		textview_sum_money.setText("￥0");
		mSumPrice = "0";
		mGoodsAmount = 0;
		currentPage = 1;
		requestAllCarInfo(currentPage, true);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page number is advanced before the request. The paging check in doWorkForResult
		// compares against this new value.
		requestAllCarInfo(++currentPage, false);
	}
}
