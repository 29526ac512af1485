/*
 * Posts and cancels status-bar notifications for the application by forwarding to
 * SmartNotification with the application context, so both methods share one ID space.
 */
package com.raldazo.insurance.notification;

import android.app.PendingIntent;
import android.graphics.BitmapFactory;

import com.raldazo.insurance.R;
import com.raldazo.insurance.application.MyApplication;

public class NotificationUtils {
	
	public static void showNormalNotification(int notificationID, String contentDescribe , String title , String content ,
			PendingIntent pendingIntent) {
		
		// The literal 1 fills SmartNotification's msgID, which becomes the notification number,
		// and the icon bitmap is decoded again on every call.
		SmartNotification.showNormalNotification(
				MyApplication.getApplication(),
				BitmapFactory.decodeResource( MyApplication.getApplication().getResources() ,
						R.drawable.app_icon) , 
						1,notificationID,
				""  , contentDescribe , title, content, pendingIntent);
		
	}
	
	/**
	 * 清除id对应的通知
	 * @param notificationID
	 */
	public static void clearNotifcation(int notificationID){
		// Pass the same ID used when posting to remove that notification.
		SmartNotification.clearNotification(MyApplication.getApplication(), notificationID);
	}

}
