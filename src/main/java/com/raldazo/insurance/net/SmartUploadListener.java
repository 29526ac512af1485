/*
 * Callbacks for SmartUploadFile: subclasses must implement progress and finish, while start, error
 * and interruption default to doing nothing.
 */
package com.raldazo.insurance.net;

/**
 * 文件上传监听
 */
public abstract class SmartUploadListener
{
	public  void onStart(Object extra)
	{
		
	}
	
	public abstract void onUploading(int process,Object extra);
	
	public abstract void onFininsh(String result,Object extra);
	
	public  void onError(String eMsg,Object extra)
	{
	    
	}
	
	public void onInterruptUpload(Object extra)
	{
		
	}
}
