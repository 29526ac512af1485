/*
 * Lets the user pick a province and then one of its cities from an address tree fetched by an HTTP
 * post, and hands the choice back as the activity result. The response is cached, parsed into the
 * province list and kept as addrArr. A failed request falls back to the cached body. Tapping a
 * province looks up its children in addrArr, fills the city list and opens the right slide panel.
 * Tapping a city sets the result and finishes. The province and city views carry TAG_PROVINCE or
 * TAG_CITY, so one set of letter-bar and click callbacks serves both columns, and each column has
 * its own letter-to-position map.
 */
package com.raldazo.insurance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.raldazo.insurance.adapter.CommonSortListAdapter;
import com.raldazo.insurance.anotations.RTFind;
import com.raldazo.insurance.commonui.SmartActionScrollBar;
import com.raldazo.insurance.commonui.tab.ShaderLinearLayout;
import com.raldazo.insurance.commonui.tab.ShaderRelativeLayout;
import com.raldazo.insurance.commonui.tab.ShaderViewOnClickListener;
import com.raldazo.insurance.commonui.tab.SmartSimpleTab;
import com.raldazo.insurance.commonui.tab.SmartSlideTab;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.dataset.CommonSortItem;
import com.raldazo.insurance.dataset.SortDataItem;
import com.raldazo.insurance.dataset.SortModel;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.ListDealUtils;
import com.raldazo.insurance.utils.SmartScreenTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressActivity extends UniversalTitleActivity implements SmartActionScrollBar.OnTouchBarListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private final boolean DEBUG = true;
    private final String TAG = "AdressActivity";

    @RTFind(ID = R.id.leftShadowLayout) private ShaderLinearLayout leftShadowLayout = null;

    @RTFind(ID = R.id.mSlideTab) private SmartSlideTab mSlideTab = null;
    @RTFind(ID = R.id.simple_tab) private SmartSimpleTab simple_tab = null;
    @RTFind(ID = R.id.listview) private PullToRefreshListView listview_province = null;
    @RTFind(ID = R.id.listview_city) private ListView listview_city = null;
    @RTFind(ID = R.id.textview) private TextView textview_toast = null;
    @RTFind(ID = R.id.textview_city) private TextView textview_city = null;
    @RTFind(ID = R.id.actionscrollbar) private SmartActionScrollBar mActionScrollBar = null;
    @RTFind(ID = R.id.actionscrollbar_city) private SmartActionScrollBar actionscrollbar_city = null;

    /**
     * Letter-to-row index for the province list. It is passed to ListDealUtils.doWorkForList while
     * parsing, and onDown and onMove later read it with the letter bar's letter as the key.
     */
    private Map<String, Integer> map = new HashMap<String, Integer>();
    /**
     * Letter-to-row index for the city list. It is cleared before each province's cities are
     * built, so it only holds letters for the province shown last.
     */
    private Map<String, Integer> map_city = new HashMap<String, Integer>();

    /**
     * -1 means not yet computed; showSlideTab computes the panel width once and reuses it.
     */
    private int universalDialogWidth = -1;

    @Override
    protected void onCreate(Bundle arg0) {
        setContentView(R.layout.activity_address);
        super.onCreate(arg0);

        // configUI runs before requestAddressList so the refresh listener, item-click listeners
        // and view tags are in place before any data arrives.
        configUI();
        requestAddressList();
    }


    @Override
    public Activity contextInstance() {
        return this;
    }

    @RTFind(ID = R.id.textview_tag) private TextView textview_tag = null;

    @RTFind(ID = R.id.layout_frame) private View layout_frame = null;
    @RTFind(ID = R.id.textview_tag_city) private TextView textview_tag_city = null;

    /**
     * View tags that route the shared callbacks. onDown, onMove, onUp and onItemClick read them
     * back with Integer.parseInt(getTag().toString()), so every tagged view must hold one of these
     * integers.
     */
    private final int TAG_CITY = 0;
    private final int TAG_PROVINCE = 1;

    @RTFind(ID = R.id.textview_selected_province) private TextView textview_selected_province = null;

    /**
     * Request ID handed to httpPost and returned in the callbacks; doWorkResult does not branch on
     * it.
     */
    private final int REQUEST_ADDRESS_LIST = 0;
    private ArrayList<SmartAttribute> provinceData = null;
    private ArrayList<SmartAttribute> cityData = null;
    /**
     * The "data" array from the last parsed body. It is kept so a province tap can find that
     * province's children without another request.
     */
    private JSONArray addrArr = null;


    //记录当前选中的省
    private String mCurrentSelectedProvinceID = "";

    /**
     * Shows the pull-to-refresh header, then posts with no parameters; the reply arrives in
     * onSuccess or onFailed. Pulling down calls this again.
     */
    private void requestAddressList() {
        listview_province.setRefreshing(true);
        httpPost(REQUEST_ADDRESS_LIST, URLConstant.URL_GET_ADDRESS_LIST, null, null);
    }

    @Override
    public void onStartRequest(int requestID, Object userInfo) {
        super.onStartRequest(requestID, userInfo);

        showProgress("正在加载...", true);
    }

    @Override
    public void onSuccess(int statusCode, int requestID, String result, Object userInfo) {
        super.onSuccess(statusCode, requestID, result, userInfo);

        dimissProgressDialog();

        Log.e(TAG, "AdressActivity , result : " + result);

        doWorkResult(statusCode, requestID, result, userInfo);

    }

    /**
     * Ends the refresh header, caches the raw body for onFailed to fall back on, then parses it.
     * The body is cached before it is parsed, so a body that fails to parse still replaces the
     * cache.
     */
    private void doWorkResult(int statusCode, int requestID, String result, Object userInfo) {

        listview_province.onRefreshComplete();

        GlobalCacheConfigFunction.saveAddrressCache(result);

        doWorkForProvince(result);

    }

    private void doWorkForProvince(String result) {
        // The old list is cleared before parsing. If the new body fails to parse, the exception is
        // logged here and the province list is redrawn empty.
        if (provinceData != null && provinceData.size() > 0) {
            provinceData.clear();
        }

        try {
            // Expected shape: an object whose "data" array holds provinces with "id" (int), "name"
            // and a "children" array of cities with the same two keys. A missing key throws and
            // lands in the catch below.
            JSONObject jsonObj = new JSONObject(result);
            addrArr = jsonObj.getJSONArray("data");

            JSONObject obj = null;
            ArrayList<SortModel> data = new ArrayList<SortModel>();

            for (int i = 0; i < addrArr.length(); i++) {
                obj = addrArr.getJSONObject(i);

                CommonSortItem data2 = new CommonSortItem();
                data2.setData(obj.getString("name"));
                data2.id = obj.getInt("id");

                data.add(data2);
            }

            // The list returned here is shown as is. Its rows can be CommonSortItem or
            // SortDataItem, so the scroll and click handlers test for both types. Only
            // CommonSortItem rows act on a tap.
            provinceData = ListDealUtils.doWorkForList(data, map, "com.raldazo.insurance.dataset.SortDataItem");

            Log.e(TAG, "AdressActivity , map : " + map.toString());

            listview_province.setAdapter(new CommonSortListAdapter(this, provinceData));
        } catch (Exception e) {
            Log.e(TAG, "AdressActivity , parse address list failed", e);
            if (provinceData != null) {
                listview_province.setAdapter(new CommonSortListAdapter(this, provinceData));
            }
        }
    }

    /**
     * Does nothing until a body has been parsed, because addrArr is still null. It scans every
     * province for a matching id and builds the city list from that province's children. It opens
     * the slide panel whenever addrArr is non-empty, even if no id matched.
     */
    private void exractAndShowAddrData(final int id, CommonSortItem data) {

        Log.e(TAG, "AdressActivity , id : " + id);

        if (addrArr != null) {

            if (cityData != null && cityData.size() > 0) {
                cityData.clear();
            }
            if (map_city != null && map_city.size() > 0) {
                map_city.clear();
            }

            // cityData was cleared in place above. The adapter already on the list is told to
            // redraw, so old cities are not left showing while the new list is built.
            CommonSortListAdapter resourceAdapter = (CommonSortListAdapter) listview_city.getAdapter();

            if (resourceAdapter != null) {
                resourceAdapter.notifyDataSetChanged();
            }

            try {
                if (addrArr.length() > 0) {
                    for (int i = 0; i < addrArr.length(); i++) {
                        JSONObject addrObj = addrArr.getJSONObject(i);

                        Log.e(TAG, "AdressActivity , id : " + addrObj.getInt("id"));

                        // The loop does not stop at a match. If two provinces share an id, the
                        // later one's cities replace the earlier ones.
                        if (addrObj.getInt("id") == id) {

                            JSONArray cityArr = addrObj.getJSONArray("children");

                            if (cityArr.length() > 0) {

                                JSONObject cityObj = null;
                                ArrayList<SortModel> data1 = new ArrayList<SortModel>();

                                for (int j = 0; j < cityArr.length(); j++) {

                                    cityObj = cityArr.getJSONObject(j);

                                    CommonSortItem data2 = new CommonSortItem();

                                    data2.setData(cityObj.getString("name"));
                                    data2.id = cityObj.getInt("id");

                                    data1.add(data2);
                                }

                                Log.e(TAG, "AdressActivity , map_city : " + map_city.toString() + " , data.size : " + data1.size());

                                // map_city was emptied above, so after this call it indexes only
                                // this province's cities.
                                cityData = ListDealUtils.doWorkForList(data1, map_city, "com.raldazo.insurance.dataset.SortDataItem");

                                listview_city.setAdapter(new CommonSortListAdapter(this, cityData));
                            } else {
                                // With no children the list is emptied and a toast says there is
                                // no city to pick, but the panel still opens below.
                                listview_city.setAdapter(null);
                                showToast("指定省份下没有指定城市可选择");
                            }

                        }
                    }

                    showSlideTab();
                } else {
                    listview_city.setAdapter(null);
                    // With an empty data array, the result is set from the passed item (the tapped
                    // province) without finishing.
                    configResult(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Offline fallback. With no cache the user is told to refresh. Otherwise the cached body is
     * parsed as if it had just arrived, which also restores addrArr so city lookup still works.
     */
    @Override
    public void onFailed(int statusCode, int requestID, String errorMessage, Object userInfo) {
        super.onFailed(statusCode, requestID, errorMessage, userInfo);

        dimissProgressDialog();

        listview_province.onRefreshComplete();

        if(TextUtils.isEmpty(GlobalCacheConfigFunction.getAddressCache())){
            showToast("加载省份信息超时，请刷新重试");
        }else{
            doWorkForProvince(GlobalCacheConfigFunction.getAddressCache());
        }

    }

    /**
     * The panel width is the screen width less 200 px, the same pixel value configUI gives
     * layout_frame, converted by px2dip. For example, a 1080 px wide screen gives 880 px before
     * conversion.
     */
    private void showSlideTab() {
        if (!mSlideTab.isShowingRightSlide()) {
            if (universalDialogWidth == -1) {
                universalDialogWidth = DensityUtil.px2dip(this, SmartScreenTool.getScreenWidth(this) - 200);
            }

            mSlideTab.showRightSlide(universalDialogWidth);
        }
    }

    /**
     * Opens the panel when closed and closes it when open.
     */
    private void toggleSlideTab() {
        if (!mSlideTab.isShowingRightSlide()) {
            showSlideTab();
        } else {
            mSlideTab.hiddenRightSlide();
        }
    }

    @Override
    public void onInitTitltView(TextView tv_title) {
        tv_title.setText(getResources().getString(R.string.textview_title_select_province));
    }

    /**
     * Wires listeners, tags and sizes once at creation. layout_frame is sized to the screen width
     * less 200 px; for example, 1080 px gives 880 px.
     */
    private void configUI() {
        // The back label is routed through onClickMyView, which toggles the panel instead of
        // leaving the screen.
        findViewById(R.id.textview_back).setOnClickListener(this);

        simple_tab.setOnForbitGesture(true);

        ViewGroup.LayoutParams params = layout_frame.getLayoutParams();

        params.width = SmartScreenTool.getScreenWidth(this) - 200;

        layout_frame.setLayoutParams(params);

        listview_province.setOnRefreshListener(this);
        // onItemClick reads the tag from the AdapterView it receives. For the pull-to-refresh list
        // that is the inner ListView, so the tag goes on getRefreshableView() rather than on the
        // wrapper.
        listview_province.getRefreshableView().setTag(TAG_PROVINCE);

        listview_city.setTag(TAG_CITY);

        listview_province.setOnItemClickListener(this);
        listview_city.setOnItemClickListener(this);

        mActionScrollBar.setTag(TAG_PROVINCE);
        mActionScrollBar.setOnTouchBarListener(this);

        actionscrollbar_city.setTag(TAG_CITY);
        actionscrollbar_city.setOnTouchBarListener(this);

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

        // Keeps textview_tag showing the letter of the first visible province row. The size check
        // guards against scroll events before data loads or while the list is shorter than the
        // position.
        listview_province.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (provinceData != null && firstVisibleItem < provinceData.size()) {
                    Object obj = provinceData.get(firstVisibleItem);

                    if (obj instanceof CommonSortItem) {
                        CommonSortItem data = (CommonSortItem) obj;
                        // Locale.US keeps the upper-casing from changing with the device language;
                        // under a Turkish locale, for example, "i" would become a dotted capital
                        // I.
                        textview_tag.setText(data.getEnPrefix().toUpperCase(Locale.US));
                    } else if (obj instanceof SortDataItem) {
                        SortDataItem data = (SortDataItem) obj;

                        textview_tag.setText(data.getData().toString().toUpperCase(Locale.US));
                    }
                }

            }
        });

        // Only attaches the city list's scroll listener; the city rows themselves come from
        // exractAndShowAddrData.
        fillCityData();

        setMyViewOnTouchListener(listview_province);
    }

    /**
     * The back label toggles the slide panel rather than finishing.
     */
    @Override
    public void onClickMyView(View view, int id) {
        super.onClickMyView(view, id);

        switch (id) {
            case R.id.textview_back:
                toggleSlideTab();

                break;
            default:
                break;
        }
    }

    /**
     * Mirrors the province scroll listener for the city list, writing the first visible row's
     * letter to textview_tag_city.
     */
    private void fillCityData() {
        listview_city.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (cityData != null && firstVisibleItem < cityData.size()) {

                    Object obj = cityData.get(firstVisibleItem);

                    if (obj instanceof CommonSortItem) {
                        CommonSortItem data = (CommonSortItem) obj;
                        textview_tag_city.setText(data.getEnPrefix().toUpperCase(Locale.US));
                    } else if (obj instanceof SortDataItem) {
                        SortDataItem data = (SortDataItem) obj;
                        textview_tag_city.setText(data.getData().toString().toUpperCase(Locale.US));
                    }
                }

            }
        });
    }

    /**
     * Finishes at once, unlike the back key and onFillLeft, which first close an open panel.
     */
    @Override
    public void onClickLeftView(View v) {
        finish();
    }

    @Override
    public void onInitRightView(View v) {
        // INVISIBLE rather than GONE, so the right title slot keeps its space while showing
        // nothing.
        v.setVisibility(View.INVISIBLE);
    }

    /**
     * Styles the views as the tab moves. A forward move (toPosition greater than fromPosition)
     * calls setLeftShadow(false) on the current view, and a backward move calls
     * setLeftShadow(true); the two branches differ only there. When per is exactly 0, the current
     * view's drawable is disabled and leftShadowLayout accepts touch-down. Any other value enables
     * the drawable and blocks touch-down, so a tap on the shadow cannot toggle the panel mid-move.
     * The incoming view is always reset to opacity 0 with its drawable off.
     */
    private void configSimpleTab() {

        simple_tab.setOnTabPositionChangedListener(new SmartSimpleTab.OnTabPositionChangedListener() {

            @Override
            public void onPositionChanged(float per, View curView, View willView, int fromPosition, int toPosition) {
                if (toPosition > fromPosition) {

                    if (curView instanceof ShaderLinearLayout) {

                        ((ShaderLinearLayout) curView).setLeftShadow(false);

                        if (per == 0) {
                            ((ShaderLinearLayout) curView).setEnabledDrawable(false);
                            leftShadowLayout.setForbitActionDown(false);
                        } else {
                            ((ShaderLinearLayout) curView).setEnabledDrawable(true);
                            leftShadowLayout.setForbitActionDown(true);
                        }

                        ((ShaderLinearLayout) curView).setOpacity(per);
                    } else if (curView instanceof ShaderRelativeLayout) {

                        ((ShaderRelativeLayout) curView).setLeftShadow(false);

                        if (per == 0) {
                            leftShadowLayout.setForbitActionDown(false);
                            ((ShaderRelativeLayout) curView).setEnabledDrawable(false);
                        } else {
                            leftShadowLayout.setForbitActionDown(true);
                            ((ShaderRelativeLayout) curView).setEnabledDrawable(true);
                        }

                        ((ShaderRelativeLayout) curView).setOpacity(per);
                    }

                    if (willView != null) {

                        if (willView instanceof ShaderLinearLayout) {
                            ((ShaderLinearLayout) willView).setEnabledDrawable(false);
                            ((ShaderLinearLayout) willView).setOpacity(0);
                        } else if (willView instanceof ShaderRelativeLayout) {
                            ((ShaderRelativeLayout) willView).setEnabledDrawable(false);
                            ((ShaderRelativeLayout) willView).setOpacity(0);
                        }

                    }
                } else {

                    if (curView instanceof ShaderLinearLayout) {

                        ((ShaderLinearLayout) curView).setLeftShadow(true);

                        if (per == 0) {
                            leftShadowLayout.setForbitActionDown(false);
                            ((ShaderLinearLayout) curView).setEnabledDrawable(false);
                        } else {
                            leftShadowLayout.setForbitActionDown(true);
                            ((ShaderLinearLayout) curView).setEnabledDrawable(true);
                        }

                        ((ShaderLinearLayout) curView).setOpacity(per);
                    } else if (curView instanceof ShaderRelativeLayout) {

                        ((ShaderRelativeLayout) curView).setLeftShadow(true);

                        if (per == 0) {
                            leftShadowLayout.setForbitActionDown(false);
                            ((ShaderRelativeLayout) curView).setEnabledDrawable(false);
                        } else {
                            leftShadowLayout.setForbitActionDown(true);
                            ((ShaderRelativeLayout) curView).setEnabledDrawable(true);
                        }

                        ((ShaderRelativeLayout) curView).setOpacity(per);
                    }

                    if (willView != null) {

                        if (willView instanceof ShaderLinearLayout) {
                            ((ShaderLinearLayout) willView).setEnabledDrawable(false);
                            ((ShaderLinearLayout) willView).setOpacity(0);
                        } else if (willView instanceof ShaderRelativeLayout) {
                            ((ShaderRelativeLayout) willView).setEnabledDrawable(false);
                            ((ShaderRelativeLayout) willView).setOpacity(0);
                        }
                    }
                }
            }

        });
    }

    /**
     * Back first closes an open panel and consumes the key. Only with the panel closed does it
     * fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mSlideTab != null) {
            if (mSlideTab.isShowingRightSlide()) {
                mSlideTab.hiddenRightSlide();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same rule as the back key: close an open panel first, otherwise finish.
     */
    @Override
    public void onFillLeft() {
        if (mSlideTab != null && mSlideTab.isShowingRightSlide()) {
            mSlideTab.hiddenRightSlide();
        } else {
            finish();
        }
    }

    /**
     * Shows the touched letter in the overlay for that column and jumps the list to the row the
     * letter maps to. For example, if map holds "G" mapped to 5, touching G selects province row
     * 5. A letter with no entry leaves the list where it is.
     */
    @Override
    public void onDown(View v, int downY, String letter) {
        switch (Integer.parseInt(v.getTag().toString())) {
            case TAG_CITY:
                textview_city.setVisibility(View.VISIBLE);
                textview_city.setText(letter);

                Log.e(TAG, "AdressActivity ," + "letter : " + letter);

                Integer integer = map_city.get(letter);
                if (integer != null) {
                    listview_city.setSelection(integer);
                }

                break;
            case TAG_PROVINCE:
                textview_toast.setVisibility(View.VISIBLE);
                textview_toast.setText(letter);

                Integer integer_pro = map.get(letter);
                if (integer_pro != null) {
                    // The province list is a pull-to-refresh wrapper, so the selection is set on
                    // its inner ListView.
                    listview_province.getRefreshableView().setSelection(integer_pro);
                }

                break;
        }
    }

    /**
     * Same lookup as onDown, run on every move so dragging along the bar keeps jumping the list.
     */
    @Override
    public void onMove(View v, int currentMoveY, String letter) {

        switch (Integer.parseInt(v.getTag().toString())) {
            case TAG_CITY:

                textview_city.setVisibility(View.VISIBLE);
                textview_city.setText(letter);

                Integer integer = map_city.get(letter);
                if (integer != null) {
                    listview_city.setSelection(integer);
                }

                break;
            case TAG_PROVINCE:
                textview_toast.setVisibility(View.VISIBLE);
                textview_toast.setText(letter);

                Integer integer_pro = map.get(letter);
                if (integer_pro != null) {
                    listview_province.getRefreshableView().setSelection(integer_pro);
                }

                break;
        }

    }

    /**
     * Only hides the letter overlay; the list keeps the position it jumped to.
     */
    @Override
    public void onUp(View v) {
        switch (Integer.parseInt(v.getTag().toString())) {
            case TAG_CITY:
                textview_city.setVisibility(View.INVISIBLE);
                break;

            case TAG_PROVINCE:
                textview_toast.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * The province name is read back from the label that onItemClick filled. Province id goes in
     * as a String and city id as an int, so the caller must read them with the matching getters.
     * Result code 5 is a literal the caller has to match.
     */
    private void configResult(CommonSortItem item) {
        Intent intent = new Intent();
        intent.putExtra("RUN_KEY_PROVINCE", textview_selected_province.getText().toString());
        intent.putExtra("RUN_KEY_PROVINCE_ID", mCurrentSelectedProvinceID);
        intent.putExtra("RUN_KEY_CITY", item.getData().toString());
        intent.putExtra("RUN_KEY_CITY_ID", item.id);
        setResult(5, intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The adapter's own item lookup is used, so header or section rows come back as
        // non-CommonSortItem objects and are ignored below.
        Object item = parent.getAdapter().getItem(position);

        if (item instanceof CommonSortItem) {

            switch (Integer.parseInt(parent.getTag().toString())) {
                case TAG_CITY:
                    //点击了某市，直接返回
                    configResult((CommonSortItem) item);

                    // Closes the panel, which holds the city list, before finishing.
                    toggleSlideTab();

                    finish();

                    break;
                case TAG_PROVINCE:
                    //点击某省，切换到右边
                    CommonSortItem proInfo = (CommonSortItem) item;
                    // The label and id are set before the city lookup because configResult later
                    // reads the province from them.
                    textview_selected_province.setText(proInfo.getData().toString());
                    mCurrentSelectedProvinceID = String.valueOf(proInfo.id);
                    exractAndShowAddrData(proInfo.id, proInfo);
                    break;
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down re-runs the network request; a successful reply overwrites the cache.
        requestAddressList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }
}
