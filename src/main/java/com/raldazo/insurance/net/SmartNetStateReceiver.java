/*
 * Turns connectivity broadcasts into wifi and mobile-data connect and close callbacks on one
 * SmartNetStateListener. The constructor and each CONNECTIVITY_ACTION broadcast read current
 * availability from SmartNetSettings. onReceive then compares it with the connected and
 * already-notified flags kept from earlier broadcasts, so each connect, close and no-network
 * callback fires once per change rather than on every broadcast. Broadcasts received before a
 * listener is set are ignored and do not update those flags.
 */
package com.raldazo.insurance.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

/**
 * 网络状态广播
 */
public class SmartNetStateReceiver extends BroadcastReceiver
{
	private final boolean DEBUG = true;
	private String TAG = SmartNetStateReceiver.class.getSimpleName();
	private SmartNetStateListener stateListener = null;
	
	/**
	 * The hasNotify flags suppress repeats of a connect or no-network callback until the state
	 * changes back.
	 */
	private boolean hasNotifyWIFI = false, hasNotifyMobile = false,hasNotifyNoneNet = false;
	
	private boolean wifiIsConnected = false,mobileDataIsConntected = false;
	
	private boolean wifiIsAviablle=false,mobileIsAviable=false;
	
	public SmartNetStateReceiver(Context context)
	{
		super();
		wifiIsAviablle=SmartNetSettings.wifiIsAviliable(context);
		// A state of -1 falls back to isMobileAviliable; otherwise only 1 counts as available.
		int mobileState=SmartNetSettings.isOpenMobileData(context);
		if(mobileState==-1)
		{
			mobileIsAviable=SmartNetSettings.isMobileAviliable(context);
		}
		else
		{
			mobileIsAviable=mobileState==1?true:false;
		}
	}
    
	@Override
	public void onReceive(Context mContext, Intent intent)
	{
		if(DEBUG)
		{
			Log.d(TAG, TAG+" , wifiIsAviablle :"+wifiIsAviablle+" ,mobileIsAviable: "+mobileIsAviable);
		}
		if(stateListener!=null)
		{
			if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
			{
				wifiIsAviablle=SmartNetSettings.wifiIsAviliable(mContext);
				int mobileState=SmartNetSettings.isOpenMobileData(mContext);
				if(mobileState==-1)
				{
					mobileIsAviable=SmartNetSettings.isMobileAviliable(mContext);
				}
				else
				{
					mobileIsAviable=mobileState==1?true:false;
				}
				
				if(DEBUG)
				{
					Log.d(TAG, TAG+" , wifiIsAviablle :"+wifiIsAviablle+" ,mobileIsAviable: "+mobileIsAviable);
				}
				// Example: with wifi connected and notified, a broadcast showing neither network
				// calls onWifiClosed, then onNetInvaliable once. Later broadcasts in the same
				// state call nothing, because the connected flags were cleared and
				// hasNotifyNoneNet is set.
				if (!wifiIsAviablle && !mobileIsAviable)
				{
					if(mobileDataIsConntected)
					{
						stateListener.onMobileDataClosed();
					}
					if(wifiIsConnected)
					{
						stateListener.onWifiClosed();
					}
					if(!hasNotifyNoneNet)
					{
						hasNotifyMobile=false;
						hasNotifyWIFI=false;
						hasNotifyNoneNet=true;
						wifiIsConnected=false;
						mobileDataIsConntected=false;
						stateListener.onNetInvaliable();
					}

				}
				else
				{
					// Any available network re-arms the no-network callback.
					hasNotifyNoneNet=false;
					if(wifiIsAviablle)
					{
						wifiIsConnected=true;
						if(!hasNotifyWIFI)
						{
							hasNotifyWIFI=true;
							stateListener.onWifiConnected();
						}
					}
					else
					{
						// onWifiClosed fires only if wifi was last recorded as connected; clearing
						// hasNotifyWIFI lets the next wifi connection be announced.
						if(wifiIsConnected)
						{
							stateListener.onWifiClosed();
						}
						wifiIsConnected=false;
						hasNotifyWIFI=false;
					}
					if(mobileIsAviable)
					{
						mobileDataIsConntected=true;
						if(!hasNotifyMobile)
						{
							hasNotifyMobile=true;
							stateListener.onMobileDataConnected();
						}
					}
					else
					{
						if(mobileDataIsConntected)
						{
							stateListener.onMobileDataClosed();
						}
						mobileDataIsConntected=false;
						hasNotifyMobile=false;
					}
				}
			}
		}
		
	}
	
	
	public void setSmartNetStateListener(SmartNetStateListener listener)
	{
		this.stateListener=listener;
	}
}
