/*
 * Sends HTTP GET and POST requests through the async loopj client and reports each outcome to one
 * HTTPRequestListener held per instance. Each request copies the HttpParamsModel map into request
 * parameters, attaches the cookie string kept in the WebView CookieManager under the key "cookie",
 * calls onStartRequest, then routes the asynchronous result to onSuccess only for status 200 and
 * to onFailed otherwise. When the caller passes true as the optional flag, cookies collected by a
 * PersistentCookieStore are copied back into that CookieManager entry after a 200 response, so
 * later requests send them. The cookie switch and the timeout are static and shared by every
 * instance.
 */
package com.raldazo.insurance.net;

import android.util.Log;
import android.webkit.CookieManager;

import com.raldazo.insurance.application.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.protocol.HttpContext;

/**
 * 连接外网请求网络
 *
 */
public class SmartExHttpRequest {

	private final boolean DEBUG = true;
	private final String TAG = "SmartExHttpRequest";
	
	private HTTPRequestListener httpListener = null;
	
	/**
	 * Static, so turning it off drops the cookie header from every instance's later requests; it
	 * does not stop cookies being saved after a response.
	 */
	private static boolean ENABLE_COOKIE = true;
	/**
	 * Milliseconds; cast to int when applied, so values above Integer.MAX_VALUE wrap around.
	 */
	private static long TIME_OUT_MILL = 60 * 1000; //默认一分钟
	
	public static void enabledSendCookie(boolean enable) {
		ENABLE_COOKIE = enable;
	}
	
	public static void setHttpRequestTimeOut(long timeoutMill) {
		TIME_OUT_MILL = timeoutMill;
	}
	
	/**
	 * 设置监听
	 * @param httpListener
	 */
	public void setHTTPRequestListener(HTTPRequestListener httpListener) {
		// The field is read only when each callback fires, so a listener set after a request has
		// started still receives its result; with null, all events are dropped.
		this.httpListener = httpListener;
	}
	
	/**
	 * 
	 * @param tag 因为是通用方法，因此需要一个标志才能区别
	 * @param url 请求连接
	 * @param hpm 连接参数
	 * @param extra 其他类型参数
	 * @param enabledSaveCookie：默认不进行cookie保存
	 */
	public void httpGet(final int tag, final String url, HttpParamsModel hpm, final Object extra, boolean ... enabledSaveCookie) {
	                
	        RequestParams params = new RequestParams();
	        
			// A null or empty model sends the URL with no query parameters.
			if (null != hpm && hpm.paramsSize() > 0) {
				Map<String, Object> keyValue = hpm.httpMap();
				Iterator<Entry<String, Object>> it = keyValue.entrySet().iterator();
				while (it.hasNext()) {
					Entry<String, Object> k = it.next();
					params.put(k.getKey(), k.getValue());
				}
			}
	        final AsyncHttpClient asyncHttpClient = new AsyncHttpClient(); 
	        asyncHttpClient.setTimeout((int)(TIME_OUT_MILL));
			asyncHttpClient.setResponseTimeout((int) (TIME_OUT_MILL));
			asyncHttpClient.setConnectTimeout((int) (TIME_OUT_MILL));
			Log.e(TAG, TAG + " cookie length : " + getCookie().length());
			// The flag is the first vararg; omitted or false means no cookie store is attached and
			// nothing is saved after the response.
			if (enabledSaveCookie.length > 0 && enabledSaveCookie[0]) {
				PersistentCookieStore myCookieStore = new PersistentCookieStore(
						MyApplication.getApplication());
				asyncHttpClient.setCookieStore(myCookieStore);
			}
			// Blank or whitespace-only cookie strings are not sent.
			if (ENABLE_COOKIE && !getCookie().trim().equals("")) {
				asyncHttpClient.addHeader("cookie", getCookie());
			}
			// Called before get() so the listener sees the start before any result callback.
			startRequest(tag, extra);
	        asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] data, Throwable throwable) {
					Log.i(TAG, TAG + " , statusCode : " + statusCode + " ，"
							+ " throwable :" + throwable.toString());

					// Transport failures and error statuses reach the listener with a fixed
					// message naming the URL, not the response body.
					SmartExHttpRequest.this.onFailed(statusCode, tag, " failuer to connect in :" + url,
							extra);
				}

				@Override
				public void onSuccess(int statusCode, Header[] header,
						byte[] data) {
					// Any other success status, such as 204, goes to onFailed with the body
					// decoded in the platform default charset.
					if (statusCode == 200) {
						if (enabledSaveCookie.length > 0
								&& enabledSaveCookie[0]) {
							// Saving runs before onSuccess, so a listener that issues a follow-up
							// request already sends the new cookies.
							saveCookie(asyncHttpClient);
						}
						SmartExHttpRequest.this.onSuccess(statusCode, tag, new String(data), extra);
					} else {
						SmartExHttpRequest.this.onFailed(statusCode, tag, new String(data), extra);
					}
				}

			});
		}
	
	 public void httpPost(final int tag, final String url, HttpParamsModel hpm, final Object extra, boolean ... enabledSaveCookie) {  
		 	
		 	RequestParams params = new RequestParams();
	        
			if (null != hpm && hpm.paramsSize() > 0) {
				Map<String, Object> keyValue = hpm.httpMap();
				Iterator<Entry<String, Object>> it = keyValue.entrySet()
						.iterator();
				while (it.hasNext()) {
					Entry<String, Object> k = it.next();
					params.put(k.getKey(), k.getValue());
				}
			}
	         
			final AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
			// Unlike httpGet, redirects are followed and only the overall timeout is set.
			asyncHttpClient.setEnableRedirects(true);
			Log.e(TAG, TAG + " cookie length : " + getCookie().length());
			if (enabledSaveCookie.length > 0 && enabledSaveCookie[0]) {
				PersistentCookieStore myCookieStore = new PersistentCookieStore(
						MyApplication.getApplication());
				asyncHttpClient.setCookieStore(myCookieStore);
			}
			// Only the exact empty string is skipped here, so a whitespace-only cookie string is
			// still sent, unlike httpGet.
			if (ENABLE_COOKIE && !getCookie().equals("")) {
				asyncHttpClient.addHeader("cookie", getCookie());
			}
			asyncHttpClient.setTimeout((int) (TIME_OUT_MILL));
			
			startRequest(tag, extra);
			
			asyncHttpClient.post(url, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onProgress(long bytesWritten, long totalSize) {
							super.onProgress(bytesWritten, totalSize);
							Log.i(TAG, TAG + " ,  totalSize : " + totalSize
									+ " , bytesWritten : " + bytesWritten);
						}

						@Override
						public void onFailure(int statusCode, Header[] header,
								byte[] data, Throwable throwable) {
							if (DEBUG) {
								Log.e(TAG, TAG + " . statusCode ：" + statusCode);
							}
							SmartExHttpRequest.this.onFailed(statusCode, tag,
									" failuer to connect in :" + url, extra);
						}

						@Override
						public void onSuccess(int statusCode, Header[] header,
								byte[] data) {
							if (statusCode == 200) {
								if (enabledSaveCookie.length > 0
										&& enabledSaveCookie[0]) {
									saveCookie(asyncHttpClient);
								}
								SmartExHttpRequest.this.onSuccess(statusCode, tag, new String(data), extra);
							} else {
								// Headers of a non-200 success response are logged before the
								// failure is reported.
								if (null != header) {
									for (Header h : header) {
										Log.e(TAG, TAG + " , header : "
												+ h.getName()
												+ " , header value : "
												+ h.getValue());
									}
								}
								SmartExHttpRequest.this.onFailed(statusCode, tag, new String(data), extra);
							}
						}
					});
		}
	 
	 
	 public void debugHttpPost(final int tag, final String url, HttpParamsModel hpm, final Object extra, boolean ... enabledSaveCookie) {
		 
		 // Same flow through SmartHttpRequest and SmartParameter; its callbacks are relayed to
		 // this instance's listener, and the save-cookie flag is not used.
		 SmartHttpRequest http = new SmartHttpRequest();
		 
		 ArrayList<SmartParameter> params = new ArrayList<SmartParameter>();
			if (null != hpm && hpm.paramsSize() > 0) {
				Map<String, Object> keyValue = hpm.httpMap();
				Iterator<Entry<String, Object>> it = keyValue.entrySet().iterator();
				while (it.hasNext()) {
					Entry<String, Object> k = it.next();
					// Every parameter value must be a String; any other type throws
					// ClassCastException here.
					params.add(new SmartParameter(k.getKey(), (String) k.getValue()));
				}
			}
		 
		 http.httpPost(tag, url, params, extra);
		 
		 http.setHTTPRequestListener(new HTTPRequestListener() {
			
			@Override
			public void onSuccess(int resultCode, int tag, String result,
					Object extra) {
				SmartExHttpRequest.this.onSuccess(resultCode, tag, result, extra);
			}
			
			@Override
			public void onStartRequest(int tag, Object extra) {
				SmartExHttpRequest.this.startRequest(tag, extra);
			}
			
			@Override
			public void onFailed(int resultCode, int tag, String errorMessage,
					Object extra) {
				SmartExHttpRequest.this.onFailed(resultCode, tag, errorMessage, extra);
			}
		});
	 }
	 
	 /**
	  * 保存客户端的cookie
	  * @param asyncHttpClient
	  */
	 private void saveCookie(AsyncHttpClient asyncHttpClient) {
		 		CookieStore mCookieStore = null;
				// getCookieStore replaces the client's store with a fresh PersistentCookieStore
				// and returns what the client's HttpContext holds under COOKIE_STORE.
				mCookieStore = getCookieStore(asyncHttpClient);
				if (null == mCookieStore) {
					if (DEBUG) {
						Log.i(TAG, TAG + "cookies is null");
					}
					return;
				}
				List<Cookie> cookies = mCookieStore.getCookies();
				for (Cookie c : cookies) {
					// Each cookie is stored as "name=value" only; domain, path and expiry are
					// dropped.
					setCookie(c.getName() + "=" + c.getValue());
					if (DEBUG) {
						Log.i(TAG, TAG + "name :　" + c.getName());
					}
				}
	 }
	 
	 /**
	  * 获取到CookieStore对象
	  * @param mClient
	  * @return
	  */
	 private CookieStore getCookieStore(AsyncHttpClient mClient) {
		 
		 PersistentCookieStore myCookieStore = new PersistentCookieStore(MyApplication.getApplication());
		 mClient.setCookieStore(myCookieStore);
		    
		    HttpContext httpContext = mClient.getHttpContext();
		    
		    // Null if the context has no cookie store attribute, which saveCookie treats as
		    // nothing to save.
		    CookieStore cookies = (CookieStore) httpContext.getAttribute(ClientContext.COOKIE_STORE);
		    
		    return cookies;
	 }
	
	
	/**
	 * Copies each raw Set-Cookie value from a response header map into the shared CookieManager
	 * entry; a null map or a missing Set-Cookie key changes nothing.
	 */
	protected static void setCookies(Map<String, List<String>> headerFields) {
		if (headerFields != null) {
			List<String> cookies = headerFields.get("Set-Cookie");

			if (cookies != null) {
				for (String cookie : cookies) {
					setCookie(cookie);
				}
			}
		}
	}

	public static String getCookie() {
		// "cookie" is the key shared with setCookie and SmartExUploadFile.getCookie, so all three
		// read and write the same entry.
		String temp = "cookie";
		CookieManager cookieManager = CookieManager.getInstance();
		String cookie = cookieManager.getCookie(temp);
		// Never returns null, so callers can call length() and equals() on the result directly.
		return cookie != null ? cookie : "";
	}
	public static void setCookie(String cookie){
		String temp = "cookie";
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(temp, cookie);
	}

	/**
	 * These three dispatch helpers ignore events when no listener is set.
	 */
	private void startRequest(int tag, Object extra) {
		if (null != this.httpListener) {
			this.httpListener.onStartRequest(tag, extra);
		}
	}
	
	private void onSuccess(int resultCode, int tag, String result, Object extra) {
		if (null != this.httpListener) {
			this.httpListener.onSuccess(resultCode, tag, result, extra);
		}
	}
	
	private void onFailed(int resultCode, int tag, String errMsg, Object extra) {
		if (null != this.httpListener) {
			this.httpListener.onFailed(resultCode, tag, errMsg, extra);
		}
	}
}
