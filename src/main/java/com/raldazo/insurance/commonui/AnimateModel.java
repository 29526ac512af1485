package com.raldazo.insurance.commonui;

/**
 * 可动画接口<br>
 * 用于对象的出现，离场动画效果设定
 * 
 */
public interface AnimateModel {
	/**
	 * 设置动画效果<br>
	 * 非常简单,不支持复杂动画,比如颜色渐变等
	 * 
	 * @param duartion
	 */
	void setAnimation(int duartion);
}
