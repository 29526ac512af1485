/*
 * Lists customer complaints in a pull-to-refresh list whose adapter reads from mData, and opens
 * the complaint detail screen when a row is tapped. Each time the screen comes to the foreground
 * it shows a service dialog, and dismissing that dialog finishes the activity.
 */
package com.raldazo.insurance.activity.business;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.adapter.business.CustomComplainAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.uiconifg.UIUtils;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 顾客投诉
 * 
 */
public class CustomComplainActivity extends UniversalTitleActivity {

    private PullToRefreshListView listview_custom_complain = null;

    private CustomComplainAdapter mCustomAdpater = null;

    /**
     * Passed to the adapter in configUI, so the rows on screen come from this list.
     */
    private ArrayList<SmartAttribute> mData = new ArrayList<SmartAttribute>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.actiivty_custom_complain);
        super.onCreate(savedInstanceState);
        initUI();
        configUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the dialog appears each time the user returns here, not
        // only on first launch.
        Dialog dialog = UIUtils.createServiceDialog(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the dialog by any means ends this screen.
                finish();
            }
        });
        dialog.show();
    }

    private void initUI() {
        listview_custom_complain = (PullToRefreshListView) findViewById(R.id.listview_custom_complain);
    }

    private void configUI() {
        // Divider settings go to the inner ListView from getRefreshableView, because the
        // pull-to-refresh wrapper is not itself a ListView. The 0.5 dp height is converted to
        // pixels for the device density.
        listview_custom_complain.getRefreshableView().setDivider(
                new ColorDrawable(Color.parseColor("#DFDFDD")));
        listview_custom_complain.getRefreshableView().setDividerHeight(
                DensityUtil.dip2px(this, 0.5f));
        mCustomAdpater = new CustomComplainAdapter(this, mData);
        listview_custom_complain.setAdapter(mCustomAdpater);
        listview_custom_complain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The detail screen is started without extras, so it gets nothing about which row was
            // tapped.
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // 跳转到 投诉详情
                SmartRunActivity.startActivity(CustomComplainActivity.this,
                        CustomComplainDetailsActivity.class);
            }
        });
    }

    @Override
    public void onInitTitltView(TextView tv_title) {
        tv_title.setText(getString(R.string.activity_custom_complain));
    }

    @Override
    public void onInitRightView(View view) {
        // INVISIBLE hides the right title view but keeps its space in the layout, unlike GONE.
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClickLeftView(View view) {
        finish();
    }

    @Override
    public void onFillLeft() {
        finish();
    }
}
