/*
 * Complaint detail screen that reuses the complaint-list title, hides the right title view, and
 * closes on either left title callback.
 */
package com.raldazo.insurance.activity.business;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;

/**
 * 客户投诉详情界面
 * 
 */
public class CustomComplainDetailsActivity extends
        UniversalTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_business_complain_details);
        super.onCreate(savedInstanceState);
        initUI();
        configUI();
    }

    private void initUI() {

    }

    private void configUI() {

    }

    @Override
    public void onInitRightView(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onInitTitltView(TextView tv_title) {
        tv_title.setText(getString(R.string.activity_custom_complain));
    }

    /**
     * Both left title callbacks finish the screen, so whichever one the base class fires closes
     * it.
     */
    @Override
    public void onClickLeftView(View view) {
        finish();
    }

    @Override
    public void onFillLeft() {
        finish();
    }

}
