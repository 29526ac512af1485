/*
 * Sets up process-wide services when the app starts and exposes the Application instance and a
 * shared SQLite helper through static methods. onCreate stores itself in app first, then enables
 * WebView cookies. It then configures the image loader, creates the sale sort table and starts
 * push. Crash logging runs only when isCollectErrorLog is true, and it is false here. getDBManager
 * opens one SmartSQLite on demand and replaces it once it has been closed.
 */
package com.raldazo.insurance.application;

import android.app.Application;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.jpush.android.api.JPushInterface;

import com.raldazo.insurance.activity.common.crash.CrashHandler;
import com.raldazo.insurance.config.AppCacheConfig;
import com.raldazo.insurance.db.SmartSQLite;
import com.raldazo.insurance.function.BusinessTableFunction;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;

public class MyApplication extends Application
{
	private boolean isCollectErrorLog = false;

	private static MyApplication app = null;
	public static SmartSQLite db = null;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Assigned first, so getApplication returns this instance to anything called during the
		// rest of onCreate.
		app = this;

		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		// 配置加载图片参数
		configImageLoader();

		// 创建销售分类列表
		BusinessTableFunction.createSaleSortTable();

		// 收集错误日志
		if (isCollectErrorLog)
			CrashHandler.getInstance().init(this);

		// 极光推送
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
	}

	private void configImageLoader()
	{
		// The directory is created up front because the unlimited disk cache set up below writes
		// into it.
		File cacheDir = new File(AppCacheConfig.IMG_CACHE_PATH);
		if (!cacheDir.exists())
			cacheDir.mkdirs();

		// The memory cache is limited by use frequency to 2 * 1024 * 1024 = 2097152 bytes, and
		// images kept in memory are capped at 480x800. Three below-normal-priority threads serve
		// the newest request first (LIFO). Downloads use a 5 s connect timeout and a 30 s read
		// timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
				.build();

		ImageLoader.getInstance().init(config);
	}

	/**
	 * 获取当前应用程序对象
	 */
	public static MyApplication getApplication()
	{
		return app;
	}

	/**
	 * 获取数据库操作对象
	 */
	public static synchronized SmartSQLite getDBManager()
	{
		// A closed handle is replaced rather than reused, so callers that closed the database
		// still get a working one; synchronized keeps two threads from each creating one.
		if (db == null || !db.isOpen())
		{
			db = new SmartSQLite(getApplication(), "Insurance1.0", 1);
		}

		return db;
	}

}
