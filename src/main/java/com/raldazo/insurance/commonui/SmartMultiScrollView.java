/*
 * Stacks two children vertically, a ScrollView on top and a WebView below, and lets a vertical
 * drag past the end of one page pull the other page into view. dispatchTouchEvent adds finger
 * movement into mMoveLen, kept between -mViewHeight and 0, and onLayout shifts both children by
 * it. On release, a Timer fires every 2 ms and posts to the Handler, which steps mMoveLen by SPEED
 * toward 0 or -mViewHeight, notifies the listener when the page changes and requests layout. The
 * child touch listeners set canPullUp and canPullDown, which the next move event reads. onMeasure
 * must run before the first layout, because that is where the children and the size are captured.
 */
package com.raldazo.insurance.commonui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 多ScrollView  上下滑动View
 */

public class SmartMultiScrollView extends RelativeLayout {
	
	private final boolean DEBUG = true;
	/**
	 * 日志标记 
	 */
	private final String TAG = "SmartMultiScrollView";
    // 定时器每次自动滑动的距离
	public static final float SPEED = 7.5f; 
	public static final int AUTO_UP = 0;	// 自动向上弹起
	public static final int AUTO_DOWN = 1;	// 自动向下弹起
	public static final int DONE = 2;		// 自动弹起结束
	private View topView;					// 上滑View
	private View bottomView;				// 下滑View
	private int mViewHeight ;			// SmartMultiScrollView 高度
	private int mViewWidth ;
	private float mMoveLen ;		// 移动位移
	/** 
	 * 标记移动事件之后第几次下滑刷新，小于0不能下滑
	 */
	private int mEvents;
	/** 
	 * 移动事件最后触点的Y坐标
	 */
	private float mLastY;
	private VelocityTracker vt;
	/**
	 * 是否允许向上滑动
	 */
	private boolean canPullUp;
	/**
	 * 是否允许向下滑动
	 */
	private boolean canPullDown;
	/**
	 * 判断高度是否测量完毕
	 */
	private boolean isMeasured = false;
	private int state = DONE;							// 自动弹起状态标记
	private int mCurrentViewIndex = 0;					// topView 0 ,  bottomView  1
	private OnPageChangeListener mListener = null; 		// View切换监听
	
	
	/**
	 * View 切换监听接口
	 */
	public interface OnPageChangeListener {

		/**
		 * 切换时调用  0：TopView正在显示   1 ：BottomView 正在显示
		 * @param position   
		 */
		void onPageChange(int position);

	}
	
	/**
	 * 注册切换监听
	 * 
	 * @param listener    
	 */
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mListener = listener;
	}
	
	public SmartMultiScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SmartMultiScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SmartMultiScrollView(Context context) {
		super(context);
		init();
	}
	/**
	 * 初始化定时器
	 */
	private void init() {
		// The handler field is already assigned here, because field initializers run before the
		// constructor body calls init().
		mTimer = new MyTimer(handler);
	}

	/**
	 * 自定义定时器
	 */
	class MyTimer {
		/** 
         * 定时任务
         */
		private MyTask mTask;
		/** 
         * 定时器更新Handler
         */
		private Handler handler;
		private Timer timer;

		/** 
	     * 构造方法
	     * @param  handler 定时器更新Handler
	     */
		public MyTimer(Handler handler) {
			this.handler = handler;
			timer = new Timer();
		}

		/**
		 * Cancels any earlier task first, so only one task ticks at a time. A TimerTask can be
		 * scheduled only once, so each call creates a new MyTask.
		 */
		public void schedule(long period) {
			if (mTask != null) {
				mTask.cancel();
				mTask = null;
			}
			mTask = new MyTask(handler);
			// onDetachedFromWindow cancels and nulls the Timer, so it is rebuilt here when the
			// view is reused.
			if (timer == null) {
				timer = new Timer();
			}
			// No initial delay, then one tick per period in milliseconds.
			timer.schedule(mTask, 0, period);
		}

		public void cancel() {
			if (mTask != null) {
				mTask.cancel();
				mTask = null;
			}
		}

		/**
		 * 定时器内部Task
		 */
		class MyTask extends TimerTask {
			private Handler handler;

			public MyTask(Handler handler) {
				this.handler = handler;
			}

			@Override
			public void run() {
				// Runs on the Timer's background thread; sending the message moves the step onto
				// the thread whose Looper the Handler was created on, where the view may be
				// changed.
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	/** 
     * 定时器，自动上下滑动
     */
	private MyTimer mTimer ;

	/** 
     * 定时器更新线程
     */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Each tick moves by SPEED. Example: height 1000, mMoveLen -300 and AUTO_UP take 94
			// ticks before the value clamps at -1000 and the page index becomes 1.
			if (mMoveLen != 0.0f) {
				if (state == AUTO_UP) {
					mMoveLen -= SPEED;
					if (mMoveLen <= -mViewHeight) {
						mMoveLen = -mViewHeight;
						state = DONE;
						if (mCurrentViewIndex !=  1 && mListener != null) {
							mListener.onPageChange(1);
						}
						mCurrentViewIndex = 1;
					}

				} else if (state == AUTO_DOWN) {
					mMoveLen += SPEED;
					if (mMoveLen >= 0) {
						mMoveLen = 0.0f;
						state = DONE;
						if (mCurrentViewIndex !=  0 && mListener != null) {
							mListener.onPageChange(0);
						}
						mCurrentViewIndex = 0;
					}
				} else {
					// This cancel is reached only while mMoveLen is nonzero, for example after an
					// upward bounce has ended at -mViewHeight.
					mTimer.cancel();
				}
			}
			requestLayout();
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (vt == null) {
				vt = VelocityTracker.obtain();
			} else {
				vt.clear();
			}
			mLastY = ev.getY();
			vt.addMovement(ev);
			// A new gesture may drag again; mEvents counts the moves that could not drag.
			mEvents = 0;
			break;
		case MotionEvent.ACTION_UP:
			mLastY = ev.getY();
			vt.addMovement(ev);
			// Velocity is measured in pixels per 100 ms, so the 100 threshold below means 1000
			// px/s.
			vt.computeCurrentVelocity(100);
			// 获取纵向滑动速度
			float mYV = vt.getYVelocity();		
			// 处于初始位置时不自动回弹
			if (mMoveLen == 0.0f || mMoveLen == -mViewHeight) {
				break;
			}
			// 滑动速度较小时，根据位移决定回弹方向
			if (Math.abs(mYV) < 100.0f) {
				Log.e(TAG, "SmartMultiScrollView , mMoveLen + mViewHeight : "+mMoveLen +" , mViewHeight :" + mViewHeight);
				// 由TopView 向BottomView 过渡， 并且mMoveLen小于回弹距离 ，  自动向上回弹到BottomView
				if (mMoveLen <= -200 && mCurrentViewIndex == 0) {
					state = AUTO_UP;
					Log.e(TAG, "SmartMultiScrollView AUTO_UP,  mMoveLen : " + mMoveLen + " , mViewHeight : " + (mViewHeight - 200));
				} else if ((mMoveLen + mViewHeight) > 200 && mCurrentViewIndex == 1) {
					Log.e(TAG, "SmartMultiScrollViewAUTO_DOWN ,  mMoveLen : " + mMoveLen + " , mViewHeight : " + (mViewHeight - 200));
				// 由BottomView 向TopView 过渡， 并且mMoveLen大于回弹距离 ，  自动向下回弹到TopView
					state = AUTO_DOWN;
				} else if (mCurrentViewIndex == 1) {
					state = AUTO_UP;
				} else {	// 自动向下回弹
					state = AUTO_DOWN;
				}
			} else {
				// A fast release follows the finger: negative velocity means moving up, so the
				// bottom page is shown.
				if (mYV < 0) { 	// 自动向上回弹
					state = AUTO_UP;
				} else {
					state = AUTO_DOWN;
				}
			}
			// 开始定时器，自动回弹
			mTimer.schedule(2);
			if (vt != null) {
				vt.recycle();
				vt = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			vt.addMovement(ev);
			// Drags only while the ScrollView was at its bottom on the last event and no move in
			// this gesture has been refused yet.
			if (canPullUp && mCurrentViewIndex ==  0 && this.mEvents == 0) {

				mMoveLen += (ev.getY() - mLastY);

				if (mMoveLen > 0) {
					mMoveLen = 0.0f;
					mCurrentViewIndex = 0;
				}else if (mMoveLen < - mViewHeight) {
					mMoveLen = - mViewHeight;
					mCurrentViewIndex = 1;
				}
				// 防止上下滑动事件冲突，位移超过8时取消子View的事件
				if (mMoveLen < -8) {
					// Once the drag passes 8 px, the child receives a cancel, so it stops
					// scrolling its own content while the pages move.
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
			} else if (canPullDown && mCurrentViewIndex == 1 && this.mEvents == 0) {
				
					mMoveLen += (ev.getY() - mLastY);
					if (mMoveLen < - mViewHeight) {
						mMoveLen = - mViewHeight;
						mCurrentViewIndex = 1;
					}else if (mMoveLen > 0) {
						mMoveLen = 0.0f;
						mCurrentViewIndex = 0;
					}
					// On the bottom page, a value above 8 - mViewHeight means it has been pulled
					// down more than 8 px.
					if (mMoveLen > 8 -  mViewHeight) {
						ev.setAction(MotionEvent.ACTION_CANCEL);
					}
			} else{
				// After a refused move, mEvents is nonzero and later moves in this gesture cannot
				// drag.
				this.mEvents++;
			}
			mLastY = ev.getY();
			requestLayout();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// A second finger sets -1, which blocks dragging until the next ACTION_DOWN resets it.
			this.mEvents = -1;
			break;
		}
		super.dispatchTouchEvent(ev);
		// Returning true keeps every event of the gesture coming to this view, whatever the
		// children return.
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes a bounce that was still running when the view left the window.
		if (state != DONE) {
			mTimer.schedule(2);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mTimer.cancel();
		if (mTimer.timer != null) {
			mTimer.timer.cancel();
			mTimer.timer = null;
		}
	}

	@Override
	 protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 改变子控件的布局，这里直接用mMoveLen作为偏移量， 这样就可以不对当前状态作区分
		topView.layout(0, (int) mMoveLen, mViewWidth, topView.getMeasuredHeight() + (int) mMoveLen);
		bottomView.layout(0, topView.getMeasuredHeight()+ (int) mMoveLen, mViewWidth, topView.getMeasuredHeight() + (int) mMoveLen + bottomView.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 初始化测量高度，宽度
		if (!isMeasured) {
			isMeasured = true;
			// 本View测量后的高度
			mViewHeight = getMeasuredHeight();
			mViewWidth = getMeasuredWidth();
			// 获得第一个控件
			topView = getChildAt(0);
			// 获得第二个View
			bottomView = getChildAt(1);
			bottomView.setOnTouchListener(bottomViewTouchListener); 
			topView.setOnTouchListener(topViewTouchListener); 
		}
	}

	/**
	 *  TopView 触摸监听
	 */
	private OnTouchListener topViewTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 获取子间距到mScrollView顶部的距离
			ScrollView sv = (ScrollView) v;
			// The ScrollView is at its bottom when scrollY equals the content height minus the
			// viewport height.
			if (sv.getScrollY() == (sv.getChildAt(0).getMeasuredHeight() - sv.getMeasuredHeight()) && mCurrentViewIndex == 0) {
				canPullUp = true; // 如果到达最底端了
			} else {
				canPullUp = false;
			}
			return false;
		}
	};
	
	/**
	 * BottomView 触摸监听
	 */
	private OnTouchListener bottomViewTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 取子间距到mScrollView顶部的距离
			WebView sv = (WebView) v;		
			// scrollY 0 means the WebView shows its top, so a downward drag may move back to the
			// top page.
			if (sv.getScrollY() == 0 && mCurrentViewIndex == 1) {
				canPullDown = true; // 如果到达最顶端
			} else {
				canPullDown = false;
			}
			return false;
		}
	};
}
