package com.raldazo.insurance.commonui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A–Z index bar. Each letter gets an equal slice of the height; touches report the letter
 * under the finger through OnTouchBarListener.
 */
public class SmartActionScrollBar extends View {
    private Paint mPaint = new Paint();

    private boolean mPressed;

    private OnTouchBarListener mTouchListener;

    // 26个字母
    private String[] mAlphabet = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z"};

    /**
     * -1 means no letter. mOldPosIdx keeps callbacks from repeating while the finger stays inside
     * one letter's slice.
     */
    private int mCurPosIdx = -1, mOldPosIdx = -1;

    // 触发按下背景颜色
    private int mPressedBackgroundColor = Color.parseColor("#22000000");
    // 一般文字颜色
    private int mNormalTextColor = Color.parseColor("#AAAAAA");
    // 当前选中文字颜色
    private int mSelectedPositionTextColor = Color.parseColor("#FF0000");


    public SmartActionScrollBar(Context context) {
        super(context);
    }

    public SmartActionScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartActionScrollBar(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPressedBackgroundColor(int mPressBackgroundColor) {
        this.mPressedBackgroundColor = mPressBackgroundColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        // Integer division, e.g. height 530 / 26 = 20 px per letter, so the last 10 px at the
        // bottom hold no letter.
        int singleLetterH = height / mAlphabet.length;

        if (mPressed) {
            canvas.drawColor(mPressedBackgroundColor);
        } else {
            canvas.drawColor(Color.parseColor("#10000000"));
        }

        for (int i = 0; i < mAlphabet.length; i++) {
            mPaint.setColor(mNormalTextColor);
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(30);

            // Centers the text horizontally. width / 2 is integer division, so an odd width loses
            // half a pixel.
            float x = width / 2 - mPaint.measureText(mAlphabet[i]) / 2;
            // Baseline at the bottom of slot i, e.g. slot 20 px, i = 2 gives y = 60.
            float y = singleLetterH * i + singleLetterH;

            if (i == mCurPosIdx) {
                mPaint.setColor(mSelectedPositionTextColor);
                mPaint.setFakeBoldText(true);
            }

            canvas.drawText(mAlphabet[i], x, y, mPaint);
            // reset() clears color, size and bold, so the highlight does not carry over to later
            // letters. That is why the settings are applied again on every pass.
            mPaint.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mPressed = true;
                // Maps the touch to a slot, e.g. y = 260, height 520: 260 / 520 * 26 = 13, which
                // is "N". The cast truncates toward zero, so a y slightly above the top still
                // gives 0.
                mCurPosIdx = (int) (event.getY() / getHeight() * mAlphabet.length);
                if (mTouchListener != null && mOldPosIdx != mCurPosIdx) {
                    // 之前没有按下或者滑动以前的下标与现在下标不同才触发点击
                    if (mCurPosIdx >= 0 && mCurPosIdx < mAlphabet.length) {
                        mTouchListener.onDown(this, mCurPosIdx, mAlphabet[mCurPosIdx]);
                        invalidate();
                    }

                    mOldPosIdx = mCurPosIdx;
                }

                break;
            case MotionEvent.ACTION_UP:
                mPressed = false;
                mCurPosIdx = -1;
                // Resetting both indices lets the next ACTION_DOWN fire onDown again, even on the
                // same letter.
                mOldPosIdx = -1;

                invalidate();

                if (mTouchListener != null) {
                    mTouchListener.onUp(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mCurPosIdx = (int) (event.getY() / getHeight() * mAlphabet.length);

                if (mTouchListener != null && mCurPosIdx != mOldPosIdx) {
                    // 滑动时下标和以前的不同才触发
                    if (mCurPosIdx >= 0 && mCurPosIdx < mAlphabet.length) {
                        mTouchListener.onMove(this, mCurPosIdx, mAlphabet[mCurPosIdx]);
                        invalidate();
                    }

                    mOldPosIdx = mCurPosIdx;
                }
                break;
            default:
                return super.onTouchEvent(event);

        }
        // Returning true for DOWN keeps the MOVE and UP events of the same gesture coming to this
        // view.
        return true;
    }

    /**
     * Register callback for when user touches one of the bar letters;
     *
     * @param listener listener to register
     */
    public void setOnTouchBarListener(OnTouchBarListener listener) {
        mTouchListener = listener;
    }

    /**
     * interface listener on touch action;
     */
    public interface OnTouchBarListener {

        /**
         * call when user press on one of the letter;
         *
         * @param view  the touched view;
         * @param pos   the position in the alphabet;
         * @param chart the touched letter;
         **/
        void onDown(View view, int pos, String chart);

        /**
         * call when user swipe on one of the letter;
         *
         * @param view  the touched view;
         * @param pos   the position in the alphabet;
         * @param chart the touched letter;
         **/
        void onMove(View view, int pos, String chart);

        /**
         * call when user removes the finger on one of the letter;
         *
         * @param view the touched view;
         **/
        void onUp(View view);
    }
}
