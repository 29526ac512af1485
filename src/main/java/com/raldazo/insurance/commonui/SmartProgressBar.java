/*
 * Image view that plays its drawable as a frame animation while it is visible and stops it when it
 * is hidden. The image can come from the first attribute of the progress_image styleable, and
 * setVisibility starts or stops it. Any drawable that is not an AnimationDrawable is shown as is.
 */
package com.raldazo.insurance.commonui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.raldazo.insurance.R;

public class SmartProgressBar extends ImageView {

	private final boolean DEBUG = true;
	/**
	 * 日志标记 ,便于查看
	 */
	private final String TAG = "SmartProgressBar";

	public SmartProgressBar(Context context) {
		super(context);
	}

	public SmartProgressBar(Context context, AttributeSet attrs) {
		super(context,attrs);
		// Index 0 is the first attribute of the progress_image styleable. -1 marks it as unset, so
		// nothing is loaded then.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.progress_image);
		int resourceId = typedArray.getResourceId(0, -1);
		if (DEBUG) {
			Log.e(TAG, "SmartProgressBar , resourceId : " + resourceId);
		}
		if (resourceId != -1) {
			setAnimateResources(resourceId);
		}
		typedArray.recycle();
	}

	public void setAnimateResources(int resIds) {
		setImageResource(resIds);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Only an AnimationDrawable has frames to start or stop; any other drawable just changes
		// visibility.
		if (!(getDrawable() instanceof AnimationDrawable)) {
			return;
		}
		if (visibility == View.VISIBLE) {
			startAnimate();
		} else {
			stopAnimate();
		}
	}

	public void stopAnimate() {
		if (DEBUG) {
			Log.e(TAG, "SmartProgressBar , stopAnimate ... ");
		}
		// Only an AnimationDrawable has an animation to stop. A bitmap, or no drawable, is left as it is.
		if (getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) getDrawable()).stop();
		}
	}

	public void startAnimate() {
		if (DEBUG) {
			Log.e(TAG, "SmartProgressBar , startAnimate ... ");
		}
		if (getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) getDrawable()).start();
		}
	}
}
