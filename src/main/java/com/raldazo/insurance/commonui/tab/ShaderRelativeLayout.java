/*
 * RelativeLayout that paints its children, then, if enabled, a 20-pixel shadow on the chosen edge,
 * and finally a black layer dimmed by setOpacity. Down and up return the forbid flag; each up also
 * calls the ShaderViewOnClickListener, while other actions go to RelativeLayout.
 */
package com.raldazo.insurance.commonui.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.raldazo.insurance.R;

public class ShaderRelativeLayout extends RelativeLayout{
	
	/**
	 * Range 0 to 1 in practice: alpha is 200 * curOpacity, so 1 gives 200, never fully opaque.
	 */
	private float 			   	     curOpacity  = 0.0f;
	private Paint 				     mFadePaint  = new Paint() ;
	private Drawable 			     mLeftShadowDrawable 	 = null;
	private Drawable 			     mRightShadowDrawable 	 = null;
	private boolean 			     isEnabledDrawable 		 = false;
	private boolean 				 isForbitActionDown 	 = false;
	private ShaderViewOnClickListener onClickListener = null ;
	private boolean isLeftShadow = true;
	
	
	public ShaderRelativeLayout(Context context) {
		super(context);
	}
	
	public ShaderRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Shadow drawables and the forbid flag, read from attribute index 0, are set only when
		// inflated with attributes; the one-argument constructor leaves both drawables null.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.shadow_layout);
		setLeftShawdowDrawable(context.getResources().getDrawable(R.drawable.shadow));
		setRightShawdowDrawable(context.getResources().getDrawable(R.drawable.shadow_right));
		isForbitActionDown = array.getBoolean(0, false);
		array.recycle();
	}
	
	/**
	 * 设置点击事件监听器
	 * @param onClickListener
	 */
	public void setViewOnClickListener(ShaderViewOnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	
	/**
	 * 设置左边的阴影颜色
	 * @param mLeftShadowDrawable
	 */
	public void setLeftShawdowDrawable(Drawable mLeftShadowDrawable) {
		this.mLeftShadowDrawable = mLeftShadowDrawable;
	}
	
	/**
	 * 设置是否开启背景阴影
	 * @param isEnabledDrawable
	 */
	public void setEnabledDrawable(boolean isEnabledDrawable) {
		this.isEnabledDrawable = isEnabledDrawable;
	}
	
	/**
	 * 设置右边的阴影颜色
	 * @param mRightShadowDrawable
	 */
	public void setRightShawdowDrawable(Drawable mRightShadowDrawable) {
		this.mRightShadowDrawable = mRightShadowDrawable;
	}
	
	/**
	 * 设置是否禁止按下时候获取手势
	 */
	public void setForbitActionDown(boolean isForbit) {
		isForbitActionDown = isForbit;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Whether the gesture is claimed depends only on this flag: if false, later events of
			// the gesture skip this view and the up branch below never runs.
			result = isForbitActionDown;
			break;
		case MotionEvent.ACTION_UP :
			if (onClickListener != null) {
				// Fires wherever the finger lifts, with no bounds or movement check.
				onClickListener.onClick(this);
			}
			result = isForbitActionDown;
			break;
		default:
			result = super.onTouchEvent(event);
			break;
		}
		return result;
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the shadow and dim layer lie over them.
		super.dispatchDraw(canvas);
		mFadePaint.setColor(Color.argb((int)(200 * curOpacity), 0, 0, 0));
		if (isEnabledDrawable) {
			if (isLeftShadow) {
				if (mLeftShadowDrawable != null) {
					// Left strip spans x 0 to 20 over the full height.
					mLeftShadowDrawable.setBounds(0, 0 , 20, this.getHeight());
					mLeftShadowDrawable.draw(canvas);
				}
			}else {
				if (mRightShadowDrawable != null) {
					mRightShadowDrawable.setBounds(this.getMeasuredWidth() - 20 , 0, this.getMeasuredWidth() , this.getHeight());
					mRightShadowDrawable.draw(canvas);
				}
			}
		}
		// Covers the whole view; at opacity 0 the paint is fully transparent.
		canvas.drawRect(0f, 0f, this.getMeasuredWidth(), this.getHeight(), mFadePaint);
	}
	
	/**
	 * 设置是否为左边的阴影
	 * @param isLeft
	 */
	public void setLeftShadow(boolean isLeft) {
		this.isLeftShadow = isLeft;
	}
	
	/**
	 * 设置背景的透明度
	 * @param level
	 */
	public void setOpacity(float level) {
		this.curOpacity = level;
		// Invalidates so the next draw uses the new alpha.
		invalidate();
	}
	
	
}
