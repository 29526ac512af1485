/*
 * Uploads a file or a byte array as a multipart POST through the async loopj client and reports
 * start, progress, completion and error to one OnExUploadFileListener per instance. Both overloads
 * copy the plain parameters, add the payload under fileParams, send the cookie string stored under
 * the key "cookie" in the WebView CookieManager, and notify the listener before posting. Only
 * status 200 counts as completed; the caller's tag and extras are passed back unchanged in the
 * callbacks.
 */
package com.raldazo.insurance.net;

import android.util.Log;
import android.webkit.CookieManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import org.apache.http.Header;

public class SmartExUploadFile {
	
	private final boolean DEBUG = true;
	
	private final String TAG = "SmartExUploadFile";
	
	/**
	 * With null, every event is skipped; the field is read when callbacks fire, so it can be set
	 * after uploadFile has started.
	 */
	private OnExUploadFileListener mListener = null;
	
	public void setOnExUploadFileListener(OnExUploadFileListener listener) {
		mListener = listener;
	}
	
	/**
	 * 上传文件
	 * @param url 上传地址
	 * @param mUniversalParams 普通（字符）上传请求同参数
	 * @param fileParams 文件请求参数，同后台请求参数
	 * @param srcPath 本地文件存放路径
	 * @param tag 上传文件标识，以便区分上传文件
	 */
	public void uploadFile(String url, Map<String, Object> mUniversalParams, String fileParams, final String srcPath, final int tag, final Object ...extras){
		
		RequestParams params = new RequestParams(); 
	    // mUniversalParams must not be null; an empty map sends only the file part.
	    for(Map.Entry<String, Object> entry : mUniversalParams.entrySet()) {
	    	params.put(entry.getKey(),entry.getValue());
	    }
	    File file = null;
		try {
			 file = new File(srcPath);
			// The FileNotFoundException comes from params.put, not from new File.
			params.put(fileParams, file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (DEBUG) {
				Log.e(TAG, TAG + " , uploadFile  。。。 ");
			}
			if (null != mListener) {
				// Reported with status -1 and the exception message but without extras, and no
				// request is sent.
				mListener.onUploadFileError(-1, srcPath, e.getMessage(), tag);
			}
			return;
		}
	    AsyncHttpClient client = new AsyncHttpClient();
		// 30-second connect and response timeouts apply to this overload only; the byte-array
		// overload keeps the client defaults.
		client.setTimeout(30 * 1000);
		client.setResponseTimeout(30 * 1000);
		Log.i(TAG, TAG + " , cookie length : " + SmartExUploadFile.getCookie().length());
		if (!SmartExUploadFile.getCookie().equals("")) {
			client.addHeader("cookie", SmartExUploadFile.getCookie());
		}
		
		if (null != mListener) {
			mListener.onStartUploadFile(srcPath, tag, extras);
		}
	    client.post(url,params,new AsyncHttpResponseHandler() {
			
	        @Override
			public void onSuccess(int statusCode, Header[] header, byte[] data) {
	        	if (DEBUG) {
					Log.i(TAG, TAG + " , statusCode ： " + statusCode);
				}
	        	if (statusCode == 200) {
	        		if (null != mListener) {
	        			// A null response body is reported as an empty string.
	        			mListener.onUploadFileCompleted(statusCode, srcPath, tag, data == null ? "" : new String(data), extras);
	        		}
	        	} else {
	        		if (null != mListener) {
	        			mListener.onUploadFileError(statusCode, srcPath, data == null ? "" : new String(data), tag, extras);
	        		}
	        	}
	        }

			@SuppressWarnings("deprecation")
			@Override
			public void onFailure(int statusCode, Header[] header, byte[] data,
					Throwable throwable) {
				if (DEBUG) {
					Log.i(TAG, TAG + " , onFailure ， statusCode ：" + statusCode);
				}
				if (null != mListener) {
					// The error text is the throwable's toString, not the response body.
					mListener.onUploadFileError(statusCode, srcPath, throwable.toString(), tag, extras);
				}
				
			}
	        @Override
			public void onProgress(long bytesWritten, long totalSize) {
				
				// Strictly less, so the final callback where bytesWritten equals totalSize is not
				// forwarded; completion arrives through onUploadFileCompleted instead.
				if (bytesWritten < totalSize) {
					if (null != mListener) {
						mListener.onUploadProgress(bytesWritten, totalSize, tag, extras);
					}
				}
			}
		});
	}
	
	
	public void uploadFile(String url, Map<String, Object> mUniversalParams, String fileParams, byte[] imgbyte, final int tag, final Object... extra){
		
		RequestParams params = new RequestParams(); 
	    for(Map.Entry<String, Object> entry : mUniversalParams.entrySet()) {
	    	params.put(entry.getKey(),entry.getValue());
	    }
	    
		params.put(fileParams, imgbyte);
	    AsyncHttpClient client = new AsyncHttpClient();
		Log.i(TAG, TAG + " , cookie length : " + SmartExUploadFile.getCookie().length());
		if (!SmartExUploadFile.getCookie().equals("")) {
			client.addHeader("cookie", SmartExUploadFile.getCookie());
		}

		if (null != mListener) {
			// This overload has no file path, so srcPath is reported as "" in every callback.
			mListener.onStartUploadFile("", tag, extra);
		}
	    client.post(url,params,new AsyncHttpResponseHandler() {
	        @Override
			public void onSuccess(int statusCode, Header[] header, byte[] data) {
	        	if (DEBUG) {
					Log.i(TAG, TAG + " , statusCode ： " + statusCode);
				}
	        	if (statusCode == 200) {
	        		if (null != mListener) {
	        			mListener.onUploadFileCompleted(statusCode, "", tag, data == null ? "" : new String(data),
							extra);
	        		}
	        	} else {
	        		if (null != mListener) {
	        			mListener.onUploadFileError(statusCode, "", data == null ? "" : new String(data), tag, extra);
	        		}
	        	}
	        }

			@Override
			public void onFailure(int statusCode, Header[] header, byte[] data,
					Throwable throwable) {
				if (DEBUG) {
					Log.i(TAG, TAG + " , onFailure ， statusCode ：" + statusCode);
				}
				if (null != mListener) {
					mListener.onUploadFileError(statusCode, "", throwable.toString(), tag, extra);
				}
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				
				if (bytesWritten < totalSize) {
					if (null != mListener) {
						mListener.onUploadProgress(bytesWritten, totalSize, tag, extra);
					}
				}
			}
		});
	}
	
	/** 
     * 获取Cookie 
     */  
    public static String getCookie(){  
    	// Same CookieManager key as SmartExHttpRequest, so cookies saved there after a 200
    	// response are sent with uploads.
    	String temp = "cookie";
    	CookieManager cookieManager = CookieManager.getInstance();   
        String cookie = cookieManager.getCookie(temp);   
        return cookie != null ? cookie : "";
	}
	
	/**
	 * In onUploadFileError, statusCode is -1 when the file could not be attached before sending.
	 */
	public interface OnExUploadFileListener {
		
		public void onStartUploadFile(String srcPath, int tag, Object ... extras); 
		/**
		 * 上传文件完成
		 * @param srcPath 文件路径
		 * @param tag 
		 * @param res 从服务器返回的结果
		 */
		public void onUploadFileCompleted(int statusCode, String srcPath, int tag, String res, Object... extras);
		
		public void onUploadFileError(int statusCode, String srcPath, String errMsg, int tag, Object...extras);

		/**
		 * currentBytes is always below totalBytes, since equal values are filtered out before this
		 * is called.
		 */
		public void onUploadProgress(long currentBytes, long totalBytes, int tag, Object... extras);
	}
	
}
