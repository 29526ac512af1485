/*
 * A base activity with a title bar, built on the config activity. Its setContentView removes the
 * window title and inflates the layout. It then finds the title bar views by fixed ids, hands them
 * to the onInit hooks and wires their clicks. The final onClick sends title bar clicks to
 * onClickLeftView, onClickRightView or onClickTitle after the general onClickMyView hook. Every
 * touch the activity dispatches passes through a gesture detector, which reports long,
 * near-horizontal flings as onFillLeft or onFillRight. It also provides animation and scroll
 * helpers, a single reusable progress dialog, a login guard, and statistics calls paired in
 * onResume and onPause.
 */
package com.raldazo.insurance.activity.common;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spanned;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.android.common.logging.Log;
import com.baidu.mobstat.StatService;
import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.UserLoginActivity;
import com.raldazo.insurance.commonui.SmartProgressDialog;
import com.raldazo.insurance.commonui.SmoothScrollView;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.uiconifg.UIUtils;
import com.raldazo.insurance.utils.SmartRunActivity;

/********************************************************
 * @Description : 带标题栏的 Activity 基础类封装
 *********************************************************/

public abstract class NoSwipeUniversalTitleActivity extends NoSwipeUniversalConfigActivity implements View.OnTouchListener {

    private final boolean DEBUG = true;

    private final String TAG = "UniversalTitleActivity";

    private static final int VELOCITY = 800;
    /**
     * Minimum horizontal travel, in pixels, for a fling to count as a left or right swipe.
     */
    private int horizontalMinDistance = 300;
    private GestureDetector mGestureDetector = null;


    private View mRightView = null;
    private View mLeftView = null;

    private TextView textview_right = null;
    private TextView textview_title = null;
    private ImageView img_right = null;

    private SmartProgressDialog mProgressDialog = null;

    private VelocityTracker velocityTracker = null;

    private float lastMotionX = 0.0f;

    protected static final int LOGIN_TIMEOUT_CODE = 404;

    protected static final int REQUEST_TIME_OUT = 500;

    public boolean onTouch(View v, MotionEvent ev) {
        // The detector is fed first, so swipe detection also sees events that reach views
        // registered through setMyViewOnTouchListener.
        mGestureDetector.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN://按下
                onActionDown();
                break;
            case MotionEvent.ACTION_UP://抬起
                onActionUp();
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click and scroll handling
        // still runs.
        return false;
    }

    public void onActionDown() {

    }

    public void onActionUp() {

    }

    /**
     * 平移一个class_view , 此方法到达目标位置不会还原
     *
     * @param _objectView 需要 平移的 view
     * @param fromX       需要
     * @param fromY
     * @param toX
     * @param toY
     */
    public final void translateView(View _objectView, int fromX, int fromY, int toX, int toY) {
        // Any running animation is cleared first, so a new translation starts from fromX/fromY and
        // not from the old one's state.
        _objectView.clearAnimation();
        TranslateAnimation mCover = new TranslateAnimation(fromX, toX, fromY, toY);
        mCover.setAnimationListener(new TranslateAnimation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onViewTranlateAnimationEnd(_objectView);
            }
        });
        // fillAfter keeps the view drawn at the end position. Its layout position does not change,
        // which is why the end hook exists to remove or reposition it.
        mCover.setFillAfter(true);
        mCover.setDuration(1000);
        _objectView.startAnimation(mCover);
    }

    /**
     * @param mView 当 translateView View end 的时候 ，执行的事件 ，remove ...
     */
    public void onViewTranlateAnimationEnd(View mView) {

    }

    /**
     * @param _rorateObject 选装 一个view 旋转度数
     * @param fromDegrees   起始角度
     * @param toDgrees      终点角度
     */
    public final void rorateAnimationView(View _rorateObject, int fromDegrees, int toDgrees) {
        // The pivot is at the view's centre (0.5, 0.5 relative to itself). For example, 0 to 360
        // degrees gives one steady full turn every 7 seconds, repeating until stopAnimationView
        // clears it.
        RotateAnimation mRorate = new RotateAnimation(fromDegrees, toDgrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRorate.setInterpolator(new LinearInterpolator());
        mRorate.setRepeatCount(Animation.INFINITE);
        mRorate.setDuration(7000);
        _rorateObject.startAnimation(mRorate);
    }

    public final void stopAnimationView(View _view) {
        _view.clearAnimation();
    }

    /**
     * 设置右方 TextView - Text
     *
     * @param _contentText 内容
     */
    public final void setRightTextView(String _contentText) {
        // textview_right is assigned in initUI, so these setters need setContentView to have run
        // with a layout that contains textview_right.
        textview_right.setText(_contentText);
    }

    /**
     * 设置右方 TextView - Text
     *
     * @param _contentText 内容
     */
    public final void setRightTextView(Spanned _contentText) {
        textview_right.setText(_contentText);
    }

    /**
     * @param _color 设置 TextView - 字体颜色；
     *               字体颜色，例如 R.color.white;
     */
    public final void setRightTextViewColor(int _color) {
        textview_right.setTextColor(_color);
    }

    /**
     * @param isVisibility 右边
     *                     右边 TextView View ---> isVisibility, 是否隐藏此按钮
     */
    public final void setRightTextViewVisibility(boolean isVisibility) {
        if (isVisibility) {
            textview_right.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the text view's space in the title bar, whereas the image view below
            // uses GONE and gives up its space.
            textview_right.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * @param isVisibility 右边 ImageView 是否可以显
     */
    public final void setRightImageViewVisibility(boolean isVisibility) {
        if (isVisibility) {
            img_right.setVisibility(View.VISIBLE);
        } else {
            img_right.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题
     *
     * @param _title
     */
    public final void setTitle(String _title) {
        if (textview_title != null) {
            textview_title.setText(_title);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (DEBUG) {
            Log.e(TAG, "UniversalTitleActivity , super setContentView ... ");
        }
        // requestWindowFeature must come before any content is added to the window, hence before
        // super.setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The superclass runs annotation injection here, so injected fields are set before initUI
        // and the onInit hooks run.
        super.setContentView(layoutResID);
        initUI();
        configUI();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DEBUG) {
            Log.e(TAG, "UniversalTitleActivity , super onCreate ... ");
        }
        super.onCreate(savedInstanceState);
        // mGestureDetector is only created here, and both onTouch and dispatchTouchEvent depend on
        // it.
        initGesture();
    }

    /**
     * scrollview 子view 滚动到scrollview 特定位置
     *
     * @param destinationView 需要滚动到的目标位置 子 view
     * @param activityView    包裹子view (destinationView)的scrollview
     * @param scrollDistance  pixels 滚动距离
     */
    public final void scrollToSpecifyViewPositionY(View destinationView, SmoothScrollView activityView, final int scrollDistance) {
        int[] destinationPosition = new int[2];
        destinationView.getLocationOnScreen(destinationPosition);
        // The view's raw on-screen Y and the distance are passed unchanged; any conversion into
        // scroll coordinates is up to SmoothScrollView.
        activityView.smoothScrollToY(destinationPosition[1], scrollDistance);
    }


    /**
     * scrollview 子view 滚动到scrollview 特定位置
     *
     * @param destinationView 需要滚动到的目标位置 子 view
     * @param activityView    包裹子view (destinationView)的scrollview
     */
    public final void scrollToSpecifyViewPositionY(View destinationView, ScrollView activityView) {
        int[] destinationPosition = new int[2];
        destinationView.getLocationOnScreen(destinationPosition);
        // The view's screen Y less the scroll view's, plus the current scroll, is its place in the content.
        int[] scrollViewPosition = new int[2];
        activityView.getLocationOnScreen(scrollViewPosition);
        // Example: the scroll view's top is at screen y 200, the target is at 650 and scrollY is
        // 100; the scroll goes to 100 + 650 - 200 = 550, bringing the target to the top edge.
        activityView.smoothScrollTo(0, activityView.getScrollY() + destinationPosition[1] - scrollViewPosition[1]);
    }

    /**
     * ScrollView 滚动到特定位置
     *
     * @param activityView    滚动View
     * @param destinationPosY Y 坐标位置
     */
    public final void scrollToSpecifyViewPositionY(ScrollView activityView, int destinationPosY) {
        activityView.smoothScrollTo(0, destinationPosY);
    }

    /**
     * Shake View
     *
     * @param _view
     */
    public final void shakeView(View _view) {
        Animation mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
        _view.startAnimation(mShakeAnim);
    }

    public final void setMyViewOnTouchListener(View... _views) {
        for (View _view : _views) {
            _view.setOnTouchListener(this);
        }
    }

    private void initGesture() {
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                //水平滑动距离超过 horizontalMinDistance 且与水平方向夹角小于 15 度时，按滑动方向回调
                if (java.lang.Math.abs(e1.getX() - e2.getX()) > horizontalMinDistance && e2.getX() > e1.getX() && java.lang.Math.abs(e2.getY() - e1.getY()) / java.lang.Math.abs(e2.getX() - e1.getX()) < java.lang.Math.tan(Math.toRadians(15))) {
                    // Example: x goes from 100 to 450 and y moves by 50. The distance 350 is over
                    // 300 and 50/350 ≈ 0.14 is under tan 15° ≈ 0.27, so a rightward fling calls
                    // onFillLeft. Velocities are not checked.
                    onFillLeft();
                } else if (java.lang.Math.abs(e1.getX() - e2.getX()) > horizontalMinDistance && e2.getX() < e1.getX() && java.lang.Math.abs(e2.getY() - e1.getY()) / java.lang.Math.abs(e2.getX() - e1.getX()) < java.lang.Math.tan(Math.toRadians(15))) {
                    onFillRight();
                }
                // Returning false leaves the fling unconsumed, so normal touch handling carries
                // on.
                return false;
            }
        });

    }

    /**
     * 左右滑动回调的方法 监听
     */
    public void onFillLeft() {
    }

    /**
     * 左右滑动回调的方法 监听
     */
    public void onFillRight() {
    }


    private ProgressBar progressBar = null;

    /**
     * 初始化标题栏 属性
     */
    private void initUI() {
        mLeftView = findViewById(R.id.layout_title_back);
        textview_title = (TextView) findViewById(R.id.textview_title);
        mRightView = findViewById(R.id.layout_title_right);
        textview_right = (TextView) findViewById(R.id.textview_right);
        img_right = (ImageView) findViewById(R.id.img_right);
        // The hooks below run only when the layout has layout_title_back. The other title views
        // may still be null when they are passed in.
        progressBar=(ProgressBar)find(R.id.progressbar);

        if (mLeftView != null) {
            //实例化左边TITLE
            onInitLeftView(mLeftView);
            //实例化右边R Image
            onInitRightImageView(img_right);
            //实例化右边 TextView
            onInitRightTextView(textview_right);
            //实例化右边View
            onInitRightView(mRightView);
            //实例化标题栏 TextView
            onInitTitltView(textview_title);
            //Title ProgressBar
            onInitTitleProgressBar(progressBar);
        }
    }

    public void onInitTitleProgressBar(ProgressBar progressBar) {

    }


    /**
     * 配置 标题栏
     */
    private void configUI() {
        if (mLeftView != null) {
            // Each title part sends its clicks to this activity, where the final onClick routes
            // them by id.
            mLeftView.setOnClickListener(this);
        }
        if (mRightView != null) {
            mRightView.setOnClickListener(this);
        }
        if (textview_title != null) {
            textview_title.setOnClickListener(this);
        }

    }

    public void setTitleProgressBarVisibility(boolean isVibility) {
        if (progressBar != null) {
            if (isVibility) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @param _right 初始化右边View ,有可能是ImageView ，TextView , 都有可能是复合的view
     */
    public void onInitRightView(View _right) {

    }

    /**
     * 标题栏 左边View 初始化
     */
    public void onInitLeftView(View _left) {

    }

    /**
     * 标题栏 ,TEXTVIEW 标题 ,初始化
     */
    public void onInitTitltView(TextView _textViewTitle) {

    }

    /**
     * @param _leftView 标题栏 左边View 点击事件
     */
    public void onClickLeftView(View _leftView) {

    }

    /**
     * @param _rightView 标题栏 右边View 点击事件
     */
    public void onClickRightView(View _rightView) {

    }

    /**
     * @param _view 点击标题栏 事件
     */
    public void onClickTitle(View _view) {

    }

    /**
     * @param _right 初始化 标题栏右边 ImageView
     */
    public void onInitRightImageView(ImageView _right) {

    }

    /**
     * @param _right 初始化 标题栏右边 TextView
     */
    public void onInitRightTextView(TextView _right) {

    }

    public final synchronized void showProgress(String txtMsg, boolean isCancelabled) {
        if (!isFinishing()) {
            if (mProgressDialog == null) {
                // The dialog is created once and reused; later calls only update its message and
                // whether it can be cancelled.
                mProgressDialog = UIUtils.createSafeProgressDialog(this, txtMsg);
            }
            mProgressDialog.setMsg(txtMsg);
            mProgressDialog.setCancelable(isCancelabled);
            // The isShowing check keeps repeated calls from calling show again, and the
            // isFinishing check avoids showing a dialog on a closing activity.
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }

    public final void dimissProgressDialog() {
        // While the activity is finishing this does nothing; onDestroy cancels the dialog instead.
        if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
            mProgressDialog.dismiss();
        }
    }


    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        // Each call overwrites the resources' configuration with Configuration defaults, font
        // scale 1 among them, so text sizes ignore the user's system font scaling.
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    protected final boolean isLogin() {
        return GlobalCacheConfigFunction.userIsLogin();
    }

    protected final void toLoginUI() {
        SmartRunActivity.startActivity(this, UserLoginActivity.class);
        showToast("请先登录");
    }

    /**
     * Returns true, after opening the login screen and showing a toast, when the user is not
     * logged in. Callers should stop their action when it returns true.
     */
    protected final boolean checkUserLogin() {

        if (isLogin()) {
            return false;
        }
        toLoginUI();
        return true;
    }

    @Override
    public final void onClick(View _view) {
        // The superclass call runs onClickMyView for every click, title bar ones included, before
        // the id switch below.
        super.onClick(_view);
        int _btn_id = _view.getId();
        switch (_btn_id) {
            case R.id.layout_title_back: //左边
                onClickLeftView(_view);
                break;
            case R.id.layout_title_right: //右边
                onClickRightView(_view);
                break;
            case R.id.textview_title: //TITLE 标题栏
                onClickTitle(_view);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Baidu statistics onResume and onPause calls must stay paired, so every subclass page
        // is tracked without code of its own.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
