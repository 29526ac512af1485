/*
 * Callbacks for wifi and mobile-data connect and close, and for loss of every network.
 */
package com.raldazo.insurance.net;

/**
 * 网络状态变化监听
 */
public interface SmartNetStateListener 
{
	void onWifiConnected();
	
	void onMobileDataConnected();
	
	void onNetInvaliable();
	
	void onWifiClosed();
	
	void onMobileDataClosed();
}
