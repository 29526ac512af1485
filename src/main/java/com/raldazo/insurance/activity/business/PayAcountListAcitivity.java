/*
 * Shows the user's bound bank accounts in a pull-to-refresh list loaded a page at a time, and
 * returns the tapped account to the caller. Each list request is a POST with a page query
 * parameter and carries an isRefresh flag as its extra. onSuccess and onFailed use that flag to
 * decide whether to clear the rows or to undo the page advance. Pulling down reloads page 1, and
 * pulling up asks for the next page. The right title icon opens AddBlankAcountActivity with
 * request code 9, and the account it returns is inserted at the top.
 */
package com.raldazo.insurance.activity.business;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.adapter.business.PayAcountListAdapter;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.dataset.business.PayAcountDataset;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayAcountListAcitivity extends UniversalTitleActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
	private final boolean DEBUG = true;
	private final String TAG = "PayAcountListAcitivity";
	/**
	 * The row last marked checked, kept so a later tap can uncheck it; starts null.
	 */
	private PayAcountDataset preSelectedItem = null;
	private PullToRefreshListView listview = null;
	private PayAcountListAdapter mAdapter = null;
	private ArrayList<SmartAttribute> mData = new ArrayList<SmartAttribute>();
	private final int REQUEST_GET_BANK_LIST = 0;
	/**
	 * 1-based number of the last page requested. A pull-up increments it before sending, and a
	 * failed pull-up decrements it back.
	 */
	private int mCurrentPage = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_business_pay_acount_list);
		super.onCreate(savedInstanceState);
		initUI();
		configUI();
		// Shows the refresh header while the first page loads; both onSuccess and onFailed call
		// onRefreshComplete to stop it.
		listview.setRefreshing(true);
		mCurrentPage = 1;
		requestBankList(mCurrentPage,true);
	}
	
	private void initUI(){
		listview = (PullToRefreshListView) findViewById(R.id.listview);
	}
	
	private void requestBankList(int page,boolean isRefresh){
		// The page number goes in the query string and no body is sent, e.g. page 2 appends
		// "?page=2". isRefresh travels as the extra so the callbacks can tell a reload from a
		// load-more.
		httpPost(REQUEST_GET_BANK_LIST,URLConstant.URL_BINDED_BANK_LIST.concat("?page="+page),null, isRefresh);
	}

	@Override
	public void onStartRequest(int tag, Object extra) {
		super.onStartRequest(tag, extra);
	}

	@Override
	public void onSuccess(int resultCode, int tag, String result, Object extra) {
		Log.e(TAG, "PayAcountListAcitivity ,  result : "+result);
		super.onSuccess(resultCode, tag, result, extra);
		doWorkForResult(resultCode, tag, result, extra);
	}
	
	private void doWorkForResult(int resultCode, int tag, String result, Object extra){
		switch(tag){
		case REQUEST_GET_BANK_LIST:
			listview.onRefreshComplete();
			// The extra is the Boolean given to requestBankList, and its string form parses back
			// to the same flag.
			boolean isRefresh = Boolean.valueOf(extra.toString());
			// A reload empties the rows before the new page is added; a load-more appends to them.
			if(isRefresh){
				mData.clear();
				mAdapter.notifyDataSetChanged();
			}
			JSONObject json;
			try {
				json = new JSONObject(result);
				JSONArray arr = json.getJSONArray("data");
				if(arr.length() > 0){
					for(int i=0 ; i<arr.length() ; i++){
						addBankItem(arr.getJSONObject(i));
					}
				}
				// A reload turns pulling up back on; a load-more that returned no rows turns it
				// off, leaving only pull-down.
				if(isRefresh){
					listview.setMode(PullToRefreshBase.Mode.BOTH);
				}else{
					if(arr.length()==0)
						listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				// When a page object is present, its totalCount sets the mode and overrides the
				// one chosen above. With totalCount 3, page 2 keeps both directions, while page 3
				// shows the all-loaded toast and allows only pull-down.
				if(json.has("page")){
					int totalCount = json.getJSONObject("page").getInt("totalCount");
					Log.e(TAG,"PayAcountListAcitivity , totalCount : "+totalCount);
					if(totalCount>mCurrentPage){
						listview.setMode(PullToRefreshBase.Mode.BOTH);
					}else{
						showToast("已加载全部");
						listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailed(int resultCode, int tag, String errorMessage,
			Object extra) {
		super.onFailed(resultCode, tag, errorMessage, extra);
		switch(tag){
		case REQUEST_GET_BANK_LIST:
			listview.onRefreshComplete();
			// Only a failed load-more (extra FALSE) rolls the page back, so the next pull-up asks
			// for the same page again; a failed reload leaves the page at 1.
			if(Boolean.FALSE.equals(extra))
				mCurrentPage--;
			showToast("加载列表失败，请重试");
			break;
		default:
			break;
		}
	}

	/**
	 * Needs listview from initUI. The adapter is built over mData, and every change to mData in
	 * this class is followed by notifyDataSetChanged.
	 */
	private void configUI() {
		mAdapter = new PayAcountListAdapter(PayAcountListAcitivity.this, mData);
		listview.setAdapter(mAdapter);
		listview.getRefreshableView().setDivider(new ColorDrawable(getColor(R.color.splitcolor)));
		// Half a dp converted to pixels gives a hairline divider.
		listview.getRefreshableView().setDividerHeight(DensityUtil.dip2px(PayAcountListAcitivity.this, 0.5f));
		listview.setOnItemClickListener(this);
		listview.setOnRefreshListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "PayAcountListAcitivity , requestCode : "+requestCode+" , data : "+data);
		switch(requestCode){
		// Request code 9 is the add-account screen. Its KEY_ADD_BANK_RECORD string is parsed as
		// one account object and inserted at position 0, so the new account appears first.
		case 9:
			if(data!=null){
				String returnData = data.getExtras().getString("KEY_ADD_BANK_RECORD");
				//data:{"bankaccount":"姓名22","banknumber":"帐号22222","banktype":{"id":15,"name":"中国农业银行"},"id":57}
				JSONObject json;
				try {
					json = new JSONObject(returnData);
					addBankItem(json,0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
	
	/**
	 * Builds a row from one account object. The text is the account name with the bank type name
	 * appended in parentheses, so "A" with bank "B" becomes "A(B)"; payInfo holds the number and
	 * id holds the record id. If an index is given the row is inserted there, otherwise it is
	 * appended. A missing key throws JSONException to the caller before the row is added.
	 */
	private void addBankItem(JSONObject json,int...index) throws JSONException{
		//data:{"bankaccount":"姓名22","banknumber":"帐号22222","banktype":{"id":15,"name":"中国农业银行"},"id":57}
		PayAcountDataset item = new PayAcountDataset();
		item.payType = 1;
		item.setData(json.getString("bankaccount"));
		item.payInfo = json.getString("banknumber");
		item.id = json.getInt("id");
		JSONObject type = json.getJSONObject("banktype");
		item.setData(item.getData().toString().concat("("+type.getString("name")+")"));
		if(index!=null&&index.length>0)
			mData.add(index[0], item);
		else
			mData.add(item);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClickRightView(View view) {
		Intent intent = new Intent(PayAcountListAcitivity.this, AddBlankAcountActivity.class);
		SmartRunActivity.startActivityForResult(PayAcountListAcitivity.this, intent, 9);
	}

	@Override
	public void onInitRightImageView(ImageView img) {
		img.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_add_pay_acount));
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		tv_title.setText(getString(R.string.activity_pay_acount));
	}

	@Override
	public void onClickLeftView(View view) {
		PayAcountListAcitivity.this.finish();
	}

	@Override
	public void onFillLeft() {
		PayAcountListAcitivity.this.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PayAcountDataset item = (PayAcountDataset) parent.getAdapter().getItem(position);
		// A tap on the row that is already checked skips the check bookkeeping. Either way, the
		// row's number, display text and id go back to the caller with result code 10, and the
		// screen closes.
		if(preSelectedItem!=item){
			if(preSelectedItem!=null)
				preSelectedItem.isChecked = false;
			item.isChecked = true;
			mAdapter.notifyDataSetChanged();
			preSelectedItem = item;
		}
		Intent intent = new Intent();
		intent.putExtra("KEY_BANK_CARD_NO", item.payInfo);
		intent.putExtra("KEY_BANK_CARD_NAME", item.getData().toString());
		intent.putExtra("KEY_BANK_ACOUNT_ID",item.id);
		PayAcountListAcitivity.this.setResult(10, intent);
		PayAcountListAcitivity.this.finish();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always restarts from page 1 with the refresh flag, so the success path clears
		// the old rows first.
		mCurrentPage = 1;
		requestBankList(mCurrentPage,true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pre-increment: the page advances before the request, e.g. from 1 to 2, and onFailed
		// undoes it if the load fails.
		requestBankList(++mCurrentPage,false);
	}
	
}
