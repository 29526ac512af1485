/*
 * Wraps asset access. Instance methods open, list and count files through an AssetManager taken
 * lazily from the given context. The static getAssertText instead reads a whole asset as GB2312
 * text through the application object's assets.
 */
package com.raldazo.insurance.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.raldazo.insurance.application.MyApplication;

import java.io.IOException;
import java.io.InputStream;

public class SmartAssets {
	private AssetManager manager = null;
	private Context mContext ;
	
	public SmartAssets(Context context){
		this.mContext = context ;
		
	}
	
	/**
	 * Fetched on first use and then reused.
	 */
	private AssetManager getAssetsManager() {
		if (manager == null) {
			manager = mContext.getAssets();
		}

		return manager;
	}
	
	public InputStream getInputStream(String relPath) throws IOException{
		return getAssetsManager().open(relPath);
	}
	
	/**
	 * 获取assets目录下的文件列表
	 * 
	 * @param relPath
	 * @return
	 * @throws IOException
	 */
	public String[] getFileList(String relPath) throws IOException {
		return getAssetsManager().list(relPath);
	}
	
	/**
	 * Counts the entries directly under relPath, as returned by the asset listing.
	 */
	public int getAssetFileCount(String relPath) throws IOException {
		String[] files = getFileList(relPath);
		return files.length;
	}
	
	/**
	 * Sizes one buffer by available() and fills it with a single read. Any exception is swallowed,
	 * and "" is returned instead.
	 */
	public static String getAssertText(String filePath) {
		String s = "";
		try {
			InputStream is = MyApplication.getApplication().getAssets().open(filePath);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			// Decodes as GB2312, so assets read this way must use that encoding.
			s = new String(buffer, "GB2312");
		} catch (Exception e) {
		}
		return s;
	}
}
