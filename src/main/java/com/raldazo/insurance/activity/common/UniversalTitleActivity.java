/*
 * Base activity for screens with a shared title bar, touch gestures, a progress dialog and page
 * statistics. The override of setContentView looks up the title-bar views after the layout is
 * inflated and calls the subclass onInit… hooks. It then routes clicks on the back area, right
 * area and title to onClickLeftView, onClickRightView and onClickTitle. onCreate builds a gesture
 * detector, and dispatchTouchEvent feeds every touch to it, so a long, near-horizontal leftward
 * fling calls onFillRight. Helpers cover animations, scrolling a view into sight, login checks, a
 * reused progress dialog and a storage check. Setters for the title views work only after
 * setContentView has found those views.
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
import com.raldazo.insurance.net.SmartExternalTool;
import com.raldazo.insurance.uiconifg.UIUtils;
import com.raldazo.insurance.utils.SmartRunActivity;

public abstract class UniversalTitleActivity extends UniversalConfigActivity
		implements View.OnTouchListener {
	/** 是否打印log信息 */
	private final boolean DEBUG = true;
	protected static final int REQUEST_TIME_OUT = 500;
	/** 登录超时code */
	protected static final int LOGIN_TIMEOUT_CODE = 404;
	/** log打印tag */
	private final String TAG = "UniversalTitleActivity";
	/** 右滑屏幕的离 **/
	private int horizontalMinDistance = 300;
	/** x轴的灵敏度 **/
	private static final int VELOCITY = 800;
	/** 手势识别 */
	private GestureDetector mGestureDetector = null;
	/** title左边的view */
	private View mLeftView = null;
	/** title右边的view */
	private View mRightView = null;
	/** title中间的text */
	private TextView textview_title = null;
	/** title右边的textview */
	private TextView textview_right = null;
	/** title右边的imageview */
	private ImageView img_right = null;
	/** 进度条 */
	private SmartProgressDialog mProgressDialog = null;
	/** 手指滑动速度追踪 */
	private VelocityTracker velocityTracker = null;
	/** title下方的progressbar */
	private ProgressBar progressBar = null;
	/** 手指左右滑动监听x轴最小值 */
	private float lastMotionX = 0;

	/**
	 * Hook run on ACTION_DOWN for views registered through setMyViewOnTouchListener; empty by
	 * default.
	 */
	public void onActionDown() {
	}

	public void onActionUp() {
	}

	/** ontouch事件 ，主要实现手指监听 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:// 手指触摸屏幕
			onActionDown();
			break;
		case MotionEvent.ACTION_UP:// 手指松开屏幕
			onActionUp();
			break;

		}
		// Returning false leaves the event unconsumed, so the view still gets its own click and
		// touch handling.
		return false;
	}

	/**
	 * 判断是否已经登录
	 * 
	 * @return 已经登录，返回TRUE；否则返回FALSE
	 */
	protected final boolean isLogin() {
		return GlobalCacheConfigFunction.userIsLogin();
	}

	/**
	 * 跳转到登录界面
	 */
	protected final void toLoginUI() {
		// Opens the login screen on top of this one and shows a toast; the current activity is not
		// finished.
		SmartRunActivity.startActivity(this, UserLoginActivity.class);
		showToast("请先登录");
	}

	/**
	 * 动画视图
	 * 
	 * @param view
	 */
	public final void rorateAnimationView(View view, int startDegree,
			int endDegree) {
		// The view rotates about its centre, repeats forever and takes 7 seconds per pass. It
		// runs until stopAnimationView clears it.
		RotateAnimation rorate = new RotateAnimation(startDegree, endDegree,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// A linear interpolator keeps the speed constant, so the infinite repeats join without
		// easing at each 7-second boundary.
		rorate.setInterpolator(new LinearInterpolator());
		rorate.setRepeatCount(Animation.INFINITE);
		rorate.setDuration(7000);
		view.startAnimation(rorate);
	}

	/**
	 * 停止动画视图
	 * 
	 * @param view
	 */
	public final void stopAnimationView(View view) {
		view.clearAnimation();
	}

	public final void translateView(final View view, int startX, int startY,
			int endX, int endY) {
		// Clears any running animation first so the move starts from the given offsets, not from a
		// half-finished one.
		view.clearAnimation();
		Animation animation = new TranslateAnimation(startX, endX, startY, endY);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				onViewTranlateAnimationEnd(view);
			}

		});
		// fillAfter keeps the view drawn at the end offset after the 1-second run, but its layout
		// position does not move. onViewTranlateAnimationEnd runs when it ends.
		animation.setFillAfter(true);
		animation.setDuration(1000);
		view.startAnimation(animation);
	}

	public void onViewTranlateAnimationEnd(View view) {

	}

	/**
	 * 进行title右边textview设置
	 * 
	 */
	public final void setRightTextView(String text) {
		// textview_right is null until setContentView finds it, so call this only after a layout
		// containing textview_right is set.
		textview_right.setText(text);
	}

	public final void setRightTextView(Spanned spanned) {
		textview_right.setText(spanned);
	}

	public final void setRightTextViewColor(int color) {
		textview_right.setTextColor(color);
	}

	/**
	 * 设置title右边显示是否显示
	 * 
	 * @param isVibility
	 *            ture 显示，否则不显示
	 */
	public final void setRightTextViewVisibility(boolean isVibility) {
		if (isVibility) {
			textview_right.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the text view's space in the title bar, while
			// setRightImageViewVisibility uses GONE, which collapses it.
			textview_right.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置右边的视图是否显示
	 * 
	 * @param isVisibility
	 *            是否可见
	 */
	public final void setRightImageViewVisibility(boolean isVisibility) {
		if (isVisibility) {
			img_right.setVisibility(View.VISIBLE);
		} else {
			img_right.setVisibility(View.GONE);
		}
	}

	/**
	 * Each call to this overload re-finds the title-bar views, runs the init hooks and re-attaches
	 * the click listeners; other setContentView overloads skip this.
	 */
	@Override
	public void setContentView(int layoutResID) {
		Log.e(TAG, TAG + " , super setContentView ... ");
		super.setContentView(layoutResID);
		initUI();
		configUI();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, TAG + " , super onCreate ... ");
		super.onCreate(savedInstanceState);
		initGesture();
	}

	/**
	 * 滑动到指定视图的位置
	 * 
	 * @param view
	 *            目标视图
	 * @param scrollview
	 *            滚动视图
	 * @param distanceY
	 */
	public final void scrollToSpecifyViewPositionY(View view,
			SmoothScrollView scrollview, int distanceY) {
		int position[] = new int[2];
		view.getLocationOnScreen(position);
		// Hands the view's on-screen Y and the extra distance to the smooth scroll view, which
		// works out the scroll itself.
		scrollview.smoothScrollToY(position[1], distanceY);
	}

	/**
	 * 设置标题
	 * 
	 * @param title_text
	 *            标题
	 */
	public final void setTitle(String title_text) {
		// Calls made before setContentView has found the title view are silently ignored.
		if (textview_title != null) {
			textview_title.setText(title_text);
		}
	}

	/**
	 * 滑动到指定视图的位置
	 * 
	 * @param view
	 *            目标视图
	 * @param scrollview
	 *            滚动视图
	 */
	public final void scrollToSpecifyViewPositionY(View view,
			ScrollView scrollview) {
		int position[] = new int[2];
		view.getLocationOnScreen(position);
		// The view's screen Y less the scroll view's, plus the current scroll, is its place in the content.
		int scrollviewPosition[] = new int[2];
		scrollview.getLocationOnScreen(scrollviewPosition);
		// For example, a view at screen Y 900 inside a scroll view at screen Y 200 that is already
		// scrolled 300 gives a target of 300 + 900 − 200 = 1000.
		scrollview.smoothScrollTo(0, scrollview.getScrollY() + position[1] - scrollviewPosition[1]);
	}

	/**
	 * 滑动到指定的位置
	 * 
	 * @param scrollview
	 *            滚动视图
	 * @param yValue
	 *            y轴位置
	 */
	public final void scrollToSpecifyViewPositionY(ScrollView scrollview,
			int yValue) {
		scrollview.smoothScrollTo(0, yValue);
	}

	/**
	 * 视图抖动
	 * 
	 * @param view
	 *            需要进行抖动的视图
	 */
	public final void shakeView(View view) {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		view.startAnimation(shake);
	}

	/**
	 * 设置视图的触摸监听
	 * 
	 * @param views
	 *            一组view
	 */
	public final void setMyViewOnTouchListener(View... views) {
		for (View view : views) {
			view.setOnTouchListener(this);
		}
	}

	/**
	 * 重置手势识别
	 * 
	 */
	private void initGesture() {
		// Only fling geometry is tested; the velocity arguments and the VELOCITY constant are not
		// used here.
		mGestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// 右滑
						if (Math.abs(e1.getX() - e2.getX()) > horizontalMinDistance
								&& e2.getX() > e1.getX()
								&& (Math.abs(e2.getY() - e1.getY()) / Math.abs(e2
										.getX() - e1.getX())) < Math.tan(Math
										.toRadians(15))) {

						} else if (
						// 左滑
						Math.abs(e1.getX() - e2.getX()) > horizontalMinDistance
								&& e2.getX() < e1.getX()
								&& (Math.abs(e2.getY() - e1.getY()) / Math.abs(e2
										.getX() - e1.getX())) < Math.tan(Math
										.toRadians(15))) {

							// Reached by a leftward fling longer than 300 px with a
							// vertical/horizontal ratio below tan 15° (about 0.268). For example,
							// x 600→200 with 50 px vertical travel gives 50/400 = 0.125. A
							// rightward fling of the same shape matches the first branch, which
							// does nothing.
							onFillRight();
						}
						// Returning false reports the fling as not consumed.
						return false;
					}
				});
	}

	public void onFillLeft() {
	}

	public void onFillRight() {
	}

	private void initUI() {
		mLeftView = findViewById(R.id.layout_title_back);
		textview_title = (TextView) findViewById(R.id.textview_title);
		mRightView = findViewById(R.id.layout_title_right);
		textview_right = (TextView) findViewById(R.id.textview_right);
		img_right = (ImageView) findViewById(R.id.img_right);
		progressBar = (ProgressBar) find(R.id.progressbar);
		// The hooks run only when the layout has the back area, so screens without a title bar
		// skip them all. They run in the order left, right image, right text, right area, title,
		// progress bar.
		if (mLeftView != null) {
			onInitLeftView(mLeftView);
			onInitRightImageView(img_right);
			onInitRightTextView(textview_right);
			onInitRightView(mRightView);
			onInitTitltView(textview_title);
			onInitTitleProgressBar(progressBar);
		}
	}

	/**
	 * 初始化title进度条
	 * 
	 * @param progressBar
	 */
	public void onInitTitleProgressBar(ProgressBar progressBar) {

	}

	/**
	 * 设置进度条是否可见
	 * 
	 * @param isVibility
	 *            进度条是否可见 true 可见 ，false不可见
	 */
	public void setTitleProgressBarVisibility(boolean isVibility) {
		// Guarded because layouts without a progress bar leave this field null.
		if (progressBar != null) {
			if (isVibility) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 初始化右边的图片
	 * 
	 * @param img
	 *            image视图
	 */
	public void onInitRightImageView(ImageView img) {

	}

	/**
	 * 初始化右边的text_view
	 * 
	 * @param textview
	 * 
	 */
	public void onInitRightTextView(TextView textview) {

	}

	/**
	 * 对title的左边视图进行初始化。
	 * <p>
	 * 如果需要不显示，调用setVisibility(View.INVISIBLE)或者setVisibility(View.GONE)
	 * 
	 * @param view
	 *            左边的视图
	 */
	public void onInitLeftView(View view) {

	}

	/**
	 * 对title的右边使用默认文本按钮
	 * <p>
	 * 对title右边进行配置
	 * <p>
	 * 如果需要不显示右边VIEW．调用rightView.setVisibility(View.INVISIBLE);
	 * 
	 * @param view
	 *            默认为右边text视图
	 */
	public void onInitRightView(View view) {
	}

	/**
	 * 初始化title中间的TextView
	 * 
	 * @param tv_title
	 *            标题中间的
	 */
	public void onInitTitltView(TextView tv_title) {
	}

	private void configUI() {
		if (mLeftView != null) {
			// The listeners lead to onClick below, which dispatches by view id.
			mLeftView.setOnClickListener(this);
		}
		if (mRightView != null) {
			mRightView.setOnClickListener(this);
		}
		if (textview_title != null) {
			textview_title.setOnClickListener(this);
		}
	}

	/**
	 * 显示进度对话框
	 */
	public final synchronized void showProgress(String txtMsg,
			boolean isCancelabled) {
		// One dialog is created lazily and reused. Each call updates its message and cancelable
		// flag, and it is shown only if not already showing. Nothing happens while the activity is
		// finishing.
		if (!isFinishing()) {
			if (mProgressDialog == null) {
				mProgressDialog = UIUtils.createSafeProgressDialog(this,
						txtMsg);
			}
			mProgressDialog.setMsg(txtMsg);
			mProgressDialog.setCancelable(isCancelabled);
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		}
	}

	/**
	 * 关闭进度条对话框
	 */
	public final void dimissProgressDialog() {
		// Dismissal is skipped while finishing; onDestroy cancels the dialog in that case.
		if (mProgressDialog != null && mProgressDialog.isShowing()
				&& !isFinishing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 点击title的监听
	 * 
	 * @param view
	 *            title文字视图
	 */
	public void onClickTitle(View view) {

	}

	/**
	 * 点击title右边的监听
	 * 
	 * @param view
	 *            右边的视图
	 */
	public void onClickRightView(View view) {

	}

	/**
	 * 点击title左边的监听
	 * 
	 * @param view
	 */
	public void onClickLeftView(View view) {

	}

	/**
	 * 点击监听
	 */
	public final void onClick(View view) {
		// Final so subclasses react through the three onClick… hooks; the superclass handler runs
		// first for every view.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.layout_title_back:
			onClickLeftView(view);
			break;
		case R.id.layout_title_right:
			onClickRightView(view);
			break;
		case R.id.textview_title:
			onClickTitle(view);
			break;
		}
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		// Resets the configuration to defaults on every call, for example font scale back to 1.0,
		// so resource values do not follow the device's display settings.
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	/**
	 * Activity销毁时，将弹出的进度对话框取消掉
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees each event before the children do, so a fling is detected even when a
		// child consumes the touches. The detector exists only after onCreate.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	protected void onResume() {
		super.onResume();
		// The StatService onResume/onPause pair tracks page time; subclasses overriding these must
		// call super.
		StatService.onResume(this);

	}

	/**
	 * 检测用户是否已经登录，未登录时跳转到登录界面
	 * 
	 * @return TRUE：未登录；FALSE：已经登录
	 */
	protected final boolean checkUserLogin() {
		// The meaning is inverted from isLogin: it returns true when the user is not logged in,
		// after the login screen has been opened.
		boolean isNotLogin = false;

		if (!isLogin()) { // 该用户没有登录
			toLoginUI();
			isNotLogin = true;
		}

		return isNotLogin;
	}

	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	protected final boolean checkedExternalAndSpace() {
		// Needs a usable SD card and a free size above 1024 × 1000, in whatever unit
		// SmartExternalTool.getFreeSize reports.
		return SmartExternalTool.checkSDCard()
				&& SmartExternalTool.getFreeSize() > 1024 * 1000l;
	}
}
