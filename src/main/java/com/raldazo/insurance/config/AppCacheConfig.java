/*
 * Builds cache directory paths once, when the class initializes: the first group sits under the
 * application's external cache directory, the rest under SmartExternalTool.getExternalPath().
 * Every path ends in File.separator, so a file name can be appended directly.
 * MyApplication.getApplication() must already return the running application before any field here
 * is first read.
 */
package com.raldazo.insurance.config;

import com.raldazo.insurance.application.MyApplication;
import com.raldazo.insurance.net.SmartExternalTool;

import java.io.File;

public class AppCacheConfig {
    /**
     * String concatenation turns the File into its path text before the separator is added.
     */
    public final static String APP_CACHE_FILES = MyApplication.getApplication().getExternalCacheDir() + File.separator;
    public final static String CAMERA_PHOTO_SAVE_PATH = APP_CACHE_FILES.concat("Camera").concat(File.separator);
    public final static String CROP_IMG_SAVE_PATH = APP_CACHE_FILES.concat("crop").concat(File.separator);
    public final static String IMG_CACHE_PATH = APP_CACHE_FILES.concat("imgCache").concat(File.separator);
    public final static String IMG_COMPRESS_CACHE_PATH = APP_CACHE_FILES.concat("imgCompressCache").concat(File.separator);
    public final static String DIR_CACHE_CRASH = APP_CACHE_FILES.concat("AppExceptionLog").concat(File.separator);
    public final static String NAME_DIR_OF_BAIDU_NAVIGATOR = "baiduNavigator";
    /**
     * No separator is inserted after getExternalPath(), so these paths are only well formed if its
     * result already ends in one.
     */
    final public static String DIR_BAIDU_NAVIGATOR_CACHE = SmartExternalTool.getExternalPath().concat(AppCacheConfig.NAME_DIR_OF_BAIDU_NAVIGATOR).concat(File.separator);
    public final static String CROP_CACHE_DIR = SmartExternalTool.getExternalPath().concat("imgCache").concat(File.separator);
    public final static String DIR_UPDATE_APP = SmartExternalTool.getExternalPath().concat("RaldaZo").concat(File.separator);
    public final static String IMG_NAME_COMPRESS_TEMP = "TEMP_COMPRESS.JPG";

}
