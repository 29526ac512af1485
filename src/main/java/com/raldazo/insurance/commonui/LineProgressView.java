/*
 * Draws a horizontal progress bar along the top of the view, whose right end, mCurrentX, slides
 * toward progress percent of the width. setProgress starts a linear Scroller from the current end.
 * computeScroll copies each frame's x into mCurrentX and asks for a redraw, and onDraw strokes the
 * bar. A call made before the view has a width is remembered and replayed from onLayout.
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
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * 先实现最简单的，不进行动画缓存，线性横向，也不分状态了
 *
 * 
 */
public class LineProgressView extends View {

    private String TAG = "LineProgressView";
    private Paint paint = new Paint();
    private int mCurrentX = 0;
    private Shader mShader = null;
    private Scroller mScroller = null;
    private int progress = 0;
    private boolean mPendingProgress = false;


    public LineProgressView(Context context) {
        super(context);
    }


    public LineProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);
        Log.e(TAG, TAG + " , getHeight() : " + getMeasuredHeight());
        // The line lies on y = 0 and a stroke is centered on its line, so a stroke twice the
        // height leaves a visible band exactly as tall as the view.
        paint.setStrokeWidth(getMeasuredHeight() *2);

        if(mShader == null){
            // The gradient spans the full width and is built once, so a given point on the bar has
            // the same color at any progress; a short bar shows mostly the light start color.
            mShader = new LinearGradient(0, 0, getMeasuredWidth(), 0,
                    new int[]{ Color.parseColor("#F1F1F1"), Color.parseColor("#e02828")}, null, Shader.TileMode.CLAMP);
        }
        paint.setShader(mShader);
        canvas.drawLine(0, 0, mCurrentX, 0, paint);

    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if(mScroller!=null){
            if(mScroller.computeScrollOffset()){
                mCurrentX = mScroller.getCurrX();
                postInvalidate();
            }
        }
    }


    /**
     * 设置新的进度值
     *
     * @param newValue
     */
    public void setProgress(int newValue) {
        this.progress = newValue;
        if (getMeasuredWidth() == 0) {
            // Not measured yet; the animation starts once layout gives the view a width.
            mPendingProgress = true;
            return;
        }
        mPendingProgress = false;
        mScroller = new Scroller(getContext(), new LinearInterpolator());
        // 动画时长与移动距离占总宽度的比例成正比
        mScroller.startScroll(mCurrentX, 0, (int) ((newValue/100.0f * getMeasuredWidth() - mCurrentX) ), 0, Math.abs((int) (1000* ((newValue/100.0f * getMeasuredWidth() - mCurrentX) /getMeasuredWidth() * 1.0)) ));
        postInvalidate();
    }

    public void setNewProgress(int newValue){
        // Dropping the old Scroller stops computeScroll from moving mCurrentX, so the new
        // animation starts from the left edge.
        if(mScroller!=null){
            mScroller.abortAnimation();
            mScroller = null;
        }
        mCurrentX = 0;
        setProgress(newValue);
    }

    /**
     * 获取进度值
     *
     * @return
     */
    public int getProgress() {
        return this.progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mPendingProgress && getMeasuredWidth() > 0) {
            setProgress(progress);
        }
    }
}
