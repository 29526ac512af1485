/*
 * Splash screen: it hides the title and status bar, then on each resume schedules a single jump to
 * the guide pages on first run or to MainActivity otherwise, and finishes itself. The delay is 500
 * ms on first run and 1500 ms otherwise. onPause drops the pending jump so leaving early launches
 * nothing, and the next resume schedules it again.
 */
package com.raldazo.insurance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.raldazo.insurance.R;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.function.SmartSharePreference;
import com.raldazo.insurance.utils.SmartRunActivity;

/**
 * Description: 启动页面 
 */
public class AppFirstPageActivity extends Activity{
	private String TAG = "AppFirstPageActivity";
	private View img1 = null;
	private View img2 = null;
	private final Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature is requested before any content is set, which Android requires for
		// window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_first_page);
		
		Log.e( TAG, TAG + " , ddd  ; " + SmartSharePreference.getConfigInt( this,"KEY_MAIN_EXPCEPION","KEY_APP_EXCEPTION_RUN_TIME", 0) );
		if (SmartSharePreference.getConfigInt( this,"KEY_MAIN_EXPCEPION","KEY_APP_EXCEPTION_RUN_TIME", 0) == 0) {
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume( this);
		JPushInterface.onResume(this);
		// Clearing first keeps repeated resumes from stacking two pending launches.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if( GlobalCacheConfigFunction.isFirstRun() ) {
					SmartRunActivity.startActivity(AppFirstPageActivity.this, LeaderPageActivity.class);
					finish();
				}
				else {
					SmartRunActivity.startActivity(AppFirstPageActivity.this, MainActivity.class);
					finish();
				}
			}
		}, GlobalCacheConfigFunction.isFirstRun() ? 500 : 1500);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		StatService.onPause( this);
		// Cancels the scheduled jump so a screen that is paused or leaving never starts the next
		// activity.
		mHandler.removeCallbacksAndMessages(null);
	}
	
}
