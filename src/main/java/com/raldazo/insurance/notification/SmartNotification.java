package com.raldazo.insurance.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.raldazo.insurance.R;

/**
 * Posts and removes status-bar notifications through the system NotificationManager.
 */
public class SmartNotification {
	/***
	 * 普通的通知
	 * 
	 * @param mContext
	 *            上下文
	 * @param msgID
	 *            消息ID
	 * @param notificationID
	 *            通知的ID
	 * @param textTicker
	 * @param title
	 * @param content
	 * @param peddingIntent
	 *            执行的PendingIntent 动作
	 */
	@SuppressWarnings("deprecation")
	public static void showNormalNotification(Context mContext, Bitmap icon,
			int msgID, int notificationID, String textTicker,
			String contentDescribe, String title, String content,
			PendingIntent peddingIntent) {
		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new NotificationCompat.Builder(mContext)
				.setLargeIcon(icon).setSmallIcon(R.drawable.app_icon)
				.setTicker(textTicker).setContentInfo(contentDescribe)
				.setContentTitle(title).setContentText(content)
				.setNumber(msgID).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).build();

		// This overwrites the all-defaults value given to the builder, so the posted
		// notification carries only the sound default.
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.icon = R.drawable.app_icon;
		// Set on the built object rather than the builder, so it must stay after build().
		notification.contentIntent = peddingIntent;
		// Posting again with the same notificationID replaces the notification already showing
		// under that id.
		mNotificationManager.notify(notificationID, notification);
	};

	/***
	 * 清除通知
	 * 
	 * @param mContext
	 * @param id
	 */
	public static void clearNotification(Context mContext, int id) {
		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(id);
	}

}
