/*
 * Loads the merchant phone-number layout under the shared title bar and runs its setup hooks,
 * which add nothing; the left title action closes the screen.
 */
package com.raldazo.insurance.activity.business;

import android.os.Bundle;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;

/**
 * 商户修改手机号码
 * 
 */
public class BusinessUpdatePhoneActivity extends
        UniversalTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_business_update_phone);
        super.onCreate(savedInstanceState);
        initUI();
        configUI();
    }

    private void initUI() {

    }

    private void configUI() {

    }

    @Override
    public void onFillLeft() {
        finish();
    }
}
