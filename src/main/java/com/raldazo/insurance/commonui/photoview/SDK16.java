/*
 * Calls View.postOnAnimation, which runs the runnable on the next animation frame.
 */
package com.raldazo.insurance.commonui.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 *
 * <p>API16的动画机制</p>
 */
@TargetApi(16)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
	
}
