/*
 * Once init runs, the single instance replaces the process-wide default handler and remembers the
 * previous one. On an uncaught exception it first writes a log file, then passes the same thread
 * and exception to the previous handler, so the usual crash handling still follows.
 */
package com.raldazo.insurance.activity.common.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.raldazo.insurance.config.AppCacheConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes every uncaught exception, with app version and device info, to a file under
 * AppCacheConfig.DIR_CACHE_CRASH, then hands it to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler = null;
	private Context mContext = null;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		// The application context is kept, so the singleton holds no activity.
		mContext = context.getApplicationContext();
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfo(thread, ex);
		// With no previous handler, nothing more happens after the file is written.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Thread thread, Throwable ex) {
		PrintWriter writer = null;
		try {
			File dir = new File(AppCacheConfig.DIR_CACHE_CRASH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Locale.US keeps the digits in the file name ASCII. Two crashes in the same second
			// reuse one name, and the later one overwrites the earlier file.
			String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
			writer = new PrintWriter(new FileOutputStream(new File(dir, "crash-" + time + ".log")));
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			writer.println("versionName=" + info.versionName);
			writer.println("versionCode=" + info.versionCode);
			writer.println("model=" + Build.MODEL + ", brand=" + Build.BRAND + ", device=" + Build.DEVICE);
			writer.println("sdk=" + Build.VERSION.SDK_INT + ", release=" + Build.VERSION.RELEASE);
			writer.println("thread=" + thread.getName());
			ex.printStackTrace(writer);
		} catch (Exception e) {
			Log.e(TAG, "saveCrashInfo failed", e);
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
}
