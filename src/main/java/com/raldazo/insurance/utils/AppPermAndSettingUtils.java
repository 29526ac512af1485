/*
 * Two static helpers: one asks the package manager whether a named package holds a permission, the
 * other opens a settings screen by its intent action.
 */
package com.raldazo.insurance.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AppPermAndSettingUtils {
	/**
	 * Only PERMISSION_GRANTED gives true; any other result gives false.
	 */
	public static boolean checkPermissionWith(Context mContext , String permissionName , String packageName){
		PackageManager pm = mContext.getPackageManager() ;
		if(pm.checkPermission(permissionName,packageName)==PackageManager.PERMISSION_GRANTED){
			return true;
		}else{
			return false;
		}
	}
	
	public static void breakToSetting(Context mContext , String settingAction){
		// The settings screen is opened by its action (a Settings.ACTION_* value).
		Intent intent = new Intent(settingAction);
		mContext.startActivity(intent);
	}
}
