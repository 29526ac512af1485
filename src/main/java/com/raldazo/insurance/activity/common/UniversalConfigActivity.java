/*
 * Base activity that subclasses extend and customise by overriding its empty hooks. onCreate
 * builds a broadcast receiver for the actions returned by getActions and forwards each delivery to
 * revMyBroadcast. executeAsync runs numbered tasks whose pre, background and completion stages
 * call back into the activity. The HTTP helpers first check connectivity, then hand requests to
 * one lazily created client whose results come back through onStartRequest, onSuccess and
 * onFailed. After inflating a layout, setContentView injects views and click listeners into
 * annotated members of the activity returned by contextInstance, and every registered click ends
 * in onClickMyView.
 */
package com.raldazo.insurance.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.raldazo.insurance.anotations.RTFind;
import com.raldazo.insurance.anotations.RTMethod;
import com.raldazo.insurance.net.HTTPRequestListener;
import com.raldazo.insurance.net.HttpParamsModel;
import com.raldazo.insurance.net.SmartExHttpRequest;
import com.raldazo.insurance.net.SmartNetStateListener;
import com.raldazo.insurance.net.SmartNetStateReceiver;
import com.raldazo.insurance.swipe.app.SwipeBackActivity;
import com.raldazo.insurance.utils.NetWork;
import com.raldazo.insurance.utils.SmartSDKVersion;
import com.raldazo.insurance.utils.SmartScreenTool;
import com.raldazo.insurance.utils.UITool;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UniversalConfigActivity extends SwipeBackActivity implements View.OnClickListener,SmartNetStateListener,HTTPRequestListener {
	private final boolean DEBUG=true;
	private final String TAG=UniversalConfigActivity.class.getSimpleName();
	/**
	 * Carries a task id and arguments to the activity hooks. AsyncTask runs onPreExecute and
	 * onPostExecute on the main thread and doInBackground on a worker thread, so only
	 * onExecuteTaskInBackGround may block, and it must not touch views. The task keeps a strong
	 * reference to the activity until it finishes.
	 */
	private final static class ActivityAsynTask extends AsyncTask<Void, Void, Object>{
		private Object[] obj = null;
		private UniversalConfigActivity activity = null;
		private int taskId=-1;
		public ActivityAsynTask(UniversalConfigActivity activity,int taskId,Object... obj) {
			this.activity = activity;
			this.taskId=taskId;
			this.obj = obj;
		}
		@Override
		protected Object doInBackground(Void... params) {
			// Whatever the background hook returns becomes the result in onExecuteCompleted,
			// together with the same taskId and argument array.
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

	public final int getPXValueWith(int dpValue) {
	    final float scale = this.getResources().getDisplayMetrics().density;
	    // Adding 0.5 before the int cast rounds positive values to the nearest integer: at density
	    // 1.5, 7 dp gives 10.5 + 0.5 = 11 px.
	    int pxValue = (int) (dpValue * scale + 0.5f);
	    return pxValue;
	}

	public final int getDPValueWith(int pxValue) {   
	        final float scale = this.getResources().getDisplayMetrics().density;   
	        // Same rounding in the other direction: 16 px at density 1.5 is 10.67 + 0.5, which
	        // casts to 10 dp.
	        int dpValue = (int) (pxValue / scale + 0.5f);   
	        return dpValue;   
	}
	/**
	 * Subclasses return the actions to listen for; null means no receiver is registered at all.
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
		// A non-null but empty array still registers the receiver and sets the flag, just with an
		// empty filter.
		if(actions!=null){
			this.isRegisterReceiver=true;
			registerReceiver(mReceiver, mFilter);
			mReceiver.setSmartNetStateListener(this);
		}
	};
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The flag records whether registerReceiver ran, because Android throws
		// IllegalArgumentException when unregistering a receiver that was never registered.
		if(isRegisterReceiver)
		   unregisterReceiver(mReceiver);
	}
	
	/**
	 * Called once from onCreate with the application's screen width and height, before the
	 * receiver is set up; empty here.
	 */
	public void onSetScreenPixels(int mScreenHPixels,
			int mScreenVPixels) {}
	
	public int getScreenWidth(){
		return SmartScreenTool.getScreenWidth(this);
	}
	
	public int getScreenHeight(){
		return SmartScreenTool.getScreenHeight(this);
	}
		
	public final String getIntentForString(String key){
    	// Callers must launch this activity with an extras bundle, since getExtras() is
    	// dereferenced directly; a missing key gives null.
    	return getIntent().getExtras().getString(key);
    }

	/**
	 * Despite the name, this sets the activity as the click listener, so each id's click reaches
	 * onClickMyView; every id must exist under container.
	 */
	public void setViewOnTouchListener(View container ,int...id) {
		if(id.length>0)
			for(int i:id)
				container.findViewById(i).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Single entry point for clicks registered by any helper here; subclasses switch on id in
		// onClickMyView.
		onClickMyView(v,v.getId());
	}

	public void onClickMyView(View v,int id){}

	/**
	 * Shared by every instance of this class, so at most seven tasks run at once and the rest
	 * queue.
	 */
	private static final ExecutorService TASK_EXECUTOR = Executors.newFixedThreadPool(7);

	/**
	 * Above SDK 10 the task runs on a fixed pool of 7 threads; otherwise it uses plain execute().
	 */
	public void executeAsync(int taskId , Object...objs){
		// The version check is needed because executeOnExecutor only exists from API 11.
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
	    private UniversalConfigActivity mUniversalTitle=null;
	    public InnerBroadcastReceiver(UniversalConfigActivity context){
	    	super(context);
	    	this.mUniversalTitle=context;
	    }
		@Override
		public void onReceive(Context context, Intent intent) {
			super.onReceive(context, intent);
			// The parent receiver's handling runs first, then every received intent is forwarded
			// with its action, whatever that action is.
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
	 * Marked so a WebView JavaScript bridge can call it. Null and empty numbers are ignored;
	 * otherwise ACTION_CALL places the call directly, which Android allows only with the
	 * CALL_PHONE permission.
	 */
	@JavascriptInterface
	public final void callTelPhone(String tel){
		if(tel!=null){
			if(!TextUtils.isEmpty(tel)){
				Intent intent=new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"+tel));
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Returns true for a non-empty value. For null or "" it shows tip as a toast and returns
	 * false, so checks chained with && stop at the first empty field.
	 */
	public final boolean isNotEmpty(String value, String tip){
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
	 * Created on first use and then reused. Its listener is set once to this activity, so every
	 * request outcome arrives through the three callbacks below, and actionId tells requests
	 * apart.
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
	   // With no network the request is never sent; onFailed is called synchronously with code -1
	   // and an empty message, so subclasses handle both failure kinds in one place.
	   if(NetWork.netIsAvilable(this))
		  http().httpPost(actionId, path, params, extra, isSaveCookie);
	   else
		  onFailed(-1, actionId, "" , extra);
	}
	
	public final void debugHttpPost(int actionId,String path,HttpParamsModel params,Object extra,boolean...isSaveCookie){
		if(NetWork.netIsAvilable(this))
			http().debugHttpPost(actionId, path, params, extra,isSaveCookie);
		else
			onFailed(-1, actionId,"" , extra);
	}
	
	public final void httpGet(int actionId,String path,HttpParamsModel params, Object extra, boolean... isSaveCookie){
		// Same offline path as httpPost, but the failure carries a fixed prompt string instead of
		// an empty one.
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
			   findViewById(id).setOnClickListener(this);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public <T extends View> T find(int id)
	{
       // Unchecked cast: the caller's target type decides T, so a mismatched type throws
       // ClassCastException at the assignment, and a missing id yields null.
       return (T) findViewById(id);
	};
	
	@SuppressWarnings("unchecked")
	public <T extends View> T find(View container,int id)
	{
       return (T) container.findViewById(id);
	};
	
	public void sendMyBroadcast(String action) {
		Intent intent=new Intent(action);
		sendBroadcast(intent);
	}

	/**
	 * Returning null, the default, turns off annotation injection; a subclass returns itself to
	 * enable it.
	 */
	public Activity contextInstance(){
		return null;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
        // Injection must follow inflation so that findViewById can resolve the annotated ids.
        initFiledAnotation();
	}
	
	/**
	 * Reads only the declared fields and methods of the runtime class of contextInstance(), not
	 * those of its superclasses; views are looked up in this activity.
	 */
	private void initFiledAnotation() {
		try {
			Activity mFillContextInsutance = contextInstance();
		if (mFillContextInsutance != null) {
			Class<?> clazz = mFillContextInsutance.getClass();
			// ---------------------------------------字段注入
			Field[] fields = clazz.getDeclaredFields();

			for (Field field : fields) {

				if(field.isAnnotationPresent(RTFind.class))
				{
					RTFind inject = field.getAnnotation(RTFind.class);
					int id = inject.ID();
					// Ids of zero or below are skipped. Otherwise the field is assigned even when
					// the lookup returns null, and a listener is added only to a found view whose
					// annotation has click() set.
					if (id > 0) {
						field.setAccessible(true);
						View mViewInstance = findViewById(id);
						field.set(mFillContextInsutance, mViewInstance);
						if(mViewInstance!=null){
							if(inject.click()){
								mViewInstance.setOnClickListener(this);
							}
						}
					}
				}
			}
			// ---------------------------------------字段注入结束
			
			// ---------------------------------------方法注入
			Method[] methods = clazz.getDeclaredMethods();
			for (Method method : methods) {
				RTMethod rtMethod = method.getAnnotation(RTMethod.class);
				// The annotated method is not invoked here; only its ids get this activity as
				// click listener, so the method must be reached from onClickMyView.
				if(rtMethod!=null){
					int[] ids  = rtMethod.ids();
					
					for(int id : ids){
						findViewById(id).setOnClickListener(this);
					}
				}
			}
		}
		} catch (Exception e) {
			// Any exception, including a missing view for an RTMethod id, stops injection at that
			// point and is only printed.
			e.printStackTrace();
		}
		
	}
	
}
