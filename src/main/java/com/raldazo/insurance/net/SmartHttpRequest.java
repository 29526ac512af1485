/*
 * Runs GET and form-encoded POST requests on an asynchronous task and reports each outcome to one
 * registered listener. httpGet and httpPost each build a HttpAsynTask tagged with the caller's
 * request code and object. The task notifies the listener at start and performs the request with
 * the current timeout settings. It turns any non-200 status or exception into a failure callback
 * with status -1, and calls the success callback with 200 only after a 200 response. With no
 * listener set, requests still run but nothing is reported.
 */
package com.raldazo.insurance.net;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 普通Http请求
 */
public final class SmartHttpRequest
{
	/**
	 * Receives every callback from all requests started by this instance; the private relay
	 * methods below skip it while it is null.
	 */
	private HTTPRequestListener httpListener;
	/**
	 * Both timeouts are in milliseconds (10 s by default) and are read when a task builds its
	 * client inside doInBackground, not when the request is queued.
	 */
	private int timeoutConnection = 10 * 1000;
	private int timeoutSocket = 10 * 1000;

	public SmartHttpRequest()
	{
		super();
	}

	public void setHTTPRequestListener(HTTPRequestListener listener)
	{
		this.httpListener = listener;
	}

	/**
	 * query is appended to url after "?" as given, unless it is null or empty; for example url
	 * "/list" with query "a=1&b=2" requests "/list?a=1&b=2".
	 */
	public void httpGet(int requesCode, String url, String query, Object obj)
	{
		// The query travels as the task argument; doInBackground appends it to url.
		HttpAsynTask asynTask = new HttpAsynTask("GET",requesCode, url,obj);
		asynTask.execute(query);
	}

	private void startRequest(int tag,Object o)
	{
		if (httpListener != null)
		{
			httpListener.onStartRequest(tag,o);
		}
	}

	private void onSuccess(int statusCode, int tag, String responseString,Object obj)
	{
		if (httpListener != null)
		{
			httpListener.onSuccess(statusCode, tag, responseString,obj);
		}
	}

	private void onFailed(int statusCode, int tag, String msg,Object o)
	{
		if (httpListener != null)
		{
			httpListener.onFailed(statusCode, tag, msg,o);
		}
	}

	public void setTimeoutConnection(int timeOut)
	{
		this.timeoutConnection = timeOut;
	}

	public void setTimeOutSocket(int timeout)
	{
		this.timeoutSocket = timeout;
	}

	private class HttpAsynTask extends SmartAsyncTask<Object, String, String>
	{
		private int tag = -1;
		private String url = "";
		private String requestType = "";
		/**
		 * Set true by doInBackground only after a 200 response, and read in onPostExecute to
		 * decide whether the success callback fires.
		 */
		private boolean isSuccessed = false;
		private Object object=null;

		public HttpAsynTask(String requestType, int tag, String url,Object o)
		{
			this.requestType = requestType;
			this.tag = tag;
			this.url = url;
			this.object=o;
		}

		@Override
		protected void onPreExecute()
		{
			startRequest(tag,object);
		};

		@Override
		protected void onProgressUpdate(String... values)
		{
			// Every failure, including a non-200 status, arrives here as a progress value and is
			// passed on with status -1, so the listener never receives the HTTP status of a failed
			// request.
			SmartHttpRequest.this.onFailed(-1, tag, values[0],object);
		};

		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(Object... params)
		{
			String response = null;
			if (requestType.equals("POST"))
			{
				try
				{
					HttpURLConnection.setFollowRedirects(true);
					HttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters,
							timeoutConnection);
					HttpConnectionParams.setSoTimeout(httpParameters,
							timeoutSocket);
					HttpClient httpClient = new DefaultHttpClient(httpParameters);
					HttpPost httpPost = new HttpPost(url);
					// params[0] is the parameter list handed over by httpPost, which replaces null
					// with an empty list before executing.
					if (((List<SmartParameter>) params[0]).size() >= 0)
					{
						try
						{
							httpPost.setEntity(new UrlEncodedFormEntity(
									getNameValuePair((List<SmartParameter>) params[0]),
									"UTF-8"));
						}
						catch (UnsupportedEncodingException e)
						{
							// An encoding failure is reported directly, and the request still goes
							// out without a body.
							onFailed(-1, tag, e.getMessage(),object);
						}
					}
					HttpResponse httpReponse = httpClient.execute(httpPost);
					int statusCode = httpReponse.getStatusLine().getStatusCode();
					// Example: a 404 response skips the body and publishes the label followed by
					// 404 as the failure message. isSuccessed stays false, so no success callback
					// follows.
					if (statusCode == 200)
					{
						response = EntityUtils.toString(httpReponse.getEntity());
						isSuccessed = true;
					}
					else
					{
						isSuccessed = false;
						response = "返回码：" + statusCode;
						publishProgress(response);
					}
				}
				catch (ClientProtocolException e)
				{
					isSuccessed = false;
					publishProgress(e.getMessage());
				}
				catch (IOException e)
				{
					isSuccessed = false;
					publishProgress(e.getMessage());
				}
				catch (Exception e)
				{
					isSuccessed = false;
					publishProgress(e.getMessage());
				}
			}
			else
			{
				// For GET, params[0] is the query string; null or "" leaves url unchanged.
				if (params[0] != null && !params[0].equals(""))
				{
					// This rewrites the task's own url field rather than a local copy.
					url = url + "?" + params[0];
				}
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpGet httpGet = new HttpGet(url);
				try
				{
					HttpResponse httpReoponse = httpClient.execute(httpGet);
					int status = httpReoponse.getStatusLine().getStatusCode();
					if (status == 200)
					{
						response = EntityUtils.toString(httpReoponse.getEntity());
						isSuccessed = true;
					}
					else
					{
						response = "返回码：" + status;
						publishProgress(response);
					}
				}
				catch (Exception e)
				{
					publishProgress(e.getMessage());
				}

			}
			// response is null after an exception. On a non-200 status it holds the failure
			// message, which onPostExecute ignores because isSuccessed is false.
			return response;
		}

		@Override
		protected void onPostExecute(String result)
		{
			if (isSuccessed)
			{
				onSuccess(200, tag, result,object);
			}
		}
	}

	public void httpPost(int requesCode, String url,List<SmartParameter> parameters,Object obj)
	{
		List<SmartParameter> params =parameters;
		// A null list becomes an empty one so doInBackground can cast and iterate it, giving a
		// POST with an empty form body.
		if(parameters==null)
		{
			params=new ArrayList<SmartParameter>();
		}
		HttpAsynTask asynTask = new HttpAsynTask("POST",requesCode, url,obj);
		asynTask.execute(params);
	}

	/**
	 * Copies each SmartParameter's name and value into a pair, keeping list order and duplicates,
	 * for the UTF-8 form entity.
	 */
	private List<BasicNameValuePair> getNameValuePair(List<SmartParameter> params)
	{
		List<BasicNameValuePair> result = new ArrayList<BasicNameValuePair>();
		for (SmartParameter item : params)
		{
			BasicNameValuePair basicNameValuePair = new BasicNameValuePair(
					item.getName(), item.getValue());
			result.add(basicNameValuePair);
		}
		return result;
	}

}
