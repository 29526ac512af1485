/*
 * Pages between equal-width children, following the finger during a drag and snapping to a tab
 * boundary on release. onInterceptTouchEvent records the down point and start offset, and claims a
 * gesture that moves over 10 px at a shallow angle. onTouchEvent then scrolls by the finger delta,
 * clamped to [0, (childCount - 1) * mMaxWidth], tracks velocity, and on release calls pre, next or
 * resetCurPosition. enabledScroll blocks next, pre and select until onScroll reports progress 1,
 * which recomputes curTabIndex from the resting offset and notifies the index listener.
 */
package com.raldazo.insurance.commonui.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.raldazo.insurance.R;

/**
 * @Description: 用于单选Tab切换
 */
public class SmartSimpleTab extends BasicOpacityGroup {
    private final String TAG = "SmartSimpleTab";
    private boolean DEBUG = false;
    /**
     * rateX holds the latest horizontal drag velocity in pixels per second. cLastPointionX is the
     * scroll offset the drag started from, and onScroll keeps it current.
     */
    private float rateX = 0f, cLastPointionX;
    private int curTabIndex = 0;
    private int orientation = HORIZONTAL;
    private boolean isHorizontal = true, enabledScroll = true;
    private float mLastPositionY;
    private float mLastPostionX;
    /**
     * Cleared when a drag pushes against the first or last tab, so the fling that ends that
     * gesture only snaps back instead of changing tab.
     */
    private boolean isEnabledBreakTab = true;
    /**
     * When false, the drag, fling and snap logic in both touch methods is skipped, but the
     * pointer-state callbacks on down and up still fire.
     */
    private boolean isAutoResetPos = true;
    private OnFillListener fillListener;
    private OnTabIndexChangedListener tabChangedListener;
    /**
     * Number of whole pages the last reported position lies from the current tab, never below 1.
     */
    private int countAmount = 1;
    private OnTabPositionChangedListener onPositionListener;
    /**
     * When true, both touch methods pass straight to the superclass with no tab handling or
     * listener calls.
     */
    private boolean isForbitGesture = false;
    /**
     * Created on the first intercepted ACTION_DOWN and cleared on later ones. The move handling in
     * onTouchEvent adds to it, so it needs that down to have run first.
     */
    private VelocityTracker vt;

    @Override
    public void onOpacityScroll(float sum, float current) {
    }

    @Override
    public void onDimensionScroll(float sum, int current, int distance) {
    }

    @Override
    public void addChildView(View view) {
        this.addView(view);
    }

    @Override
    public void addChildView(View view, int x, int y, int belongType, int height) {
        //ignore it
    }

    @Override
    public void removeChildView(View v) {
        this.removeView(v);
    }

    public interface OnTabIndexChangedListener {
        public void onTabIndexChanged(int currentIndex);
    }

    public interface OnFillListener {
        public void onFillLeft();

        public void onFillRight();
    }

    public interface OnTabPositionChangedListener {
        // positionOffset is a value from 0 to 1
        public void onPositionChanged(float positionOffset, View current, View next, int curPosition, int toPosition);
    }

    private OnPointerStateListener pointerStateListener = null;

    public interface OnPointerStateListener {
        public void onDown();

        public void onUp();
    }

    public void setOnTabChangedListener(OnTabIndexChangedListener listener) {
        this.tabChangedListener = listener;
    }

    @Override
    protected void onPositionChanged(int curX, int curY) {
        if (onPositionListener != null) {
            float co = 0;
            // co is the fraction of a page width between curX and the current tab's origin. With
            // mMaxWidth 400 and curTabIndex 1, curX 500 gives isNext and co 0.25, toward tab 2.
            // curX 1300 gives co 2.25, so countAmount becomes 2, co is capped at 1 and tab 3 is
            // reported as the target.
            boolean isNext = curX > curTabIndex * mMaxWidth ? true : false;
            if (isNext) {
                co = (curX - curTabIndex * mMaxWidth) / (mMaxWidth * 1f);
            } else {
                co = (curTabIndex * mMaxWidth - curX) / (mMaxWidth * 1f);
            }
            countAmount = (int) (co > 1f ? co : 1);
            if (co > 1) {
                co = 1;
            }
            // With one child the next view is null; otherwise getChildAt returns null for an index
            // outside the children.
            onPositionListener.onPositionChanged(co, this.getChildAt(curTabIndex), (this.getChildCount() == 1 ? null : isNext ? this.getChildAt(curTabIndex + countAmount) : this.getChildAt(curTabIndex - countAmount)), curTabIndex, (isNext ? (curTabIndex + countAmount) : (curTabIndex - countAmount)));
        }
    }

    public void setOnTabPositionChangedListener(OnTabPositionChangedListener l) {
        onPositionListener = l;
    }

    public void setOnForbitGesture(boolean isforbit) {
        this.isForbitGesture = isforbit;
    }

    public void setOnPointerStateListener(OnPointerStateListener listener) {
        this.pointerStateListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isForbitGesture) {
            return super.onInterceptTouchEvent(ev);
        }
        final float curX = ev.getX();
        final float curY = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (pointerStateListener != null) {
                    pointerStateListener.onDown();
                }
                if (isAutoResetPos) {
                    mLastPostionX = ev.getX();
                    mLastPositionY = ev.getY();
                    if (DEBUG) {
                        Log.e(TAG, "SmartSimpleTab , isScrolling :" + isScrolling);
                    }
                    // If a scroll is still running, the down is intercepted at once so children
                    // never see the gesture. Otherwise the current offset becomes the drag
                    // baseline and the velocity tracker is reset for the new gesture.
                    if (!isScrolling) {
                        cLastPointionX = getCurPosX();
                        if (vt == null) {
                            vt = VelocityTracker.obtain();
                        } else {
                            vt.clear();
                        }
                        vt.addMovement(ev);
                        if (DEBUG) {
                            Log.e(TAG, "SmartSimpleTab onInterceptTouchEvent ACTION_DOWN");
                        }
                    } else {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isAutoResetPos) {
                    if (DEBUG) {
                        Log.e(TAG, "SmartSimpleTab onInterceptTouchEvent ACTION_MOVE");
                    }
                    // Intercepts when |dy/dx| is below Math.toRadians(30), about 0.524 (roughly
                    // 27.6 degrees from horizontal), and the finger has moved over 10 px
                    // horizontally. For example, dx 20 and dy 8 give 0.4, so the drag is taken.
                    // When dx is 0 the ratio is infinite or NaN, and the test fails.
                    if (Math.abs((curY - mLastPositionY) / (curX - mLastPostionX)) < Math.toRadians(30) && Math.abs(curX - mLastPostionX) > 10) {
                        if (DEBUG)
                            Log.e(TAG, "SmartSimpleTab onInterceptTouchEvent ============> ACTION_MOVE");
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (pointerStateListener != null) {
                    pointerStateListener.onUp();
                }
                if (isAutoResetPos) {
                    // An up seen here was not intercepted earlier, so any partial offset is
                    // snapped to the nearest tab boundary.
                    resetCurPosition();
                    if (DEBUG) {
                        Log.e(TAG, "SmartSimpleTab onInterceptTouchEvent ACTION_UP");
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public boolean isScrolling() {
        return this.isScrolling;
    }

    public void setOnFillListener(OnFillListener fl) {
        fillListener = (fl);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isForbitGesture) {
            return super.onTouchEvent(ev);
        }

        /**
         * 仅在没有滚动进行时处理拖动手势
         */
        if (!isScrolling) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isAutoResetPos) {
                        if (DEBUG) {
                            Log.i(TAG, "SmartSimpleTab onTouchEvent ACTION_DOWN");
                        }
                        // Returning true on down keeps the following moves and the up coming to
                        // this view.
                        return true;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (isAutoResetPos) {
                        // diff is positive when the finger moves left, which scrolls toward later
                        // tabs; the target is the baseline offset plus diff.
                        int diff = (int) (mLastPostionX - ev.getX());
                        int scrollToX = (int) (cLastPointionX + diff);
                        // Dragging right at the first tab or left at the last one is refused, and
                        // tab changing is disabled for the fling that ends the gesture.
                        if (getCurPosX() <= 0 && diff < 0) {
                            isEnabledBreakTab = false;
                            return false;
                        } else if (getCurPosX() >= (getChildCount() - 1) * mMaxWidth && diff > 0) {
                            isEnabledBreakTab = false;
                            return false;
                        }

                        /**
                         * 如果拖动距离太远的话，则以最大控件的宽度为限制
                         */
                        if (scrollToX > ((getChildCount() - 1) * mMaxWidth) && diff > 0) {
                            // With three children of width 400 the cap is 800, so a baseline of
                            // 700 and diff 200 give 800 rather than 900.
                            scrollToX = ((getChildCount() - 1) * mMaxWidth);
                        }
                        /**
                         * 原点最大回退在0
                         */
                        if (scrollToX < 0) {
                            scrollToX = 0;
                        }
                        isEnabledBreakTab = true;
                        scrollTo(scrollToX, 0);
                        vt.addMovement(ev);
                        /**
                         * 1000，得到的是1S的速率
                         */
                        vt.computeCurrentVelocity(1000);
                        rateX = vt.getXVelocity();

                        if (DEBUG) {
                            Log.i(TAG, "SmartSimpleTab, ratex:" + rateX + " , x:" + (getChildCount() * mMaxWidth));
                            Log.e(TAG, "SmartSimpleTab onTouchEvent ," + "diff:" + diff);
                            Log.i(TAG, "SmartSimpleTab onTouchEvent" + " ACTION_MOVE , mMaxWidth:" + mMaxWidth);
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (pointerStateListener != null) {
                        pointerStateListener.onUp();
                    }
                    if (isAutoResetPos) {
                        enabledScroll = true;
                        // Positive velocity means the finger moved right. Above 1500 px/s it goes
                        // to the previous tab and reports onFillLeft. Below -1500 px/s it reports
                        // onFillRight and goes to the next tab. Anything slower just snaps to the
                        // nearest boundary.
                        if (rateX > 1500) {//fling
                            if (isEnabledBreakTab) {
                                pre();
                            } else {
                                resetCurPosition();
                            }
                            if (fillListener != null) {
                                fillListener.onFillLeft();
                            }
                        } else if (rateX < -1500) {
                            if (fillListener != null) {
                                fillListener.onFillRight();
                            }

                            if (isEnabledBreakTab) {
                                next();
                            } else {
                                resetCurPosition();
                            }
                        } else {
                            resetCurPosition();
                        }
                        // Cleared so a later gesture without moves does not reuse this velocity.
                        rateX = 0f;
                        if (DEBUG) {
                            Log.i(TAG, "SmartSimpleTab onTouchEvent ACTION_UP");
                        }
                    }
                    break;
            }
            return super.onTouchEvent(ev);
        } else {
            return super.onTouchEvent(ev);
        }
    }

    public boolean isAutoResetPos() {
        return isAutoResetPos;
    }

    public void setAutoResetPos(boolean isAutoReset) {
        this.isAutoResetPos = isAutoReset;
    }

    public void fixedPosition() {
        resetCurPosition();
    }

    /**
     * Snaps curX to the nearer page boundary, where dragDis is the offset into the page at index.
     * With mMaxWidth 400 and curTabIndex 1, curX 300 moves forward 100 to 400 and curX 150 moves
     * back 150 to 0. Likewise, curX 500 moves back 100 to 400 and curX 650 moves forward 150 to
     * 800. At exactly half a page it goes to the lower boundary when left of the current tab,
     * otherwise to the upper one. It resets enabledScroll first and works on the horizontal
     * offset.
     */
    private void resetCurPosition() {
        enabledScroll = true;
        if (DEBUG)
            Log.d(TAG, "SmartSimpleTab resetCurPosition ");
        int dragDis = curX % mMaxWidth, index = curX / mMaxWidth;
        if (index < curTabIndex) {
            if ((mMaxWidth - dragDis) >= (mMaxWidth / 2)) {
                if (DEBUG) Log.i(TAG, "SmartSimpleTab pre direct ");
                scrollPosBy(-dragDis, 0, true);
            } else {
                if (DEBUG)
                    Log.d(TAG, "SmartSimpleTab" + "resetCurPosition , scrollPosBy true1");
                scrollPosBy((mMaxWidth - dragDis), 0, true);
            }
        } else {
            if (dragDis >= (mMaxWidth / 2)) {
                if (DEBUG) Log.i(TAG, "SmartSimpleTab next direct ");
                scrollPosBy((mMaxWidth - dragDis), 0, true);
            } else {
                scrollPosBy(-dragDis, 0, true);
                if (DEBUG)
                    Log.d(TAG, "SmartSimpleTab" + "resetCurPosition , scrollPosBy true2");
            }
        }
    }

    public void setLayoutOriention(int oriention) {
        this.orientation = oriention;
        // Any value other than HORIZONTAL selects vertical paging.
        if (oriention == HORIZONTAL) {
            this.isHorizontal = true;
        } else {

            this.isHorizontal = false;
        }
    }

    public int getCurTabIndex() {
        return curTabIndex;
    }

    public int getLayoutOrientation() {
        return this.orientation;
    }

    /**
     * Scrolls the remaining distance to the next page boundary: with mMaxWidth 400, curX 400 moves
     * by 400 and curX 450 by 350, both ending at 800. enabledScroll stays false until onScroll
     * sees progress 1. At the last tab it snaps instead.
     */
    public void next() {
        if (DEBUG) Log.e(TAG, "SmartSimpleTab call next ...");
        if (enabledScroll) {
            if (curTabIndex < (getChildCount() - 1)) {
                if (DEBUG) Log.e(TAG, "SmartSimpleTab " + " next ==== curTabIndex :" + curTabIndex);
                enabledScroll = false;
                if (isHorizontal) {
                    scrollPosBy(mMaxWidth - (curX % mMaxWidth), 0, true);
                } else {
                    scrollPosBy(0, mMaxHeight - (curY % mMaxHeight), true);
                }
            } else {
                if (DEBUG) Log.i(TAG, "SmartSimpleTab" + " is need resetPosition");
                resetCurPosition();
            }
        }
    }

    /**
     * Goes back a full page when aligned, or by the remainder otherwise. For example, curX 450
     * with width 400 moves by -50 to 400, since -curX % mMaxWidth equals -(curX % mMaxWidth) for
     * non-negative curX. At the first tab it snaps instead.
     */
    public void pre() {
        if (enabledScroll) {
            if (curTabIndex > 0) {
                enabledScroll = false;
                if (isHorizontal) {
                    if (curX % mMaxWidth == 0) {
                        scrollPosBy(-mMaxWidth, 0, true);
                    } else {
                        scrollPosBy(-curX % mMaxWidth, 0, true);
                    }
                }
            } else {
                resetCurPosition();
            }
        }
    }

    /**
     * Scrolls by whole pages between the current and target tab, minus the current remainder: from
     * tab 0 at curX 0 to index 2 with width 400 this gives 800. It ignores an index outside the
     * children, the current index, and any call made while a scroll is pending. curTabIndex is set
     * at once, and onScroll recomputes it when the scroll ends.
     */
    public void select(int index, boolean action) {
        if (DEBUG)
            Log.e(TAG, "SmartSimpleTab,select curTabIndex1");
        if (index != curTabIndex && enabledScroll) {
            if (DEBUG) Log.e(TAG, "SmartSimpleTab,select curTabIndex2");
            if (index < this.getChildCount() && index >= 0) {
                enabledScroll = false;
                if (isHorizontal) {
                    scrollPosBy(mMaxWidth * (index - curTabIndex) - curX % mMaxWidth, 0, action);
                } else {
                    scrollPosBy(0, mMaxHeight * (index - curTabIndex) - curY % mMaxHeight, action);
                }
                curTabIndex = index;
            }
        }
    }

    public void select(int index) {
        this.select(index, false);
    }

    @Override
    public void onScroll(float progress, int curX, int curY, boolean isAction) {
        // Keeps the drag baseline in step with every reported scroll step.
        cLastPointionX = curX;
        // A progress of 1 marks the end of a scroll. Only then is the tab index taken from the resting
        // position, for example 800 / 400 = 2.
        if (progress == 1) {
            enabledScroll = true;
            if (isHorizontal) {
                curTabIndex = curX / mMaxWidth;
            } else {
                curTabIndex = curY / mMaxHeight;
            }
            if (this.tabChangedListener != null) {
                tabChangedListener.onTabIndexChanged(curTabIndex);
            }
        }
    }

    public SmartSimpleTab(Context con, AttributeSet attrs) {
        super(con, attrs);
        // Reads the first two integer attributes of the simpletab styleable, defaulting to 0, into
        // offsetPageX and offsetPageY; recycle returns the TypedArray to the framework.
        TypedArray t = con.obtainStyledAttributes(attrs, R.styleable.simpletab);
        offsetPageX = t.getInt(0, 0);
        offsetPageY = t.getInt(1, 0);
        t.recycle();
    }

    public SmartSimpleTab(Context con) {
        super(con);
    }
}
