/*
 * Draws a shadow strip along either the top or the bottom edge of a plain view, after its children
 * are dispatched. The constructor reads the strip height and the edge choice from styled
 * attributes, and the setters can change them later. The drawable for the chosen edge is loaded on
 * the first draw that needs it and then kept. On every draw it is stretched to the full width and
 * the strip height.
 */
package com.raldazo.insurance.commonui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.raldazo.insurance.R;
import com.raldazo.insurance.utils.DensityUtil;

public class SmartShaderView extends View{

	private Drawable topDrawable = null;
	private Drawable bottomDrawable = null;

	private boolean isEnabledDrawable = true;
	private boolean isTopDrawable = false;

	/**
	 * Strip height in pixels. The XML attribute gives a dimension, while setShadowHeight passes
	 * its argument through DensityUtil.dip2px before storing it.
	 */
	private float shadow_height = 5;

	
	public SmartShaderView(Context context) {
		super(context);
	}

	public SmartShaderView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.shadow_view);
		shadow_height = a.getDimension(0, 5);
		// When read from XML the edge defaults to true (top). The one-argument constructor keeps
		// the field default of false (bottom).
		isTopDrawable = a.getBoolean(1, true);
        a.recycle();         
		
	}

	/**
	 * Takes effect on the next draw; unlike setTopDrawable, this setter does not request a redraw
	 * itself.
	 */
	public void setEnabledDrawable(boolean isEnabled) {
		isEnabledDrawable = isEnabled;
	}

	public void setTopDrawable(boolean isTop) {
		isTopDrawable = isTop;
		invalidate();
	}
	
	public void setShadowHeight(int shadowHeight) {
		shadow_height = DensityUtil.dip2px(getContext(), shadowHeight);
	}
	
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isEnabledDrawable) {
			if (isTopDrawable) { // 上阴影
				if (topDrawable == null) {
					topDrawable = getContext().getResources().getDrawable(R.drawable.shadow_top);
				}
				
				topDrawable.setBounds(0, 0, this.getWidth(), (int) shadow_height);
				topDrawable.draw(canvas);

			} else { // 下阴影
				if (bottomDrawable == null) {
					bottomDrawable = getContext().getResources().getDrawable(R.drawable.shadow_bottom);
				}

				// The bottom strip runs from the height minus the strip height down to the full
				// height. For example, a 100 px tall view with a 5 px strip is covered from y=95
				// to y=100.
				bottomDrawable.setBounds(0, (int)(getHeight() - shadow_height), getWidth(), getHeight());
				bottomDrawable.draw(canvas);
			}
		}
	}

}
