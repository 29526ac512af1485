/*
 * Score-exchange screen whose image opens the score-details activity. It hides the title bar's
 * right view, sets the title from a string resource, and closes on both left-side title actions.
 */
package com.raldazo.insurance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.utils.SmartRunActivity;

public class ExchangeScoreActivity extends UniversalTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so the layout is already in place when
        // the base class's onCreate runs.
        setContentView(R.layout.activity_exchange_score);
        super.onCreate(savedInstanceState);

        findViewById(R.id.img).setOnClickListener(this);

    }

    @Override
    public void onFillLeft() {
        super.onFillLeft();
        // Finishes after the base handler runs, and onClickLeftView does the same.
        finish();
    }

    @Override
    public void onClickMyView(View v, int id) {
        super.onClickMyView(v, id);
        switch (id) {
            case R.id.img:
                SmartRunActivity.startActivity(this, ScoreDetailsActivity.class);
                break;

            default:
                break;
        }
    }

    @Override
    public void onInitRightView(View editView) {
        super.onInitRightView(editView);
        // INVISIBLE hides the right view but keeps its space in the title bar.
        editView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onInitTitltView(TextView titleView) {
        super.onInitTitltView(titleView);
        titleView.setText(getString(R.string.activity_score_ex));
    }

    @Override
    public void onClickLeftView(View v) {
        super.onClickLeftView(v);
        finish();
    }

}
