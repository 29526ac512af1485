/*
 * Shows the merchant's avatar and business name, and sends each settings row to its own screen,
 * passing cached profile values in extras where the target screen needs them. Logging out posts an
 * exit request when the network is up and skips it when offline. Success and failure of that
 * request both end in the same local logout. That logout clears the saved login state, opens the
 * login screen and broadcasts the finish action, so screens listening for it close, this one
 * included.
 */
package com.raldazo.insurance.activity.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.EditUserInfoActivity;
import com.raldazo.insurance.activity.SetQuestionActivity;
import com.raldazo.insurance.activity.UpdatePhoneActivity;
import com.raldazo.insurance.activity.UpdatePwdActivity;
import com.raldazo.insurance.activity.UserLoginActivity;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.constant.BroadcastConstant;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.function.GlobalUserInfoFunction;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.NetWork;
import com.raldazo.insurance.utils.SmartRunActivity;

/**
 * 商户设置界面
 *
 */
public class BusinessSettingActivity extends UniversalTitleActivity {

    private ImageView img_userheader = null;

    /**
     * Tag that ties the logout POST to its start, success and failure callbacks; each switch below
     * compares against it.
     */
    private final int REQUEST_EXIT_USER = 0;

    private TextView textview_nick_name = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class's onCreate already works
        // against this screen's views. initUI must run before configUI, which uses the fields
        // initUI fills.
        setContentView(R.layout.activity_business_setting);
        super.onCreate(savedInstanceState);
        initUI();
        configUI();
    }

    private void initUI() {
        textview_nick_name = (TextView) findViewById(R.id.textview_nick_name);
        img_userheader = (ImageView) findViewById(R.id.img_userheader);
    }

    private void configUI() {
        GlobalImageFunction.loadCornerImage(img_userheader,
                GlobalUserInfoFunction.getUserHeaderURL(),
                DensityUtil.dip2px(this, DensityUtil.dip2px(this, 54)));
        // Registers all six rows with the base click handling, which hands each click to
        // onClickMyView with the row's id.
        setViewOnClickListener(R.id.layout_edit_phone,
                R.id.layout_update_info, R.id.layout_update_pwd,
                R.id.layout_set_question, R.id.layout_set_pay_word,
                R.id.layout_user_exit);
        textview_nick_name.setText(GlobalUserInfoFunction.getBusinessName());
    }

    @Override
    public void onFillLeft() {
        finish();
    }

    @Override
    public void onStartRequest(int tag, Object extra) {
        switch (tag) {
            case REQUEST_EXIT_USER:
                showProgress("正在退出..", false);
                break;
        }
    }

    /**
     * The server result is ignored, so any completed exit request leads straight to the local
     * logout.
     */
    @Override
    public void onSuccess(int statusCode, int tag, final String result,
            Object extra) {
        switch (tag) {
            case REQUEST_EXIT_USER:
                configLogoutState();
                break;
        }
    }

    /**
     * A failed exit request still logs out locally, so a server error does not keep the user
     * signed in.
     */
    @Override
    public void onFailed(int statusCode, int tag, String errorMessage,
            Object extra) {
        switch (tag) {
            case REQUEST_EXIT_USER:
                configLogoutState();
                break;
        }
    }

    @Override
    public void onClickMyView(View view, int id) {
        super.onClickMyView(view, id);
        switch (id) {
            case R.id.layout_edit_phone:
                // 修改电话
                SmartRunActivity.startActivity(this, UpdatePhoneActivity.class);
                break;
            case R.id.layout_update_info:
                // 修改个人信息
                Intent intent = new Intent(this, EditUserInfoActivity.class);
                // The profile editor gets the nickname, avatar URL and email from the cached user
                // info.
                intent.putExtra("RUN_KEY_USER_NAME",
                        GlobalUserInfoFunction.getUserNick());
                intent.putExtra("RUN_KEY_USER_HEADER",
                        GlobalUserInfoFunction.getUserHeaderURL());
                intent.putExtra("RUN_KEY_EMAIL",
                        GlobalUserInfoFunction.getUserEmail());
                SmartRunActivity.startActivity(this, intent);
                break;
            case R.id.layout_update_pwd:
                // 修改密码
                intent = new Intent(this, UpdatePwdActivity.class);
                intent.putExtra("RUN_KEY_USER_HEADER",
                        GlobalUserInfoFunction.getUserHeaderURL());
                intent.putExtra("RUN_KEY_USER_NAME",
                        GlobalUserInfoFunction.getBusinessName());
                SmartRunActivity.startActivity(this, intent);
                break;
            case R.id.layout_set_question:
                // 修改安全问题
                SmartRunActivity.startActivity(this, SetQuestionActivity.class);
                break;
            case R.id.layout_set_pay_word:
                // 设置支付密码
                SmartRunActivity.startActivity(this, SetNewPayWordActivity.class);
                break;
            case R.id.layout_user_exit:
                // 退出
                exitUser();
                break;
        }
    }

    /**
     * 退出用户
     */
    private void exitUser() {
        // When offline, the server call is skipped and logout happens at once. When online, a POST
        // with no parameters goes out, and its callbacks finish the logout.
        if (!NetWork.netIsEnabled(this)) {
            configLogoutState();
        } else {
            httpPost(REQUEST_EXIT_USER, URLConstant.URL_USER_EXIT, null, null);
        }
    }

    /**
     * 退出用户
     */
    private void configLogoutState() {
        // Closes the progress dialog shown by onStartRequest; the offline path never showed one.
        dimissProgressDialog();
        // 返回到登录界面
        GlobalCacheConfigFunction.clearUserLoginState();
        SmartRunActivity.startActivity(this, UserLoginActivity.class);
        // Activities that list ACTION_FINISH_ACTIVITY in getActions receive this broadcast and
        // finish.
        sendMyBroadcast(BroadcastConstant.ACTION_FINISH_ACTIVITY);
        finish();
    }

    @Override
    public String[] getActions() {
        return new String[] {
            BroadcastConstant.ACTION_FINISH_ACTIVITY
        };
    }

    @Override
    public void revMyBroadcast(String action, Intent intent) {
        super.revMyBroadcast(action, intent);
        if (action.equals(BroadcastConstant.ACTION_FINISH_ACTIVITY)) {
            finish();
        }
    }
}
