/*
 * Attaches to an ImageView as its touch and layout listener and switches it to matrix scaling. The
 * drawn matrix is mBaseMatrix, which fits and centres the drawable, followed by mSuppMatrix, which
 * holds the user's pinch and pan. Every change goes through checkAndDisplayMatrix, which recentres
 * or clamps the result and sets it on the view. Touches feed a scale detector and a gesture
 * detector; during a pan the parent gets the gesture back when the photo already sits at its edge.
 * After cleanup, every entry point returns early.
 */
package com.raldazo.insurance.commonui.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Pinch-zoom and pan for an ImageView. The image is first fitted to the view
 * (centred, aspect kept); a single tap reports where on the photo it landed.
 */
public class PhotoViewAttacher implements View.OnTouchListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	public interface OnPhotoTapListener {
		/**
		 * x and y are fractions (0 to 1) of the displayed photo's width and height.
		 */
		public void onPhotoTap(View view, float x, float y);
	}

	/**
	 * The limits apply to the user's matrix, so 1 is the fitted size and 3 is three times it.
	 */
	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;

	private ImageView mImageView = null;
	private OnPhotoTapListener mPhotoTapListener = null;
	private GestureDetector mGestureDetector = null;
	private ScaleGestureDetector mScaleDetector = null;

	/** Fits the drawable into the view. */
	private final Matrix mBaseMatrix = new Matrix();
	/** The user's zoom and pan on top of the base matrix. */
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * A reused buffer holding the base matrix followed by the user's matrix.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	private final float[] mValues = new float[9];
	/**
	 * A shared rect that getDisplayRect returns and overwrites on each call, so callers read it at
	 * once.
	 */
	private final RectF mDisplayRect = new RectF();

	/**
	 * View size at the last fit; onGlobalLayout compares against it and refits only on a resize.
	 */
	private int mViewWidth = 0;
	private int mViewHeight = 0;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		// Only the MATRIX scale type makes the view draw with setImageMatrix.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);

		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						float scale = getScale();
						// At the limit a pinch may only move back inward: at 3 only shrinking is
						// applied, and at 1 only growing.
						if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
							// At scale 2.5, a factor of 1.5 is cut to 3 / 2.5 = 1.2, ending
							// exactly at 3.
							factor = Math.max(MIN_SCALE / scale, Math.min(factor, MAX_SCALE / scale));
							// Scaling around the focus keeps the point between the fingers fixed.
							mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
							checkAndDisplayMatrix();
						}
						return true;
					}
				});

		mGestureDetector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
						// Pans are ignored during a pinch so two-finger movement does not also
						// translate the photo.
						if (mScaleDetector.isInProgress()) {
							return false;
						}
						// The detector's distances are previous minus current positions, so
						// negating them moves the photo with the finger.
						mSuppMatrix.postTranslate(-dx, -dy);
						checkAndDisplayMatrix();
						// This runs after the clamp so the edge test sees the corrected rect.
						allowParentIntercept(dx);
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (mPhotoTapListener != null) {
							RectF rect = getDisplayRect();
							if (rect != null && rect.contains(e.getX(), e.getY())) {
								// With the rect at left 0 and width 400, a tap at x 100 reports
								// 0.25.
								mPhotoTapListener.onPhotoTap(mImageView,
										(e.getX() - rect.left) / rect.width(),
										(e.getY() - rect.top) / rect.height());
							}
						}
						return true;
					}
				});
		// If the view has no size yet, the base fit stays identity; onGlobalLayout refits once the
		// size differs.
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/**
	 * Refits the current drawable to the view and resets the zoom; call after the drawable or the
	 * view size changed.
	 */
	public void update() {
		if (mImageView == null) {
			return;
		}
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		updateBaseMatrix(mImageView.getDrawable());
		// Resetting the user matrix discards any zoom and pan.
		mSuppMatrix.reset();
		checkAndDisplayMatrix();
	}

	/**
	 * Detaches from the ImageView; the attacher does nothing afterwards.
	 */
	@SuppressWarnings("deprecation")
	public void cleanup() {
		if (mImageView == null) {
			return;
		}
		mImageView.setOnTouchListener(null);
		ViewTreeObserver observer = mImageView.getViewTreeObserver();
		if (observer.isAlive()) {
			// Removing from a dead observer throws, so liveness is checked first.
			observer.removeGlobalOnLayoutListener(this);
		}
		mImageView = null;
		mPhotoTapListener = null;
	}

	@Override
	public void onGlobalLayout() {
		// Only a size change refits, so ordinary layout passes keep the user's zoom.
		if (mImageView != null && (mImageView.getWidth() != mViewWidth || mImageView.getHeight() != mViewHeight)) {
			update();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mImageView == null || mImageView.getDrawable() == null) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The pager may take the gesture back in onScroll when the photo is at its edge.
			ViewParent parent = v.getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * Lets the parent (a pager) have the gesture when the photo cannot pan further that way.
	 */
	private void allowParentIntercept(float dx) {
		RectF rect = getDisplayRect();
		ViewParent parent = mImageView.getParent();
		if (rect == null || parent == null || mScaleDetector.isInProgress()) {
			return;
		}
		// A half-pixel tolerance absorbs float rounding left after clamping.
		boolean atLeft = rect.left >= -0.5f;
		boolean atRight = rect.right <= mImageView.getWidth() + 0.5f;
		// A negative dx is a finger moving right; if the left edge already shows, the photo can
		// pan no further, so the pager may take over.
		if ((dx < 0 && atLeft) || (dx > 0 && atRight)) {
			parent.requestDisallowInterceptTouchEvent(false);
		}
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// Only X scale is read; both axes are always scaled by the same factor, so it stands for
		// both.
		return mValues[Matrix.MSCALE_X];
	}

	private void updateBaseMatrix(Drawable d) {
		mViewWidth = mImageView.getWidth();
		mViewHeight = mImageView.getHeight();
		mBaseMatrix.reset();
		// Without a drawable, or with no intrinsic size (such as -1 for a colour), the base stays
		// identity.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float viewWidth = mViewWidth - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		float viewHeight = mViewHeight - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
		if (viewWidth <= 0 || viewHeight <= 0) {
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, viewWidth, viewHeight);
		// CENTER keeps the aspect ratio: an 800x400 drawable in a 400x400 area scales by 0.5 to
		// 400x200, with 100 px above and below.
		mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
	}

	/**
	 * Keeps the photo from drifting off screen (centred when smaller than the view, edges
	 * clamped when larger), then applies the matrix.
	 */
	private void checkAndDisplayMatrix() {
		if (mImageView == null) {
			return;
		}
		RectF rect = getDisplayRect();
		if (rect != null) {
			int viewWidth = mImageView.getWidth();
			int viewHeight = mImageView.getHeight();
			float dx = 0;
			float dy = 0;
			if (rect.width() <= viewWidth) {
				// View 400 wide, rect width 300 at left 20: dx = 50 - 20 = 30, centring the photo.
				dx = (viewWidth - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < viewWidth) {
				dx = viewWidth - rect.right;
			}
			if (rect.height() <= viewHeight) {
				dy = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < viewHeight) {
				dy = viewHeight - rect.bottom;
			}
			// The correction is folded into the user matrix so the next gesture starts from the
			// clamped position.
			mSuppMatrix.postTranslate(dx, dy);
		}
		mImageView.setImageMatrix(getDrawMatrix());
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		// postConcat applies the user matrix after the base fit, so zoom and pan work in view
		// coordinates.
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	/**
	 * The drawable's bounds on the view after both matrices, or null without a sized drawable.
	 */
	private RectF getDisplayRect() {
		Drawable d = mImageView == null ? null : mImageView.getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return null;
		}
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(mDisplayRect);
		return mDisplayRect;
	}
}
