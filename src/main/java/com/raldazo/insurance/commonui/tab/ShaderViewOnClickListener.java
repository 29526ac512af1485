package com.raldazo.insurance.commonui.tab;

import android.view.View;

/**
 * 带有阴影的view点击事件
 */
public interface ShaderViewOnClickListener {

	/**
	 * 点击事件抬起时候的响应
	 */
	public void onClick(View v);
	
}
