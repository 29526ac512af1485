/*
 * Reports the external storage root path and its total and free space in bytes, returning zero
 * sizes when storage is not mounted.
 */
package com.raldazo.insurance.net;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SmartExternalTool {

	/** GB定义 */
	public static final int _GB = 1024 * 1024 * 1000;
	/** MB定义 */
	public static final int _1MB = 1024 * 1000;

	private static String sdCardRoot = null;

	/**
	 * 获取SD卡根目录路径
	 * 
	 * @return SD卡根目录路径
	 */
	public static String getExternalPath() {
		// Cached on the first call with a trailing separator, so later path changes are not seen.
		if (sdCardRoot == null) {
			sdCardRoot = Environment.getExternalStorageDirectory().getPath()
					+ File.separator;
		}
		return sdCardRoot;
	}

	/**
	 * 判断是否有 SD 卡
	 * 
	 * @return 查询结果
	 */
	public static boolean checkSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取全部空间的大小
	 * 
	 * @return 全部空间的大小(byte)
	 */
	public static long getSize() {
		long memSize = 0L;
		if (checkSDCard() == true) {// 先判断有SD卡
			StatFs statfs = new StatFs(getExternalPath());
			// 获取SDCard上BLOCK总数
			long nTotalBlocks = statfs.getBlockCount();
			// 获取SDCard上每个block的SIZE
			long nBlocSize = statfs.getBlockSize();
			// For example, 1000 blocks of 4096 bytes give 4,096,000 bytes; the product is taken in
			// long arithmetic.
			memSize = nTotalBlocks * nBlocSize;
		}
		return memSize;
	}

	/**
	 * 获取可用空间的大小
	 * 
	 * @return 可用空间的大小(byte)
	 */
	public static long getFreeSize() {
		long n_availaBlock = 0;
		long n_blocSize = 0;
		if (checkSDCard() == true) {
			StatFs statfs = new StatFs(getExternalPath());
			// 获取SDCard上每个block的SIZE
			n_blocSize = statfs.getBlockSize();
			// 获取可供程序使用的Block的数量
			n_availaBlock = statfs.getAvailableBlocks();

		}
		// Counts only blocks available to apps; both factors stay 0 when storage is unmounted,
		// giving 0.
		return n_blocSize * n_availaBlock;
	}

}
