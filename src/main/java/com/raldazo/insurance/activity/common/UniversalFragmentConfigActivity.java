/*
 * Base FragmentActivity that subclasses customise through empty hooks. onCreate registers a
 * receiver for the actions from getActions and forwards each delivery to revMyBroadcast.
 * executeAsync runs numbered tasks whose three stages call back into the activity. The HTTP
 * helpers check connectivity and then share one lazily built client that reports to
 * onStartRequest, onSuccess and onFailed. Clicks wired by the listener helpers all end in
 * onClickMyView.
 */
package com.raldazo.insurance.activity.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.raldazo.insurance.net.HTTPRequestListener;
import com.raldazo.insurance.net.HttpParamsModel;
import com.raldazo.insurance.net.SmartExHttpRequest;
import com.raldazo.insurance.net.SmartNetStateListener;
import com.raldazo.insurance.net.SmartNetStateReceiver;
import com.raldazo.insurance.utils.NetWork;
import com.raldazo.insurance.utils.SmartSDKVersion;
import com.raldazo.insurance.utils.SmartScreenTool;
import com.raldazo.insurance.utils.UITool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UniversalFragmentConfigActivity extends FragmentActivity implements View.OnClickListener,SmartNetStateListener,HTTPRequestListener {
	private final boolean DEBUG=true;
	private final String TAG=UniversalConfigActivity.class.getSimpleName();
	/**
	 * The task id and arguments reach all three hooks. Only onExecuteTaskInBackGround runs off the
	 * main thread, and the task holds the activity until it completes.
	 */
	private final static class ActivityAsynTask extends AsyncTask<Void, Void, Object>{
		private Object[] obj = null;
		private UniversalFragmentConfigActivity activity = null;
		private int taskId=-1;
		public ActivityAsynTask(UniversalFragmentConfigActivity activity,int taskId,Object... obj) {
			this.activity = activity;
			this.taskId=taskId;
			this.obj = obj;
		}
		@Override
		protected Object doInBackground(Void... params) {
			return activity.onExecuteTaskInBackGround(taskId,obj);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			activity.onPreExecuteTask(taskId,obj);
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			activity.onExecuteCompleted(taskId,result, obj);
		}
	}
	
	/**
	 * Null skips receiver registration; any non-null array, even an empty one, registers it.
	 */
	public String[] getActions(){
		return null;
	};
	private InnerBroadcastReceiver mReceiver = null;
	private boolean isRegisterReceiver=false;
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		onSetScreenPixels(SmartScreenTool.getScreenWidth(getApplication()),SmartScreenTool.getScreenHeight(getApplication()));
		this.mReceiver=new InnerBroadcastReceiver(this);
		IntentFilter mFilter=new IntentFilter();
		String[] actions=getActions();
		if(actions!=null && actions.length>0){
			for(String action:actions){
				mFilter.addAction(action);
			}
		}
		if(actions!=null){
			this.isRegisterReceiver=true;
			registerReceiver(mReceiver, mFilter);
			mReceiver.setSmartNetStateListener(this);
		}
	};
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Guards against unregistering a receiver that onCreate never registered, which Android
		// rejects with IllegalArgumentException.
		if(isRegisterReceiver)
		   unregisterReceiver(mReceiver);
	}
	
	public void onSetScreenPixels(int mScreenHPixels,
			int mScreenVPixels) {}
	
	public int getScreenWidth(){
		return SmartScreenTool.getScreenWidth(this);
	}
	
	public int getScreenHeight(){
		return SmartScreenTool.getScreenHeight(this);
	}
		
	public final String getIntentKey(String key){
    	// Needs an extras bundle on the launching intent; a missing key yields null.
    	return getIntent().getExtras().getString(key);
    }

	public void setViewOnTouchListener(View container ,int...id) {
		if(id.length>0)
			for(int i:id)
				container.findViewById(i).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All clicks registered by the helpers funnel here, then go to onClickMyView with the
		// view's id.
		onClickMyView(v,v.getId());
	}

	public void onClickMyView(View v,int id){}

	/**
	 * One pool serves every instance of this class, so at most seven background steps run together
	 * and the rest wait.
	 */
	private static final ExecutorService TASK_EXECUTOR = Executors.newFixedThreadPool(7);

	/**
	 * Above SDK 10 the task runs on a fixed pool of 7 threads; otherwise it uses plain execute().
	 */
	public void executeAsync(int taskId , Object...objs){
		// executeOnExecutor needs API 11 or newer; older devices fall back to execute().
		if(SmartSDKVersion.getAndroidSDKVersion()> 10 ) 
			new ActivityAsynTask(this,taskId,objs).executeOnExecutor(TASK_EXECUTOR, new Void[0]); 
		else
			new ActivityAsynTask(this,taskId,objs).execute(new Void[0]);
	}
	
	public void onPreExecuteTask(int taskId,Object... objs){}

	public void onExecuteCompleted(int taskId,Object result,Object... objs){}

	public Object onExecuteTaskInBackGround(int taskId,Object... objs){return null;}
	
	public void revMyBroadcast(String action, Intent intent) {}
	
	private static class InnerBroadcastReceiver extends SmartNetStateReceiver{
	    private UniversalFragmentConfigActivity mUniversalTitle=null;
	    public InnerBroadcastReceiver(UniversalFragmentConfigActivity context){
	    	super(context);
	    	this.mUniversalTitle=context;
	    }
		@Override
		public void onReceive(Context context, Intent intent) {
			super.onReceive(context, intent);
			// Every intent the filter lets through is forwarded with its action, after the parent
			// receiver's own handling.
			mUniversalTitle.revMyBroadcast(intent.getAction(), intent);
		}
	}
	
	@Override
	public void onNetInvaliable() {}

	@Override
	public void onWifiClosed() {}

	@Override
	public void onWifiConnected() {}

	@Override
	public void onMobileDataConnected() {}

	@Override
	public void onMobileDataClosed() {}
	
	/**
	 * Returns true when value has text; when it is null or empty, it shows tip and returns false.
	 */
	public final boolean checkEmpty(String value, String tip){
		boolean isTrue=false;
		if(TextUtils.isEmpty(value)){
			UITool.showToast(this, tip, 0);
		}else{
			isTrue=true;
		}
		return isTrue;
	}
	
	public final void showToast(String msg){
		UITool.showSingleToast(this, msg, 0);
	}
	
	private SmartExHttpRequest http=null;
	/**
	 * Built lazily once and reused, with this activity as its only listener, so actionId is what
	 * tells responses apart.
	 */
	private synchronized SmartExHttpRequest http(){
		if(http==null){
			http=new SmartExHttpRequest();
		    http.setHTTPRequestListener(this);
		}
		return http;
	};
	
	@Override
	public void onStartRequest(int actionId, Object extra) {
	}

	@Override
	public void onSuccess(int resultCode, int actionId, String result,
			Object extra) {
	}

	@Override
	public void onFailed(int resultCode, int actionId, String result,
			Object extra) {
	}

	public final void httpPost(int actionId,String path,HttpParamsModel params,Object extra,boolean...isSaveCookie){
	   // When offline, nothing is sent and onFailed runs immediately with code -1 and an empty
	   // message.
	   if(NetWork.netIsAvilable(this))
		  http().httpPost(actionId, path, params, extra, isSaveCookie);
	   else
		  onFailed(-1, actionId, "" , extra);
	}
	
	public final void httpGet(int actionId,String path,HttpParamsModel params, Object extra, boolean... isSaveCookie){
		// The offline failure here carries a fixed prompt string rather than an empty one.
		if(NetWork.netIsAvilable(this))
			http().httpGet(actionId,path,params,extra,isSaveCookie);
		else
			onFailed(-1, actionId,"请检查网络设置" , extra);
	}
	
	public final void setViewOnClickListener(View.OnClickListener listener,View...views){
		for(View v:views)
		{
		   v.setOnClickListener(listener);
		}
	}
	
	/**
	 * 设置监听事件
	 * @param container
	 * @param ids
	 */
	public final void setViewOnClickListener(View container,int...ids){
		if(ids.length>0){
			for(int id:ids)
			{
			   container.findViewById(id).setOnClickListener(this);
			}
		}
	}
	
	public final void setViewOnClickListener(int...ids){
		if(ids.length>0){
			for(int id:ids)
			{
			   // Looks ids up in the activity's own content view, so each id must exist there.
			   findViewById(id).setOnClickListener(this);
			}
		}
	}
	
	public void sendMyBroadcast(String action) {
		// Sends a bare intent carrying only the action; a running instance whose getActions
		// includes it receives the intent through revMyBroadcast.
		Intent intent=new Intent(action);
		sendBroadcast(intent);
	}
	
}
