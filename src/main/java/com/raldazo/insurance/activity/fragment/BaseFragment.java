/*
 * Gives subclasses no-op hooks for background tasks, HTTP requests, broadcasts and clicks, so a
 * subclass overrides only the ones it needs. executeAsync wraps a task id and arguments in a
 * FragmentAsynTask, which calls onPreExecuteTask, then onExecuteTaskInBackGround on a worker
 * thread, then onTaskUpdateUi for each progress update and finally onExecuteCompleted. httpPost
 * and httpGet check the network first and then hand off to one lazily created request object that
 * reports back through this fragment's listener methods. Actions returned by getActions are
 * registered in onActivityCreated and unregistered in onDestroyView, and each broadcast is routed
 * to recvMyBroadcast.
 */
package com.raldazo.insurance.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.raldazo.insurance.application.MyApplication;
import com.raldazo.insurance.net.HTTPRequestListener;
import com.raldazo.insurance.net.HttpParamsModel;
import com.raldazo.insurance.net.SmartExHttpRequest;
import com.raldazo.insurance.utils.NetWork;
import com.raldazo.insurance.utils.SmartSDKVersion;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseFragment extends Fragment implements HTTPRequestListener,
		View.OnClickListener {
	private SmartExHttpRequest http = null;
	private MyBroadcastReceiver mBroadcastRecv = null;
	/**
	 * Static, so every BaseFragment instance shares one pool and at most seven tasks run at the
	 * same time across all of them.
	 */
	private static final ExecutorService TASK_EXECUTOR = Executors
			.newFixedThreadPool(7);

	/**
	 * Passes each AsyncTask stage to the owning fragment, together with the task id and the
	 * arguments given to the constructor, so one fragment can tell several tasks apart by id.
	 */
	public static class FragmentAsynTask extends
			AsyncTask<Object, Object, Object> {
		private Object[] obj = null;
		private BaseFragment fragment = null;
		private int taskId;

		/**
		 * 用户可创建异步任务
		 * 
		 * @param fragment
		 * @param taskId
		 *            task的id值
		 * @param obj
		 *            传递进来的参数
		 */
		public FragmentAsynTask(BaseFragment fragment, int taskId,
				Object... obj) {
			this.fragment = fragment;
			this.taskId = taskId;
			this.obj = obj;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The task passes itself to the hook so background code can call updateTaksUI. The
			// return value is always null, so results must come back through fragment state or the
			// shared obj array.
			this.fragment.onExecuteTaskInBackGround(taskId, this, obj);
			return null;
		}

		/**
		 * Meant to be called from the background hook. The values arrive on the UI thread in
		 * onProgressUpdate and are routed to onTaskUpdateUi.
		 */
		public void updateTaksUI(Object... values) {
			publishProgress(values);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			this.fragment.onPreExecuteTask(taskId, obj);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The completion hook gets the original arguments again, not a result value.
			this.fragment.onExecuteCompleted(taskId, obj);
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
			fragment.onTaskUpdateUi(this.taskId, values);
		}

	}

	public void onTaskUpdateUi(int taksID, Object... value) {

	}

	public void executeAsync(int taskId, Object... obj) {
		// Above SDK 10 tasks run in parallel on one shared seven-thread pool.
		// Otherwise the default execute is used.
		if (SmartSDKVersion.getAndroidSDKVersion() > 10) {
			new FragmentAsynTask(this, taskId, obj).executeOnExecutor(
					TASK_EXECUTOR, obj);
		} else
			new FragmentAsynTask(this, taskId, obj).execute(obj);
	}

	public void onPreExecuteTask(int taskId, Object... obj) {

	}

	public void onExecuteCompleted(int taskId, Object... obj) {

	}

	public void onExecuteTaskInBackGround(int taskId, FragmentAsynTask aysn,
			Object... obj) {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no actions, no receiver is created and mBroadcastRecv stays null, which is what
		// lets onDestroyView skip unregistering.
		if (getActions() == null || getActions().length <= 0)
			return;
		IntentFilter myFilter = new IntentFilter();
		String[] actions = getActions();
		mBroadcastRecv = new MyBroadcastReceiver();
		for (String action : actions) {
			myFilter.addAction(action);
		}
		getActivity().registerReceiver(mBroadcastRecv, myFilter);

	}

	@Override
	public void onDestroyView() {
		if (mBroadcastRecv != null) {
			// Pairs with the registration in onActivityCreated and runs before super so the
			// activity is still reachable.
			getActivity().unregisterReceiver(mBroadcastRecv);
		}
		super.onDestroyView();
	}

	public final void httpPost(int requestTag, String url,
			HttpParamsModel params, Object stateObj, boolean... isSavaCookie) {
		// With no network, onFailed is called at once on the caller's thread with status -1 and an
		// empty message, and no request is made.
		if (NetWork.netIsAvilable(MyApplication.getApplication())) {
			http().httpPost(requestTag, url, params, stateObj, isSavaCookie);
		} else {
			onFailed(-1, requestTag, "", stateObj);
		}
	}

	public final void httpGet(int requestTag, String url,
			HttpParamsModel params, Object stateObj, boolean... isSavaCookie) {
		if (NetWork.netIsAvilable(getActivity())) {
			http().httpGet(requestTag, url, params, stateObj, isSavaCookie);
		} else
			onFailed(-1, requestTag, "", stateObj);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onStartRequest(int requestTag, Object stateObj) {

	}

	public void onSuccess(int statusCode, int requestTag, String result,
			Object stateObj) {

	}

	public void onFailed(int statusCode, int requestTag,
			String errMsgFromServer, Object state) {

	}

	/**
	 * Subclasses return the broadcast actions they want. The default null means no receiver is
	 * registered.
	 */
	public String[] getActions() {
		return null;
	}

	public void recvMyBroadcast(String action, Intent recvIntent) {

	}

	public final void setViewOnClickListener(View rootView, int... resId) {
		// Every id must exist in rootView's hierarchy, because the result of findViewById is used
		// directly. All matched views share this fragment's onClick.
		if (resId.length > 0) {
			int len = resId.length;
			for (int i = 0; i < len; i++) {
				rootView.findViewById(resId[i]).setOnClickListener(this);
			}
		}
	}

	/**
	 * Created on first use and bound with this fragment as listener, so onStartRequest, onSuccess
	 * and onFailed arrive here. It is synchronized so that concurrent first calls share a single
	 * instance.
	 */
	private synchronized SmartExHttpRequest http() {
		if (http == null) {
			http = new SmartExHttpRequest();
			http.setHTTPRequestListener(this);
		}
		return http;
	}

	@Override
	public void onClick(View v) {
		// Passes the view id along so that subclasses can switch on it.
		onClickMyView(v, v.getId());
	}

	public void onClickMyView(View v, int resId) {

	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context mContext, Intent recvIntent) {
			recvMyBroadcast(recvIntent.getAction(), recvIntent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call so that StatService records this fragment's visible time.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
