package com.raldazo.insurance.commonui.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Every hook here is empty: addChildView and removeChildView do not touch the hierarchy, and the
 * opacity, dimension and scroll callbacks ignore their values.
 */
public class SmartOpacityGroup extends BasicOpacityGroup{
	
	public SmartOpacityGroup(Context context) {
		super(context);
	}
	
	public SmartOpacityGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 添加视图
	 * @param child
	 */
	@Override
	public void addChildView(View child) {
	}
	
	/**
	 * 添加视图
	 * @param child
	 * @param left
	 * @param top
	 * @param width
	 * @param height
	 */
	@Override
	public void addChildView(View child, int left, int top, int width, int height) {
	}

	/**
	 * 移除子视图
	 * @param child
	 */
	@Override
	public void removeChildView(View child) {
	}

	/**
	 * 透明度变化中
	 * @param percent
	 * @param opacity
	 */
	@Override
	public void onOpacityScroll(float percent, float opacity) {
	}

	/**
	 * 形变变化中
	 * @param ratio
	 * @param x
	 * @param y
	 */
	@Override
	public void onDimensionScroll(float ratio, int x, int y) {
	}

	/**
	 * 滚动中
	 */
	@Override
	public void onScroll(float scale, int originX, int originY, boolean isCover) {
		
	}
}
