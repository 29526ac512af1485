package com.raldazo.insurance.net;

import java.io.File;
import java.util.LinkedList;

public class SmartExternalIO {
	
	/**
	 * 是否有足够的空间（fileSize）保存文件
	 * 
	 * @param fileSize 单位byte
	 */
	public static boolean isEnoughToSave(long fileSize) {
		// getFreeSize returns 0 when no card is mounted, so then this is true only for fileSize <=
		// 0.
		return SmartExternalTool.getFreeSize() >= fileSize;
	}
	
	
	
	/**
	 * 获取文件夹下的所有文件夹的名称以LinkedList泛型sting储存,仅一层
	 * 
	 * @param file
	 *            对象
	 * @return 返回LinkedList泛型sting,不是文件夹或无法读取时返回空列表
	 */
	public static LinkedList<String> getAllDir(File file) {
		// Collects names only, not full paths, one level deep, in whatever order listFiles
		// returns. A path that is not a directory gives an empty list. A null file throws.
		LinkedList<String> dirNames = new LinkedList<String>();

		if (file.isDirectory()) {
			// listFiles returns null on an I/O error or a denied read; this check keeps those
			// cases as an empty list.
			File[] filePaths = file.listFiles();
			if (filePaths != null) {
				for (File f : filePaths) {
					if (f.isDirectory()) {
						dirNames.add(f.getName());
					}
				}
			}
		}

		return dirNames;
	}

	/**
	 * 获取文件夹下的所有文件夹的名称以LinkedList泛型sting储存仅一层
	 * 
	 * @param path
	 *            文件夹路径
	 * @return 返回LinkedList泛型sting
	 */
	public static LinkedList<String> getAllDir(String path) {
		return getAllDir(new File(path));
	}

	/**
	 * 获取文件夹下的所有文件夹的名称 仅一层
	 * 
	 * @param path
	 *            文件夹路径
	 * @return 返回数组
	 */
	public static Object[] getAllDirArr(String path) {
		// toArray yields an Object[] whose elements are all String.
		return getAllDir(new File(path)).toArray();
	}

	/**
	 * 获取文件夹下的所有文件夹的名称 仅一层 存入数组
	 * 
	 * @param file
	 *            对象
	 * @return 返回数组
	 */
	public static Object[] getAllDirArr(File file) {
		return getAllDir(file).toArray();
	}

	/**
	 * SD卡的所有文件夹的名称 仅一层 存入数组
	 * 
	 * @return 返回数组
	 */
	public static Object[] getRootAllDirArr() {
		return getAllDir(SmartExternalTool.getExternalPath()).toArray();
	}

	/**
	 * SD卡的所有文件夹的名称LinkedList泛型sting储存仅一层
	 * 
	 * @return 返回LinkedList泛型sting
	 */
	public static LinkedList<String> getRootAllDir() {
		return getAllDir(SmartExternalTool.getExternalPath());
	}

	/**
	 * 获取SD卡x文件夹下的所有文件夹的名称以LinkedList泛型sting储存仅一层
	 * 
	 * @param relPath
	 *            相对SD卡根目录的文件夹路径
	 * @return 返回LinkedList泛型sting
	 */
	public static LinkedList<String> getXAllDir(String relPath) {
		// getExternalPath already ends with a separator. For example, "/sdcard/" + "/" + "test"
		// gives "/sdcard//test", which java.io.File normalizes to a single separator.
		return getAllDir(SmartExternalTool.getExternalPath() + File.separator + relPath);
	}

	/**
	 * 获取x文件夹下的所有文件夹的名称 仅一层 存入数组
	 * 
	 * @param relPath
	 *            相对SD卡根目录的文件夹路径
	 * @return 返回数组
	 */
	public static Object[] getXAllDirArr(String relPath) {
		return getAllDir(SmartExternalTool.getExternalPath() + File.separator + relPath).toArray();
	}

	/**
	 * 获取文件夹下的所有文件名称以LinkedList泛型sting储存,仅一层
	 * 
	 * @param file
	 *            对象
	 * @return 返回LinkedList泛型sting,不是文件夹或无法读取时返回空列表
	 */
	public static LinkedList<String> getAllFile(File file) {
		LinkedList<String> fileNames = new LinkedList<String>();

		if (file.isDirectory()) {
			File[] filePaths = file.listFiles();
			if (filePaths != null) {
				for (File f : filePaths) {
					if (f.isFile()) {
						fileNames.add(f.getName());
					}
				}
			}
		}

		return fileNames;
	}

	/**
	 * 获取文件夹下的所有文件名称以LinkedList泛型sting储存仅一层
	 * 
	 * @param path
	 *            文件夹路径
	 * @return 返回LinkedList泛型sting
	 */
	public static LinkedList<String> getAllFile(String path) {
		return getAllFile(new File(path));
	}

	/**
	 * 获取文件夹下的所有文件名称 仅一层
	 * 
	 * @param path
	 *            文件夹路径
	 * @return 返回数组
	 */
	public static Object[] getAllFileArr(String path) {
		return getAllFile(new File(path)).toArray();
	}

	/**
	 * 获取文件夹下的所有文件名称 仅一层 存入数组
	 * 
	 * @param file
	 *            对象
	 * @return 返回数组
	 */
	public static Object[] getAllFileArr(File file) {
		return getAllFile(file).toArray();
	}

	/**
	 * SD卡的所有文件名称 仅一层 存入数组
	 * 
	 * @return 返回数组
	 */
	public static Object[] getRootAllFileArr() {
		return getAllFile(SmartExternalTool.getExternalPath()).toArray();
	}

	/**
	 * SD卡的所有文件名称LinkedList泛型sting储存仅一层
	 * 
	 * @return 返回LinkedList泛型sting
	 */
	public static LinkedList<String> getRootAllFile() {
		return getAllFile(SmartExternalTool.getExternalPath());
	}

	/**
	 * 获取SD卡x文件夹下的所有文件名称以LinkedList泛型sting储存仅一层
	 * 
	 * @param xRelPath
	 *            相对SD卡根目录的文件夹路径,例如/test/
	 * @return 返回LinkedList泛型sting
	 */
	public static LinkedList<String> getXAllFile(String xRelPath) {
		return getAllFile(SmartExternalTool.getExternalPath() + File.separator + xRelPath);
	}

	/**
	 * 获取x文件夹下的所有文件名称 仅一层 存入数组
	 * 
	 * @param xRelPath
	 *            相对SD卡根目录的文件夹路径
	 * @return 返回数组
	 */
	public static Object[] getXAllFileArr(String xRelPath) {
		return getAllFile(SmartExternalTool.getExternalPath() + File.separator + xRelPath).toArray();
	}

}
