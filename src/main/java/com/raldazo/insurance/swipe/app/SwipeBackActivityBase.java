package com.raldazo.insurance.swipe.app;

import com.raldazo.insurance.swipe.lib.SwipeBackLayout;

/**
 * For activities hosting a SwipeBackLayout, so callers can toggle the swipe gesture or close the
 * activity by scrolling.
 */
public interface SwipeBackActivityBase {
    /**
     * @return the SwipeBackLayout associated with this activity.
     */
    public SwipeBackLayout getSwipeBackLayout();

    public void setSwipeBackEnable(boolean enable);

    /**
     * Scroll out contentView and finish the activity
     */
    public void scrollToFinishActivity();
}
