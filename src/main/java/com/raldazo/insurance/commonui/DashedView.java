/*
 * Draws one vertical dashed line down the horizontal middle of the view, from the top edge to the
 * bottom edge, with a light gray stroke 1 dp wide; each draw call sets up the paint and the path
 * before stroking it.
 */
package com.raldazo.insurance.commonui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.raldazo.insurance.utils.DensityUtil;

/**
 * 虚线 ,就是一条垂直的虚线而已
 *
 * 
 */
public class DashedView extends View {

    private Paint paint = new Paint();
    private Path path = new Path();

    public DashedView(Context context) {
        super(context);
    }


    public DashedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas mcanvas) {
        super.onDraw(mcanvas);

        paint.setStrokeWidth(DensityUtil.dip2px(getContext(),1));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        // Shifting right by one halves the width, e.g. a 20 px wide view puts the line at x = 10.
        path.moveTo(getMeasuredWidth() >> 1,  0);
        path.lineTo(getMeasuredWidth() >> 1, getMeasuredHeight());
        // The intervals alternate drawn and gap lengths: 1 drawn, 2 gap, 4 drawn, 8 gap, repeating
        // every 15, with the pattern shifted by a phase of 1.
        PathEffect effects = new DashPathEffect(new float[] { 1, 2, 4, 8 }, 1);
        paint.setPathEffect(effects);
        mcanvas.drawPath(path, paint);
    }


}
