/*
 * Sits between the window's decor view and the activity content. onInterceptTouchEvent watches
 * every gesture and claims it once a touch that began in the left edge zone moves right past the
 * touch slop more than it moves vertically. onTouchEvent then shifts the content by the drag
 * distance and, on release, either slides it out and finishes the activity or animates it back.
 * Touches no child consumes reach onTouchEvent directly and can start the same drag. Both handlers
 * share the drag fields and velocity tracker, which are reset at the end of each gesture.
 */
package com.raldazo.insurance.swipe.lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.raldazo.insurance.utils.DensityUtil;

/**
 * Wraps an activity's content: a drag that starts at the left edge slides the content to the
 * right, and releasing it past a third of the width (or with a fast fling) finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

    /** Width of the touch zone along the left edge, in dp. */
    private static final int EDGE_SIZE_DP = 20;

    /** Fraction of the width past which a release closes the activity. */
    private static final float SCROLL_THRESHOLD = 0.3f;

    /**
     * Milliseconds for both the slide-out and the snap-back animation.
     */
    private static final int ANIM_DURATION = 200;

    private Activity mActivity = null;
    private View mContentView = null;
    private boolean mEnable = true;

    /**
     * Set in the constructor: edge zone width in px, touch slop in px, and minimum fling speed in
     * px per second.
     */
    private int mEdgeSize;
    private int mTouchSlop;
    private int mMinFlingVelocity;

    /** True while a gesture that started inside the edge zone may still become a drag. */
    private boolean mEdgeTouched = false;
    /**
     * Set once the gesture is claimed; onInterceptTouchEvent returns it, so children get
     * ACTION_CANCEL and later events come to onTouchEvent.
     */
    private boolean mDragging = false;
    /**
     * Reset to the pointer's X when dragging starts, so the content moves from 0 instead of
     * jumping by the slop.
     */
    private float mDownX;
    private float mDownY;
    private VelocityTracker mVelocityTracker = null;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        // Four times the system minimum, so only a clearly fast flick closes the screen without
        // passing the distance threshold.
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
        // Example: at density 2.0, 20 dp gives (int)(20 * 2 + 0.5) = 40 px.
        mEdgeSize = DensityUtil.dip2px(context, EDGE_SIZE_DP);
    }

    /**
     * Moves the decor view's content into this layout and puts this layout in its place. Call once,
     * after the content view is set (onPostCreate).
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Returns early when the decor is empty or this layout is already its first child, so a
        // second call does not wrap the content twice.
        if (decor.getChildCount() == 0 || decor.getChildAt(0) == this) {
            return;
        }
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        // Index 0 puts this layout where the content was; MATCH_PARENT makes it fill the decor.
        decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * Slides the content out to the right, then finishes the activity.
     */
    public void scrollToFinishActivity() {
        // Before attachment there is no content to slide, so the activity finishes at once.
        if (mContentView == null) {
            finishActivity();
            return;
        }
        // Moving by the full width takes the content off screen; finishing waits for the end
        // action.
        mContentView.animate().translationX(getWidth()).setDuration(ANIM_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        finishActivity();
                    }
                }).start();
    }

    private void finishActivity() {
        // The isFinishing check keeps a repeated slide-out from calling finish twice.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
            // (0, 0) turns off the window exit animation, since the slide already showed the
            // screen leaving.
            mActivity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Disabled or not attached: children receive every touch unchanged.
        if (!mEnable || mContentView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
            // Example: with a 40 px edge zone, a down at x = 30 may start a drag, and a down at x
            // = 100 never can.
            mEdgeTouched = mDownX <= mEdgeSize;
            trackVelocity(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            trackVelocity(ev);
            if (mEdgeTouched && !mDragging) {
                float dx = ev.getX() - mDownX;
                float dy = Math.abs(ev.getY() - mDownY);
                // Example: with a 16 px slop, a move to dx = 24, dy = 10 starts the drag, while dx
                // = 10, dy = 24 gives up the edge gesture for the rest of the touch.
                if (dx > mTouchSlop && dx > dy) {
                    mDragging = true;
                    mDownX = ev.getX();
                } else if (dy > mTouchSlop) {
                    mEdgeTouched = false;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mEdgeTouched = false;
            releaseVelocityTracker();
            break;
        }
        // Returning true takes the rest of the gesture away from the children.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnable || mContentView == null) {
            return super.onTouchEvent(ev);
        }
        // Events after interception no longer pass through onInterceptTouchEvent, so velocity is
        // tracked here as well.
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // No child took the touch: keep the gesture only when it starts inside the edge zone.
            return mEdgeTouched;
        case MotionEvent.ACTION_MOVE:
            // Drag start for touches no child consumed; unlike the intercept path it checks only
            // horizontal movement.
            if (!mDragging && mEdgeTouched && ev.getX() - mDownX > mTouchSlop) {
                mDragging = true;
                mDownX = ev.getX();
            }
            if (mDragging) {
                // Clamped at 0, so dragging left past the start point cannot push the content off
                // to the left.
                mContentView.setTranslationX(Math.max(0, ev.getX() - mDownX));
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mDragging) {
                float xVelocity = 0;
                if (mVelocityTracker != null) {
                    // 1000 gives velocity in pixels per second, the unit of mMinFlingVelocity.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    xVelocity = mVelocityTracker.getXVelocity();
                }
                // Only ACTION_UP can close; a cancel always snaps back. Example: width 1080 gives
                // a 324 px threshold, so a release at 400 px closes, and one at 200 px closes only
                // if the fling exceeds the minimum speed.
                boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (mContentView.getTranslationX() > getWidth() * SCROLL_THRESHOLD
                        || xVelocity > mMinFlingVelocity);
                if (close) {
                    scrollToFinishActivity();
                } else {
                    mContentView.animate().translationX(0).setDuration(ANIM_DURATION).start();
                }
            }
            // Reset for both outcomes so the next gesture starts clean.
            mDragging = false;
            mEdgeTouched = false;
            releaseVelocityTracker();
            return true;
        }
        // Other actions, such as a second pointer, are consumed too, so the gesture stays with
        // this layout.
        return true;
    }

    private void trackVelocity(MotionEvent ev) {
        // Obtained lazily and recycled at the end of each gesture by releaseVelocityTracker.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
