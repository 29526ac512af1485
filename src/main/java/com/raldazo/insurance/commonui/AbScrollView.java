/*
 * Adds an elastic drag at both ends of a ScrollView. onInterceptTouchEvent claims vertical drags
 * that begin at an edge. onTouchEvent then moves the single child with translationY and tracks the
 * displacement in mOffset. updateState maps the offset to one of five states and reports them to
 * the drag listener. On up or cancel, release springs the child back and, if the threshold was
 * passed on a real lift, fires the refresh or break action. Scroll position changes and every
 * finger lift also go to the listeners.
 */
package com.raldazo.insurance.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.raldazo.insurance.utils.DensityUtil;

/**
 * Elastic ScrollView. Past the top, a pull moves the content down (pull to refresh); past the
 * bottom, a push moves it up (release to break to the next view). Both spring back on release.
 */
public class AbScrollView extends ScrollView {

	public interface OnScrollViewListener {
		public void onScroll(int l, int t, int oldl, int oldt);
	}

	public interface OnScrollViewDragListener {
		/** A push past the threshold was released. */
		public void onPushBreakToNextView();

		/** The push passed the threshold: releasing now breaks to the next view. */
		public void onPushWillBreakToView();

		/** A push at the bottom started (or fell back under the threshold). */
		public void onPushSheldToBreakToNextView();

		/** A pull under the threshold moved; offsetY is the content's current displacement. */
		public void onPullScheldToRefresh(int offsetX, int offsetY);

		/** The pull passed the threshold: releasing now refreshes. */
		public void onPullWillRefresh();

		/** A pull past the threshold was released. */
		public void onPullRefreshing();

		/** The finger left the screen. */
		public void onUp();
	}

	private static final int STATE_NONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_PULL_WILL_REFRESH = 2;
	private static final int STATE_PUSH = 3;
	private static final int STATE_PUSH_WILL_BREAK = 4;

	/** Finger travel per pixel of content displacement. */
	private static final float DRAG_RATIO = 2f;

	/**
	 * Converted to pixels in init; the displacement must reach this many dp to enter the
	 * will-refresh or will-break state.
	 */
	private static final int THRESHOLD_DP = 60;

	private OnScrollViewListener mScrollListener = null;
	private OnScrollViewDragListener mDragListener = null;

	/**
	 * The threshold in pixels, compared with the absolute value of mOffset.
	 */
	private int mThreshold;
	private int mTouchSlop;
	/**
	 * Y of the previous event, so each move adds only its own delta.
	 */
	private float mLastY;
	/**
	 * Y of the down event; the intercept test measures total travel from here so that slow drags
	 * still pass the slop.
	 */
	private float mDownY;
	/** Current vertical displacement of the content: positive pulled down, negative pushed up. */
	private float mOffset = 0;
	/**
	 * Last state computed by updateState; release reads it to choose which action to fire.
	 */
	private int mState = STATE_NONE;

	public AbScrollView(Context context) {
		super(context);
		init(context);
	}

	public AbScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mThreshold = DensityUtil.dip2px(context, THRESHOLD_DP);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Built-in over-scroll effects are off so that only the elastic translation shows at the
		// ends.
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public void setOnScrollViewListener(OnScrollViewListener l) {
		mScrollListener = l;
	}

	public void setOnScrollViewDragListener(OnScrollViewDragListener l) {
		mDragListener = l;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollListener != null) {
			mScrollListener.onScroll(l, t, oldl, oldt);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// onUp fires after the view handled the lift, on every ACTION_UP whether or not an elastic
		// drag happened, but never on cancel.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && mDragListener != null) {
			mDragListener.onUp();
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// Take over a vertical drag that starts the elastic effect even when the content is
			// too short for ScrollView to intercept it.
			if (Math.abs(dy) > mTouchSlop && ((dy > 0 && isAtTop()) || (dy < 0 && isAtBottom()))) {
				// mLastY is reset at the moment of takeover, so the first move in onTouchEvent
				// measures from here and the content does not jump by the slop distance.
				mLastY = ev.getY();
				return true;
			}
			mLastY = ev.getY();
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The content is the first child; with no child the view acts as a plain ScrollView.
		View child = getChildAt(0);
		if (child == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			float dy = y - mLastY;
			mLastY = y;
			// An elastic drag starts only by pulling down at the top or pushing up at the bottom,
			// and continues while the offset is nonzero, even if the finger turns back.
			if (mOffset != 0 || (dy > 0 && isAtTop()) || (dy < 0 && isAtBottom())) {
				// The displacement is half the finger travel: from 0 at the top, a 40 px move down
				// gives an offset of 20.
				float offset = mOffset + dy / DRAG_RATIO;
				// Crossing back over the rest position ends the elastic drag; scrolling goes on.
				if ((mOffset > 0 && offset < 0) || (mOffset < 0 && offset > 0)) {
					// For example, an offset of 10 and a 30 px move up gives 10 - 15 = -5, which
					// is clamped to 0.
					offset = 0;
				}
				mOffset = offset;
				child.setTranslationY(mOffset);
				updateState();
				// Consuming the move keeps ScrollView from scrolling at the same time as the
				// translation.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A drag that came back to exactly zero ends as a normal scroll with no spring-back.
			if (mOffset != 0) {
				// A cancel springs the content back but passes false, so no action fires.
				release(child, ev.getActionMasked() == MotionEvent.ACTION_UP);
				// ScrollView itself sees a cancel, so it does not fling after the elastic drag.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		return !canScrollVertically(-1);
	}

	private boolean isAtBottom() {
		return !canScrollVertically(1);
	}

	/**
	 * Reports a state change (and every pull move under the threshold) to the drag listener.
	 */
	private void updateState() {
		int state;
		// With a threshold of 120 px, an offset of 130 gives PULL_WILL_REFRESH, an offset of -50
		// gives PUSH, and 0 gives NONE.
		if (mOffset > 0) {
			state = mOffset >= mThreshold ? STATE_PULL_WILL_REFRESH : STATE_PULL;
		} else if (mOffset < 0) {
			state = -mOffset >= mThreshold ? STATE_PUSH_WILL_BREAK : STATE_PUSH;
		} else {
			state = STATE_NONE;
		}
		boolean changed = state != mState;
		// The state is stored before the listener check, because release depends on it even when
		// no listener is set.
		mState = state;
		if (mDragListener == null) {
			return;
		}
		// PULL is reported on every move, the other states only when entered; going back to NONE
		// reports nothing.
		if (state == STATE_PULL) {
			mDragListener.onPullScheldToRefresh(0, (int) mOffset);
		} else if (changed && state == STATE_PULL_WILL_REFRESH) {
			mDragListener.onPullWillRefresh();
		} else if (changed && state == STATE_PUSH) {
			mDragListener.onPushSheldToBreakToNextView();
		} else if (changed && state == STATE_PUSH_WILL_BREAK) {
			mDragListener.onPushWillBreakToView();
		}
	}

	/**
	 * Springs the content back and, for a real release past the threshold, fires the action.
	 */
	private void release(View child, boolean isUp) {
		// The state is captured first, because it is cleared on the next lines.
		int state = mState;
		// Offset and state clear at once rather than when the animation ends, so a touch during
		// the 250 ms spring-back starts a fresh drag from zero.
		mOffset = 0;
		mState = STATE_NONE;
		child.animate().translationY(0).setDuration(250).start();
		if (mDragListener != null && isUp) {
			if (state == STATE_PULL_WILL_REFRESH) {
				mDragListener.onPullRefreshing();
			} else if (state == STATE_PUSH_WILL_BREAK) {
				mDragListener.onPushBreakToNextView();
			}
		}
	}
}
