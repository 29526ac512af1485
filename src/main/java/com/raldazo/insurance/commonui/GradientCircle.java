/*
 * Draws a stroked, anti-aliased ring centered in the view, 3 dp thick, whose color runs from pink
 * to pale and back to pink down the view's height.
 */
package com.raldazo.insurance.commonui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.raldazo.insurance.utils.DensityUtil;

/**
 * Android Programming-Canvas 的基本用法，
 */
public class GradientCircle extends View {

	private final boolean DEBUG = true;
	private final String TAG = "CanvasView";

	private Paint paint = new Paint();
	private Shader mShader = null;

	public GradientCircle(Context context) {
		super(context);
	}

	public GradientCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (DEBUG) {
			Log.e(TAG, TAG + " , width : " + getWidth());
		}
		// The gradient is built once, from the size at the first draw, and reused after that. Both
		// of its x coordinates equal the width, so the color changes only along y, and CLAMP
		// extends the end colors past the gradient's span.
		if (mShader == null) {
			mShader = new LinearGradient(getWidth(), getHeight()>>1 - getWidth() / 10, getWidth(), getHeight(),
					new int[] { 
							Color.parseColor("#FFA8B2"), 
							Color.parseColor("#EEFBD2"),
							Color.parseColor("#FFA8B2"),
							}, null, Shader.TileMode.CLAMP);
		}
		paint.setStrokeWidth(DensityUtil.dip2px(getContext(), 3));
		paint.setShader(mShader);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		// The radius is half the width less a 5 dp inset, e.g. a 200 px wide view gives center x
		// 100 and a radius of 100 minus that inset.
		canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, (getWidth() >> 1) - DensityUtil.dip2px(getContext(), 5), paint);
	}

}
