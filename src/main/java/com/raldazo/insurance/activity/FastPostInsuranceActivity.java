/*
 * Collects a car-insurance quote request: it shows the currently cached car, takes the
 * policyholder's name, ID number, phone and email, and then starts
 * SelectCompanyOfInsuranceActivity with a key/value bundle built from the cached car JSON plus
 * those fields. The car shown comes from GlobalCacheConfigFunction and is re-read in onResume,
 * onClickRightView and on the next button, so other screens change it by updating that cache. The
 * policyholder fields are restored from GlobalInsuranceFunction in configUI and written back in
 * onPause. onCreate must call initUI before configUI, because configUI and setCarInfoViewState
 * dereference the views that initUI looks up.
 */
package com.raldazo.insurance.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.activity.insurance.CommonInsuranceInfo;
import com.raldazo.insurance.activity.insurance.function.GlobalInsuranceFunction;
import com.raldazo.insurance.anotations.RTFind;
import com.raldazo.insurance.commonui.SmartAnimationDialog;
import com.raldazo.insurance.commonui.SmartWebView;
import com.raldazo.insurance.commonui.project.TabIndexHeaderPager;
import com.raldazo.insurance.constant.BroadcastConstant;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.raldazo.insurance.utils.SmartScreenTool;
import com.raldazo.insurance.utils.SmartTimerUtils;
import com.raldazo.insurance.utils.sys.SmartSoftInputKeyBoard;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报险的界面.
 */
public class FastPostInsuranceActivity extends UniversalTitleActivity {

    /**
     * Lists the broadcast actions this screen listens for; the one action returned here is the one
     * that revMyBroadcast reacts to by finishing.
     */
    @Override
    public String[] getActions() {
        return new String[] {
            BroadcastConstant.ACTION_FINISH_ACTIVITY
        };
    }

    /**
     * layout1 to layout4 end up sharing one LayoutParams object, sized in configUI so that each is
     * half of the screen width less a margin.
     */
    @RTFind(ID = R.id.layout1)
    protected View layout1;

    @RTFind(ID = R.id.layout2)
    protected View layout2;

    @RTFind(ID = R.id.layout3)
    protected View layout3;

    @RTFind(ID = R.id.layout4)
    protected View layout4;

    /**
     * click is set, and this id is a case in onClickMyView, which opens HelpCenterActivity for it.
     */
    @RTFind(ID = R.id.layout_rabbit_exchange, click = true)
    protected View layout_rabbit_exchange;

    /**
     * Its id is a case in onClickMyView, which opens UploadInsuranceListActivity.
     */
    @RTFind(ID = R.id.layout_upload_post_list, click = true)
    protected View layout_upload_post_list;

    private final boolean DEBUG = true;
    /**
     * Prefix for every Log.e call in this class, including those in the inner adapter.
     */
    private String TAG = "FastPostInsuranceActivity";
    /**
     * Prompt row shown only when no car is cached; a tap opens the car list in selection mode.
     */
    private View layout_to_add_car = null;
    /**
     * Summary row of the cached car; onResume shows either this row or layout_to_add_car, never
     * both.
     */
    private View layout_item_car_info = null;
    private TextView textview_car_license_no = null;
    private TextView textview_car_branch_name = null;
    private TextView textview_car_price = null;
    private TextView textview_car_body = null;
    /**
     * Compulsory-insurance end date as displayed; fillDataWithJSON shows today's date in place of
     * a stored date that has already passed.
     */
    private TextView textview_ci_end_time = null;
    /**
     * Commercial-insurance end date, shown with the same past-date rule as textview_ci_end_time.
     */
    private TextView textview_bi_end_time = null;
    private TextView textview_engine_no = null;
    private TextView textview_frame_no = null;
    private View layout_edit_car_info = null;
    /**
     * Its state is read in onResume and in both click cases that toggle it.
     */
    private CheckBox checkbox_relatived_common = null;

    private TextView textview_car_run_area = null;
    private View layout_be_insurance = null;
    private EditText edittext_insurance_username = null;
    private EditText edittext_insurance_useridentify = null;
    private EditText edittext_insurance_userphone = null;
    private EditText edittext_insurance_useremail = null;
    /**
     * The four main_user fields are the ones validated and sent on next: name, ID number and phone
     * are required in that order, and email is optional.
     */
    private EditText edittext_insurance_main_user_name = null;
    private EditText edittext_insurance_main_user_identify = null;
    private EditText edittext_insurance_main_user_phone = null;
    private EditText edittext_insurance_main_user_email = null;
    /**
     * Enabled only while checkbox_comfirm is checked (see setButtonState).
     */
    private Button button_next = null;
    private ScrollView scrollview = null;
    private TextView textview_car_branch = null;
    /**
     * Collapsible block of car details; configUI starts it collapsed and layout_op_view toggles
     * it.
     */
    private View layout_container_car_info = null;
    private ImageView img_op_view = null;
    private TextView textview_op_text = null;
    private TextView textview_edit = null;
    /**
     * This row and layout_bi_start_time are visible only while a car is cached.
     */
    private View layout_ci_start_time = null;
    private View layout_bi_start_time = null;
    /**
     * Read from the launching intent under KEY_INSURANCE_MEAL and passed on unchanged to the
     * company selection screen.
     */
    private String mInsuranceType = "";

    /**
     * Pager that holds the insurer-logo grids built in configUI, two pages of six.
     */
    @RTFind(ID = R.id.mInsuranceCompanyPager)
    private TabIndexHeaderPager mInsuranceCompanyPager = null;

    /**
     * Agreement checkbox that gates button_next.
     */
    @RTFind(ID = R.id.checkbox_comfirm, click = true)
    protected CheckBox checkbox_comfirm = null;

    /**
     * Tapping this label toggles checkbox_comfirm, so the user need not hit the box itself.
     */
    @RTFind(ID = R.id.textview_comfirm_protocol, click = true)
    protected View textview_comfirm_protocol = null;

    /**
     * Opens the agreement HTML from assets in a dialog.
     */
    @RTFind(ID = R.id.textview_open_protocol, click = true)
    protected View textview_open_protocol = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent extra is read before the layout is set or the base class is initialised; it
        // depends only on the intent.
        this.mInsuranceType = this.getIntentForString("KEY_INSURANCE_MEAL");
        setContentView(R.layout.activity_post_insurance);
        super.onCreate(savedInstanceState);

        // initUI has to run before configUI, because configUI attaches listeners to views that
        // initUI looks up and would throw a NullPointerException on a null field.
        this.initUI();
        this.configUI();
    }

    @Override
    public Activity contextInstance() {
        return this;
    }

    private void initUI() {
        this.layout_ci_start_time = this.find(R.id.layout_ci_start_time);
        this.layout_bi_start_time = this.find(R.id.layout_bi_start_time);
        this.scrollview = (ScrollView)this.find(R.id.scrollview);
        this.edittext_insurance_username = (EditText)this.find(R.id.edittext_insurance_username);
        this.edittext_insurance_useridentify = (EditText)this.find(R.id.edittext_insurance_useridentify);
        this.edittext_insurance_userphone = (EditText)this.find(R.id.edittext_insurance_userphone);
        this.edittext_insurance_useremail = (EditText)this.find(R.id.edittext_insurance_useremail);
        this.edittext_insurance_main_user_name = (EditText)this.find(R.id.edittext_insurance_main_user_name);
        this.edittext_insurance_main_user_identify = (EditText)this
                .find(R.id.edittext_insurance_main_user_identify);
        this.edittext_insurance_main_user_phone = (EditText)this.find(R.id.edittext_insurance_main_user_phone);
        this.edittext_insurance_main_user_email = (EditText)this.find(R.id.edittext_insurance_main_user_email);
        this.button_next = (Button)this.find(R.id.button_next);
        this.layout_to_add_car = this.find(R.id.layout_to_add_car);
        this.layout_item_car_info = this.find(R.id.layout_item_car_info);
        this.textview_car_license_no = (TextView)this.find(R.id.textview_car_license_no);
        this.textview_car_branch_name = (TextView)this.find(R.id.textview_car_branch_name);
        this.textview_car_price = (TextView)this.find(R.id.textview_car_price);
        this.textview_car_body = (TextView)this.find(R.id.textview_car_body);
        this.textview_ci_end_time = (TextView)this.find(R.id.textview_ci_end_time);
        this.textview_bi_end_time = (TextView)this.find(R.id.textview_bi_end_time);
        this.textview_engine_no = (TextView)this.find(R.id.textview_engine_no);
        this.textview_frame_no = (TextView)this.find(R.id.textview_frame_no);
        this.layout_edit_car_info = this.find(R.id.layout_edit_car_info);
        this.checkbox_relatived_common = (CheckBox)this.find(R.id.checkbox_relatived_common);
        this.textview_car_run_area = (TextView)this.find(R.id.textview_car_run_area);
        this.layout_be_insurance = this.find(R.id.layout_be_insurance);
        this.textview_car_branch = (TextView)this.find(R.id.textview_car_branch);
        this.layout_container_car_info = this.find(R.id.layout_container_car_info);
        this.img_op_view = (ImageView)this.find(R.id.img_op_view);
        this.textview_op_text = (TextView)this.find(R.id.textview_op_text);
        this.textview_edit = (TextView)this.find(R.id.textview_edit);
    }

    /**
     * On each touch-down reported by the base class, the soft keyboard is hidden, so tapping
     * outside a field dismisses it.
     */
    @Override
    public void onActionDown() {
        super.onActionDown();
        Log.e(TAG, TAG + " , onActionDown ... ");
        SmartSoftInputKeyBoard.hiddenSoftInputKeyBoard(this);
    }

    private void configUI() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.layout1.getLayoutParams();
        // Half of the screen width less the margin: if the screen is 1080 px and
        // getPXValueWith(30) returns 90, each tile is (1080 - 90) >> 1 = 495 px wide.
        params.width = (this.getScreenWidth() - this.getPXValueWith(30)) >> 1;
        this.layout1.setLayoutParams(params);
        // The same params instance goes to all four views, so a later change to one tile's params
        // changes every tile.
        this.layout2.setLayoutParams(params);
        this.layout3.setLayoutParams(params);
        this.layout4.setLayoutParams(params);
        // These ids have no fields; their clicks arrive in onClickMyView by id.
        this.setViewOnClickListener(new int[] {
            R.id.layout_to_change_car,
            R.id.layout_relatived_person,
            R.id.layout_op_view,
            R.id.layout_insurance_knowledge
        });
        this.layout_to_add_car.setOnClickListener(this);
        this.button_next.setOnClickListener(this);
        this.textview_edit.setOnClickListener(this);
        this.checkbox_relatived_common.setOnClickListener(this);
        // The car details start collapsed, which also sets the arrow icon and the label to match.
        this.setCarInfoViewState(false);
        // Html.fromHtml is used so that the edit label shows underlined, like a link.
        this.textview_edit.setText(Html.fromHtml("<u>修改</u>"));
        // Restores what onPause saved, so the policyholder details survive leaving and re-creating
        // the screen unless the cache has since been cleared.
        this.edittext_insurance_main_user_phone.setText(GlobalInsuranceFunction
                .getCachePostInsuranceInfo("CACHE_CAR_POST_USER_PHONE"));
        this.edittext_insurance_main_user_name.setText(GlobalInsuranceFunction
                .getCachePostInsuranceInfo("CACHE_CAR_POST_USER_REALNAME"));
        this.edittext_insurance_main_user_email.setText(GlobalInsuranceFunction
                .getCachePostInsuranceInfo("CACHE_CAR_POST_USER_EMAIL"));
        this.edittext_insurance_main_user_identify.setText(GlobalInsuranceFunction
                .getCachePostInsuranceInfo("CACHE_CAR_POST_USER_IDENTIFY"));

        // Returning false leaves the event unconsumed, so the ScrollView still scrolls normally.
        this.scrollview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return false;
            }
        });

        /**
         * 初始化保险公司列表, 每页6个
         */
        ArrayList<View> mViews = new ArrayList<View>();
        // Exactly twelve logos; the paging loop below depends on that count.
        int[] insuranceIds = new int[] {
            R.drawable._cpic,
            R.drawable._picc,
            R.drawable._pingan,
            R.drawable._sunshine,
            R.drawable._taiping,
            R.drawable._xinda,
            R.drawable._zhongy,
            R.drawable._anlian,
            R.drawable._dadi,
            R.drawable._dinghe,
            R.drawable._fund,
            R.drawable._huatai
        };
        ArrayList<SmartAttribute> mData = new ArrayList<SmartAttribute>();
        // Pages are closed at fixed indices: at i == 5 the first grid takes items 0 to 5, and at i
        // == 11 the second grid takes items 6 to 11. With more than twelve entries the extra ones
        // are never added to a page, and with fewer the last page is never added.
        for(int i = 0; i < insuranceIds.length ; i++) {
            ImageListDataSet item = new ImageListDataSet();
            item.id = insuranceIds[i];
            mData.add(item);
            if(i == 5) {
                mViews.add(createInsuranceCompanyImageList(mData));
                // A fresh list lets the first grid's adapter keep its own six items.
                mData = new ArrayList<SmartAttribute>();
            }
            if(i == 11) {
                mViews.add(createInsuranceCompanyImageList(mData));
            }
        }

        LinearLayout.LayoutParams mInsuranceParams = (LinearLayout.LayoutParams)this.mInsuranceCompanyPager
                .getLayoutParams();
        // Height in pixels is getPXValueWith(20) + 400, fixed for the two rows of a three-column
        // page.
        mInsuranceParams.height = this.getPXValueWith(20) + 400;
        this.mInsuranceCompanyPager.setLayoutParams(mInsuranceParams);
        // The views are filled and both pointer drawables are set before makeUiRefresh, so the
        // refresh draws with all of them.
        this.mInsuranceCompanyPager.fillData(mViews);
        this.mInsuranceCompanyPager.setSelectPointerDrawable(R.drawable.textview_pointer_selected_shape);
        this.mInsuranceCompanyPager.setUnSelectPointerDrawable(R.drawable.textview_pointer_unselected_shape);
        this.mInsuranceCompanyPager.makeUiRefresh();

    }

    /**
     * loadUrl holds the HTML text itself, not a URL: loadDataWithBaseURL with a null base renders
     * the string directly. The dialog spans the screen less small margins, and only the close icon
     * cancels it.
     */
    private void showProtocolOfInsurance(String loadUrl) {
        final SmartAnimationDialog mAnimateDialog = new SmartAnimationDialog(this);
        mAnimateDialog.setContentView(R.layout.dialog_show_protocol);
        mAnimateDialog.setWidth(getScreenWidth() - this.getPXValueWith(20));
        mAnimateDialog.setHeight(getScreenHeight() - this.getPXValueWith(100));
        View.OnClickListener mClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mAnimateDialog.cancel();
            }
        };
        SmartWebView webview = (SmartWebView)mAnimateDialog.findViewById(R.id.webview);
        webview.loadDataWithBaseURL(null, loadUrl, "text/html", "utf-8", null);
        mAnimateDialog.findViewById(R.id.ico_close_img).setOnClickListener(mClickListener);
        mAnimateDialog.showAt(Gravity.CENTER);
    }

    /**
     * 创建保险公司排版列表.
     * 
     * @param drawableIDs
     * @return
     */
    private GridView createInsuranceCompanyImageList(ArrayList<SmartAttribute> drawableIDs) {
        Log.e(TAG, TAG + " , drawableIDs : " + drawableIDs.size());
        Context context = this.getBaseContext();
        GridView mGridView = new GridView(context);
        ImageListAdapter mAdapter = new ImageListAdapter(getApplicationContext(), drawableIDs);
        mGridView.setAdapter(mAdapter);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mGridView.setNumColumns(3);
        mGridView.setHorizontalSpacing(DensityUtil.dip2px(getApplicationContext(), 10.0F));
        mGridView.setVerticalSpacing(DensityUtil.dip2px(getApplicationContext(), 10.0F));
        mGridView.setLayoutParams(params);
        return mGridView;
    }

    /**
     * Lets another screen close this one by sending ACTION_FINISH_ACTIVITY; other actions only
     * reach the base handler.
     */
    @Override
    public void revMyBroadcast(String action, Intent intent) {
        super.revMyBroadcast(action, intent);
        if(action.equals(BroadcastConstant.ACTION_FINISH_ACTIVITY)) {
            this.finish();
        }
    }

    /**
     * The right title view is a change-car link; it acts only when a car id is cached, matching
     * onInitRightTextView, which hides it otherwise.
     */
    @Override
    public void onClickRightView(View view) {
        super.onClickRightView(view);
        String mCurrentCarData = GlobalCacheConfigFunction.getCurrentCarItem();
        if(TextUtils.isEmpty(mCurrentCarData) == false) {
            Intent intent = new Intent(this, ViewUserCarListActivity.class);
            intent.putExtra("KEY_IS_SELECT_CAR", true);
            SmartRunActivity.startActivity(this, intent);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // Only request code 16 is handled: the extra KEY_SELECTED_CAR_ITEM is parsed as JSON and
        // shown. A null intent is ignored, and a parse error is printed without changing the
        // screen.
        switch(requestCode)
        {
            case 16:
                if(intent != null)
                {
                    String result = intent.getExtras().getString("KEY_SELECTED_CAR_ITEM");
                    Log.e(TAG, TAG + " , result : " + result);
                    try {
                        this.fillDataWithJSON(new JSONObject(result));
                    } catch(Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
        }

    }

    /**
     * 是否达到获取到最新的车辆保险价格信息的间隔 超过24h
     */
    @Override
    protected void onResume() {
        // 86400000 ms is 24 hours. Once that much time has passed since the stored price time, the
        // cached post info is cleared and the time is reset, so the next clear comes 24 hours
        // later.
        super.onResume();
        long mCurrentPriceDiffTime = GlobalInsuranceFunction.getPostInsurancePriceDiffTime();
        if(mCurrentPriceDiffTime >= 86400000L) {// clear cache ...
            GlobalInsuranceFunction.clearCachePostInsuranceInfo();
            GlobalInsuranceFunction.setCurrentPostInsurancePriceTimeToUpdate();
        }
        this.setStateWithCheckedState(this.checkbox_relatived_common.isChecked());
        Log.e(
                TAG,
                TAG + " , data : " + GlobalCacheConfigFunction.getCurrentCarInfo() + " ,  car id : "
                        + GlobalCacheConfigFunction.getCurrentCarItem());
        // A car counts as present only when both its id and its JSON info are non-empty. Because
        // this runs on every return to the screen, a car picked or edited elsewhere is shown here.
        if(TextUtils.isEmpty(GlobalCacheConfigFunction.getCurrentCarItem()) == false
                && TextUtils.isEmpty(GlobalCacheConfigFunction.getCurrentCarInfo()) == false) {
            this.layout_ci_start_time.setVisibility(View.VISIBLE); // 交强险起保时间
            this.layout_bi_start_time.setVisibility(View.VISIBLE); // 商业险起保时间
            this.layout_to_add_car.setVisibility(View.GONE);
            this.layout_item_car_info.setVisibility(View.VISIBLE);
            this.textview_right.setVisibility(View.VISIBLE);
            this.setRightTextView("换车" + " >> ");
            this.setRightTextViewColor(Color.parseColor("#48A7E7"));
            try {
                // A malformed cached JSON only prints a trace; the car row stays visible with
                // whatever text it had before.
                this.fillDataWithJSON(new JSONObject(GlobalCacheConfigFunction.getCurrentCarInfo()));
            } catch(Exception e1) {
                e1.printStackTrace();
            }

        } else {
            // No car: only the add-car prompt shows, and the change-car link is hidden but keeps
            // its space.
            this.layout_to_add_car.setVisibility(View.VISIBLE);
            this.layout_item_car_info.setVisibility(View.GONE);
            this.textview_right.setVisibility(View.INVISIBLE);
            this.layout_ci_start_time.setVisibility(View.GONE); // 交强险起保时间
            this.layout_bi_start_time.setVisibility(View.GONE); // 商业险起保时间
        }
    }

    @Override
    public void onInitRightView(View view) {
        super.onInitRightView(view);
    }

    /**
     * Keeps the right text view in textview_right, which onResume and fillDataWithJSON later use;
     * those calls depend on this callback having run first.
     */
    @Override
    public void onInitRightTextView(TextView textview) {
        super.onInitRightTextView(textview);
        this.textview_right = textview;
        if(TextUtils.isEmpty(GlobalCacheConfigFunction.getCurrentCarItem())) {
            textview.setVisibility(View.INVISIBLE);
        } else {
            textview.setText("换车" + " >> ");
            textview.setTextColor(Color.parseColor("#48A7E7"));
        }
    }

    /**
     * Set only by onInitRightTextView and onInitTitltView; both stay null until the base class
     * calls them.
     */
    private TextView textview_right = null;
    private TextView tv_title = null;

    /**
     * The title is stored so that fillDataWithJSON can replace it with the licence number and
     * brand.
     */
    @Override
    public void onInitTitltView(TextView tv_title) {
        super.onInitTitltView(tv_title);
        tv_title.setText("车险报价");
        this.tv_title = tv_title;
    }

    @Override
    public void onInitRightImageView(ImageView img) {
        super.onInitRightImageView(img);
        img.setVisibility(View.GONE);
    }

    /**
     * Every key is read with getString, so a missing key throws JSONException, which is caught and
     * printed. Views set before that key show the new car and those after keep their old text. An
     * unparsable date ends the same way through ParseException.
     */
    private void fillDataWithJSON(JSONObject json) {
        try {
            this.textview_car_license_no.setText(json.getString("licenseno"));
            // The brand is wrapped in parentheses, for example "(X)" for brand X.
            this.textview_car_branch_name.setText("(".concat(json.getString("brandname")).concat(")"));
            this.textview_car_branch.setText(json.getString("brandname"));
            // Two-line title: the licence number, a line break, then the brand in parentheses in a
            // gray span.
            tv_title.setText(Html
                    .fromHtml(json.getString("licenseno")
                            .concat("<br/>")
                            .concat("<span style='color:gray'>(".concat(json.getString("brandname")).concat(
                                    ")</span>"))));
            this.textview_right.setVisibility(View.VISIBLE);
            // The price string is shown with the unit 万 appended.
            this.textview_car_price.setText(json.getString("carprice") + "万");
            this.textview_car_body.setText(json.getString("carcolor"));
            this.textview_car_run_area.setText(json.getString("area"));
            // The date is parsed at midnight and compared with the current moment. A past date,
            // and also today's date once midnight has passed, compares as earlier, and today's
            // date is shown instead.
            if(TextUtils.isEmpty(json.getString("riskexpiretime")) == false) {
                Calendar calendar = SmartTimerUtils.getCalendar(json.getString("riskexpiretime"), "yyyy-MM-dd");
                if(calendar.compareTo(Calendar.getInstance()) == -1) {
                    this.textview_ci_end_time.setText(SmartTimerUtils.getCurrentTime("yyyy-MM-dd"));
                } else {
                    this.textview_ci_end_time.setText(json.getString("riskexpiretime"));
                }
            } else {
                // An empty expiry shows a placeholder and is not parsed.
                this.textview_ci_end_time.setText(" - 未填写  ");
            }
            if(TextUtils.isEmpty(json.getString("commercialexpiretime")) == false) {
                Calendar calendar = SmartTimerUtils.getCalendar(json.getString("commercialexpiretime"), "yyyy-MM-dd");
                if(calendar.compareTo(Calendar.getInstance()) == -1) {
                    this.textview_bi_end_time.setText(SmartTimerUtils.getCurrentTime("yyyy-MM-dd"));
                } else {
                    this.textview_bi_end_time.setText(json.getString("commercialexpiretime"));
                }
            } else {
                this.textview_bi_end_time.setText(" - 未填写  ");
            }
            this.textview_engine_no.setText(json.getString("engineno"));
            this.textview_frame_no.setText(json.getString("frameno"));
        } catch(JSONException e) {
            e.printStackTrace();
        } catch(ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Both the left title view and onFillLeft just finish the screen.
     */
    @Override
    public void onClickLeftView(View view) {
        super.onClickLeftView(view);
        this.finish();
    }

    @Override
    public void onFillLeft() {
        super.onFillLeft();
        this.finish();
    }

    private void setStateWithCheckedState(boolean isChekced) {
    }

    /**
     * Shows or hides the car-details block and swaps the arrow icon and the label to match. The
     * bitmap is decoded again on every call.
     */
    private void setCarInfoViewState(boolean isVisibility) {
        if(isVisibility) {
            this.layout_container_car_info.setVisibility(View.VISIBLE);
            this.img_op_view.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.ico_up_0));
            this.textview_op_text.setText("收起");
        } else {
            this.layout_container_car_info.setVisibility(View.GONE);
            this.img_op_view.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.ico_down_0));
            this.textview_op_text.setText("展开");
        }
    }

    /**
     * The button is enabled exactly when checkbox_comfirm is checked, read directly from the
     * checkbox.
     */
    private void setButtonState(boolean isAgreeProtocol) {
        if(this.checkbox_comfirm.isChecked()) {
            this.button_next.setEnabled(true);
        } else {
            this.button_next.setEnabled(false);
        }
    }

    /**
     * 读取assets中文件的内容, 失败时返回空字符串.
     * 
     * @param fileName
     * @return
     */
    public String getFromAssets(String fileName) {
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while((line = bufReader.readLine()) != null)
            Result += line;
            return Result;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onClickMyView(View view, int id) {
        super.onClickMyView(view, id);
        switch(id)
        {
            // Requires a cached car. The required fields are then checked in order (name, ID
            // number, phone); the first empty one is shaken and scrolled into view, and nothing is
            // sent.
            case R.id.button_next:// go to step 2 ...
                String mCurrentCarItem = GlobalCacheConfigFunction.getCurrentCarItem();
                String mCurrentCarInfo = GlobalCacheConfigFunction.getCurrentCarInfo();
                if(TextUtils.isEmpty(mCurrentCarItem) == false && TextUtils.isEmpty(mCurrentCarInfo) == false) {// check input data
                    if(this.isNotEmpty(this.edittext_insurance_main_user_name.getText().toString(), "请输入投保人名称") == false) {
                        this.shakeView(this.edittext_insurance_main_user_name);
                        this.scrollToSpecifyViewPositionY(this.edittext_insurance_main_user_name, this.scrollview);
                    } else {
                        if(this.isNotEmpty(this.edittext_insurance_main_user_identify.getText().toString(), "请输入投保人身份证") == false) {
                            this.shakeView(this.edittext_insurance_main_user_identify);
                            this.scrollToSpecifyViewPositionY(this.edittext_insurance_main_user_identify, this.scrollview);
                        } else {
                            if(this.isNotEmpty(this.edittext_insurance_main_user_phone.getText().toString(), "请输入投保人手机号码") == false) {
                                this.shakeView(this.edittext_insurance_main_user_phone);
                                this.scrollToSpecifyViewPositionY(this.edittext_insurance_main_user_phone, this.scrollview);
                            } else {
                                try {
                                    // The request is built from the cached car JSON, not from the
                                    // text on screen, so the clamped display dates do not feed
                                    // into it.
                                    JSONObject carInfoJSON = new JSONObject(
                                            GlobalCacheConfigFunction.getCurrentCarInfo());// car info ...
                                    CommonInsuranceInfo mInsuranceInfo = new CommonInsuranceInfo(); // post info
                                    mInsuranceInfo.putKeyAndValue("CARKINDCODE", "A01"); // 车辆类型代码
                                    // A licence colour of exactly 蓝 maps to "01"; any other value,
                                    // empty included, maps to "02". A missing licencecolor key
                                    // throws and is caught below.
                                    mInsuranceInfo.putKeyAndValue(
                                            "LICENSECOLORCODE",
                                            carInfoJSON.getString("licencecolor").equals("蓝")
                                                    ? "01"
                                                    : "02");// 车牌颜色代码
                                    mInsuranceInfo.putKeyAndValue("USENATURECODE", "211");// 车使用性质
                                    // 判断保险时间是否存在超过当前的情况？
                                    Calendar compareCalendar = SmartTimerUtils.getCalendar(
                                            carInfoJSON.getString("commercialexpiretime"),
                                            "yyyy-MM-dd");
                                    // A commercial expiry before now is replaced by today's date
                                    // in the local JSON copy only; the cached car info is left
                                    // unchanged.
                                    if(compareCalendar.compareTo(Calendar.getInstance()) == -1) {// now later than stored time ...
                                        carInfoJSON.put("commercialexpiretime",
                                                SmartTimerUtils.getCurrentTime("yyyy-MM-dd")); // 商业险生效时间
                                    }
                                    mInsuranceInfo.putKeyAndValue("STARTDATEBI",
                                            carInfoJSON.getString("commercialexpiretime")); // 商业险生效时间
                                    // The end date is the start plus one calendar year;
                                    // Calendar.add clamps a February 29 start to February 28 of
                                    // the next year.
                                    Calendar calendar = SmartTimerUtils.getCalendar(
                                            carInfoJSON.getString("commercialexpiretime"),
                                            "yyyy-MM-dd");
                                    calendar.add(Calendar.YEAR, 1);// 增加一年
                                    String endInsuranceDate = SmartTimerUtils.getFormatTime(calendar.getTime(),
                                            "yyyy-MM-dd"); // 保险结束时间
                                    mInsuranceInfo.putKeyAndValue("STARTHOURBI", "24");// 开始小时
                                    mInsuranceInfo.putKeyAndValue("ENDDATEBI", endInsuranceDate); // 保险结束时间
                                    mInsuranceInfo.putKeyAndValue("BRANDNAME", carInfoJSON.getString("brandname")); // 车辆品牌
                                    mInsuranceInfo.putKeyAndValue("ENDHOURBI", "24");// 结束小时
                                    // 是否已经过期了？
                                    Calendar compareCICalendar = SmartTimerUtils.getCalendar(
                                            carInfoJSON.getString("riskexpiretime"),
                                            "yyyy-MM-dd");
                                    // Same clamping for the compulsory-insurance date, which then
                                    // feeds both STARTDATECI and the one-year ENDDATECI below.
                                    if(compareCICalendar.compareTo(Calendar.getInstance()) == -1) {
                                        carInfoJSON.put("riskexpiretime", SmartTimerUtils
                                                .getCurrentTime("yyyy-MM-dd"));
                                    }
                                    mInsuranceInfo.putKeyAndValue("STARTDATECI",
                                            carInfoJSON.getString("riskexpiretime"));// 交强险生效时间

                                    mInsuranceInfo.putKeyAndValue("STARTHOURCI", "24");// 开始小时
                                    Calendar calendar2 = SmartTimerUtils.getCalendar(
                                            carInfoJSON.getString("riskexpiretime"),
                                            "yyyy-MM-dd");
                                    calendar2.add(Calendar.YEAR, 1);// 增加一年
                                    endInsuranceDate = SmartTimerUtils.getFormatTime(calendar2.getTime(),
                                            "yyyy-MM-dd");
                                    mInsuranceInfo.putKeyAndValue("ENDDATECI", endInsuranceDate);// 交强险结束时间
                                    mInsuranceInfo.putKeyAndValue("ENDHOURCI", "24");// 结束小时
                                    /**
                                     * 操作时间
                                     */
                                    mInsuranceInfo.putKeyAndValue(
                                            "OPERATEDATE",
                                            SmartTimerUtils.getCurrentTime("yyyy-MM-dd"));
                                    /**
                                     * 车牌号
                                     */
                                    mInsuranceInfo.putKeyAndValue("LICENSENO",
                                            carInfoJSON.getString("licenseno"));
                                    /**
                                     * 车架号
                                     */
                                    mInsuranceInfo.putKeyAndValue("FRAMENO", carInfoJSON.getString("frameno"));
                                    /**
                                     * 发动机号
                                     */
                                    mInsuranceInfo.putKeyAndValue("ENGINENO", carInfoJSON.getString("engineno"));
                                    mInsuranceInfo.putKeyAndValue("RENEWALFLAG", "0");// 是否续保
                                    mInsuranceInfo.putKeyAndValue("CHGOWNERFLAG", "0");// 是否过户
                                    mInsuranceInfo.putKeyAndValue("LICENSEFLAG", "1");

                                    // ID number, phone and name are trimmed; email is passed
                                    // exactly as typed.
                                    mInsuranceInfo.putKeyAndValue(
                                            "KEY_INSURANCE_USER_INDENTIFY",
                                            this.edittext_insurance_main_user_identify.getText().toString()
                                                    .trim());
                                    mInsuranceInfo
                                            .putKeyAndValue(
                                                    "KEY_INSURANCE_USER_PHONE",
                                                    this.edittext_insurance_main_user_phone.getText()
                                                            .toString().trim());
                                    mInsuranceInfo.putKeyAndValue(
                                            "KEY_INSURANCE_USER_REAL_NAME",
                                            this.edittext_insurance_main_user_name.getText().toString()
                                                    .trim());
                                    mInsuranceInfo.putKeyAndValue("KEY_INSURANCE_USER_EMAIL",
                                            this.edittext_insurance_main_user_email.getText().toString());

                                    // GARAGEID is the cached car id itself, read from the cache
                                    // again rather than from mCurrentCarItem.
                                    mInsuranceInfo.putKeyAndValue("GARAGEID",
                                            GlobalCacheConfigFunction.getCurrentCarItem()); // 车库ID
                                    mInsuranceInfo.putKeyAndValue("ENROLLDATE",
                                            carInfoJSON.getString("registration")); // 注册时间
                                    mInsuranceInfo.putKeyAndValue("RENEWAL__TYPE", "1"); // 续保类型
                                    mInsuranceInfo.putKeyAndValue("CAR_BRANCHNAME",
                                            carInfoJSON.getString("brandname")); // 车品牌名称

                                    // Any missing JSON key or unparsable date above is caught
                                    // below, logged and reported with a message, and the screen
                                    // does not move on.
                                    Intent intent = new Intent(this, SelectCompanyOfInsuranceActivity.class);
                                    // The whole request travels as the string form of
                                    // CommonInsuranceInfo, together with the meal type this screen
                                    // was started with.
                                    intent.putExtra("KEY_INSURANCE_MEAL", this.mInsuranceType);
                                    intent.putExtra("KEY_INSURANCE_DATA", mInsuranceInfo.toString());
                                    SmartRunActivity.startActivity(this, intent);

                                } catch(Exception e) {
                                    e.printStackTrace();
                                    this.showToast("车辆信息不完整, 请修改车辆信息");
                                }
                            }
                        }
                    }

                } else {// add car...
                    // No car cached: a toast is shown, and the add-car prompt is shaken and
                    // scrolled into view.
                    this.showToast("您需要选择车辆");
                    this.shakeView(this.layout_to_add_car);
                    this.scrollToSpecifyViewPositionY(this.layout_to_add_car, this.scrollview);
                }
                break;
            case R.id.layout_insurance_knowledge:
                SmartRunActivity.startActivity(this, InsuranceKnowledgeActivity.class);
                break;
            case R.id.layout_upload_post_list:// 查询状态
                SmartRunActivity.startActivity(this, UploadInsuranceListActivity.class);
                break;
            // Both add and change open the car list in selection mode, the same as the right title
            // view; onResume then shows the cached car.
            case R.id.layout_to_add_car:// create
                Intent intent = new Intent(this, ViewUserCarListActivity.class);
                intent.putExtra("KEY_IS_SELECT_CAR", true);
                SmartRunActivity.startActivity(this, intent);
                break;
            case R.id.layout_to_change_car:// change
                Intent changeCarIntent = new Intent(this, ViewUserCarListActivity.class);
                changeCarIntent.putExtra("KEY_IS_SELECT_CAR", true);
                SmartRunActivity.startActivity(this, changeCarIntent);
                break;
            case R.id.layout_op_view:
                // Toggles on the container's current visibility, so the view state itself is the
                // only record of whether the details are expanded.
                if(this.layout_container_car_info.getVisibility() == View.VISIBLE) {// isLess ...
                    this.setCarInfoViewState(false);
                } else {
                    this.setCarInfoViewState(true);
                }
                break;
            case R.id.textview_edit:// 修改车辆基本信息
                // Opens AddCarActivity in update mode with the cached car JSON, so the edit starts
                // from the stored values.
                Intent editIntent = new Intent(this, AddCarActivity.class);
                editIntent.putExtra("KEY_FLAG_IS_UPDATE", true);
                editIntent.putExtra("KEY_CAR_ITEM_DATA",
                        GlobalCacheConfigFunction.getCurrentCarInfo());
                SmartRunActivity.startActivity(this, editIntent);
                break;
            case R.id.layout_relatived_person:
                // Tapping the row flips the checkbox by hand; checking it also asks the ScrollView
                // to move to half the screen height.
                this.checkbox_relatived_common
                        .setChecked(this.checkbox_relatived_common.isChecked() == false ? true : false);
                this.setStateWithCheckedState(this.checkbox_relatived_common.isChecked());
                if(this.checkbox_relatived_common.isChecked()) {
                    this.scrollToSpecifyViewPositionY(this.scrollview, SmartScreenTool.getScreenHeight(this) >> 1);
                }
                break;
            case R.id.checkbox_relatived_common:
                // Here the CheckBox has already toggled itself on click, so only the follow-up
                // runs.
                this.setStateWithCheckedState(this.checkbox_relatived_common.isChecked());
                if(this.checkbox_relatived_common.isChecked()) {
                    this.scrollToSpecifyViewPositionY(this.scrollview, SmartScreenTool.getScreenHeight(this) >> 1);
                }
                break;
            case R.id.checkbox_comfirm:// 是否同意报险协议
                // The button state follows the checkbox's new state.
                this.setButtonState(this.checkbox_comfirm.isChecked());
                break;
            case R.id.textview_comfirm_protocol:
                // The label flips the checkbox, and the button is then updated to match.
                this.checkbox_comfirm.setChecked(this.checkbox_comfirm.isChecked() == false ? true
                        : false);
                this.setButtonState(this.checkbox_comfirm.isChecked());
                break;
            case R.id.textview_open_protocol:
                // The agreement is read from assets on every tap, and the resulting HTML text is
                // shown in the dialog.
                this.showProtocolOfInsurance(this.getFromAssets("the_protocol_raldazo.html"));
                break;
            case R.id.layout_rabbit_exchange:
                SmartRunActivity.startActivity(this, HelpCenterActivity.class);
                break;
        }
    }

    /**
     * 图片数据集合.
     * 
     */
    private class ImageListDataSet extends SmartAbstractAttribute {

        int id = -1;
    }

    /**
     * 适配器.
     * 
     */
    private class ImageListAdapter extends SmartAdapter<SmartAttribute> {

        private Context mContext = null;

        public ImageListAdapter(Context mContext, List<SmartAttribute> data) {
            super(data);
            this.mContext = mContext;
        }

        @Override
        public void bindData(View convertView, ViewGroup group, SmartCacheItem cacheView,
                SmartAttribute dataValue, int position) {
            // Casts rely on this adapter holding only ImageListDataSet items and ImageListHolder
            // caches, both created in this class.
            ImageListDataSet item = (ImageListDataSet)dataValue;
            ImageListHolder holder = (ImageListHolder)cacheView;
            ImageLoader.getInstance().displayImage("drawable://" + item.id, holder.imgView);
            Log.e(TAG, TAG + " , item : " + item.id);
        }

        @Override
        public Object initBasicComponent(View convertView, ViewGroup group, SmartCacheItem cacheView,
                SmartAttribute dataValue, int position) {
            // Inflates layout_img with a null parent, so the root's layout params from the XML are
            // not applied.
            ImageListHolder basicListHolder = new ImageListHolder(LayoutInflater.from(this.mContext).inflate(
                    R.layout.layout_img, null));
            return basicListHolder;
        }

    }

    /**
     * 图片布局.
     */
    private class ImageListHolder extends SmartAbstractCacheItem {

        private View view = null;
        private ImageView imgView = null;

        /**
         * 构造函数.
         * 
         * @param view
         */
        public ImageListHolder(View view) {
            super();
            this.view = view;
            // R.id.img must exist in layout_img, or imgView is null and bindData fails.
            this.imgView = (ImageView)this.view.findViewById(R.id.img);
        }

        @Override
        public View getView() {
            return this.view;
        }

    }

    /**
     * Saves the four main_user fields every time the screen leaves the foreground, so configUI can
     * restore them. The 24-hour check in onResume may clear them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, TAG + " , onPause .... ");
        // 投保用户信息保存
        GlobalInsuranceFunction.saveCachePostInsuranceInfo("CACHE_CAR_POST_USER_PHONE",
                this.edittext_insurance_main_user_phone.getText().toString());
        GlobalInsuranceFunction.saveCachePostInsuranceInfo("CACHE_CAR_POST_USER_REALNAME",
                this.edittext_insurance_main_user_name.getText().toString());
        GlobalInsuranceFunction.saveCachePostInsuranceInfo("CACHE_CAR_POST_USER_IDENTIFY",
                this.edittext_insurance_main_user_identify.getText().toString());
        GlobalInsuranceFunction.saveCachePostInsuranceInfo("CACHE_CAR_POST_USER_EMAIL",
                this.edittext_insurance_main_user_email.getText().toString());
    }

}
