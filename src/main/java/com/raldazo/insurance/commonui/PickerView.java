/*
 * Draws a vertical wheel of strings around a fractional position, mPosition, and sizes and fades
 * each item by its distance from it. Dragging changes mPosition directly. On release, settleTo
 * animates to a whole index chosen from the position plus the fling speed, and only the natural
 * end of that animation commits mSelected and calls the listener. setData and setSelected go
 * through setSelectedIndex, which cancels any running settle so an abandoned target is never
 * reported.
 */
package com.raldazo.insurance.commonui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Text wheel: the centred item is drawn largest and opaque, the others shrink and fade with their
 * distance. Drag or fling to change it; when the wheel settles on a new item the listener gets
 * that item's text with the tag given to setAction.
 */
public class PickerView extends View {

	public interface onSelectListener {
		public void onSelect(int tag, String text);
	}

	/** Items drawn on each side of the centre. */
	private static final int HALF_VISIBLE = 3;
	/**
	 * Alpha runs from MIN_ALPHA at the edge slots to MAX_ALPHA at the centre.
	 */
	private static final int MAX_ALPHA = 255;
	private static final int MIN_ALPHA = 80;
	private static final int TEXT_COLOR = 0xFF333333;

	private List<String> mData = new ArrayList<String>();
	/**
	 * The last committed index; a settle that lands on it again does not call the listener.
	 */
	private int mSelected = 0;
	/** Wheel position in items; the item at round(mPosition) is the centred one. */
	private float mPosition = 0;
	private int mAction = 0;
	private onSelectListener mListener = null;

	private Paint mPaint = null;
	private float mLastY;
	private VelocityTracker mVelocityTracker = null;
	private ValueAnimator mAnimator = null;

	public PickerView(Context context) {
		super(context);
		init();
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(TEXT_COLOR);
	}

	/**
	 * Tag passed back in onSelect, telling several wheels apart.
	 */
	public void setAction(int action) {
		mAction = action;
	}

	public void setOnSelectListener(onSelectListener listener) {
		mListener = listener;
	}

	/**
	 * The list is kept by reference; the current index is clamped to its size.
	 */
	public void setData(List<String> data) {
		// null becomes an empty list so that size checks keep working.
		mData = data == null ? new ArrayList<String>() : data;
		setSelectedIndex(mSelected);
	}

	/**
	 * Centres the item at index without notifying the listener.
	 */
	public void setSelected(int index) {
		setSelectedIndex(index);
	}

	private void setSelectedIndex(int index) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mSelected = clampIndex(index);
		mPosition = mSelected;
		invalidate();
	}

	private int clampIndex(int index) {
		// With 5 items, 7 becomes 4 and -2 becomes 0; with an empty list the min gives -1 and the
		// max turns it into 0.
		return Math.max(0, Math.min(index, mData.size() - 1));
	}

	private float itemHeight() {
		// HALF_VISIBLE = 3 gives seven slots, so a 350 px view has 50 px per item.
		return getHeight() / (float) (HALF_VISIBLE * 2 + 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mData.isEmpty() || getHeight() == 0) {
			return;
		}
		float itemHeight = itemHeight();
		// The centre text fills 80% of a slot, and the smallest text is half of that.
		float maxTextSize = itemHeight * 0.8f;
		float minTextSize = maxTextSize * 0.5f;
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		int center = Math.round(mPosition);
		// The loop reaches one item past each visible edge, so an item sliding in during a drag is
		// drawn.
		for (int i = center - HALF_VISIBLE - 1; i <= center + HALF_VISIBLE + 1; i++) {
			if (i < 0 || i >= mData.size()) {
				continue;
			}
			float distance = i - mPosition;
			// 1 at the centre, falling to 0 at the last visible slot.
			float scale = 1f - (distance * distance) / ((HALF_VISIBLE + 1) * (HALF_VISIBLE + 1));
			if (scale <= 0) {
				continue;
			}
			mPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
			mPaint.setAlpha((int) (MIN_ALPHA + (MAX_ALPHA - MIN_ALPHA) * scale));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Subtracting half of ascent plus descent centres the glyphs vertically on the slot's
			// centre line.
			float baseline = centerY + distance * itemHeight - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(mData.get(i), centerX, baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mData.isEmpty() || getHeight() == 0) {
			return super.onTouchEvent(event);
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			mLastY = event.getY();
			// The parent may not intercept while the wheel is being dragged; the flag is cleared
			// on up or cancel.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mLastY;
			mLastY = event.getY();
			// Dragging down brings earlier items to the centre.
			mPosition = Math.max(0, Math.min(mPosition - dy / itemHeight(), mData.size() - 1));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in pixels per second.
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getYVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			// A fling carries the wheel on for about a quarter second of its speed.
			float target = mPosition - velocity * 0.25f / itemHeight();
			settleTo(clampIndex(Math.round(target)));
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		// Every event is consumed so the wheel receives the whole gesture.
		return true;
	}

	/**
	 * Animates the wheel onto index, then reports it if it differs from the previous selection.
	 */
	private void settleTo(final int index) {
		float from = mPosition;
		// 150 ms plus 60 ms per item of travel, capped at 600: 2 items take 270 ms, and 10 items
		// hit the cap.
		long duration = (long) Math.min(600, 150 + Math.abs(index - from) * 60);
		mAnimator = ValueAnimator.ofFloat(from, index);
		mAnimator.setDuration(duration);
		mAnimator.setInterpolator(new DecelerateInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mPosition = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			// Animator.cancel also calls onAnimationEnd, so this per-animation flag stops a
			// cancelled settle from committing.
			private boolean cancelled = false;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (cancelled) {
					return;
				}
				mPosition = index;
				invalidate();
				// The index is bounds-checked against the current list before its text is read.
				if (index != mSelected && index < mData.size()) {
					mSelected = index;
					if (mListener != null) {
						mListener.onSelect(mAction, mData.get(index));
					}
				}
			}
		});
		mAnimator.start();
	}
}
