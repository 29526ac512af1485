/*
 * Uploads one local file, with optional text fields, as a multipart/form-data POST on an Android
 * AsyncTask and reports through a SmartUploadListener. uploadFile starts an UploadTask that writes
 * each field part, then the file part in buffer-sized reads while publishing percent progress,
 * then the closing boundary, and finally reads the first line of the server's reply. The
 * background thread passes events to the UI thread through publishProgress codes: 0 for
 * interruption, 1 for percent and 2 for an error message. onFininsh is called after the task
 * returns, with "" after an interruption or error.
 */
package com.raldazo.insurance.net;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class SmartUploadFile
{
	private SmartUploadListener uploadListener;
	/**
	 * The buffer size (bytes per file read) and the chunk size (for chunked streaming) are both
	 * read inside doInBackground when a task runs.
	 */
	private int bufferedSize = 8 * 1024;
	private int chunckedSize = 128 * 1024;
	/**
	 * Checked after each file read. One flag serves every task from this instance and changes only
	 * through setInterrupt.
	 */
	private boolean isInterrupt = false;

	public void setChunckedSize(int chunckedSize)
	{
		this.chunckedSize = chunckedSize;
	}

	public void setInterrupt(boolean isInterrupt)
	{
		this.isInterrupt = isInterrupt;
	}

	public void setUploadListener(SmartUploadListener listener)
	{
		this.uploadListener = listener;
	}
	
	public void setBufferedSize(int bsize)
	{
		this.bufferedSize=bsize;
	}

	public void uploadFile(String srcPath, String uploadUrl,Object extra,
			HashMap<String, String> params)
	{
		UploadTask task = new UploadTask(srcPath,uploadUrl,extra,params);
		task.execute();
	}

	private class UploadTask extends AsyncTask<String, Object, String>
	{
		private String uploadUrl = "";
		private String srcPath;
		private Object extra=null;
		private HashMap<String, String> postParams=null;
		public UploadTask(String srcPath, String uploadUrl,Object extra,HashMap<String, String> params)
		{
			this.srcPath = srcPath;
			this.uploadUrl = uploadUrl;
			this.extra=extra;
			this.postParams=params;
		}

		@Override
		protected void onPreExecute()
		{
			if (uploadListener != null)
			{
				uploadListener.onStart(extra);
			}
		};

		@Override
		protected String doInBackground(String... params)
		{
			HttpURLConnection httpURLConnection;
			URL url;
			String result = "";
			try
			{
				String end = "\r\n";
				String twoHyphens = "--";
				String boundary = "******";
				url = new URL(uploadUrl);
				httpURLConnection = (HttpURLConnection) url.openConnection();
				// Chunked mode has to be set before getOutputStream opens the connection; it lets
				// the body stream without a known length.
				httpURLConnection
						.setChunkedStreamingMode(SmartUploadFile.this.chunckedSize);
				httpURLConnection.setDoInput(true);
				httpURLConnection.setConnectTimeout(10000);
				httpURLConnection.setReadTimeout(1000 * 1000 * 1000);
				httpURLConnection.setDoOutput(true);
				httpURLConnection.setUseCaches(false);
				httpURLConnection.setRequestMethod("POST");
				httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
				httpURLConnection.setRequestProperty("Charset", "UTF-8");
				httpURLConnection.setRequestProperty("Content-Type",
						"multipart/form-data;" + "boundary=" + boundary);
				DataOutputStream dos = new DataOutputStream(
						httpURLConnection.getOutputStream());

				//设置提交的参数
				if(postParams!=null&&postParams.size()>0)
				{
				   // Each field becomes a part made of a boundary line, a Content-Disposition
				   // header naming the key, a blank line and the value. The whole block is written
				   // as UTF-8 bytes, whereas the writeBytes calls below keep only the low byte of
				   // each char.
				   StringBuilder builder=new StringBuilder();
				   for(Map.Entry<String, String> entry:postParams.entrySet())
				   {
					   builder.append(twoHyphens).append(boundary).append(end)
						.append("Content-Disposition: form-data; name=\""+entry.getKey()+"\"").append(end)
						.append(end);
					   builder.append(entry.getValue()).append(end);
				   }
				   dos.write(builder.toString().getBytes("UTF-8"));
				}
				//设置上传的文件
				dos.writeBytes(twoHyphens + boundary + end);
				// The file name is the text after the last '/' in srcPath, URL-encoded; for
				// example "/sdcard/a b.jpg" is sent as "a+b.jpg".
				dos.writeBytes("Content-Disposition: form-data;"
						+ "name=\"uploadedfile\"; " + "filename=\""
						+ URLEncoder.encode(srcPath.substring(srcPath.lastIndexOf("/")+1), "UTF-8") + "\""
						+ end);
				dos.writeBytes(end);

				FileInputStream fis = new FileInputStream(srcPath);
				byte[] buffer = new byte[SmartUploadFile.this.bufferedSize]; 
				int count;
				long readBytes = 0;
				// available() supplies the expected total used for the percent.
				long total = fis.available();
				while ((count = fis.read(buffer)) != -1)
				{
					// An interrupt stops before writing the chunk just read and skips the closing
					// boundary and the reply. It returns "" after publishing code 0.
					if (isInterrupt)
					{
						publishProgress(0);
						dos.flush();
						fis.close();
						dos.close();
						return result;
					}
					dos.write(buffer, 0, count);
					readBytes += count;
					// Example: a 20480-byte file read with the 8192-byte default buffer reports
					// 40, 80, then 100 percent.
					publishProgress(1,
							(int) ((readBytes * 1.0f / total * 100.0f)));
				}

				fis.close();

				dos.writeBytes(end);
				// The closing boundary ends with two extra hyphens, marking that no parts follow.
				dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
				dos.flush();
				InputStream is = httpURLConnection.getInputStream();
				InputStreamReader isr = new InputStreamReader(is, "utf-8");
				BufferedReader br = new BufferedReader(isr);
				// Only the first line of the reply becomes the result.
				result = br.readLine();
				dos.close();
				is.close();
			}
			catch (Exception e)
			{
				// Any failure, including an error status surfacing from getInputStream, is
				// reported as code 2 with the exception message, and result is returned as it
				// stood.
				publishProgress(2, e.getMessage());
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Object... values)
		{
			// values[0] selects the event; values[1] carries the percent for code 1 and the
			// message for code 2.
			switch (Integer.parseInt(values[0].toString()))
			{
			case 0:
				if (uploadListener != null)
				{
					uploadListener.onInterruptUpload(extra);
				}
				break;
			case 1:
				if (uploadListener != null)
				{
					uploadListener.onUploading(Integer.parseInt(values[1]
							.toString()),extra);
				}
				break;
			case 2:

				if (uploadListener != null)
				{
					uploadListener.onError(String.valueOf(values[1]),extra);
				}
				break;
			default:
				break;
			}
		};

		@Override
		protected void onPostExecute(String result)
		{
			if (uploadListener != null)
			{
				uploadListener.onFininsh(result,extra);
			}
		}
	}
}
