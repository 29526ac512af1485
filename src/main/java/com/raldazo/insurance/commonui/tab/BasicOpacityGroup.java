/*
 * Draws a black overlay behind the children, with an alpha that follows curOpacity between 0 and
 * 1. setOpacity either applies a value at once or starts a separate Scroller whose x coordinate
 * carries the alpha as 0..255. computeScroll, after the inherited computeScroll, turns that x back
 * into curOpacity and reports it through onOpacityScroll, the OnOpacityChangeListener and the
 * BasicScrollerListener with flag ACTION_OPACITY_OBSERVER.
 */
package com.raldazo.insurance.commonui.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Scroller;

public abstract class BasicOpacityGroup extends BasicShapeGroup {
	private static boolean DEBUG = false ;
	private final String TAG = BasicOpacityGroup.class.getSimpleName();
	
	protected static final int ACTION_OPACITY_OBSERVER = 1;
	
	private float curOpacity = 0.0f;
	private Scroller scroller ; 
	private boolean enabledScroll = true;
	
	public interface OnOpacityChangeListener {
		public void onOpacityChanged(float oldOpacity , float newOpacity);
	}
	
	private OnOpacityChangeListener opacityListener ; 
	
	public BasicOpacityGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	public BasicOpacityGroup(Context context) {
		super(context);
	}
	

	public void setOnOpacityChangeListener(OnOpacityChangeListener listener) {
		opacityListener = listener;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		// The tint is drawn before the children so they appear on top of it; an opacity of 0.5
		// gives alpha 127.
		int value = (int) (curOpacity * 255);
		mPaint.setColor(Color.argb(value, 0, 0, 0));
		
		value = (int) (curOpacity * 255); 
		canvas.drawColor(Color.argb(value, 0, 0, 0));
		
		if (DEBUG) {
			Log.e(TAG, "canvas.getWidth():" + canvas.getWidth()+ " , canvas.getHeight():" + canvas.getHeight() +" , alpha:" + value);
		}
		super.dispatchDraw(canvas);
		canvas.restore();
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scroller != null && scroller.computeScrollOffset()) {
			
			float progress = 1.0f;
			// Uses the same capped time fraction as the position animation; the end is reported
			// only on a frame that reaches 1.0.
			if (scroller.timePassed() > scroller.getDuration()) {
				progress = 1.0f;
			} else {
				progress = scroller.timePassed() * 1.0f / scroller.getDuration();	
			}
			
			// The scroller's x value carries the opacity in the range 0..255
			int _curOpacity = scroller.getCurrX();
			if (_curOpacity != Math.round(curOpacity * 255)) {
				if (opacityListener != null) {
					opacityListener.onOpacityChanged(curOpacity, _curOpacity);
				}
			}
			// An x of 153 maps back to an opacity of 0.6.
			curOpacity = _curOpacity  * 1.0f / 255;
			if (DEBUG) {
				Log.e(TAG, "curOpacity:" + curOpacity+" , _curOpacity:" + _curOpacity);				
			}
			
			onOpacityScroll(progress , curOpacity);
			if (sListener != null) {
				sListener.onScrollProgress(ACTION_OPACITY_OBSERVER, progress);
				if (progress == 1.0f) {
					sListener.onScrollEnd(ACTION_OPACITY_OBSERVER);
				}
			}
			postInvalidate();
		}
	}
	
	public abstract void onOpacityScroll(float progress , float opacity);
	
	public void setOpacityScroll(boolean enabled) {
		enabledScroll = enabled;
	}
	
	public void setOpacityScroller(Scroller scroller) {
		this.scroller = scroller;
	}
	
	/**
	 * Takes an opacity from 0 to 1. When animated, curOpacity is not changed here: going from 0 to
	 * 0.6 starts x at 0 with dx 153, and invalidate lets computeScroll step it.
	 */
	public void setOpacity(float opacity) {
		if (scroller == null || !enabledScroll) {
			curOpacity = opacity;
			if (DEBUG) {
				Log.i(TAG, TAG + " , curOpacity:" + curOpacity);
			}
		} else {
			scroller.startScroll(  (int)(curOpacity * 255), 0 , (int)(opacity * 255) -  (int)(curOpacity * 255) , 0);
		}
		invalidate();
	}
	


	
}
