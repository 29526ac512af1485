package com.raldazo.insurance.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.raldazo.insurance.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {

	private Context mContext;
	private String updateMsg = "";// 更新内容
	/* 更新进度条 */
	private ProgressBar mProgressBar;
	private Dialog noticeDialog;

	private Dialog downloadDialog;
	/* 是否取消更新 */
	private Boolean interceptFlag = false;
	/* 下载地址与保存路径 */
	private String apkUrl = "";
	/**
	 * savePath is joined to fileName with no separator, so it must end with one, as in "dir/" +
	 * "a.apk".
	 */
	private String savePath = "";
	private String fileName = "";
	/* 下载进度 */
	private int progress = 0;
	/**
	 * Message codes the download thread sends to mhandler.
	 */
	private final int DOWNLOAD_ING = 1;
	private final int DOWNLOAD_OVER = 2;
	private final int DOWNLOAD_ERROR = 3;

	private final String TAG = "UpdateManager";

	public UpdateManager(Context context, String url, String path,
			String fileName, String content) {
		this.mContext = context;
		this.apkUrl = url;
		this.savePath = path;
		this.updateMsg = content;
		this.fileName = fileName;
	}

	/**
	 * The only public way to start the flow. It builds dialogs, so it must be called on the UI
	 * thread.
	 */
	public void checkUpdate() {
		showNoticeDialog();
	}

	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("版本更新");
		builder.setMessage(updateMsg);
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				noticeDialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				noticeDialog.dismiss();
			}
		});
		noticeDialog = builder.create();
		noticeDialog.show();
	}

	public void hiddenDialog() {
		if (noticeDialog != null) {
			noticeDialog.dismiss();
		}
	}

	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件更新");

		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.progress, null);
		mProgressBar = (ProgressBar) v.findViewById(R.id.updateProgress);

		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downloadDialog.dismiss();
				interceptFlag = true;
			}
		});
		downloadDialog = builder.create();
		downloadDialog.show();
		// The download starts only after the dialog is built, so mProgressBar exists before the
		// first DOWNLOAD_ING arrives.
		downloadLatestVersionApk();
	}

	private Thread downloadApkThread = null;

	private void downloadLatestVersionApk() {
		downloadApkThread = new Thread(downloadApkRunnable);
		downloadApkThread.start();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object. The
	 * object must therefore be created on the UI thread for these view updates to work.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWNLOAD_ING:
				mProgressBar.setProgress(progress);
				break;
			case DOWNLOAD_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWNLOAD_ERROR:
				downloadDialog.dismiss();
				// The 0 fills the gravity varargs, so the error Toast appears at the bottom, and
				// only when mContext is an Activity.
				UITool.showToast(mContext,"更新时发生错误, 设置中可手动更新",0);
				break;
			default:
				break;
			}
		}
	}; 
	private Runnable downloadApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// Only the connect step has a timeout; reads can block for as long as they take.
				conn.setConnectTimeout(5000);// 5秒钟联网超时
				conn.connect();
				// This is -1 when the server sends no length, and progress then comes out
				// negative.
				int length = conn.getContentLength();
				Log.e(TAG, "总字节数:" + length);
				InputStream is = conn.getInputStream();
				File file = new File(savePath);
				Log.e(TAG, "UpdateManager" + " ,  savePath : " + savePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				File apkFile = new File(savePath.concat(fileName));

				Log.e(TAG, "UpdateManager" + " , apkFile : " + apkFile);

				FileOutputStream out = new FileOutputStream(apkFile);
				int count = 0;
				byte buffer[] = new byte[1024];
				while (true) {
					int readnum = is.read(buffer);
					count += readnum;
					// Float division keeps the fraction before scaling. With length 2048, two full
					// reads give 100. The final read returns -1, which drops count to 2047 and
					// sends 99 just before DOWNLOAD_OVER.
					progress = (int) (((float) count / length) * 100);

					Log.e(TAG, "下载进度" + progress);
					mhandler.sendEmptyMessage(DOWNLOAD_ING);
					// read returns -1 at end of stream, which ends the loop and triggers
					// DOWNLOAD_OVER.
					if (readnum > 0) {

						out.write(buffer, 0, readnum);
					} else {
						mhandler.sendEmptyMessage(DOWNLOAD_OVER);
						break;
					}
					// 取消下载
					if (interceptFlag) {
						// Cancelling leaves the loop without DOWNLOAD_OVER, so no install starts
						// and the partial file stays on disk. interceptFlag is never cleared.
						break;
					}
				}
				is.close();
				out.close();
			} catch (MalformedURLException e) {
				// Any URL or I/O failure closes the dialog through DOWNLOAD_ERROR.
				mhandler.sendEmptyMessage(DOWNLOAD_ERROR);
				e.printStackTrace();
			} catch (IOException e) {
				mhandler.sendEmptyMessage(DOWNLOAD_ERROR);
				e.printStackTrace();
			}
		}
	};

	private void installApk() {
		File apkFile = new File(savePath.concat(fileName));
		// With no file at the expected path, no install is attempted.
		if (!apkFile.exists()) {
			return;
		}

		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkFile.toString()),
				"application/vnd.android.package-archive");
		// From target SDK 24 on, the phone's VM policy refuses a file:// URI handed to another app;
		// it is lifted for this hand-over only.
		StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		mContext.startActivity(i);
		// The saved policy is restored right after the hand-over, so the relaxed policy applies
		// only to this startActivity call.
		StrictMode.setVmPolicy(policy);
	}
}
