/*
 * Wraps the Universal Image Loader singleton to show images in ImageView widgets and to drop
 * cached copies. Each of the three option-based loaders builds its DisplayImageOptions lazily on
 * first use and keeps it in a static field, so every later call shares those options. A null or
 * empty URI makes those loaders return without touching the view.
 */
package com.raldazo.insurance.function;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.raldazo.insurance.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;

/**
 * 图片操作函数
 */
public class GlobalImageFunction {
	/**
	 * Each options object is built once on its first use and then reused; it is never rebuilt.
	 */
	private static DisplayImageOptions mCornerOptions 	= null;
	private static DisplayImageOptions mUniversalOptions= null;
	private static DisplayImageOptions mGoodsOptions	= null;
	
	public static void loadCornerImage(ImageView img , String uri , int cornerDipValue)
	{
		if(!TextUtils.isEmpty(uri))
		{
			if(mCornerOptions == null)
			{
				// The corner radius is fixed into the options on the first call, so later calls
				// with a different cornerDipValue still get the first radius.
				mCornerOptions = new DisplayImageOptions.Builder()
				 .showStubImage(R.drawable.user_pic_1)          //加载开始默认的图片
				 .showImageForEmptyUri(R.drawable.user_pic_1)   //URI为空时的图片
				 .showImageOnFail(R.drawable.user_pic_1)          //加载失败下的图片
				 .cacheInMemory(true)
				 .cacheOnDisk(true)
				 .displayer(new RoundedBitmapDisplayer(cornerDipValue))
				 .build();
			}
			ImageViewAware imgAware = new ImageViewAware(img, true);
			ImageLoader.getInstance().displayImage(uri, imgAware, mCornerOptions);
			ImageLoader.getInstance().displayImage(uri,imgAware,mCornerOptions);
		}
	}
	
	/**
	 * 公用普通图片
	 */
	public static void loadUniversalImage(ImageView img , String uri , int drawable)
	{
		if(!TextUtils.isEmpty(uri))
		{
			if(mUniversalOptions == null)
			{
				// new Handler() binds to the Looper of the thread making the first call, so that
				// thread must have one, such as the main thread.
				mUniversalOptions = new DisplayImageOptions.Builder()
				 .showStubImage(R.drawable.user_pic_1)          //加载开始默认的图片
				 .showImageForEmptyUri(R.drawable.user_pic_1)   //URI为空时的图片
				 .showImageOnFail(R.drawable.user_pic_1)          //加载失败下的图片
				 .cacheInMemory(true)
				 .cacheOnDisk(true)
				 .handler(new Handler())
				 .build();
			}
			ImageLoader.getInstance().displayImage(uri,new ImageViewAware(img, true),mUniversalOptions);
		}
	}
	
	/**
	 * 加载商品图片
	 */
	public static void loadGoodsImg(ImageView img , String uri)
	{
		if(!TextUtils.isEmpty(uri))
		{
			if(mGoodsOptions == null)
			{
				mGoodsOptions = new DisplayImageOptions.Builder()
				 .showStubImage(R.drawable.icon_default_pic)          //加载开始默认的图片
				 .showImageForEmptyUri(R.drawable.icon_default_pic)   //URI为空时的图片
				 .showImageOnFail(R.drawable.icon_default_pic)          //加载失败下的图片
				 .cacheInMemory(true)
				 .cacheOnDisk(true)
				 .handler(new Handler())
				 .build();
			}
			ImageLoader.getInstance().displayImage(uri,new ImageViewAware(img, true),mGoodsOptions);
		}
	}
	
	public static void clearCache(String url)
	{
		if(!TextUtils.isEmpty(url))
		{
			// Removes only the disk-cache file for this URL; a copy held in memory can still be
			// shown until the memory cache is cleared.
			File file = ImageLoader.getInstance().getDiskCache().get(url);
			if (file != null && file.exists()) 
			{ 
			    file.delete();
			}
		}
	}
	
	/**
	 * 清除内存缓存
	 */
	public static void clearMemoryCache(String url)
	{
		// Empties the whole memory cache, not only the entry for one URL.
		ImageLoader.getInstance().getMemoryCache().clear();
	}
	
	/**
	 * 加载本地图片
	 */
	public static void loalLocalImg(ImageView img , String srcPath)
	{
		// No empty check and no custom options here: the ImageLoader's default display options
		// apply.
		ImageLoader.getInstance().displayImage(srcPath, img);
	}
}
