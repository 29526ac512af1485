/*
 * Shows the merchant's shop addresses. The list is first parsed from a JSON array string passed in
 * the launching intent, then refreshed whenever the refresh-business-info broadcast arrives. A
 * refresh posts the business info request, and its success callback reads data.merchantAddresses
 * back into mBusinessAddrList. The rows are then rebuilt by the same parser used at start. Tapping
 * the add row or an existing address opens ManagerBusinessAddressActivity, with KEY_IS_UPDATE_ADDR
 * telling it whether to create or edit; edits also carry the id, phone and address text.
 */
package com.raldazo.insurance.activity.business;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.adapter.business.BusinessShopAddrAdapter;
import com.raldazo.insurance.constant.BroadcastConstant;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.dataset.business.BusinessShopAddrDataSet;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.utils.SmartRunActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商铺地址
 * 
 */
public class EditBusinessShopAddrActivity extends
        UniversalTitleActivity implements AdapterView.OnItemClickListener {

    private final boolean DEBUG = true;

    private final String TAG = EditBusinessShopAddrActivity.class
            .getSimpleName();

    private BusinessShopAddrAdapter mAdapter = null;

    private ArrayList<SmartAttribute> mData = new ArrayList<SmartAttribute>();

    private ListView listview = null;

    /**
     * 商铺地址列表
     */
    private String mBusinessAddrList = "";

    /**
     * The caller must supply extras holding the address list, because getExtras() returns null
     * when the intent has none and the chained getString would then throw. The string is read
     * before the layout so that configUI can parse it straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mBusinessAddrList = getIntent().getExtras().getString("KEY_BUSINESS_ADRR_LIST");
        setContentView(R.layout.activity_view_business_shop_address);
        super.onCreate(savedInstanceState);
        initUI();
        configUI();
    }

    /** 请求商户信息 */
    private final int REQUEST_GET_BUSINESS_INFO = 0;

    /**
     * 请求商户信息
     */
    private void requestBusinessInfo() {
        // Posts with no parameters; the response comes back under REQUEST_GET_BUSINESS_INFO in
        // onSuccess and onFailed.
        httpPost(REQUEST_GET_BUSINESS_INFO,
                URLConstant.URL_GET_BUSINESS_INFO, null,
                null);
    }

    @Override
    public void revMyBroadcast(String action, Intent intent) {
        super.revMyBroadcast(action, intent);
        Log.e(TAG, "EditBusinessShopAddrActivity , action : " + action);
        // Each refresh broadcast triggers a fresh server fetch; the intent extra from launch is
        // not read again.
        if (action
                .equals(BroadcastConstant.ACTION_REFRESH_BUSINESS_INFO)) {
            requestBusinessInfo();
        }
    }

    @Override
    public String[] getActions() {
        return new String[] {
            BroadcastConstant.ACTION_REFRESH_BUSINESS_INFO
        };
    }

    private void initUI() {
        listview = (ListView) findViewById(R.id.listview);
    }

    /**
     * 初始化商户信息
     * 
     * @param jsonStr
     */
    private void initBusinessInfo(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            // Only a status of "true" counts as success. Any other status gives a toast. A missing
            // status, data or merchantAddresses key throws and also gives a toast. In both cases
            // the list stays as it was, because initAddresList is never reached.
            if (json.getString("status").equals("true")) {
                json = json
                        .getJSONObject("data");
                // The array is stored back as text, so mBusinessAddrList keeps the same string
                // form as the launch extra.
                mBusinessAddrList = json
                        .getJSONArray("merchantAddresses")
                        .toString();
                initAddresList(mBusinessAddrList);
            } else {
                showToast("获取店铺地址信息失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast("获取店铺地址信息失败,请重试");
        }
    }

    private void configUI() {
        mAdapter = new BusinessShopAddrAdapter(this, mData);
        listview.setAdapter(mAdapter);
        setViewOnClickListener(R.id.layout_add_business_addr);
        // Parsing runs only after the adapter exists, because initAddresList ends by notifying
        // mAdapter, which would be null earlier.
        initAddresList(mBusinessAddrList);
        listview.setOnItemClickListener(this);
    }

    /**
     * 初始化地址列表
     * 
     * @param mBusinessAddrList
     */
    private void initAddresList(String mBusinessAddrList) {
        // 初始化地址信息
        try {
            // Clearing first makes each call a full replacement, so a refresh does not duplicate
            // rows. Example: [{"id":"7","address":"Main St 1","phone":"555"}] becomes one row with
            // address_id "7", phone "555" and data "Main St 1". If an element lacks a key, the
            // exception stops the loop and the rows parsed before it stay. An unparsable string
            // leaves the list empty.
            mData.clear();
            JSONArray arr = new JSONArray(mBusinessAddrList);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject json = arr.getJSONObject(i);
                BusinessShopAddrDataSet item = new BusinessShopAddrDataSet();
                item.setData(json.getString("address"));
                item.address_id = json.getString("id");
                item.phone = json.getString("phone");
                mData.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the try block, so the list view is refreshed even when parsing fails part
        // way.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onInitRightView(View view) {
        super.onInitRightView(view);
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onInitTitltView(TextView tv_title) {
        super.onInitTitltView(tv_title);
        tv_title.setText(getString(R.string.activity_business_shop_addr));
    }

    @Override
    public void onClickLeftView(View view) {
        super.onClickLeftView(view);
        finish();
    }

    @Override
    public void onStartRequest(int tag, Object extra) {
        super.onStartRequest(tag, extra);
        switch (tag) {
            case REQUEST_GET_BUSINESS_INFO:
                showProgress("正在初始化地址信息...", true);
                break;
        }
    }

    @Override
    public void onSuccess(int resultCode, int tag, String result, Object extra) {
        Log.e(TAG, "EditBusinessShopAddrActivity , result : " + result);
        super.onSuccess(resultCode, tag, result, extra);
        switch (tag) {
            case REQUEST_GET_BUSINESS_INFO:
                // The dialog is closed before parsing, so it goes away whatever the JSON holds.
                dimissProgressDialog();
                initBusinessInfo(result);
                break;
        }
    }

    @Override
    public void onFailed(int resultCode, int tag, String errorMessage,
            Object extra) {
        super.onFailed(resultCode, tag, errorMessage, extra);
        switch (tag) {
            case REQUEST_GET_BUSINESS_INFO:
                dimissProgressDialog();
                // Any failure of this request is reported as a timeout, whatever its status code.
                showToast("初始化店铺地址信息超时");
                break;
        }
    }

    @Override
    public void onFillLeft() {
        super.onFillLeft();
        finish();
    }

    @Override
    public void onClickMyView(View view, int id) {
        super.onClickMyView(view, id);
        switch (id) {
            case R.id.layout_add_business_addr:
                Intent intent = new Intent(this,
                        ManagerBusinessAddressActivity.class);
                // False marks a new address, so no id or existing fields are sent.
                intent.putExtra("KEY_IS_UPDATE_ADDR", false);
                SmartRunActivity.startActivity(this, intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The row is read back through the adapter's getItem and cast to BusinessShopAddrDataSet,
        // the type initAddresList puts into mData.
        BusinessShopAddrDataSet item = (BusinessShopAddrDataSet) parent.getAdapter()
                .getItem(position);
        Intent intent = new Intent(this, ManagerBusinessAddressActivity.class);
        intent.putExtra("KEY_IS_UPDATE_ADDR", true);
        intent.putExtra("KEY_BUSINESS_ADDR_ID", item.address_id);
        intent.putExtra("KEY_BUSINESS_ADDR_PHONE", item.phone);
        // getData() holds the address text set in initAddresList, passed along as the details to
        // edit.
        intent.putExtra("KEY_BUSINESS_ADDR_DETAILS", item.getData().toString());
        SmartRunActivity.startActivity(this, intent);
    }
}
