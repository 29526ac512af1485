/*
 * Background service that keeps a locally cached goods list fresh and reports its state by
 * broadcast. A receiver it registers handles a request-list broadcast. If the table has rows and
 * was refreshed under 24 hours ago, it at once broadcasts that resolving finished. Otherwise it
 * clears and recreates the table, stamps the time and sends an HTTP GET for page 1. The reply is
 * decoded on a background AsyncTask, and isLoadingGoodList stays true from the request until the
 * decode completes or the request fails, which blocks overlapping refreshes. JPush is started, or
 * resumed, whenever the service is created or started.
 */
package com.raldazo.insurance.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.raldazo.insurance.constant.BroadcastConstant;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.function.BusinessTableFunction;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.net.HTTPRequestListener;
import com.raldazo.insurance.net.SmartExHttpRequest;
import com.raldazo.insurance.utils.SmartSDKVersion;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BXHInsuranceService extends Service implements HTTPRequestListener{
	
	/**
	 * 请求商品列表的任务ID
	 */
	private final int REQUEST_GOODS_ITEM = 0x00;
	
	/**
	 * 解析商品列表的任务ID
	 */
	private final int TASK_DECODE_GOOD_LIST = 0x00;
	
	/**
	 * Created lazily by http(); go through that method so the listener is attached.
	 */
	private SmartExHttpRequest http = null;
	
	/**
	 * Non-null once registered; initRecv uses it to register only once, and onDestroy uses it to
	 * unregister.
	 */
	private BXHBroadcastRecevier mRecv = null;
	
	private final boolean DEBUG = true;
	
	private final String TAG = "BXHInsuranceService";
	
	/**
	 * 是否正在请求商品列表
	 */
	private boolean isLoadingGoodList = false;
	
	/**
	 * Lazily builds the request helper and sets this service as its listener, so replies arrive in
	 * onSuccess and onFailed.
	 */
	public SmartExHttpRequest http(){
		if (http == null){
			http = new SmartExHttpRequest();
			http.setHTTPRequestListener(this);
		}
		return http;
	}
	
	/**
	 * 请求商品列表
	 */
	private void requestGoods(){
		
		// Skips a second request while one is loading or decoding; the flag is cleared only in
		// onFailed or onExecuteCompleted.
		if (!isLoadingGoodList){
			
			isLoadingGoodList = true;
			
			ExDefaultHttpParams mDefaultHttpParams = new ExDefaultHttpParams();
			
			// REQUEST_GOODS_ITEM is the mark that onSuccess and onFailed switch on to route the
			// reply.
			http().httpGet(REQUEST_GOODS_ITEM,
					URLConstant.URL_GET_GOOD_LIST.concat("?page=1"), 
					mDefaultHttpParams, null);
		}
		
	}
	
	/**
	 * 处理广播里面的内容
	 * @param action
	 */
	private void doWorkForBroadcast(String action , Intent intent) {
		
		if (action.equals(BroadcastConstant.ACTION_LOGIN_JPUSH_SUCCESS)){
			
		}else if (action.equals(BroadcastConstant.ACTION_REQUEST_GOOD_LIST)){
			
			// Hours since the stored refresh time, truncated by integer division; for example
			// 90,000,000 ms elapsed / 3,600,000 gives 25, which forces a reload.
			long diff = ( (System.currentTimeMillis() - GlobalCacheConfigFunction.getCacheTimeDiff() ) / (1000 * 3600) );
			
			if (DEBUG)
				Log.e(TAG, TAG.concat( " , diff : ").concat("" + diff));
			
			// A load or decode is still running; its own finish or failure broadcast follows.
			if (isLoadingGoodList)
				return;
			
			// The cache is reused only when the table has rows and is under 24 hours old, so an
			// empty table triggers a reload even when the timestamp is fresh.
			if (BusinessTableFunction.getGoodListCount() != 0 && diff < 24)	{
				
				//有缓存，并且缓存时间小于24小时，直接解析表。
				sendMyBroadcast(BroadcastConstant.ACTION_RESOLVE_GOOD_LIST_FINISH); 
				
			}else {//清除表 ， 请求商品列表 . 
				
				// The table is emptied and recreated, and the timestamp reset, before the request
				// is sent, not after it succeeds.
				BusinessTableFunction.clearAllSaleSort();
				BusinessTableFunction.createSaleSortTable();
				
				GlobalCacheConfigFunction.saveCacheTimeDiff(System.currentTimeMillis());
				
				requestGoods();
			}
			
		}
	}

	@Override
	public void onStartRequest(int mark, Object obj) {}

	/**
	 * Hands the raw response text to the background decode; the loading flag stays set until
	 * onExecuteCompleted.
	 */
	@Override
	public void onSuccess(int requestID, int mark, String result, Object obj) {
		if (DEBUG)
			Log.e(TAG, TAG + " , result ： " + result + " , tag : " + mark);
		
		switch(mark)
		{
		case REQUEST_GOODS_ITEM://请求商品列表数据
			
			executeAsync(TASK_DECODE_GOOD_LIST, result);
			
			break;
			
		}
	}

	/**
	 * Sends a broadcast that carries only the action, with no extras.
	 */
	private void sendMyBroadcast(String action){
		Intent mIntent = new Intent();
		mIntent.setAction(action);
		sendBroadcast(mIntent);
	}
	
	@Override
	public void onFailed(int requestID, int mark, String errorMsg, Object obj) {
		
		switch(mark)
		{
		
		// Clearing the flag lets the next request-list broadcast retry the fetch.
		case REQUEST_GOODS_ITEM://请求商品列表数据
			isLoadingGoodList = false;
			
			sendMyBroadcast(BroadcastConstant.ACTION_REQUEST_GOOD_LIST_ONFAILED);
			
			break;
		}
		
	}

	
	/**
	 * Binding is not supported, so the service is only started.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// initAllConfig runs here and on every start; initRecv guards against double registration,
		// while JPush setup repeats each time.
		initAllConfig();
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		initAllConfig();
		
		return super.onStartCommand(intent, START_STICKY, startId);
	}
	
	private void initAllConfig(){
		if (DEBUG)
			Log.e(TAG, TAG.concat(" , initAllConfig .... "));
		initRecv();
		initJPush();
		
	}
	
	/***
	 * 创建广播接收器
	 */
	private void initRecv(){
		// onCreate and every onStartCommand come here; one receiver is enough.
		if (mRecv != null)
			return;
		mRecv = new BXHBroadcastRecevier();
		IntentFilter intentFilter = new IntentFilter();
		
		intentFilter.addAction(BroadcastConstant.ACTION_LOGIN_JPUSH_SUCCESS);
		intentFilter.addAction(BroadcastConstant.ACTION_REQUEST_GOOD_LIST);
		
		registerReceiver(mRecv, intentFilter);
	}

	/***
	 * 初始化极光推送
	 */
	private void initJPush(){
		// Runs on each create and start, and resumes push if it had been stopped.
		JPushInterface.init(getApplicationContext());	
		if (JPushInterface.isPushStopped(getApplicationContext())){
			JPushInterface.resumePush(getApplicationContext());
		}
		
		if (DEBUG){
			Log.e(TAG, TAG.concat(" 1111111111111 "));
			Log.e(TAG, "  reg id : " + JPushInterface.getRegistrationID(this));
			
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only if initRecv ran.
		if (mRecv != null)
			unregisterReceiver(mRecv);
	}
	
	/**
	 * Registered without a handler, so onReceive runs on the main thread, the same thread that
	 * runs onExecuteCompleted, and it forwards the action for dispatch.
	 */
	private class BXHBroadcastRecevier extends BroadcastReceiver {

		@Override
		public void onReceive(Context mContext, Intent intent) {
			String action = intent.getAction();
			doWorkForBroadcast(action , intent);
		}
	}

	public void onPreExecuteTask(int taskID, Object... paramas) {
	}

	/**
	 * Runs on the main thread after the decode; it ends the loading window and announces that the
	 * list is ready.
	 */
	public void onExecuteCompleted(int taskID, Object result, Object... paramas) {
		switch (taskID) {
		case TASK_DECODE_GOOD_LIST:
			isLoadingGoodList = false;

			sendMyBroadcast(BroadcastConstant.ACTION_RESOLVE_GOOD_LIST_FINISH);

			break;
		}
	}

	/**
	 * Runs on a worker thread, where paramas[0] is the response text from onSuccess; it returns
	 * null, so the result passed on is unused.
	 */
	public Object onExecuteTaskInBackGround(int taskID, Object... paramas) {
		
		if (DEBUG)
			Log.e(TAG, TAG.concat(" , onExecuteTaskInBackGround "));
		switch (taskID) {
		case TASK_DECODE_GOOD_LIST:
			
			BusinessTableFunction.dealWithGoodList(paramas[0].toString());
			
			break;

		}
		return null;
	}

	/**
	 * Static, so every instance of the service shares it; up to seven tasks run at once.
	 */
	private static final ExecutorService TASK_EXECUTOR = Executors.newFixedThreadPool(7);

	/***
	 * 采用AsyncTask执行任务的方法.
	 * 
	 * @param taskID
	 *            任务ID .
	 * @param obj
	 *            任务参数.
	 */
	@SuppressWarnings("deprecation")
	public void executeAsync(int taskID, Object... obj) {
		// Above SDK 10, all calls share one pool of seven threads. Otherwise the default
		// AsyncTask executor runs it.
		if (SmartSDKVersion.getAndroidSDKVersion() > 10) {
			// executeOnExecutor exists from API 11, which is why the version check sits above it.
			new ServiceAsynTask(this,taskID, obj).executeOnExecutor(
					TASK_EXECUTOR, new Void[] {});
		} else {
			new ServiceAsynTask(this ,taskID, obj)
					.execute(new Void[] {});
		}
	}

	/***
	 * 执行后台任务的AsyncTask
	 * 
	 */
	private static class ServiceAsynTask extends AsyncTask<Void, Void, Object> {

		// 任务ID
		private int taskID;

		// 辅助参数
		private Object[] obj = null;
		
		private BXHInsuranceService service = null;

		/**
		 * Holds a strong reference to the service until the task finishes.
		 */
		public ServiceAsynTask( BXHInsuranceService service,int taskID, Object... obj) {
			this.service = service;
			this.taskID = taskID;
			this.obj = obj;
		}

		@Override
		protected Object doInBackground(Void... params) {
			// Worker thread: delegates to the service's background method with the stored
			// arguments.
			return service.onExecuteTaskInBackGround(taskID, obj);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Main thread, before the background work starts.
			service.onPreExecuteTask(taskID, obj);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Main thread, after doInBackground returns its result.
			service.onExecuteCompleted(taskID, result, obj);
		}
	}
}
