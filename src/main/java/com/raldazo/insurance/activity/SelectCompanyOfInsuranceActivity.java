/*
 * Shows a car insurance quote split over four plan pages, after first looking up the car's model
 * with the insurance company saved in GlobalCacheConfigFunction. onCreate parses the incoming
 * insurance JSON into mInsuranceInfoJSON, builds the pager and sends a car-list request for that
 * company. Each HTTP response goes through doWorkForResult, which takes the first model, writes
 * its name, price and exhaust into mInsuranceInfoJSON and puts them in the title. For
 * INSURANCE_OF_CHINA a second request fetches the car's actual value before the pages are enabled,
 * while INSURANCE_OF_CPIC enables them at once. The flags isLoadCarInfoFailed,
 * isEnabledExChangedLoad and isEnabledBreakToSearchCar hold the load state and decide whether
 * pages load and what title and right-text taps do. Raw company responses are cached so a company
 * switch can reuse them, and onDestroy clears that cache.
 */
package com.raldazo.insurance.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.activity.fragment.LessPriceFragment;
import com.raldazo.insurance.activity.insurance.InsuranceFactory;
import com.raldazo.insurance.activity.insurance.function.GlobalInsuranceFunction;
import com.raldazo.insurance.adapter.common.ViewPagerAdapter;
import com.raldazo.insurance.anotations.RTFind;
import com.raldazo.insurance.anotations.RTMethod;
import com.raldazo.insurance.commonui.SmartComfirmDialog;
import com.raldazo.insurance.constant.BroadcastConstant;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.function.OnQuestionMenuItemClickListener;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.uiconifg.UIUtils;
import com.raldazo.insurance.utils.SmartRunActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCompanyOfInsuranceActivity extends UniversalTitleActivity {

    private final boolean DEBUG = false;
    private final String TAG = SelectCompanyOfInsuranceActivity.class
            .getSimpleName();

    /**
     * Shown while a request runs and hidden in the success, empty and failure states.
     */
    @RTFind(ID = R.id.layout_loading)
    protected View layout_loading = null;
    /**
     * Visible only in the success state set by setLoadSucessUIOn.
     */
    @RTFind(ID = R.id.viewPager)
    protected ViewPager viewPager = null;

    /**
     * The four tab labels map to pager positions: textview_less_price is 0,
     * textview_universal_price is 1, textview_lostof_price is 2 and textview_mAm_price is 3. Each
     * select method highlights one label and greys the other three.
     */
    @RTFind(ID = R.id.textview_mAm_price, click = true)
    protected TextView textview_mAm_price = null;

    @RTFind(ID = R.id.textview_lostof_price, click = true)
    protected TextView textview_lostof_price = null;
    @RTFind(ID = R.id.textview_universal_price, click = true)
    protected TextView textview_universal_price = null;

    @RTFind(ID = R.id.textview_less_price, click = true)
    protected TextView textview_less_price = null;

    /**
     * Shows the display name of the current company, set in requestCarListProgress and again when
     * the company picker returns a choice.
     */
    @RTFind(ID = R.id.textview_insurance_name)
    protected TextView textview_insurance_name = null;

    /**
     * Raw JSON text from the KEY_INSURANCE_DATA extra, passed unchanged to every plan fragment;
     * the car details found here are collected only in the parsed copy, mInsuranceInfoJSON.
     */
    private String mInsuranceData = "";

    /**
     * Plan key from the KEY_INSURANCE_MEAL extra, which picks the starting page in configUI.
     */
    private String mInsuranceMealType = "";

    private String mBlotType = "";

    /**
     * Parsed from mInsuranceData in onCreate and then extended with CAR_PRICE, CAR_EXHAUST,
     * CAR_BRANCH_NAME, CAR_SEATCOUNT and CAR_ACTUAL_PRICE as results arrive; its text form is what
     * loadSpecifiedTab hands to the fragment.
     */
    private JSONObject mInsuranceInfoJSON = null;

    /**
     * Request tags given to httpPost and returned as tag in onSuccess and onFailed, where both
     * switch on them; the values only need to differ from each other.
     */
    private final int REQUEST_CAR_TYPE_RENBAO = 0;
    private final int REQUEST_CAR_ACTUAL_PRICE = 3;
    private final int REQUEST_CAR_TYPE_FUDE = 1;
    private final int REQUEST_CAR_TYPE_CIPC = 2;

    /**
     * Set only by setOnFailedUI; breakToSearch retries the car-list request when this is true and
     * car search is not enabled.
     */
    private boolean isLoadCarInfoFailed = false;

    /**
     * The four LessPriceFragment pages in pager order; getInsuranceFragment reads them back by
     * position.
     */
    final ArrayList<Fragment> datas = new ArrayList<Fragment>();

    /**
     * True only after setLoadSucessUIOn; while it is false, loadSpecifiedTab returns at once, so
     * page changes during loading or after an empty result send no plan request.
     */
    private boolean isEnabledExChangedLoad = false;

    /**
     * True in the success and empty states; it makes title and right-text taps open the car model
     * search instead of retrying.
     */
    private boolean isEnabledBreakToSearchCar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent extras and the price reset come first; the view fields are used only after
        // setContentView and super.onCreate have run, in configUI and requestCarListProgress.
        InsuranceFactory.resetAllInsurancePrice();
        mInsuranceData = getIntentForString("KEY_INSURANCE_DATA");
        mInsuranceMealType = getIntentForString("KEY_INSURANCE_MEAL");
        setContentView(R.layout.activity_fast_price_result_select_safe);
        super.onCreate(savedInstanceState);
        //缓存当前的insurance信息
        GlobalCacheConfigFunction.saveInsuranceCarBasicInfo(mInsuranceData);
        try {
            // If a key read below is missing, getString throws and the user-info cache write is
            // skipped, but mInsuranceInfoJSON has already been assigned.
            mInsuranceInfoJSON = new JSONObject(mInsuranceData);
            //缓存当前用户信息
            JSONObject json = new JSONObject();
            json.put("user_identify",
                    mInsuranceInfoJSON
                            .getString("KEY_INSURANCE_USER_INDENTIFY"));
            json.put("user_phone", mInsuranceInfoJSON
                    .getString("KEY_INSURANCE_USER_PHONE"));
            json.put("user_real_name", mInsuranceInfoJSON
                    .getString("KEY_INSURANCE_USER_REAL_NAME"));
            json.put("user_email", mInsuranceInfoJSON
                    .getString("KEY_INSURANCE_USER_EMAIL"));
            json.put("carid", mInsuranceInfoJSON.getString("GARAGEID"));
            GlobalCacheConfigFunction.saveInsuranceUserInfoCache(json
                    .toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The pages are built before the request goes out, so the first successful result can load
        // the current page.
        configUI();
        requestCarListProgress();
    }

    private void requestCarListProgress() {
        try {
            // Chooses the request from the saved company key and searches by the CAR_BRANCHNAME in
            // the intent data. The key also travels as the request extra, so each response can be
            // matched against the company that is still selected. A key that matches none of the
            // three only sets the default name and sends no request.
            String mSelectedCompanyName = GlobalCacheConfigFunction
                    .getCurrentCacheInsuranceCompany();
            if (mSelectedCompanyName.equals("INSURANCE_OF_CHINA")) {
                textview_insurance_name.setText("中国人民保险");
            } else if (mSelectedCompanyName.equals("INSURANCE_OF_FUDE")) {
                textview_insurance_name.setText("富德保险");
            } else if (mSelectedCompanyName.equals("INSURANCE_OF_CPIC")) {
                textview_insurance_name.setText("太平洋保险");
            } else {
                textview_insurance_name.setText("中国人民保险");
            }
            if (GlobalCacheConfigFunction.getCurrentCacheInsuranceCompany()
                    .equals("INSURANCE_OF_CHINA")) {
                queryRenbaoCarInfo(
                        mInsuranceInfoJSON
                                .getString("CAR_BRANCHNAME"),
                        1,
                        "INSURANCE_OF_CHINA");
            } else if (GlobalCacheConfigFunction
                    .getCurrentCacheInsuranceCompany().equals(
                            "INSURANCE_OF_FUDE")) {
                requestFudeCarList(
                        mInsuranceInfoJSON
                                .getString("CAR_BRANCHNAME"),
                        "INSURANCE_OF_FUDE");
            } else if (GlobalCacheConfigFunction
                    .getCurrentCacheInsuranceCompany().equals(
                            "INSURANCE_OF_CPIC")) {
                requestCPICCarInfo(
                        mInsuranceInfoJSON
                                .getString("CAR_BRANCHNAME"),
                        "INSURANCE_OF_CPIC");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求太平洋保险的车型列表
     * 
     * @param keyWord
     * @param company
     */
    private void requestCPICCarInfo(String keyWord, String company) {
        try {

            // The same keyword fills both vehicleName and brandName. The licence, frame and engine
            // numbers and the register date come from the intent data, and a missing one stops the
            // method before httpPost.
            JSONObject params = new JSONObject();
            params.put("vehicleName", keyWord);
            params.put("brandName", keyWord);

            params.put("licenseNo",
                    mInsuranceInfoJSON
                            .getString("LICENSENO"));
            params.put("vinCode",
                    mInsuranceInfoJSON
                            .getString("FRAMENO"));
            params.put("engineNo",
                    mInsuranceInfoJSON
                            .getString("ENGINENO"));
            params.put("registerDate",
                    mInsuranceInfoJSON
                            .getString("ENROLLDATE"));
            ExDefaultHttpParams httpParams = new ExDefaultHttpParams();
            httpParams.addParamPair("data", params);
            httpPost(REQUEST_CAR_TYPE_CIPC,
                    URLConstant.URL_QUERY_CPIC_CAR_LIST, httpParams, company);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求人保的车型列表
     * 
     * @param keyWord
     */
    private void queryRenbaoCarInfo(String keyWord, int page, String mCompanyName)
            {
        try {
            JSONObject jInner = new JSONObject();
            jInner.put("BRANDID", "");
            jInner.put("BRANDNAME", "");
            jInner.put("VEHICLEALIAS", "");
            // The keyword is wrapped in asterisks, so "ABC" is sent as "*ABC*".
            jInner.put("VEHICLENAME", "*".concat(keyWord).concat("*"));
            jInner.put("VEHICLEID", "");
            jInner.put("COMCODE", "44012303");
            jInner.put("RESOURCES", "0524");
            // The page number is sent as text, so page 1 becomes "1"; requestCarListProgress asks
            // only for page 1, at 10 records per page.
            jInner.put("CURRENTPAGENO", String.valueOf(page));
            jInner.put("RECORDSPERPAGE", "10");
            JSONObject jobj = new JSONObject();
            // The request nests as Body, then BaseInfo, and is sent under the "data" parameter.
            jobj.put("BaseInfo", jInner);
            JSONObject params = new JSONObject();
            params.put("Body", jobj);
            ExDefaultHttpParams httpParams = new ExDefaultHttpParams();
            httpParams.addParamPair("data", params);
            httpPost(REQUEST_CAR_TYPE_RENBAO,
                    URLConstant.URL_SEARCH_CAR_TYPE, httpParams, mCompanyName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求富德保险的车型列表
     * 
     * @param keyWord
     * @param mCompanyName
     */
    private void requestFudeCarList(String keyWord, String mCompanyName) {
        try {
            // Asks for the first page of up to 20 models that match the name; doWorkForResult
            // reads the reply as a bare JSON array.
            JSONObject jInner = new JSONObject();
            jInner.put("ModelCName", keyWord);
            jInner.put("PageNo", "1");
            jInner.put("RowsPerPage", "20");
            ExDefaultHttpParams httpParams = new ExDefaultHttpParams();
            httpParams.addParamPair("data", jInner);
            httpPost(REQUEST_CAR_TYPE_FUDE, URLConstant.URL_GET_CAR_LIST_FUDE,
                    httpParams, mCompanyName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInitTitltView(TextView tv_title) {
        super.onInitTitltView(tv_title);
        tv_title.setText(R.string.activity_fast_generate_order);
    }

    @Override
    public void onInitTitleProgressBar(ProgressBar progressBar) {
        super.onInitTitleProgressBar(progressBar);
    }

    @Override
    public void onStartRequest(int tag, Object extra) {
        super.onStartRequest(tag, extra);
        // Puts the screen into the loading state at each request start reported here, whatever the
        // tag. For INSURANCE_OF_CHINA the actual-price request therefore hides the pages again
        // until its own response arrives.
        setLoadingUI();
    }

    // ~Here is method of HTTP Request

    @Override
    public void onSuccess(int resultCode, int tag, String result, Object extra) {
        super.onSuccess(resultCode, tag, result, extra);
        doWorkForResult(resultCode, tag, result, extra);
    }

    @Override
    public void onFailed(int resultCode, int tag, String errorMessage,
            Object extra) {
        super.onFailed(resultCode, tag, errorMessage, extra);
        // Each tag this activity sends leads to the same failure state; any other tag is ignored.
        switch (tag) {
        case REQUEST_CAR_TYPE_FUDE:
            setOnFailedUI();
            break;
        case REQUEST_CAR_TYPE_RENBAO:
            setOnFailedUI();
            break;
        case REQUEST_CAR_TYPE_CIPC:
            setOnFailedUI();
            break;
        case REQUEST_CAR_ACTUAL_PRICE:
            setOnFailedUI();
            break;
        default:
            break;
        }
    }

    @Override
    public void revMyBroadcast(String action, Intent intent) {
        super.revMyBroadcast(action, intent);
        // Closes this screen on ACTION_FINISH_ACTIVITY, the one action returned by getActions.
        if (action.equals(BroadcastConstant.ACTION_FINISH_ACTIVITY)) {
            finish();
        }
    }

    @Override
    public String[] getActions() {
        return new String[] { BroadcastConstant.ACTION_FINISH_ACTIVITY };
    }

    private void setOnFailedUI() {
        // Failure state: the loading layout and the pages are hidden, a red underlined reload link
        // is shown and isLoadCarInfoFailed is set. The other two flags keep their values, and
        // breakToSearch checks isEnabledBreakToSearchCar first.
        setTitle("点击重新加载");
        setRightTextViewColor(Color.RED);
        setRightTextView(Html.fromHtml("<u>重新加载</u>"));
        setRightTextViewVisibility(true);
        layout_loading.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        isLoadCarInfoFailed = true;
        setTitleProgressBarVisibility(false);
    }

    private void setLoadingUI() {
        // Loading state: all three flags are cleared, so title and right-text taps do nothing and
        // page changes load nothing until a result arrives.
        isLoadCarInfoFailed = false;

        isEnabledBreakToSearchCar = false;

        isEnabledExChangedLoad = false;

        setRightTextViewVisibility(false);
        setTitle("查询车辆中...");
        setTitleProgressBarVisibility(true);
        layout_loading.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
    }

    private void setLoadSucessUIOn() {
        // Success state: the pages are shown, page loading and car search are enabled, the blue
        // underlined change link appears, and then the plan on the current page loads.
        // isEnabledExChangedLoad has to be true before loadSpecifiedTab runs, because that method
        // returns early while the flag is false.
        setTitleProgressBarVisibility(false);
        isLoadCarInfoFailed = false;

        isEnabledExChangedLoad = true;

        isEnabledBreakToSearchCar = true;

        layout_loading.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        setRightTextViewColor(Color.parseColor("#0088e2"));
        setRightTextView(Html.fromHtml("<u>更换</u>"));
        setRightTextViewVisibility(true);

        loadSpecifiedTab(viewPager.getCurrentItem(), false, false);
    }

    private void setLoadSuccessUI(String carBranch, String price,
            String exhaust) {
        // Stores the car details in mInsuranceInfoJSON and shows them in the title; visibility and
        // flags are left to setLoadSucessUIOn.
        setCarBasicInfo(carBranch, price, exhaust);
        setTitleForCarInfo(carBranch, price, exhaust);
    }

    private void setEmptyUI() {
        // Empty state: no pages are shown and page loading is off, but car search is on, so a
        // title or right-text tap opens the search; the dialog then offers the same search.
        setTitleProgressBarVisibility(false);
        isLoadCarInfoFailed = false;
        layout_loading.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        setTitle("没有找到可选车辆");
        isEnabledExChangedLoad = false;

        isEnabledBreakToSearchCar = true;

        setRightTextView(Html.fromHtml("<u>更换</u>"));
        setRightTextViewColor(Color.parseColor("#0088e2"));
        showEmptyCarComfirmDialog();
    }

    private void showEmptyCarComfirmDialog() {
        SmartComfirmDialog dialog = new SmartComfirmDialog(this, "提示", "修改车辆信息",
                "取消");
        dialog.setOnDialogButtonClickListener(new SmartComfirmDialog.OnDialogButtonClickListener() {

            @Override
            public void onClick(Dialog dialog, View view, int type) {
                try {
                    dialog.cancel();
                    // Button type 0 opens the car search with the original CAR_BRANCHNAME; any
                    // other type only closes the dialog.
                    switch (type) {
                    case 0:
                        breakToSelectCarBranch(mInsuranceInfoJSON
                                .getString("CAR_BRANCHNAME"));
                        break;

                    default:
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        dialog.setMsg("没有找到可选车辆");
        dialog.showAt(Gravity.CENTER);
    }

    /**
     * 请求车型的实际价值
     * 
     * @throws JSONException
     */
    private void requestRenbaoCarActualPrice(String bidate,
            String purchaseprice, String seatCount, String scrolldate,
            String carBranchName, String exhaust) throws JSONException {
        // Asks for the car's actual value from the purchase price, seat count and dates. The extra
        // sent with it is the array {price, name, exhaust}, which doWorkForResult uses for the
        // title when the reply comes back.
        ExDefaultHttpParams httpParams = new ExDefaultHttpParams();

        JSONObject json = new JSONObject();
        json.put("CLAUSETYPE", "F42");
        json.put("CARKINDCODE", "A01");
        json.put("SEATCOUNT", seatCount);
        // The seat count is also written into mInsuranceInfoJSON before the request, so the
        // fragments later receive it.
        mInsuranceInfoJSON.put("CAR_SEATCOUNT", seatCount);
        json.put("ENROLLDATE", scrolldate);
        json.put("TONCOUNT", "0");
        json.put("STRATDATEBI", bidate);
        json.put("PURCHASEPRICE", purchaseprice);
        json.put("RESOURCES", "0524");
        json.put("USENATURECODE", "211");
        JSONObject carQuoteGetActualValueReq = new JSONObject();
        carQuoteGetActualValueReq.put("CarQuoteGetActualValueReq", json);
        JSONObject body = new JSONObject();
        body.put("Body", carQuoteGetActualValueReq);
        httpParams.addParamPair("data", body);
        httpPost(REQUEST_CAR_ACTUAL_PRICE, URLConstant.URL_CAR_ACTUAL,
                httpParams, new String[] { purchaseprice, carBranchName,
                        exhaust });
    }

    // ~Here is method of CALLBACK

    private void setCarActualPrice(String mCarActualPrice) {
        // A JSONException here is only logged, so the title and success steps that follow in
        // doWorkForResult still run.
        try {
            mInsuranceInfoJSON.put("CAR_ACTUAL_PRICE",
                    mCarActualPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ~Here is method of DATA

    private void doWorkForResult(int statusCode, int tag, String result,
            Object extra) {
        // Each of the three car-list branches first checks that the extra still equals the
        // selected company. A user may switch company while a request runs, and a stale reply only
        // restores the plain CAR_BRANCHNAME title. The raw reply is cached under the company key
        // only after it passes its branch's data check. Any parse error or missing key leads to
        // setOnFailedUI.
        switch (tag) {
        case REQUEST_CAR_TYPE_FUDE:
            try {
                setTitleProgressBarVisibility(false);
                setRightTextViewVisibility(true);
                String companyName = extra.toString();
                dimissProgressDialog();
                if (companyName
                        .equals(GlobalCacheConfigFunction
                                .getCurrentCacheInsuranceCompany())) {
                    // The reply is a top-level array here, and an empty array gives the empty
                    // state.
                    JSONArray arr = new JSONArray(result);
                    if (arr.length() > 0) {
                        GlobalInsuranceFunction.setInsuranceCacheList(
                                companyName, result);
                        // exploreResultFude fills the title and car info from the first entry;
                        // this branch sends no actual-price request and does not call
                        // setLoadSucessUIOn.
                        exploreResultFude(arr);
                    } else {
                        setEmptyUI();
                    }

                } else {
                    setTitle(mInsuranceInfoJSON
                            .getString("CAR_BRANCHNAME"));
                }
            } catch (Exception e) {
                setOnFailedUI();
                e.printStackTrace();
            }

            break;
        case REQUEST_CAR_TYPE_RENBAO:
            try {
                setTitleProgressBarVisibility(false);
                setRightTextViewVisibility(true);
                String companyName = extra.toString();
                dimissProgressDialog();
                if (companyName
                        .equals(GlobalCacheConfigFunction
                                .getCurrentCacheInsuranceCompany())) {
                    JSONObject json = new JSONObject(result);
                    // status is compared with the text "true"; any other value counts as no cars
                    // found.
                    if (json.getString("status").equals("true")) {
                        GlobalInsuranceFunction.setInsuranceCacheList(
                                companyName, result);
                        exploreResultRenbao(json);
                    } else {
                        setEmptyUI();
                    }
                } else {
                    setTitle(mInsuranceInfoJSON
                            .getString("CAR_BRANCHNAME"));
                }
            } catch (Exception e) {
                setOnFailedUI();
                e.printStackTrace();
            }
            break;
        case REQUEST_CAR_TYPE_CIPC:
            try {
                setTitleProgressBarVisibility(false);
                setRightTextViewVisibility(true);
                // A stale reply restores the title, and the break leaves the switch.
                if (!extra.toString().equals(
                        GlobalCacheConfigFunction.getCurrentCacheInsuranceCompany())) {
                    setTitle(mInsuranceInfoJSON.getString("CAR_BRANCHNAME"));
                    break;
                }
                JSONObject carInfo = new JSONObject(result)
                        .getJSONObject("response");
                // A reply without a body is an error. The text at
                // head.responseCompleteMessageStatus.messageStatusDescriptionList.messageStatusDescription.messageStatusSubDescription
                // is shown in a dialog, and the failure state follows.
                if (!carInfo.has("body")) {
                    UIUtils.createMessageDialog(
                            SelectCompanyOfInsuranceActivity.this,
                            carInfo.getJSONObject("head")
                                    .getJSONObject("responseCompleteMessageStatus")
                                    .getJSONObject("messageStatusDescriptionList")
                                    .getJSONObject("messageStatusDescription")
                                    .getString("messageStatusSubDescription"))
                            .show();
                    setOnFailedUI();
                } else {
                    carInfo = carInfo.getJSONObject("body")
                            .getJSONObject("QueryVehicleModelResponse");
                    // VehicleModelList can be an array or a single object; both paths use the
                    // first model, and any other type counts as empty.
                    Object jObj = carInfo.get("VehicleModelList");
                    if (jObj instanceof JSONArray) {
                        JSONArray jarr = (JSONArray) jObj;
                        if (jarr.length() > 0) {
                            GlobalInsuranceFunction.setInsuranceCacheList(
                                    extra.toString(), result);
                            exploreResultCIPC(jarr.getJSONObject(0));
                        } else {
                            setEmptyUI();
                        }
                    } else if (jObj instanceof JSONObject) {
                        GlobalInsuranceFunction.setInsuranceCacheList(
                                extra.toString(), result);
                        exploreResultCIPC((JSONObject) jObj);
                    } else {
                        setEmptyUI();
                    }
                }
            } catch (Exception e) {
                setOnFailedUI();
                e.printStackTrace();
            }
            break;
        case REQUEST_CAR_ACTUAL_PRICE:
            try {
                JSONObject response = new JSONObject(result);
                // The value sits at data.CarQuoteGetActualValueRsp.ACTUALVALUE.
                response = response.getJSONObject("data")
                        .getJSONObject("CarQuoteGetActualValueRsp");
                String actualCarPrice = response.getString("ACTUALVALUE");

                setCarActualPrice(actualCarPrice);
                String[] extraData = (String[]) extra;
                // The extra is {price, name, exhaust}, so index 1 is the name and index 0 the
                // price; {"100000", "X", "1.6"} gives the title X(￥100000)-1.6.
                setTitleForCarInfo(extraData[1], extraData[0], extraData[2]);

                // The pages are enabled only now, so the INSURANCE_OF_CHINA fragment request
                // already carries CAR_ACTUAL_PRICE.
                setLoadSucessUIOn();

            } catch (Exception e) {
                setOnFailedUI();
                e.printStackTrace();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清除所有的缓存
        GlobalInsuranceFunction.clearAllCarListCache();
        GlobalCacheConfigFunction.saveInsuranceCarBasicInfo("");
    }

    private void exploreResultCIPC(JSONObject obj) throws JSONException {
        // Saves the price and the chosen model for later use and fills the car info from
        // makerModel, purchasePrice and engineCapacity. It then goes straight to the success state
        // with no actual-price request, on both the network path and the cached path.
        GlobalInsuranceFunction.setCarPriceCache(obj.getString("purchasePrice"),
                "INSURANCE_OF_CPIC");
        GlobalInsuranceFunction.setInsuranceCacheCurrentSelectedItem(obj
                .toString());
        setLoadSuccessUI(obj.getString("makerModel"),
                obj.getString("purchasePrice"), obj.getString("engineCapacity"));
        setLoadSucessUIOn();

    }

    private void exploreResultFude(JSONArray carListDataJArr)
            throws JSONException {
        // Only the first model is used, and brandName serves as the display name.
        JSONObject obj = carListDataJArr.getJSONObject(0);
        setLoadSuccessUI(obj.getString("brandName"),
                obj.getString("purchasePrice"), obj.getString("engineCapacity"));
    }

    private void exploreResultRenbao(JSONObject carListJSON)
            throws JSONException {
        // CarInfo can be an array or a single object. An empty array shows the empty state and
        // leaves carInfo null, so nothing more runs; any other type also leaves it null, with no
        // change of state.
        Object objCarInfo = carListJSON.getJSONObject("data").get("CarInfo");
        JSONObject carInfo = null;
        if (objCarInfo instanceof JSONArray) {
            JSONArray arr = (JSONArray) objCarInfo;
            if (arr.length() > 0) {
                carInfo = arr.getJSONObject(0);
            } else {
                setEmptyUI();
            }
        } else if (objCarInfo instanceof JSONObject) {
            carInfo = (JSONObject) objCarInfo;
        }
        if (carInfo != null) {

            // VEHICLEALIAS is preferred over VEHICLENAME, both here and in the actual-price
            // request below.
            setLoadSuccessUI(
                    carInfo.has("VEHICLEALIAS") ? carInfo
                            .getString("VEHICLEALIAS") : carInfo
                            .getString("VEHICLENAME"),
                    carInfo.getString("PRICEP"),
                    carInfo.getString("VEHICLEEXHAUST"));
            // The pages are enabled only when this request's reply arrives, in the
            // REQUEST_CAR_ACTUAL_PRICE branch.
            requestRenbaoCarActualPrice(
                    mInsuranceInfoJSON
                            .getString("STARTDATEBI"),
                    carInfo.getString("PRICEP"),
                    carInfo.getString("VEHICLESEAT"), mInsuranceInfoJSON
                            .getString("ENROLLDATE"),
                    carInfo.has("VEHICLEALIAS") ? carInfo
                            .getString("VEHICLEALIAS") : carInfo
                            .getString("VEHICLENAME"),
                    carInfo.getString("VEHICLEEXHAUST"));
        }
    }

    /**
     * A name "X", price "100000" and exhaust "1.6" give the title X(￥100000)-1.6.
     */
    private void setTitleForCarInfo(String branchName, String price,
            String exhaust) {
        // 设置Title信息
        setTitle(branchName.concat("(￥").concat(price).concat(")-")
                .concat(exhaust));
    }

    private void setCarBasicInfo(String carAlias, String price, String exhaust) {
        // Each null value is skipped, so a missing extra keeps the earlier value. The name goes to
        // CAR_BRANCH_NAME, which is separate from CAR_BRANCHNAME, the search keyword that
        // requestCarListProgress and breakToSearch read.
        try {
            // 现在需要把获取到的车型等信息放到到JSONObject中
            if (price != null) {
                mInsuranceInfoJSON.put("CAR_PRICE", price);
            }
            if (exhaust != null) {
                mInsuranceInfoJSON.put("CAR_EXHAUST", exhaust);
            }
            if (carAlias != null) {
                mInsuranceInfoJSON.put("CAR_BRANCH_NAME",
                        carAlias);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Activity contextInstance() {
        return this;
    }

    /**
     * 根据套餐名称，构建
     * 
     * @param mealType
     * @return
     */
    private Fragment createFragment(String mealType, boolean isNeedLoad) {
        // Each page gets the raw intent data, its plan key and mBlotType. configUI passes false
        // for KEY_NEED_INIT_IN_SHOW on all four pages, and getInsuranceFragment calls
        // initFragmentCompoment itself.
        LessPriceFragment fragment = new LessPriceFragment();
        Bundle args = new Bundle();
        args.putString("KEY_INSURANCE_DATA",
                this.mInsuranceData);
        args.putString("KEY_INSURANCE_MEAL", mealType);
        args.putString("KEY_INSURANCE_BOLT_TYPE",
                this.mBlotType);
        args.putBoolean("KEY_NEED_INIT_IN_SHOW", isNeedLoad);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 方法描述：配置UI
     */
    private void configUI() {

        // This order fixes the pager positions: 0 is MEAL_POOR, 1 MEAL_UNIVERSAL, 2 MEAL_MRICH and
        // 3 MEAL_LMRICH, matching the tab labels and MyPagerListener.
        datas.add(this.createFragment("MEAL_POOR", false));
        datas.add(this.createFragment("MEAL_UNIVERSAL", false));
        datas.add(this.createFragment("MEAL_MRICH", false));
        datas.add(this.createFragment("MEAL_LMRICH", false));

        ViewPagerAdapter mViewPagerAdapter = new ViewPagerAdapter(
                getSupportFragmentManager(), viewPager, datas);
        viewPager.setAdapter(mViewPagerAdapter);
        // The listener is set before the starting page is chosen; any page-selected call it gets
        // here loads nothing, because isEnabledExChangedLoad is still false.
        viewPager.setOnPageChangeListener(new MyPagerListener());
        // An unknown plan key leaves the pager on its first page with no tab highlighted.
        if (mInsuranceMealType.equals("MEAL_POOR")) {
            viewPager.setCurrentItem(0);
            selectLessPrice();
        } else if (mInsuranceMealType.equals("MEAL_UNIVERSAL")) {
            selectUniversalPrice();
            viewPager.setCurrentItem(1);
        } else if (mInsuranceMealType.equals("MEAL_MRICH")) {
            selectLostOfPrice();
            viewPager.setCurrentItem(2);
        } else if (mInsuranceMealType.equals("MEAL_LMRICH")) {
            selectMAMPrice();
            viewPager.setCurrentItem(3);
        }
        mViewPagerAdapter
                .setOnExtraPageChangeListener(new ViewPagerAdapter.OnExtraPageChangeListener() {

                    @Override
                    public void onExtraPageSelected(int i) {
                        super.onExtraPageSelected(i);
                    }
                });
    }

    /**
     * 进入车型选择页面
     * 
     * @param branchName
     */
    private void breakToSelectCarBranch(String branchName) {
        // Opens the car model search with the keyword, the current company key and the whole of
        // mInsuranceInfoJSON; onActivityResult matches request code 4.
        Intent intent = new Intent(SelectCompanyOfInsuranceActivity.this,
                SelectCarBranchActivity.class);
        intent.putExtra("KEY_KEYWORD_FOR_SEARCH_CAR",
                branchName);
        intent.putExtra("KEY_INSURANCE_COMPANY",
                GlobalCacheConfigFunction.getCurrentCacheInsuranceCompany());
        intent.putExtra("KEY_SEARCH_CAR_EXTRA_INFO",
                mInsuranceInfoJSON.toString());
        SmartRunActivity.startActivityForResult(this, intent,
                4);
    }

    // ~Here is method of UI

    @Override
    public void onClickLeftView(View view) {
        finish();
    }

    @Override
    public void onInitRightView(View view) {

    }

    @Override
    public void onClickRightView(View view) {
        super.onClickRightView(view);
        // Taps on the right-hand text and on the title both go through breakToSearch.
        breakToSearch();
    }

    private void breakToSearch() {
        // Search takes priority and runs in the success and empty states. The retry runs only when
        // search is off and the last load failed. In the loading state both flags are false, so a
        // tap does nothing.
        if (isEnabledBreakToSearchCar) {
            try {
                breakToSelectCarBranch(mInsuranceInfoJSON
                        .getString("CAR_BRANCHNAME"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (isLoadCarInfoFailed) {
            requestCarListProgress();
        }
    }

    @Override
    public void onInitRightImageView(ImageView img) {
        super.onInitRightImageView(img);
        setRightImageViewVisibility(false);
    }

    @Override
    public void onInitRightTextView(TextView textview) {
        super.onInitRightTextView(textview);
        setRightTextViewColor(Color.parseColor("#0088e2"));
    }

    @RTMethod(ids = { R.id.layout_select_safe_type })
    @Override
    public void onClickMyView(View view, int id) {
        // Handles the company picker and the four tab labels. A tab tap highlights its label and
        // moves the pager, which then reaches MyPagerListener.
        switch (id) {
        case R.id.layout_select_safe_type:
            UIUtils.showQuestionSelectDialog(SelectCompanyOfInsuranceActivity.this, getResources().getStringArray(R.array.insurance_company_name), new OnQuestionMenuItemClickListener() {

                @Override
                public void onClickItem(int position, String itemText) {
                    // The display text is also saved with saveCurrentCacheInsuranceCompanyName,
                    // separately from the company key saved below.
                    textview_insurance_name.setText(itemText);
                    // 缓存当前选择的名称
                    GlobalCacheConfigFunction
                            .saveCurrentCacheInsuranceCompanyName(itemText);
                    // Positions must follow the order of R.array.insurance_company_name.
                    switch (position) {
                    // Only positions 0 and 1 are handled; any later position only updates the
                    // shown and saved name.
                    case 0:
                        try {
                            GlobalCacheConfigFunction
                                    .saveCurrentCacheInsuranceCompany("INSURANCE_OF_CHINA");
                            String cacheCarInfo = GlobalInsuranceFunction
                                    .getInsuranceCacheList("INSURANCE_OF_CHINA");
                            // With no cached reply the full request runs. Otherwise the cached raw
                            // reply is parsed again, and for INSURANCE_OF_CHINA this still sends
                            // the actual-price request.
                            if (TextUtils.isEmpty(cacheCarInfo)) {
                                requestCarListProgress();
                            } else {
                                exploreResultRenbao(new JSONObject(cacheCarInfo));
                            }
                        } catch (JSONException ee) {
                            ee.printStackTrace();
                        }
                        break;
                    case 1:
                        try {
                            GlobalCacheConfigFunction
                                    .saveCurrentCacheInsuranceCompany("INSURANCE_OF_CPIC");

                            String cacheCarInfo = GlobalInsuranceFunction
                                    .getInsuranceCacheList("INSURANCE_OF_CPIC");
                            if (TextUtils.isEmpty(cacheCarInfo)) {
                                requestCarListProgress();
                            } else {
                                // The INSURANCE_OF_CPIC reply was cached only after it had a body,
                                // so the path to QueryVehicleModelResponse is read here without
                                // the error check that doWorkForResult makes.
                                JSONObject carInfo = new JSONObject(
                                        cacheCarInfo)
                                        .getJSONObject("response")
                                        .getJSONObject("body")
                                        .getJSONObject(
                                                "QueryVehicleModelResponse");
                                Object jObj = carInfo
                                        .get("VehicleModelList");
                                if (jObj instanceof JSONArray) {
                                    JSONArray jarr = (JSONArray) jObj;
                                    exploreResultCIPC(jarr.getJSONObject(0));
                                } else if (jObj instanceof JSONObject) {
                                    exploreResultCIPC((JSONObject) jObj);
                                }
                            }
                        } catch (JSONException ee) {
                            ee.printStackTrace();
                        }
                        break;
                    }
                }
            });
            break;
        case R.id.textview_less_price:
            selectLessPrice();
            // 加载当前Fragment
            viewPager.setCurrentItem(0);
            break;
        case R.id.textview_universal_price:
            selectUniversalPrice();
            // 加载当前Fragment
            viewPager.setCurrentItem(1);
            break;
        case R.id.textview_lostof_price:
            selectLostOfPrice();
            // 加载当前Fragment
            viewPager.setCurrentItem(2);
            break;
        case R.id.textview_mAm_price:
            selectMAMPrice();
            // 加载当前Fragment
            viewPager.setCurrentItem(3);
            break;
        }
    }

    private LessPriceFragment getInsuranceFragment(int position) {
        // The cast relies on configUI having filled datas only with LessPriceFragment pages.
        // initFragmentCompoment runs on every call, so each page load repeats it.
        LessPriceFragment fragment = (LessPriceFragment) datas.get(position);
        // The pager builds its pages only when laid out, which it is not while hidden for loading.
        viewPager.getAdapter().instantiateItem(viewPager, position);
        fragment.initFragmentCompoment();
        return fragment;
    }

    private void loadSpecifiedTab(int position, boolean isRefresh,
            boolean isBreakToActivity) {
        // Returns at once until setLoadSucessUIOn enables loading. Only INSURANCE_OF_CHINA and
        // INSURANCE_OF_CPIC send a plan request, passing the current mInsuranceInfoJSON as text;
        // for any other key only the page move and fragment set-up happen. Every call in this
        // class passes false for isRefresh and isBreakToActivity.
        if (isEnabledExChangedLoad) {
            viewPager.setCurrentItem(position);
            LessPriceFragment fragment = this.getInsuranceFragment(position);

            if (GlobalCacheConfigFunction.getCurrentCacheInsuranceCompany()
                    .equals("INSURANCE_OF_CHINA")) {

                fragment.requestCommonInsuranceWithCurTab(
                        mInsuranceInfoJSON.toString(), isRefresh,
                        isBreakToActivity);
            } else if (GlobalCacheConfigFunction
                    .getCurrentCacheInsuranceCompany().equals(
                            "INSURANCE_OF_CPIC")) {

                fragment.requestCommonInsuranceWithCurTab(
                        mInsuranceInfoJSON.toString(), isRefresh,
                        isBreakToActivity);
            }
        }
    }

    private void setUnSelectedBgAndTextColor(TextView... views) {
        // Gives each label passed in the grey text and background of an unselected tab.
        for (TextView view : views) {
            view.setTextColor(this.getColor(R.color.c333333));
            view.setBackgroundColor(this.getColor(R.color.cf1f1f1));
        }
    }

    /**
     * 方法描述：选择低价套餐
     * 
     */
    private void selectLessPrice() {
        // 先设置所有的textview为灰色背景和文字
        setUnSelectedBgAndTextColor(textview_mAm_price, textview_lostof_price,
                textview_universal_price);
        // The chosen label gets white text on the ce02828 background after the other three have
        // been reset.
        textview_less_price.setTextColor(Color.WHITE);
        textview_less_price.setBackgroundColor(this.getColor(R.color.ce02828));
    }

    /**
     * 方法描述：选择国民套餐
     * 
     */
    private void selectUniversalPrice() {
        // 先设置所有的textview为灰色背景和文字
        setUnSelectedBgAndTextColor(textview_mAm_price, textview_lostof_price,
                textview_less_price);
        textview_universal_price.setTextColor(Color.WHITE);
        textview_universal_price.setBackgroundColor(this.getColor(R.color.ce02828));
    }

    /**
     * 方法描述：选择小资套餐
     * 
     */
    private void selectLostOfPrice() {
        setUnSelectedBgAndTextColor(textview_mAm_price, textview_less_price,
                textview_universal_price);
        textview_lostof_price.setTextColor(Color.WHITE);
        textview_lostof_price.setBackgroundColor(this.getColor(R.color.ce02828));
    }

    /**
     * 方法描述：选择MEAL_LMRICH套餐
     * 
     */
    private void selectMAMPrice() {
        setUnSelectedBgAndTextColor(textview_less_price,
                textview_lostof_price, textview_universal_price);
        textview_mAm_price.setTextColor(Color.WHITE);
        textview_mAm_price.setBackgroundColor(this.getColor(R.color.ce02828));
    }

    /**
     * 
     * 方法描述：重写此方法进行取值
     * 
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode,
            Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // Only request code 4, from breakToSelectCarBranch, is handled, and responseCode is not
        // checked; a null intent is ignored.
        switch (requestCode) {
        case 4:
            if (intent != null) {
                String branchName = intent.getExtras().getString(
                        "RUN_KEY_CAR_BRAND");
                String price = intent.getExtras().getString(
                        "RUN_KEY_CAR_PRICE");
                intent.getExtras().getString(
                        "KEY_INSURANCE_COMPANY");
                // Stores the chosen model, shows it in the title and asks for its actual value.
                // That reply then enables the pages through setLoadSucessUIOn, because the
                // actual-price branch does not check which company is selected.
                setCarBasicInfo(branchName, price, intent.getExtras().getString(
                        "RUN_KEY_CAR_EXHAUST"));
                setTitleForCarInfo(branchName, price, intent.getExtras()
                        .getString("RUN_KEY_CAR_EXHAUST"));
                try {
                    requestRenbaoCarActualPrice(
                            mInsuranceInfoJSON
                                    .getString("STARTDATEBI"),
                            price,
                            intent.getExtras().getString(
                                    "RUN_KEY_CAR_SEATCOUNT"),
                            mInsuranceInfoJSON
                                    .getString("ENROLLDATE"),
                            branchName, intent.getExtras().getString(
                                    "RUN_KEY_CAR_EXHAUST"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * 页面切换监听：加载对应套餐并更新选中状态
     */
    private class MyPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Loads first and then styles the tab. During loading or in the empty state
            // loadSpecifiedTab returns at once, so a swipe only changes the highlighted label.
            loadSpecifiedTab(position, false, false);
            switch (position) {
            case 0:
                selectLessPrice();
                break;
            case 1:
                selectUniversalPrice();
                break;
            case 2:
                selectLostOfPrice();
                break;
            case 3:
                selectMAMPrice();
                break;

            default:
                break;
            }
        }

    }

    @Override
    public void onClickTitle(View view) {
        super.onClickTitle(view);
        // A title tap behaves the same as a tap on the right-hand text.
        breakToSearch();
    }

}
