/*
 * Animates a view group's apparent size by scaling its drawing canvas about the centre, not by
 * changing its layout bounds. The set* methods turn a target size or ratio into a Scroller run
 * whose x and y carry width and height. computeScroll reads each frame, derives the scale factors
 * that dispatchDraw applies, calls onDimensionScroll and reports progress under
 * ACTION_SHAPE_OBSERVER. Without a scroller, or with shape scrolling disabled, ratios are applied
 * at once. The baseline size and scale change only when a run completes, so with a scroller each
 * new ratio is measured from the size the last finished run reached.
 */
package com.raldazo.insurance.commonui.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Scroller;

public abstract class BasicShapeGroup extends AbstractActionViewGroup {
	
	private final String TAG = "BasicShapeGroup";
	protected final Paint mPaint 	  = new Paint();
	private 	 static boolean DEBUG 	  = false ;
	/**
	 * Action code that marks shape animation in onScrollProgress and onScrollEnd calls.
	 */
	protected static final int 	ACTION_SHAPE_OBSERVER = 2;
	private Scroller 			scroller;	
	/**
	 * 形变变化监听器对象 : OnSizeChangeListener
	 */
	private OnSizeChangeListener sizeListener;
	/**
	 * Scale factors dispatchDraw applies now; 1 draws at full size.
	 */
	private float shrinkWidthPercent    = 1 , shrinkHeightPercent    = 1;
	/**
	 * Size in pixels where the last completed run ended; 0 means not yet taken from the measured
	 * size.
	 */
	private int 		curWidth 		= 0, curHeight 				 = 0;
	/**
	 * Scale in effect when curWidth and curHeight were recorded, used to turn a scroller position
	 * back into a scale.
	 */
	private float 	    curWidthScale	= 1, curHeightScale		     = 1;
	private boolean 	enabledScroll 	= true;
	
	/**
	 * 形变变化监听器接口 : OnSizeChangeListener
	 */
	public interface OnSizeChangeListener {
		public void onSizeChanged(int oldWidth , int oldHeight , int newWidth, int newHeight);
	}
	
	public BasicShapeGroup(Context context) {
		super(context);
	}
	
	public BasicShapeGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) { 
		canvas.save();
		// Scaling about the centre shrinks or grows children evenly while the view's own bounds
		// and touch area stay unchanged; save and restore keep the scale out of later drawing.
		canvas.scale(shrinkWidthPercent, shrinkHeightPercent, canvas.getWidth()/ 2 , canvas.getHeight() / 2 );
		super.dispatchDraw(canvas);
		canvas.restore();
	}
	
	/**
	 * Called each frame with the fraction of time elapsed, 0 to 1, and the scroller's x and y as
	 * the animated width and height.
	 */
	public abstract void onDimensionScroll(float completed , int curWidth, int curHeight) ;
	
	/**
	 * 获取相对宽度比
	 * @return
	 */
	public float getCurRelativeWidth() {
		return shrinkWidthPercent;
	}
	
	/**
	 * 获取相对高度比
	 * @return
	 */
	public float getCurRelativeHeight() {
		return shrinkHeightPercent;
	}
	
	/**
	 * 设置形变变化监听器
	 */
	public void setOnSizeChangeListener(OnSizeChangeListener listener) {
		this.sizeListener = listener;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (DEBUG) Log.e(TAG, "BasicShapeGroup , computeScroll");
		if (scroller == null) return;
		// Returns once the scroller has finished, which also ends the postInvalidate loop below.
		if (!scroller.computeScrollOffset()) return;
		// Fraction of the duration elapsed, capped at 1; e.g. 125 ms into a 250 ms run gives 0.5.
		float completed   =  scroller.timePassed() > scroller.getDuration() ? 1.0f : (scroller.timePassed()*1.0f/ scroller.getDuration());
		int curX = scroller.getCurrX(), curY = scroller.getCurrY(); 
		if (curWidth != this.curX || curHeight != this.curY){
			if (sizeListener != null) {
				sizeListener.onSizeChanged(curWidth, curHeight, curX, curY);
			}
		}
		if (DEBUG) Log.e(TAG, "BasicShapeGroup , computeScroll: ， curWidthScale ：" + curWidthScale);
		// Equals curWidthScale * curX / curWidth: curWidth 400, curWidthScale 1 and curX 300 give
		// 1 + (-100/400) = 0.75.
		shrinkWidthPercent  = curWidthScale   + (curX - curWidth)   *1.0f/curWidth *  curWidthScale  ;// 如果curWidthScale 为0 ， 会保持不变的
		shrinkHeightPercent = curHeightScale + (curY - curHeight) *1.0f/curHeight *  curHeightScale;
		if (DEBUG) Log.e(TAG, "shrinkWidthPercent:" + shrinkWidthPercent + " ,shrinkHeightPercent: " + shrinkHeightPercent);
		onDimensionScroll(completed, curX, curY);
		// Only at the end of a run do the reached size and scale become the new baseline; a zero
		// size becomes 1 so the divisions above never divide by zero.
		if (completed == 1.0f) {
			curWidth  = curX == 0 ? 1 : curX;
			curHeight = curY == 0 ? 1 : curY;
			curWidthScale  =  shrinkWidthPercent  == 0  ? curWidthScale  :  shrinkWidthPercent;
			curHeightScale =  shrinkHeightPercent == 0  ? curHeightScale :  shrinkHeightPercent;
		}
		if (sListener != null) {
			sListener.onScrollProgress(ACTION_SHAPE_OBSERVER, completed);
			if (completed ==  1.0f) {
				sListener.onScrollEnd(ACTION_SHAPE_OBSERVER);
			}
		}
		// Asks for another frame so computeScroll runs again until the scroller reports it is
		// finished.
		postInvalidate();
	}
	
	/**
	 * 设置是否支持形变，主要用于控制关闭操作手势后，形变不再起影响
	 */
	public void setEnabledShapeScroll(boolean enabledScroll) {
		this.enabledScroll = enabledScroll ;
	}
	
	/**
	 * With no usable scroller the ratios become the draw scale at once; otherwise computeScroll
	 * animates them. The baseline is taken from the measured size, so it stays 0 if called before
	 * measurement.
	 */
	private void init(float widthPercent, float heightPercent) {
		if (scroller == null || !enabledScroll) {
			this.shrinkHeightPercent =  heightPercent;
			this.shrinkWidthPercent  =  widthPercent;
		}
		if (curWidth == 0){
			curWidth = this.getMeasuredWidth();
		}
		if (curHeight == 0) {
			curHeight = this.getMeasuredHeight();
		}
		invalidate();
	}
	
	/**
	 * 设置相对宽度比
	 * @param widthPercent
	 */
	public void setRelativeWidth(float widthPercent) {
		if (widthPercent <= 0)  return;
		init(widthPercent, getCurRelativeHeight());
		if (scroller != null && enabledScroll) {
			// Moves x by the ratio's difference while y stays put; curWidth 400 and ratio 0.5 give
			// dx -200, ending at x 200.
			scroller.startScroll(curWidth, curHeight, (int)(curWidth*widthPercent) - curWidth, 0);
		}
	}
	
	/**
	 * 设置外观宽度
	 * @param width
	 */
	public void setGroupWidth(int width) {
		if (width <= 0) return;
		if (curWidth == 0) {
			curWidth = this.getMeasuredWidth();
		}
		if (curHeight == 0) {
			curHeight = this.getMeasuredHeight();
		}
		// Pixels become a ratio of the current baseline: width 300 against curWidth 400 gives
		// 0.75.
		setRelativeWidth(width*1.0f/curWidth);
	}
	
	/**
	 * 设置相对高度比
	 * @param heightPercent
	 */
	public void setRelativeHeight(float heightPercent) {
		if (heightPercent <= 0)  return;
		init(getCurRelativeWidth() , heightPercent);
		if (scroller != null && enabledScroll) {
			scroller.startScroll(curWidth, curHeight, 0, (int)(curHeight*heightPercent) - curHeight);
		}
	}
	
	/**
	 * 设置外观高度
	 * @param height
	 */
	public void setGroupHeight(int height) {
		if (height <= 0) return;
		if (curWidth == 0) {
			curWidth = this.getMeasuredWidth();
		}
		if (curHeight == 0) {
			curHeight = this.getMeasuredHeight();
		}
		setRelativeHeight(height*1.0f/curHeight);
	}
	
	/**
	 * 设置相对宽高比
	 * @param widthPercent
	 * @param heightPercent
	 */
	public void setRelativeDimension(float widthPercent, float heightPercent) {
		if (widthPercent <= 0 || heightPercent <= 0) return;
		init(widthPercent, heightPercent);
		if (scroller != null && enabledScroll) {
			scroller.startScroll(curWidth, curHeight, (int)(curWidth* widthPercent)-curWidth,(int)(curHeight*heightPercent)-curHeight);
		}
	}
	
	/**
	 * 设置外观宽高
	 */
	public void setGroupDimension(int width, int height) {
		if (width <= 0 || height <= 0) return;
		if (curWidth == 0) {
			curWidth = this.getMeasuredWidth();
		}
		if (curHeight == 0) {
			curHeight = this.getMeasuredHeight();
		}
		setRelativeDimension(width*1.0f/curWidth, height*1.0f/curHeight);
	}
	
	/**
	 * 恢复原始宽高比
	 */
	public void recover() {
		// Targets the measured size, so the ratio passed on undoes earlier scaling.
		setGroupDimension(this.getMeasuredWidth(), this.getMeasuredHeight());
	}
	
	/**
	 * 设定形变组件的滚动器
	 * @param scroller
	 */
	public void setShapeScroller(Scroller scroller) {
		// Must be set before the set* calls for them to animate.
		this.scroller = scroller;
	}
	
}
