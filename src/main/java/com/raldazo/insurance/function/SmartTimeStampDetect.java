/*
 * Runs a persisted countdown: reCountTheCurrentTime stores the start time in the preferences file
 * TIME, and startCountTime polls elapsed seconds once a second on a worker thread, posting
 * remaining seconds and a finish message to a Handler that calls the listener. Every instance
 * shares that stored time. Call reCountTheCurrentTime before startCountTime, or a zero stamp ends
 * the countdown at once.
 */
package com.raldazo.insurance.function;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class SmartTimeStampDetect {

	public interface OnSendUpdateListener {
		void onUpdateSeconds(int waitSeconds);

		void onFinishCountTime();
	}

	private final boolean DEBUG = true;
	private Context mContext = null;
	private volatile boolean isStopCountTime = false;
	// 输出日志TAG
	private final String TAG = "TimeStampDetect";
	// 上次计时开始的时间戳
	private final String TIME_KEY = "PRE_TIMESTAMP";
	private final String MAIN_TIME = "TIME";
	private OnSendUpdateListener listener = null;
	// 计时递减的秒数
	private int waitSecondsTime = 60;

	public SmartTimeStampDetect(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * 设置该对象的回接对象
	 * 
	 * @param listener
	 */
	public void setOnSendUpdateListener(OnSendUpdateListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置需要递减的总时间
	 * 
	 * @param seconds
	 */
	public void setDecreaseSeconds(int seconds) {
		waitSecondsTime = seconds;
	}

	/**
	 * 计时递减的秒数
	 */
	public final int getWaitSeconds() {
		return waitSecondsTime;
	}

	/**
	 * 当前时间戳与之前发送时间戳之间的差值(单位:秒)
	 */
	public int diffSecond() {
		long currentTimeStamp = System.currentTimeMillis();
		// A stored 0, after stopCountTime or before any start, makes the difference huge; a start
		// 45.8 s ago gives 45, truncated.
		return (int) ((currentTimeStamp - SmartSharePreference.getConfigLong(mContext, MAIN_TIME, TIME_KEY, 0)) / 1000);
	}

	/**
	 * 以当前时间重新开始计时
	 */
	synchronized public void reCountTheCurrentTime() {
		SmartSharePreference.saveConfigLong(mContext, MAIN_TIME, TIME_KEY, System.currentTimeMillis());
	}

	/**
	 * 强制停止计时
	 */
	public void stopCountTime() {
		isStopCountTime = true;
		SmartSharePreference.saveConfigLong(mContext, MAIN_TIME, TIME_KEY, 0);
	}

	/**
	 * 是否可发送
	 */
	public boolean enabledDoThing() {
		// True only once more than the wait has passed, so at exactly 60 of 60 seconds it is still
		// false.
		return diffSecond() > getWaitSeconds();
	}

	/**
	 * 处理倒计时消息：0 - 更新剩余秒数，1 - 计时结束
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (listener != null)
					listener.onUpdateSeconds(msg.arg1);
				break;
			case 1:
				// Finish is reported only once the elapsed time reaches the wait; stopCountTime
				// zeroes the stamp, so a stopped countdown also passes this test.
				if (diffSecond() >= getWaitSeconds() && listener != null)
					listener.onFinishCountTime();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 开始倒计时
	 */
	synchronized public void startCountTime() {
		isStopCountTime = false;
		new Thread() {
			@Override
			public void run() {
				if (DEBUG)
					Log.e(TAG, TAG + " , diffSecond : " + diffSecond() + " , getDecreaseSeconds : " + getWaitSeconds()
							+ "");
				while (diffSecond() < getWaitSeconds() && !isStopCountTime) {
					try {
						Thread.sleep(1000);
						mHandler.obtainMessage(0, getWaitSeconds() - diffSecond(), 0).sendToTarget();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
				Log.i(TAG, TAG + " , startCountTime finish ...");
				mHandler.obtainMessage(1).sendToTarget();
			}
		}.start();
	}
}
