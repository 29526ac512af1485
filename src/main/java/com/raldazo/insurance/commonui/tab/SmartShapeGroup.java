/*
 * Concrete BasicShapeGroup whose every hook is empty: shape animation still rescales drawing
 * through the base class, but these add and remove calls leave children untouched and frame and
 * scroll callbacks are ignored.
 */
package com.raldazo.insurance.commonui.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SmartShapeGroup extends BasicShapeGroup {
	
	private final String TAG = "SmartShapeGroup";
	
	public SmartShapeGroup(Context context) {
		super(context);
	}
	
	public SmartShapeGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void addChildView(View child) {}

	@Override
	public void addChildView(View child, int left, int top, int width, int height) {}

	@Override
	public void removeChildView(View child) {}

	@Override
	public void onDimensionScroll(float completed, int curWidth, int curHeight) {}

	@Override
	public void onScroll(float scale, int originX, int originY, boolean isCover) {}
}
