/*
 * A base FragmentActivity that subclasses extend and customise by overriding empty hook methods.
 * In onCreate it registers a broadcast receiver for the actions returned by getActions. That
 * receiver passes every intent to revMyBroadcast and registers this activity as its network-state
 * listener. Each setContentView injects views into the fields of the object returned by
 * contextInstance, using the RTFind and RTMethod annotations. executeAsync runs onPreExecuteTask,
 * onExecuteTaskInBackGround and onExecuteCompleted in order under one task id. The HTTP helpers
 * share one lazily built request object and report failure straight to onFailed when there is no
 * network.
 */
package com.raldazo.insurance.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.raldazo.insurance.anotations.RTFind;
import com.raldazo.insurance.anotations.RTMethod;
import com.raldazo.insurance.net.HTTPRequestListener;
import com.raldazo.insurance.net.HttpParamsModel;
import com.raldazo.insurance.net.SmartExHttpRequest;
import com.raldazo.insurance.net.SmartNetStateListener;
import com.raldazo.insurance.net.SmartNetStateReceiver;
import com.raldazo.insurance.utils.NetWork;
import com.raldazo.insurance.utils.SmartSDKVersion;
import com.raldazo.insurance.utils.SmartScreenTool;
import com.raldazo.insurance.utils.UITool;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/********************************************************
 * @Description : FragmentActivity 基础类封装
 *********************************************************/

public class NoSwipeUniversalConfigActivity extends FragmentActivity implements
        android.view.View.OnClickListener,
        SmartNetStateListener,
        HTTPRequestListener {

    /**
     * Static nested receiver that keeps a reference to its owning activity, so intents can be
     * forwarded to that instance's hooks.
     */
    private static class InnerBroadcastReceiver extends SmartNetStateReceiver {
        private NoSwipeUniversalConfigActivity mUniversalTitle = null;

        public InnerBroadcastReceiver(NoSwipeUniversalConfigActivity context) {
            super(context);
            mUniversalTitle = context;
        }

        /**
         * 此方法是实现网络监听的必须调用
         */
        @Override
        public void onReceive(Context mContext, Intent intent) {
            // The superclass handling runs first; the action is then forwarded whether or not it
            // is a network-state action.
            super.onReceive(mContext, intent);
            // 一行代码 返回自定义Broadcast 的Action
            mUniversalTitle.revMyBroadcast(intent.getAction(), intent);
        }

    }

    private final boolean DEBUG = true;

    private final String TAG = "NoSwipeUniversalConfigActivity";

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection must follow super.setContentView, because findViewById only finds views once
        // the layout is inflated.
        initFiledAnotation();
    }

    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        int screenW = SmartScreenTool.getScreenWidth(getApplication());
        int screenH = SmartScreenTool.getScreenHeight(getApplication());

        // Called before any layout is set, with sizes taken from the application context, as
        // (width, height).
        onSetScreenPixels(screenW, screenH);
        // The receiver is created even when no actions are declared; it is only registered when
        // getActions returns non-null.
        mReceiver = new InnerBroadcastReceiver(this);
        IntentFilter mFilter = new IntentFilter();
        String[] mActions = getActions();
        if(mActions!=null&& mActions.length>0){
            for(String mAction : mActions){
               mFilter.addAction(mAction);
            }
        }

        // A non-null empty array still registers the receiver, with a filter that has no actions;
        // only null skips registration.
        if(mActions!=null){
            isRegisterReceiver = true;
            registerReceiver(mReceiver,mFilter);
            // The listener is attached after registerReceiver, so a broadcast delivered in between
            // would reach a receiver that has no listener yet.
            mReceiver.setSmartNetStateListener(this);
        }
    }

    public View find(int _resId) {
        return findViewById(_resId);
    }

    public View find(View _fatherView, int _resId) {
        return _fatherView.findViewById(_resId);
    }

    /**
     * @return
     * 自定义BroadCast Action 过滤器
     */
    public String[] getActions(){
        // With the default null, onCreate registers no receiver and the network-state hooks are
        // never wired up.
        return null;
    }

    private boolean isRegisterReceiver = false;
    private InnerBroadcastReceiver mReceiver = null;

    protected void onDestroy() {
        super.onDestroy();
        // The flag keeps unregisterReceiver from running when nothing was registered; Android
        // throws IllegalArgumentException for an unregistered receiver.
        if(isRegisterReceiver){
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * 子类重写此方法 获取屏幕的宽高 单位:PX
     *
     * @param mScreenH 手机屏幕高度 PX
     * @param width    手机屏幕宽度 PX
     */
    public void onSetScreenPixels(int width, int mScreenH) {
    }

    /**
     * @return 获取屏幕宽度 ， 单位: px;
     */
    public int getScreenWidth(){
        return  SmartScreenTool.getScreenWidth(this);
    }

    /**
     * @return 获取屏幕高度 ， 单位: px;
     */
    public int getScreenHeight(){
        return SmartScreenTool.getScreenHeight(this);
    }

    /**
     * @param _KeyName Intent.putExtras( String Key ,Bundle... ) Key为String ,Bundle 存储的是String
     * 外部可以直接调用此方法获取 Intent 里面的内容 ， 注意 ： Intent.putExtras( String Key ,Bundle... ) Key为String ,Bundle 存储的是String
     * @return 根据数据 标识 Key 获取数据.
     */
    public final String getIntentKey(String _KeyName) {
        // Returns null when the Intent carries no extras or the key is absent.
        Bundle extras = getIntent().getExtras();
        return extras == null ? null : extras.getString(_KeyName);
    }

    /**
     * 设置视图 OnTouchListener
     */
    public void setViewOnTouchListener(View mfather, int... _resId) {
        // Despite the method name, this sets this activity as the click listener, so taps arrive
        // in onClick and then onClickMyView.
        if (_resId.length > 0) {
            for (int __id : _resId) {
                mfather.findViewById(__id).setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View _view) {
        // Every click registered on this activity is funnelled here, and the view id is passed
        // along so a subclass can switch on it.
        onClickMyView(_view, _view.getId());
    }

    public void onClickMyView(View _view, int _id) {

    }

    /**
     * Static, so all instances of every subclass share one queue; an eighth concurrent task waits
     * for a free thread.
     */
    private static final ExecutorService ASYNC_POOL = Executors.newFixedThreadPool(7);

    /**
     * 执行 异步任务
     */
    public void executeAsync(int _taskId, Object... _args) {
        // On SDK above 10, all calls share one pool of up to 7 threads. Otherwise the task
        // runs through the default execute.
        if (SmartSDKVersion.getAndroidSDKVersion() > 10) {
            // executeOnExecutor only exists from API 11, which is why the check is "greater than
            // 10".
            new ActivityAsynTask(this, _taskId, _args).executeOnExecutor(ASYNC_POOL, new Void[0]);
        } else {
            new ActivityAsynTask(this, _taskId, _args).execute(new Void[0]);
        }
    }

    /**
     * 在执行异步任务之前调用
     */
    public void onPreExecuteTask(int _taskId, Object... _args) {
    }

    /**
     * 在执行异步任务结束之后调用
     */
    public void onExecuteCompleted(int _taskId, Object _result, Object... _args) {
    }

    /**
     * 在执行异步任务的时候放到子线程执行 ，切勿耗时较长，切勿执行 UI
     */
    public Object onExecuteTaskInBackGround(int _taskId, Object... _args) {
        return null;
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, and doInBackground runs on a worker.
     * All three get the same taskId and arguments so one subclass can tell its tasks apart. The
     * background return value arrives as _result.
     */
    private static class ActivityAsynTask extends AsyncTask<Void, Void, Object> {

        private Object[] obj = null;
        private NoSwipeUniversalConfigActivity activity = null;
        private int taskId;

        public ActivityAsynTask(NoSwipeUniversalConfigActivity _activity, int _taskId, Object... _obj) {
            super();
            activity = _activity;
            taskId = _taskId;
            obj = _obj;
        }

        @Override
        protected Object doInBackground(Void... params) {
            // Runs on a worker thread; the returned object is delivered unchanged to onPostExecute
            // as result.
            return activity.onExecuteTaskInBackGround(taskId, obj);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity.onPreExecuteTask(taskId, obj);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The original arguments are passed again, so the completion hook can match the result
            // to its inputs without storing them.
            activity.onExecuteCompleted(taskId, result, obj);
        }
    }

    /**
     * 收到广播
     */
    public void revMyBroadcast(String _action, Intent _intent) {

    }

    /******************************* 开始网络状态变化监听方法 ****************************/
    /**
     * 网络无效时回调的方法
     */
    public void onNetInvaliable() {

    }

    /**
     * 网络断开时回调的方法
     */
    public void onWifiClosed() {

    }

    /**
     * Wifi 连接时回调的方法
     */
    public void onWifiConnected() {

    }

    /**
     * 移动网络连接时回调的方法
     */
    public void onMobileDataConnected() {

    }

    /**
     * 移动网络间断时回调的方法
     */
    public void onMobileDataClosed() {

    }

    /*******************************结束网络状态变化监听方法****************************/


    public final boolean isNotEmpty(String _text, String _tipMsg) {
        // Null or "" shows _tipMsg and returns false.
        boolean hasText = true;
        if (TextUtils.isEmpty(_text)) {
            hasText = false;
            UITool.showToast(this, _tipMsg, 0);
        }
        return hasText;
    }

    /**
     * 简洁优雅地 ToastMsg
     *
     * @param _msg
     */
    public final void showToast(String _msg) {
        UITool.showSingleToast(this, _msg, 0);
    }


    /**
     * HTTP 网络请求
     */
    private SmartExHttpRequest http = null;

    /**
     * Synchronized so two first calls cannot create two request objects; the single instance
     * reports back to this activity as its HTTPRequestListener.
     */
    private synchronized SmartExHttpRequest http() {
        if (http == null) {
            http = new SmartExHttpRequest();
            http.setHTTPRequestListener(this);
        }
        return http;
    }

    /**
     * HTTP 开始请求
     */
    public void onStartRequest(int _action, Object _extra) {

    }

    /**
     * HTTP 请求成功
     */
    public void onSuccess(int resultCode, int _action, String resultMsg, Object _extra) {

    }

    /**
     * HTTP 请求失败
     */
    public void onFailed(int resultCode, int _action, String resultMsg, Object _extra) {

    }


    /**
     * HTTP POST METHOD 请求 ， 无网络时回调 onFailed ，resultCode 为 -1
     *
     * @param _action     事件标识，唯一Id
     * @param _httpUrl    请求地址
     * @param _params     请求参数
     * @param _extra      额外Obj数据
     * @param enabledSaveCookie 是否需要保存缓存Cookie
     */
    public final void httpPost(int _action, String _httpUrl, HttpParamsModel _params, Object _extra, boolean... enabledSaveCookie) {
        if (NetWork.netIsAvilable(this)) {
            http().httpPost(_action, _httpUrl, _params, _extra, enabledSaveCookie);
        } else {
            // Without a network the request object is never created, and onFailed runs
            // synchronously on the caller's thread with code -1 and an empty message.
            onFailed(-1, _action, "", _extra);
        }
    }

    public final void debugHttpPost(int _action, String _httpUrl, HttpParamsModel _params, Object _extra, boolean... enabledSaveCookie) {
        if (NetWork.netIsAvilable(this)) {
            http().debugHttpPost(_action, _httpUrl, _params, _extra, enabledSaveCookie);
        } else {
            onFailed(-1, _action, "", _extra);
        }
    }

    /**
     * HTTP GET METHOD 请求 ， 无网络时回调 onFailed ，resultCode 为 -1
     *
     * @param _action           事件标识，唯一Id
     * @param _httpUrl          请求地址
     * @param _params           请求参数
     * @param enabledSaveCookie 是否需要保存缓存Cookie
     */
    public final void httpGet(int _action, String _httpUrl, HttpParamsModel _params, Object _extra, boolean... enabledSaveCookie) {
        if (NetWork.netIsAvilable(this)) {
            http().httpGet(_action, _httpUrl, _params, _extra, enabledSaveCookie);
        } else {
            // Unlike httpPost, the offline failure here carries a non-empty message.
            onFailed(-1, _action, "请检查网络设置", _extra);
        }
    }

    public final void setViewOnClickListener(android.view.View.OnClickListener _listener, View... _views) {
        for (View _view : _views) {
            // Unlike the id-based overloads, this one takes any listener, not necessarily this
            // activity.
            _view.setOnClickListener(_listener);
        }
    }

    /**
     * @param father 父类View ；
     * @param _resId 需要监听的点击View 的ID ；
     *               父类View 监听View 的OnClick 事件 （必须是父类View 的直接子类 ， 不要绕到几层界面再去setOnClick ）
     *               * 父类View 分发给子View 的初始ID
     */
    public final void setViewOnClickListener(View father, int... _resId) {
        if (_resId.length > 0) {
            for (int __id : _resId) {
                // Ids are looked up under father only, so ids that exist elsewhere in the layout
                // are not found from here.
                father.findViewById(__id).setOnClickListener(this);
            }
        }
    }

    public final void setViewOnClickListener(int... _resId) {
        if (_resId.length > 0) {
            for (int __id : _resId) {
                findViewById(__id).setOnClickListener(this);
            }
        }
    }

    /**
     * 有需要给其他活动页面发送广播请使用此方法 ， 不使用请覆盖此方法
     *
     * @param _action 广播事件
     */
    public void sendMyBroadcast(String _action) {
        Intent _intent = new Intent(_action);
        // The intent carries only the action, so any registered receiver, including this class's
        // receiver in other activities whose getActions lists it, can get it.
        sendBroadcast(_intent);
    }

    /**
     * 当需要在子类中使用父类的
     *
     * @return 反射实例
     * 反射配置 注解相关的类
     */
    public Activity contextInstance() {
        // Returning null disables annotation injection; a subclass returns the object whose
        // declared fields and methods should be scanned.
        return null;
    }

    /**
     * 当需要在子类中使用父类的
     * 反射配置 注解相关的类
     */
    private void initFiledAnotation() {
        try {
            Activity mFillContextInsutance = contextInstance();
            if (mFillContextInsutance != null) {
                Class clazz = mFillContextInsutance.getClass();
                // getDeclaredFields covers only the runtime class itself, so annotated fields
                // inherited from a superclass are not injected.
                Field[] fields = clazz.getDeclaredFields();
                for (Field field : fields) {
                    if (field.isAnnotationPresent(RTFind.class)) {
                        RTFind inject = field.getAnnotation(RTFind.class);
                        //获取注解的属性
                        int id = inject.ID();
                        // Ids of zero or below are skipped. The field is still assigned when
                        // findViewById returns null, but a click listener is only added to a view
                        // that was found.
                        if (id > 0) {
                            field.setAccessible(true);
                            View mViewInstance = findViewById(id);
                            field.set(mFillContextInsutance, mViewInstance);
                            if (mViewInstance != null && inject.click()) {
                                mViewInstance.setOnClickListener(this);
                            }
                        }
                    }
                }
                //处理View点击事件
                Method[] methods = clazz.getDeclaredMethods();
                for (Method m : methods) {
                    RTMethod rtMethod = m.getAnnotation(RTMethod.class);
                    if (rtMethod != null) {
                        //获取注解的所有属性值
                        int[] ids = rtMethod.ids();
                        for (int id : ids) {
                            findViewById(id).setOnClickListener(this);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception stops the remaining fields and methods from being processed, and the
            // stack trace is only printed.
            e.printStackTrace();
        }
    }

}
