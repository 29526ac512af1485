/*
 * Places all children at the same top-left origin at full width. It slides its second child, a
 * SmartSimpleTab, sideways by a remembered distance to reveal content beside it, then back by the
 * same amount. Down and move events are neither intercepted nor consumed here, and other actions
 * go to the superclass. computeScroll drives the child at viewIndex from the inherited scroller.
 */
package com.raldazo.insurance.commonui.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

import com.raldazo.insurance.utils.DensityUtil;

public class SmartSlideTab extends AbstractActionViewGroup {
    private boolean DEBUG = false;
    private static final String TAG = "SmartSlideTab";
    private int viewIndex;//显示的标志
    private boolean isShowingRightSlide = false;
    private boolean isShowingLeftSlide = false;

    private int preScrollLeftDistance = 0;
    private int preScrollRightDistance = 0;

    public void dispatchKeyEvent(MotionEvent event) {
    }

    @Override
    public void addChildView(View view) {
    }

    @Override
    public void addChildView(View view, int offsetX, int offsetY, int viewFixedType, int intDimension) {
    }

    @Override
    public void removeChildView(View view) {
    }

    @Override
    public void onScroll(float scale, int curX, int curY, boolean isActionScroll) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Down and move are never intercepted, so the children keep the gesture.
        boolean isTransfer = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (DEBUG) Log.i(TAG, "SmartSlideTab:onInterceptTouchEvent.ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                if (DEBUG) Log.i(TAG, "SmartSlideTab:onInterceptTouchEvent.ACTION_MOVE");
                break;
            default:
                isTransfer = super.onInterceptTouchEvent(ev);
                break;
        }
        return isTransfer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on down means this view gets no further events of that gesture when no
        // child takes it.
        boolean isTransfer = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (DEBUG) Log.i(TAG, "SmartSlideTab:onTouchEvent.ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                isTransfer = super.onTouchEvent(event);
                break;
        }
        return isTransfer;
    }

    @Override
    public void computeScroll() {
        if (scroller != null) {
            if (scroller.computeScrollOffset()) {
                // Progress is elapsed time over duration, capped at 1: 150 ms into a 300 ms scroll
                // gives 0.5. The child is scrolled, not this view.
                float currentRate = scroller.timePassed() <= scroller.getDuration() ? (scroller.timePassed() * 1f / scroller.getDuration()) : 1f;
                onScroll(currentRate, scroller.getCurrX(), scroller.getCurrY(), true);
                getChildAt(viewIndex).scrollTo(scroller.getCurrX(), scroller.getCurrY());
                postInvalidate();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // curLeft and curTop stay 0, so every child is placed at the origin with this view's width
        // and its own measured height. The cast requires the last child to be a SmartSimpleTab,
        // and its auto snapping is switched off. mMaxWidth and mMaxHeight are updated after the
        // children are placed.
        int len = this.getChildCount(), curTop = 0, curLeft = 0;
        for (int i = 0; i < len; i++) {
            View v = this.getChildAt(i);
            setBounds(v, curLeft, curTop, this.getMeasuredWidth(), v.getMeasuredHeight());
            if (i + 1 == len)
                ((SmartSimpleTab) v).setAutoResetPos(false);
        }
        mMaxWidth = this.getMeasuredWidth();
        mMaxHeight = this.getMeasuredHeight();
    }

    /**
     * 构造器
     *
     * @param con
     */
    public SmartSlideTab(Context con) {
        super(con);
    }

    /**
     * 构造器
     */
    public SmartSlideTab(Context con, AttributeSet attrs) {
        super(con, attrs);
    }

    public boolean isShowingRightSlide() {
        return isShowingRightSlide;
    }

    public boolean isShowingLeftSlide() {
        return isShowingLeftSlide;
    }

    /**
     * Acts only when the tab is idle. A 300 ms ease-in-out scroller is installed on first use, and
     * auto snapping is turned off so the slid position is kept. An optional offset in dp is
     * converted to pixels; without one the distance is mMaxWidth / 1.8, for example 600 px for a
     * width of 1080. The distance is stored so hiddenRightSlide can scroll back by exactly that
     * much.
     */
    public void showRightSlide(int... offset) {
        SmartSimpleTab tab = ((SmartSimpleTab) getChildAt(1));
        if (!tab.isScrolling()) {
            if (!tab.isSetActioinScroller()) {
                tab.setActionScroller(new Scroller(getContext(), new AccelerateDecelerateInterpolator()));
                tab.setScrollDuration(300);
            }
            tab.setAutoResetPos(false);
            if (offset.length > 0) {
                int px = DensityUtil.dip2px(getContext(), offset[0]);
                preScrollRightDistance = px;
                tab.scrollPosBy(px, 0, true);
            } else {
                preScrollRightDistance = (int) (mMaxWidth / 1.8);
                tab.scrollPosBy(preScrollRightDistance, 0, true);
            }
            isShowingRightSlide = true;
        }
    }

    /**
     * Reverses the stored right distance, only while the right slide is shown and the tab is idle.
     */
    public void hiddenRightSlide() {
        SmartSimpleTab tab = ((SmartSimpleTab) getChildAt(1));
        if (!tab.isScrolling()) {
            if (isShowingRightSlide) {
                tab.scrollPosBy(-preScrollRightDistance, 0, true);
                isShowingRightSlide = false;
            }
        }
    }

    /**
     * Works like showRightSlide, but to the left by mMaxWidth / 1.8 and without checking whether
     * the tab is still scrolling.
     */
    public void showLeftSlide() {
        SmartSimpleTab tab = ((SmartSimpleTab) getChildAt(1));
        if (!tab.isSetActioinScroller()) {
            tab.setActionScroller(new Scroller(getContext(), new AccelerateDecelerateInterpolator()));
            tab.setScrollDuration(300);
        }
        tab.setAutoResetPos(false);
        preScrollLeftDistance = -(int) (mMaxWidth / 1.8);
        tab.scrollPosBy(preScrollLeftDistance, 0, true);
        isShowingLeftSlide = true;
    }

    /**
     * Scrolls back by the negated stored left distance, for example +600 after a -600 slide.
     */
    public void hiddenLeftSlide() {
        if (isShowingLeftSlide) {
            SmartSimpleTab tab = ((SmartSimpleTab) getChildAt(1));
            tab.scrollPosBy(-preScrollLeftDistance, 0, true);
            isShowingLeftSlide = false;
        }
    }
}
