/*
 * Merchant password-change screen that only loads its layout under the shared title bar and
 * finishes when the left title action fires.
 */
package com.raldazo.insurance.activity.business;

import android.os.Bundle;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;

/**
 * 商户修改密码
 * 
 */
public class BusinessUpdatePWDActivity extends
        UniversalTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_business_update_pwd);
        super.onCreate(savedInstanceState);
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
