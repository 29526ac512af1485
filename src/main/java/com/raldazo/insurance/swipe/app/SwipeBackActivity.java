/*
 * Creates the SwipeBackLayout in onCreate and, in onPostCreate, hands it the activity so it can
 * wrap the content that subclasses set during onCreate. The gesture switch and the slide-out
 * finish both go to that same lazily made layout, so they can be called before or after
 * attachment.
 */
package com.raldazo.insurance.swipe.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.raldazo.insurance.swipe.lib.SwipeBackLayout;

/**
 * FragmentActivity whose content sits in a SwipeBackLayout, so a drag from the left edge closes
 * the screen.
 */
public class SwipeBackActivity extends FragmentActivity implements SwipeBackActivityBase {

    private SwipeBackLayout mSwipeBackLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, once a context exists, so every later getter returns this instance.
        getSwipeBackLayout();
    }

    /**
     * The layout takes over the decor view's content here, after subclasses have set it in
     * onCreate.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSwipeBackLayout().attachToActivity(this);
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        // Built lazily: the activity has no base context before attach, so a field initializer
        // cannot create a view.
        if (mSwipeBackLayout == null) {
            mSwipeBackLayout = new SwipeBackLayout(this);
        }
        return mSwipeBackLayout;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
