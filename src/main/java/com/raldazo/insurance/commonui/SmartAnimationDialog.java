/*
 * Builds a title-less dialog with a transparent window background, plus helpers that adjust the
 * window: pixel size, dimming behind, background color, gravity, position and animation style. The
 * stored animate value links the calls. setContentView(…, animate) or setAnimation(int) records it
 * and applies it to the window, and showAt applies it again before showing. requestWindowFeature
 * in the constructor must run before any content is set, so subclasses set their content after
 * super(context).
 */
package com.raldazo.insurance.commonui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.raldazo.insurance.utils.DensityUtil;

public class SmartAnimationDialog extends Dialog implements AnimateModel {
    /**
     * Window animation style resource; -1 means none has been set, and showAt then leaves the
     * window animations as they are.
     */
    protected int animate = -1;
    protected boolean isSetAnimation = false;
    private Context mContext;

    public SmartAnimationDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        // 设置对话框窗口透明度
        setOpacity();
    }

    public void setContentView(View view, int animate) {
        setContentView(view);
        setAnimation(animate);
    }

    public void setContentView(int layoutId, int animate) {
        setContentView(layoutId);
        setAnimation(animate);
    }

    @Override
    public void setAnimation(int animate) {
        this.animate = animate;
        getWindow().setWindowAnimations(animate);
    }

    /**
     * 设置对话框窗口透明度
     */
    protected void setOpacity() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 设置对话框的宽度-单位px
     */
    public void setWidth(int wpx) {
        // Zero and negative values are ignored, so the LayoutParams constants MATCH_PARENT (-1)
        // and WRAP_CONTENT (-2) cannot be applied through this method; setHeight behaves the same
        // way.
        if (wpx > 0) {
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = wpx;
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * 设置对话框的高度-单位px
     */
    public void setHeight(int hpx) {
        if (hpx > 0) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.height = hpx; // 此处可以设置dialog高度
            getWindow().setAttributes(lp);
        }
    }

    /**
     * 清除对话框背后变暗
     */
    public void clearBackDim() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND
                | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
    }

    /**
     * 设置对话框背后变暗系数
     */
    public void setDimAmount(float value) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = value;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND
                | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
    }

    /**
     * 设置对话框背景颜色,带透明度
     */
    public void setBackground(int color) {
        getWindow().setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * 从指定方向弹出
     */
    public void showAt(int direction) {
        final Window window = getWindow();
        // direction is a Gravity value, such as Gravity.BOTTOM, which picks the edge the window
        // sits against.
        window.setGravity(direction);
        if (animate != -1) {
            setAnimation(animate);
        }
        super.show();
    }

    /**
     * 设置动画
     */
    public void setAnimation() {
        this.isSetAnimation = true;
    }

    /**
     * 从指定位置弹出-单位dp
     */
    public void show(int x, int y) {
        setAnimation();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // x and y arrive in dp and are converted to pixels; the window treats them as offsets from
        // its current gravity, which this method leaves unchanged.
        params.y = DensityUtil.dip2px(mContext, y);
        params.x = DensityUtil.dip2px(mContext, x);
        window.setAttributes(params);
        super.show();
    }

    /**
     * 从中间弹出.
     */
    @Override
    public void show() {
        // With an Activity that is finishing, the call returns without showing; any other context
        // is shown centered.
        if (mContext instanceof Activity) {
            if (!((Activity) mContext).isFinishing()) {
                Window window = getWindow();
                window.setGravity(Gravity.CENTER);
                super.show();
            }
        } else {
            Window window = getWindow();
            window.setGravity(Gravity.CENTER);
            super.show();
        }

    }
}
