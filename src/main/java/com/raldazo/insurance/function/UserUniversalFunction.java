/*
 * Static helpers for user screens: one starts the login activity, the other opens the image viewer
 * with image sources, ids, a start index and a delete flag, expecting a result under the given
 * request code.
 */
package com.raldazo.insurance.function;

import android.app.Activity;
import android.content.Intent;

import com.raldazo.insurance.activity.UserLoginActivity;
import com.raldazo.insurance.activity.common.ImageViewerActivity;
import com.raldazo.insurance.utils.SmartRunActivity;

import java.util.ArrayList;

/**
 * 关于用户公用的方法类
 */
public class UserUniversalFunction {

	public static void startLoginActivity(Activity mContext) {
		SmartRunActivity.startActivity(mContext, UserLoginActivity.class);
	}

	public static void startImageViewerActivity(Activity mContext, ArrayList<String> srcList,
			ArrayList<String> srcIdList, int requestCode, int startViewIndex, boolean isEnabledDelete) {
		Intent intent = new Intent(mContext, ImageViewerActivity.class);
		intent.putExtra("KEY_VIEW_IMG_SRC", srcList);
		intent.putExtra("KEY_VIEW_IMG_ID", srcIdList);
		intent.putExtra("KEY_VIEW_IMG_INDEX", startViewIndex);
		intent.putExtra("KEY_VIEW_IMG_ENABLED_DELETE", isEnabledDelete);
		// The viewer's result comes back to this activity's onActivityResult with requestCode.
		mContext.startActivityForResult(intent, requestCode);
	}

}
