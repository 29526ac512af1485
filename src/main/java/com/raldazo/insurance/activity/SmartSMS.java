package com.raldazo.insurance.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

/**
 * Watches the SMS provider and reports messages dated within the last ten minutes to one listener,
 * on the handler's thread.
 */
public class SmartSMS {

	
	private static final int ACTION_SMS_FROM = 0;
	private static final int ACTION_SMS_SEND = ACTION_SMS_FROM + 1;

	
	private Context mContext = null;
	
	private SmsObserver smsObserver = null;
	private OnSMSContentChangedListener mListener = null;
	
	public static interface OnSMSContentChangedListener{
		public void onSMSSend(String phone , String smsContent , long timeStamp , String name);
		public void onSMSFrom(String phone , String smsContent , long timeStamp , String name);
	}
	
	private static class SMSBean{
		public OnSMSContentChangedListener mListener = null;
		public String phone = null;
		public String smsContent = null;
		public long timeStamp = 0;
		public String phoneContactName = null;
	}
	
	/**
	 * Messages are dispatched by what: ACTION_SMS_FROM goes to onSMSFrom and ACTION_SMS_SEND goes
	 * to onSMSSend. A null listener drops the message.
	 */
	private static Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			SMSBean sms = (SMSBean) msg.obj;
			switch (msg.what) {
			case ACTION_SMS_FROM:
				if (sms.mListener != null)
					sms.mListener.onSMSFrom(sms.phone, sms.smsContent , sms.timeStamp , sms.phoneContactName);
				break;
			case ACTION_SMS_SEND:
				if (sms.mListener != null)
					sms.mListener.onSMSSend(sms.phone, sms.smsContent , sms.timeStamp , sms.phoneContactName);
				break;

			default:
				break;
			}
		}
		
	};
	
	public class SmsObserver extends ContentObserver {
		private Context mContext = null;
		private Handler mHandler = null;

		public SmsObserver(Context context, Handler handler) {
			super(handler);
			this.mHandler = handler;
			this.mContext = context;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			getSmsFromPhone(mContext , mHandler);
		}
	}
	
	public SmartSMS(Context mContext) {
		this.mContext = mContext;
	}
	
	public void registerOnSMSContentChangedListener(OnSMSContentChangedListener mListener) {
		this.mListener = mListener;
		smsObserver = new SmsObserver(mContext, mHandler);
		//注册短信变化监听
		mContext.getContentResolver().registerContentObserver( Uri.parse("content://sms/"), true,  smsObserver);
	}
	
	public void unregisterSMSContentChangedListener(){
		mContext.getContentResolver().unregisterContentObserver(smsObserver);
	}
	
	
	// 获取最近十分钟内的短信
	public void getSmsFromPhone(Context mContext , Handler handler) {
		ContentResolver cr = mContext.getContentResolver();
		String[] projection = new String[] { "address", "person", "body", "type", "date" };
		// The window is 10 × 60 × 1000 = 600000 ms before the time of the query.
		String where = "date > "+ (System.currentTimeMillis() - 10 * 60 * 1000L);
		// Ascending date order reports the oldest message first.
		Cursor cur = cr.query(Uri.parse("content://sms/"), projection, where, null, " date asc ");
		if (null == cur)
			return;
		
		
		SMSBean sms = null;
		while (cur.moveToNext()) {
			sms = new SMSBean();
			String number = cur.getString(cur.getColumnIndex("address"));// 手机号
			String name = cur.getString(cur.getColumnIndex("person"));// 联系人
			sms.phone = number;
			sms.phoneContactName = name;
			sms.timeStamp = cur.getLong(cur.getColumnIndex("date"));
			sms.smsContent = cur.getString(cur.getColumnIndex("body"));
			// Each bean holds the listener set when the query ran.
			sms.mListener = mListener;
			
			// 按照Type分类
			int type = cur.getInt(cur.getColumnIndex("type"));
			// Type 1 is the inbox and type 2 is sent. Any other type is skipped.
			if (type == 1) {
				mHandler.obtainMessage(ACTION_SMS_FROM, sms).sendToTarget();
			} else if (type == 2) {
				mHandler.obtainMessage(ACTION_SMS_SEND, sms).sendToTarget();
			}
		}
		cur.close();
	}


}
