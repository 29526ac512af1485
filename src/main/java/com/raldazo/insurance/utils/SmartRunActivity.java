/*
 * Static shortcuts for starting activities: by target class through an explicit intent built from
 * the caller, by a ready intent, or for a result with a request code.
 */
package com.raldazo.insurance.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class SmartRunActivity {
	public static void startActivity(Activity act , Class<?> className){
		startActivity(act, new Intent(act , className));
	}
	
	public static void startActivity(Context act , Intent intent){
		act.startActivity(intent);
	}
	
	/**
	 * The result comes back to this activity's onActivityResult with the same requestCode.
	 */
	public static void startActivityForResult(Activity act , Intent intent , int requestCode){
		act.startActivityForResult(intent, requestCode);
	}
}
