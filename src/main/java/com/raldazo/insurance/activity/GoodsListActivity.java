/*
 * Shows a pageable list of goods for one category id or for a search keyword, in either a list or
 * a grid that share one data list. Tabs choose plain, hot or price-sorted requests, and each
 * request goes through httpGet with an isRefresh flag. The reply comes back through onSuccess or
 * onFailed under the REQUEST_ALL_GOODS tag. doWorkForResult parses the reply into mData, notifies
 * the visible adapter and sets the pull modes, so pull-up load-more is on only while more pages
 * are expected. currentPage and mCurListType carry state from a tab choice or a search to the
 * later pull gestures of either view.
 */
package com.raldazo.insurance.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.adapter.ListOfGoodAdapter;
import com.raldazo.insurance.adapter.ListOfGoodGridAdapter;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.dataset.ListOfGoodDataset;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.raldazo.insurance.utils.SmartScreenTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：商品列表
 */
public class GoodsListActivity extends UniversalTitleActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    
    /**
     * One tag for all list requests, whatever the sort; onStartRequest, onSuccess and onFailed all
     * switch on it.
     */
    private final int REQUEST_ALL_GOODS = 0;
    
    private final int REFRESH_LISTVIEW_ACTION = 0;
    private final int REFRESH_GRIDVIEW_ACTION = 1;
    private final boolean DEBUG = true;
    private final String TAG = "GoodsListActivity";
    /**显示商品数量列表标签控件**/
    private TextView textview_all, textview_amount_sales;
    private View layout_good_price;
    /**商品筛选标签**/
    private View layout_good_filter;
    private ImageView icon_list_mode = null;
    private boolean isListMode = true;
    /**列表视图**/
    private PullToRefreshListView mListView = null;
    /**
     * Holds the parsed goods and is handed to both the list adapter and the grid adapter, so both
     * views show the same rows; a refresh clears it and a load-more appends to it.
     */
    private ArrayList<SmartAttribute> mData = new ArrayList<SmartAttribute>();
    private ListOfGoodAdapter mAdapter = null;
    private ListOfGoodGridAdapter mGridViewAdapter = null;
    private PullToRefreshGridView mGridView;
    /**商品价格标签**/
    private TextView textview_good_price;
    private TextView textview_goods_filter;
    /**
     * Category id from the launching intent; when it is empty the URL leaves out cid and the
     * keyword search is used instead.
     */
    private String cid = "";
    /**
     * One-based page last requested. The request helpers set it before sending, and onFailed steps
     * it back after a failed load-more so the next pull-up asks for the same page again.
     */
    private int currentPage = 1;
    private int mAverageTabWidth = 0;
    /**搜索输入框**/
    private EditText edittext_goods_keyword;

    private CheckBox checkbox_filter_price;
    
    /**
     * Which kind of request the pull gestures and searches repeat: plain, hot (sales) or
     * price-sorted.
     */
    enum TAB_TYPE{
        LIST_ALL,LIST_HOT,LIST_PRICE;
    }
    
    private TAB_TYPE mCurListType = TAB_TYPE.LIST_ALL;
    private String keyWord = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the content view is already in place when
        // the superclass runs its own onCreate.
        setContentView(R.layout.activity_goods_list);
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras, because getExtras() is dereferenced directly.
        cid = getIntent().getExtras().getString(
                "RUN_KEY_GOOD_CATEGORY_ID");
        
        // The keyword is read only when no category id is given; with a cid it stays the empty
        // string.
        if (TextUtils.isEmpty(cid)) {
            keyWord = getIntent().getExtras().getString(
                    "RUN_KEY_GOOD_KEYWORD");
        }
        if (DEBUG)
            Log.e(TAG, TAG+" , cid : "+cid);
        
        // Screen width less dip2px(this, 20), split three ways: if the width is 1080 and dip2px
        // returns 60, each tab gets (1080 - 60) / 3 = 340. configUI uses this value, so it has to
        // be set first.
        mAverageTabWidth = (SmartScreenTool.getScreenWidth(this)-DensityUtil.dip2px(this,20))/3;
        // initUI must run before configUI and before the first request, because both use the views
        // it looks up.
        initUI();
        configUI();
        requestAllGood(cid, currentPage,keyWord,true);
        // The caller's keyword is shown as the hint, not as text, so a later search reads an empty
        // field unless the user types.
        edittext_goods_keyword.setHint(keyWord);
    }
    
    
    /**
     * Builds the list URL without sort parameters. For example, cid "12" and page 1 give
     * "?cid=12&page=1". With an empty cid the cid part is left out entirely. The keyword goes as
     * a request parameter, which the HTTP client encodes.
     */
    private void requestAllGood(String cid,int page,String keyWord,boolean isRefresh){
        // Only the list view is put into its refreshing state, even when the grid is the one
        // shown.
        mListView.setRefreshing(true);
        ExDefaultHttpParams params = new ExDefaultHttpParams();
        params.addParamPair("keyword", keyWord);
        httpGet(
                REQUEST_ALL_GOODS,
                URLConstant.URL_GET_GOOD_LIST_WITH_ID.concat("?")
                        .concat(TextUtils.isEmpty(cid) ? "" : "cid=" + cid + "&")
                           .concat("page=" + page), params, isRefresh);
        // The logged URL appends the keyword by hand for reading only; the request itself sends
        // the keyword through params.
        if (DEBUG)
            Log.e(TAG, TAG
                    +" , url : "
                    +URLConstant.URL_GET_GOOD_LIST_WITH_ID.concat("?")
                    .concat(TextUtils.isEmpty(cid) ? "" : "cid=" + cid + "&")
                       .concat("page=" + page)
                            .concat("&keyword=").concat(keyWord));
    }

    /**
     * Same request as requestAllGood plus two sort parts. For cid "12", page 2, isHotDesc true and
     * isPriceDesc false, the query becomes "?cid=12&page=2&desc&price=asc".
     */
    private void requestAllGoodWithHot(String cid,int page,String keyWord,boolean isRefresh,boolean isHotDesc,boolean isPriceDesc){
        mListView.setRefreshing(true);
        ExDefaultHttpParams params = new ExDefaultHttpParams();
        params.addParamPair("keyword", keyWord);
        httpGet(
                REQUEST_ALL_GOODS,
                URLConstant.URL_GET_GOOD_LIST_WITH_ID.concat("?")
                        .concat(TextUtils.isEmpty(cid) ? "" : "cid=" + cid + "&")
                            .concat("page=" + page)
                                .concat("&").concat(isHotDesc?"desc":"asc")
                                .concat("&").concat("price=").concat(isPriceDesc?"desc":"asc"), params, isRefresh);
    }
 
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStartRequest(int tag, Object extra) {
        super.onStartRequest(tag, extra);
        switch (tag) {
            case REQUEST_ALL_GOODS:
                // extra is parsed as a boolean; the helpers pass isRefresh to httpGet, so the
                // progress dialog appears only for a refresh.
                if (Boolean.valueOf(extra.toString())) {
                    showProgress("正在加载商品列表...", true);
                }
                break;
        }
    }

    @Override
    public void onSuccess(int statusCode, int tag, String result, Object extra) {
        if (DEBUG)
            Log.e(TAG, TAG+" , result : "+result);
        super.onSuccess(statusCode, tag, result, extra);
        doWorkForResult(statusCode,tag,result,extra);
    }

    @Override
    public void onFailed(int statusCode, int tag, String errorMessage, Object extra) {
        super.onFailed(statusCode, tag, errorMessage, extra);
        switch (tag) {
            case REQUEST_ALL_GOODS:
                dimissProgressDialog();
                // A failed load-more undoes the page increment made by the helper; a failed
                // refresh leaves currentPage at 1.
                if (!Boolean.valueOf(extra.toString())) {
                    currentPage--;
                }
                showToast("加载失败，请稍侯再试");
                // Both views end their refresh state, since either of them may have started the
                // request.
                mListView.onRefreshComplete();
                mGridView.onRefreshComplete();
                break;
        }
    }

    private void doWorkForResult(int statusCode, int tag, String result, Object extra) {
        switch (tag) {
        case REQUEST_ALL_GOODS:
            mListView.onRefreshComplete();
            mGridView.onRefreshComplete();
            // The same flag given to httpGet: true replaces mData, false appends the next page.
            boolean isRefresh = Boolean.valueOf(extra.toString());
            if (isRefresh) {
                // mData is cleared before parsing, so if a refresh reply fails to parse, only the
                // items read before the failure remain.
                mData.clear();
            }
            JSONObject j = null;
            dimissProgressDialog();
            try {
                j = new JSONObject(result);
                JSONArray jArr = j.getJSONArray("data");

                if (jArr.length() > 0) {
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject jObj = jArr.getJSONObject(i);
                        ListOfGoodDataset item = new ListOfGoodDataset();
                        item.goodName = jObj.getString("title");
                        item.goodPrice = "￥".concat(jObj.getString("jd_price"));
                        item.id = jObj.getString("id");
                        item.imageUrl = jObj.getString("imageUrl");
                        // Every item needs title, jd_price, id, imageUrl and a merchant object
                        // with a title. A missing key throws JSONException, which skips the
                        // remaining items and the mode update. Items added before the failure
                        // stay in mData.
                        item.fromshop = jObj.getJSONObject("merchant").getString("title");
                        mData.add(item);
                    }
                    if (DEBUG)
                        Log.e(TAG, TAG+" , mData ："+mData.size());
                } else {
                    showToast("指定分类下暂时没有商品");
                }
                // Both adapters share mData, but only the visible one is notified; transferToMode
                // sets the adapter again on a switch, which makes the other view read the current
                // data.
                if (isListMode) {
                    mAdapter.notifyDataSetChanged();
                } else {
                    mGridViewAdapter.notifyDataSetChanged();
                }
                // A refresh turns pull-up back on; a load-more that returned no items turns it
                // off, so the user can only pull down.
                if (isRefresh) {
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    mGridView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    if (jArr.length() == 0) {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }

                // When the reply has a page object, it overrides the modes set above. More pages
                // are offered while totalCount exceeds currentPage: totalCount 3 after page 2
                // keeps BOTH, while totalCount 2 after page 2 shows the all-loaded toast and
                // allows only pull-down.
                if (j.has("page")) {
                    int totalCount = j.getJSONObject("page").getInt("totalCount");
                    if (DEBUG)
                        Log.e(TAG, TAG+" , totalCount : "+totalCount);
                    if (totalCount>currentPage) {
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                        mGridView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        showToast("已加载全部");
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The adapter is still notified, so rows added before the failure, or the cleared
                // list, appear on screen.
                if (isListMode) {
                    mAdapter.notifyDataSetChanged();
                } else {
                    mGridViewAdapter.notifyDataSetChanged();
                }
                showToast("暂时无法加载商品列表，请稍侯再试");
            }
            break;
        }
    }
    
    
    private void initUI(){
        mGridView = (PullToRefreshGridView) findViewById(R.id.gridview_all_goods);
        textview_all = (TextView)findViewById(R.id.textview_all);
        layout_good_price =  findViewById(R.id.layout_good_price);
        layout_good_filter = findViewById(R.id.layout_good_filter);
        icon_list_mode = (ImageView)findViewById(R.id.icon_list_mode);
        textview_good_price = (TextView)findViewById(R.id.textview_good_price);
        mListView = (PullToRefreshListView) findViewById(R.id.listview_all_goods);
        textview_goods_filter = (TextView)findViewById(R.id.textview_goods_filter);
        textview_amount_sales = (TextView)findViewById(R.id.textview_amount_sales);
        edittext_goods_keyword = (EditText)findViewById(R.id.edittext_goods_keyword);
        checkbox_filter_price = (CheckBox)findViewById(R.id.checkbox_filter_price);
    }
    
    
    private void configUI(){
        // On the keyboard's search action, the keyboard is hidden and the current tab is reloaded
        // from page 1 with the typed keyword. Returning false leaves the event unconsumed.
        edittext_goods_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i,
                    KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager)edittext_goods_keyword.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    switch (mCurListType) {
                    case LIST_ALL:
                        requestAllList(true);
                        break;
                    case LIST_HOT:
                        requestHotList(true);
                        break;
                    case LIST_PRICE:
                        requestPrice(true, checkbox_filter_price.isChecked());
                        break;
                    }
                }
                return false;
            }
        });
        
        
        // The first tab takes the full tab width with no margin. Price and sales get a left margin
        // of dip2px(this, 1). The filter tab has that margin too and is also narrowed by
        // dip2px(this, 5), so the row fits the width divided in onCreate.
        LinearLayout.LayoutParams paramsNoLeftMargin = new LinearLayout.LayoutParams(mAverageTabWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        
        // The activity itself is the click listener for the tab views; onClickMyView switches on
        // their ids.
        textview_all.setOnClickListener(this);
        layout_good_price.setOnClickListener(this);
        layout_good_filter.setOnClickListener(this);
        textview_amount_sales.setOnClickListener(this);
        textview_all.setLayoutParams(paramsNoLeftMargin);
        LinearLayout.LayoutParams paramsLeftMargin = new LinearLayout.LayoutParams(mAverageTabWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsLeftMargin.leftMargin =DensityUtil.dip2px(this,1);
        layout_good_price.setLayoutParams(paramsLeftMargin);
        textview_amount_sales.setLayoutParams(paramsLeftMargin);
        LinearLayout.LayoutParams paramsBothMargin = new LinearLayout.LayoutParams(mAverageTabWidth-DensityUtil.dip2px(this,5), LinearLayout.LayoutParams.MATCH_PARENT);
        paramsBothMargin.leftMargin = DensityUtil.dip2px(this,1);
        layout_good_filter.setLayoutParams(paramsBothMargin);
        
        // Back finishes the activity, and the right title button toggles between list and grid
        // mode.
        setViewOnClickListener(new int[] {
                R.id.layout_title_back,R.id.layout_title_right
        });
        
        mAdapter = new ListOfGoodAdapter(this, mData);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        // PauseOnScrollListener pauses image loading while the view scrolls or flings (both flags
        // are true) and resumes it afterwards.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true,true));
        mGridViewAdapter = new ListOfGoodGridAdapter(this, mData);
        mGridView.setAdapter(mGridViewAdapter);
        // The grid needs its own listener object, because the activity implements
        // OnRefreshListener2 only for ListView.
        mGridView.setOnRefreshListener(mRefreshGridViewListenernew);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                breakToGoodDetails(parent, position);
            }
        });
        
        mGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true,true));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                breakToGoodDetails(parent, position);
            }
        });
        // Applies the starting mode, list by default, so only one of the two views is visible.
        transferToMode(isListMode);
    }
    
    
    /**
     * Every request helper starts again at page 1 on a refresh and asks for the next page on a
     * load-more, and it reads the keyword from the search field.
     */
    private void requestAllList(boolean isRefresh){
        String cid = this.cid;
        currentPage = isRefresh ? 1 : currentPage + 1;
        requestAllGood(cid, currentPage,edittext_goods_keyword.getText().toString(),isRefresh);
    }

    /**
     * The hot and price helpers both pass isHotDesc as true; the price helper differs only in
     * taking its direction from the price checkbox.
     */
    private void requestHotList(boolean isRefresh){
        String cid = this.cid;
        currentPage = isRefresh ? 1 : currentPage + 1;
        requestAllGoodWithHot(cid, currentPage,edittext_goods_keyword.getText().toString(),isRefresh,true,false);
    }

    private void requestPrice(boolean isRefresh,boolean isDescPrice){
        String cid = this.cid;
        currentPage = isRefresh ? 1 : currentPage + 1;
        requestAllGoodWithHot(cid, currentPage,edittext_goods_keyword.getText().toString(),isRefresh,true,isDescPrice);
    }

    /**
     * The clicked row is read from the adapter of the view that was tapped and cast to
     * ListOfGoodDataset; its id goes to the detail screen under RUN_KEY_DETAILS_GOODS_ID.
     */
    private void breakToGoodDetails(AdapterView<?> parent, int position){
        Intent intent = new Intent(this, GoodDetailsActivity.class);
        intent.putExtra("RUN_KEY_DETAILS_GOODS_ID",
                ((ListOfGoodDataset) parent.getAdapter().getItem(position)).id);
        SmartRunActivity.startActivity(this, intent);
    }
    
    private void transferToMode(boolean isListMode){
        if (DEBUG)
            Log.e(TAG, TAG+" , isListMode : "+isListMode);
        // Setting the adapter again on the view being shown makes it rebuild from mData, which may
        // have changed while that view was hidden and not notified.
        if (isListMode) {
            mListView.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
            mListView.setAdapter(mAdapter);
        } else {
            mGridView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mGridView.setAdapter(mGridViewAdapter);
        }
    }
    
    /**
     * Positions 0, 1 and 3 send a fresh page-1 request and record the tab type. Every position
     * then restyles the four tabs so that only the chosen one looks selected.
     */
    private void selectTab(int position){
        switch(position){
        case 0:
            if (DEBUG)
                Log.e(TAG, TAG+" , TAB_TYPE.LIST_ALL");
            requestAllList(true);
            mCurListType = TAB_TYPE.LIST_ALL;
            textview_all.setBackgroundResource(R.drawable.button_order_tab_left_selected);
            textview_all.setTextColor(Color.WHITE);
            textview_amount_sales.setBackgroundResource(R.drawable.button_order_tab_center_normal);
            textview_amount_sales.setTextColor(getResources().getColor(R.color.tab_unselected_color));
            layout_good_price.setBackgroundResource(R.drawable.button_order_tab_center_normal);
            textview_good_price.setTextColor(getResources().getColor(R.color.tab_unselected_color));
            layout_good_filter.setBackgroundResource(R.drawable.button_order_tab_right_normal);
            textview_goods_filter.setTextColor(getResources().getColor(R.color.tab_unselected_color));
            break;
        case 1:
            if (DEBUG)
                Log.e(TAG, TAG+" , TAB_TYPE.LIST_HOT");
            mCurListType = TAB_TYPE.LIST_HOT;
            requestHotList(true);
            textview_all.setBackgroundResource(R.drawable.button_order_tab_left_normal);
            textview_all.setTextColor(getResources().getColor(R.color.tab_unselected_color));
            textview_amount_sales.setBackgroundResource(R.drawable.button_order_tab_center_selected);
            textview_amount_sales.setTextColor(Color.WHITE);
            layout_good_price.setBackgroundResource(R.drawable.button_order_tab_center_normal);
            textview_good_price.setTextColor(getResources().getColor(R.color.tab_unselected_color));
            layout_good_filter.setBackgroundResource(R.drawable.button_order_tab_right_normal);
            textview_goods_filter.setTextColor(getResources().getColor(R.color.tab_unselected_color));
            break;
        // Position 2 only restyles the tabs: it sends no request and leaves mCurListType
        // unchanged, so pulls and searches keep repeating the previous tab.
        case 2:
            layout_good_price.setBackgroundResource(R.drawable.button_order_tab_center_selected);
            textview_good_price.setTextColor(Color.WHITE);
            textview_all.setBackgroundResource(R.drawable.button_order_tab_left_normal);
            textview_all.setTextColor(getResources().getColor(R.color.tab_unselected_color));
            textview_amount_sales.setBackgroundResource(R.drawable.button_order_tab_center_normal);
            textview_amount_sales.setTextColor(getResources().getColor(R.color.tab_unselected_color));
            layout_good_filter.setBackgroundResource(R.drawable.button_order_tab_right_normal);
            textview_goods_filter.setTextColor(getResources().getColor(R.color.tab_unselected_color));
            break;
        case 3:

            // The checkbox flips only on a repeat tap of this tab. The first tap from another tab
            // requests price order with the checkbox as it stands; each further tap reverses the
            // order and reloads.
            if (mCurListType == TAB_TYPE.LIST_PRICE) {
                checkbox_filter_price.setChecked(!checkbox_filter_price.isChecked());
            }
            requestPrice(true,checkbox_filter_price.isChecked());
            mCurListType = TAB_TYPE.LIST_PRICE;
            if (DEBUG)
                Log.e(TAG, TAG+" , TAB_TYPE.LIST_PRICE");
            layout_good_filter.setBackgroundResource(R.drawable.button_order_tab_right_selected);
            textview_goods_filter.setTextColor(Color.WHITE);

            textview_all.setBackgroundResource(R.drawable.button_order_tab_left_normal);
            textview_all.setTextColor(getResources().getColor(R.color.tab_unselected_color));
            textview_amount_sales.setBackgroundResource(R.drawable.button_order_tab_center_normal);
            textview_amount_sales.setTextColor(getResources().getColor(R.color.tab_unselected_color));
            layout_good_price.setBackgroundResource(R.drawable.button_order_tab_center_normal);
            textview_good_price.setTextColor(getResources().getColor(R.color.tab_unselected_color));

            break;
        }
    }
    
    
    @Override
    public void onClickMyView(View v,int viewId) {
        switch (viewId) {
            case R.id.layout_title_back:
                finish();
                break;
            case R.id.layout_title_right:
                // The icon shows the mode a tap would switch to: the grid icon while in list mode,
                // and the list icon while in grid mode.
                isListMode = !isListMode;
                transferToMode(isListMode);
                if (isListMode) {
                    icon_list_mode.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_grid_mode));
                } else {
                    icon_list_mode.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_list_model));
                }
                break;
            case R.id.textview_all:
                selectTab(0);
                break;
            case R.id.textview_amount_sales:
                selectTab(1);
                break;
            case R.id.layout_good_price:
                selectTab(2);
                break;
            case R.id.layout_good_filter:
                selectTab(3);
                break;
        }
    }

    /**
     * Pull-down reloads the current tab from page 1; pull-up asks for the next page of the same
     * tab.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        switch (mCurListType) {
        case LIST_ALL:
            requestAllList(true);
            break;
        case LIST_HOT:
            requestHotList(true);
            break;
        case LIST_PRICE:
            requestPrice(true, checkbox_filter_price.isChecked());
            break;
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        switch (mCurListType) {
        case LIST_ALL:
            requestAllList(false);
            break;
        case LIST_HOT:
            requestHotList(false);
            break;
        case LIST_PRICE:
            requestPrice(false,checkbox_filter_price.isChecked());
            break;
        }
    }

    
    /**
     * Dispatches the grid's pulls on mCurListType exactly as the list callbacks above do, so both
     * views share currentPage and mData.
     */
    private PullToRefreshBase.OnRefreshListener2<GridView> mRefreshGridViewListenernew = new PullToRefreshBase.OnRefreshListener2<GridView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            switch (mCurListType) {
            case LIST_ALL:
                requestAllList(true);
                break;
            case LIST_HOT:
                requestHotList(true);
                break;
            case LIST_PRICE:
                requestPrice(true, checkbox_filter_price.isChecked());
                break;
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            switch (mCurListType) {
            case LIST_ALL:
                requestAllList(false);
                break;
            case LIST_HOT:
                requestHotList(false);
                break;
            case LIST_PRICE:
                requestPrice(false,checkbox_filter_price.isChecked());
                break;
            }
        }
    };
}
