/*
 * Picks a shop address from one location fix: the Baidu location client finds the device, and its
 * address becomes the tappable header. onReceiveLocation stops the client and starts a nearby POI
 * search around the fix, and onGetPoiResult refills mData, the list behind MyAdapter. A tap on a
 * list row returns that place's address, or its name when it has none. A tap on the header returns
 * mCurrAddr. Both go through returnAddress, which sets the result and finishes the activity.
 */
package com.raldazo.insurance.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.raldazo.insurance.R;
import com.raldazo.insurance.anotations.RTFind;
import com.raldazo.insurance.constant.ActivityConstant;
import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets a merchant pick the shop's address: it locates the device, offers the located address first, lists
 * the places around it, and returns the chosen address under ActivityConstant.KEY_BAIDU_NEAR_ADDR.
 */
public class FixBaiduLocationActivity extends UniversalTitleActivity implements BDLocationListener,
        OnGetPoiSearchResultListener, AdapterView.OnItemClickListener {

    /** Radius of the nearby search, in metres. */
    private static final int NEAR_RADIUS = 2000;

    @RTFind(ID = R.id.textview_address, click = true)
    private TextView textview_address = null;

    @RTFind(ID = R.id.listview)
    private ListView listview = null;

    /**
     * Backing list of MyAdapter; onGetPoiResult clears and refills this same object, so the
     * adapter never needs a new list.
     */
    private ArrayList<SmartAttribute> mData = new ArrayList<SmartAttribute>();
    private MyAdapter mAdapter = null;
    private LocationClient mLocClient = null;
    private PoiSearch mPoiSearch = null;
    /** The located address; empty until a fix with an address arrives. */
    private String mCurrAddr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The map SDK is initialized before the PoiSearch below is created.
        SDKInitializer.initialize(getApplicationContext());
        // The @RTFind fields are bound inside setContentView, so it comes before their first use.
        setContentView(R.layout.activity_fix_baidumap);
        super.onCreate(savedInstanceState);
        mAdapter = new MyAdapter(this, mData);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(this);
        // The result listener is attached before startFixPosition, so the search started from the
        // first fix has a receiver.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        startFixPosition();
    }

    @Override
    public Activity contextInstance() {
        return this;
    }

    /** One high-accuracy fix with its address, in BD-09 like the search results. */
    private void startFixPosition() {
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // The largest possible scan interval, together with the stop at the top of
        // onReceiveLocation, keeps location to a single callback.
        option.setScanSpan(Integer.MAX_VALUE);
        mLocClient.setLocOption(option);
        // The title progress bar stays on until a failed fix or onGetPoiResult hides it.
        setTitleProgressBarVisibility(true);
        mLocClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Stopped before the checks so no further fixes arrive, whether or not this one is usable.
        mLocClient.stop();
        // A null location, or a coordinate equal to Double.MIN_VALUE, counts as a failed fix: no
        // search starts and the header shows the failure text.
        if (location == null || location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE) {
            setTitleProgressBarVisibility(false);
            textview_address.setText("定位失败");
            showToast("定位失败，请稍后重试");
            return;
        }
        // mCurrAddr stays empty when the fix has no address string, and onClickMyView then ignores
        // taps on the header.
        mCurrAddr = location.getAddrStr() != null ? location.getAddrStr() : "";
        textview_address.setText(mCurrAddr);
        // The places of the located district (else city) within NEAR_RADIUS, nearest first.
        String area = location.getDistrict() != null ? location.getDistrict() : location.getCity();
        // Only page 0 with capacity 20 is requested, so at most 20 places are listed; the keyword
        // is empty when district and city are both null.
        mPoiSearch.searchNearby(new PoiNearbySearchOption()
                .location(new LatLng(location.getLatitude(), location.getLongitude()))
                .keyword(area == null ? "" : area).radius(NEAR_RADIUS).pageNum(0).pageCapacity(20));
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // Runs for success and failure alike: the list is always cleared, so an error or a null
        // result leaves it empty, and the adapter is notified either way.
        setTitleProgressBarVisibility(false);
        mData.clear();
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            for (PoiInfo poi : result.getAllPoi()) {
                PlaceDataset item = new PlaceDataset();
                item.setData(poi.name);
                // A null POI address becomes "" so that onItemClick can call length() on it.
                item.address = poi.address == null ? "" : poi.address;
                mData.add(item);
            }
        } else {
            showToast("附近没有找到地点");
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PlaceDataset item = (PlaceDataset) parent.getAdapter().getItem(position);
        // An empty address falls back to the place name; e.g. a place named "X" with address ""
        // returns "X".
        returnAddress(item.address.length() > 0 ? item.address : item.getData().toString());
    }

    @Override
    public void onClickMyView(View view, int id) {
        super.onClickMyView(view, id);
        if (id == R.id.textview_address && mCurrAddr.length() > 0) {
            returnAddress(mCurrAddr);
        }
    }

    private void returnAddress(String address) {
        Intent intent = new Intent();
        // The caller reads the chosen address from this extra on a RESULT_OK result.
        intent.putExtra(ActivityConstant.KEY_BAIDU_NEAR_ADDR, address);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onInitRightView(View view) {
        super.onInitRightView(view);
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onInitTitltView(TextView tv_title) {
        super.onInitTitltView(tv_title);
        tv_title.setText("选择店铺地址");
    }

    @Override
    public void onClickLeftView(View view) {
        super.onClickLeftView(view);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocClient != null) {
            mLocClient.stop();
        }
        // mPoiSearch is created in onCreate before anything can finish the activity, so it is
        // destroyed without a null check.
        mPoiSearch.destroy();
    }

    /**
     * initBasicComponent builds a ViewHolder over android's two-line list row, and bindData writes
     * the place name into the first line and its address into the second.
     */
    private class MyAdapter extends SmartAdapter<SmartAttribute> {
        private Context mContext = null;

        public MyAdapter(Context mContext, List<SmartAttribute> data) {
            super(data);
            this.mContext = mContext;
        }

        @Override
        public void bindData(View convertView, ViewGroup group, SmartCacheItem cacheView, SmartAttribute dataValue, int position) {
            PlaceDataset item = (PlaceDataset) dataValue;
            ViewHolder holder = (ViewHolder) cacheView;
            holder.textview_name.setText(item.getData().toString());
            holder.textview_addr.setText(item.address);
        }

        @Override
        public Object initBasicComponent(View convertView, ViewGroup group, SmartCacheItem cacheView, SmartAttribute dataValue,
                int position) {
            // Inflated against the list with attachToRoot false, so the row gets the list's layout
            // params without being added to it.
            return new ViewHolder(LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, group, false));
        }
    }

    /** One nearby place: the name is held via setData, plus its address. */
    private class PlaceDataset extends SmartAbstractAttribute {
        public String address = "";
    }

    /**
     * Wraps one two-line row: text1 shows the place name and text2 its address.
     */
    private class ViewHolder extends SmartAbstractCacheItem {
        private View view = null;
        private TextView textview_name = null;
        private TextView textview_addr = null;

        public ViewHolder(View view) {
            this.view = view;
            this.textview_name = (TextView) view.findViewById(android.R.id.text1);
            this.textview_addr = (TextView) view.findViewById(android.R.id.text2);
        }

        @Override
        public View getView() {
            return view;
        }
    }
}
