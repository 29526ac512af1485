/*
 * Interface for reusable view animations. beginAnamition builds the AnimationSet that plays the
 * effect and endAnamition builds one that undoes it. It adds onStart, onEnd and onRepeat callbacks
 * beside the AnimationListener ones.
 */
package com.raldazo.insurance.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

/**
 * 
 * @Title: SmartAnamitation.java
 * @Package com.raldazo.insurance.animation
 * @Description: 可重用动画接口
 */
public interface SmartAnamitation extends Animation.AnimationListener
{
	/**
	 * 
	 * @Title: beginAnamition
	 * @param mView
	 *            动画执行后的效果
	 * @return AnimationSet
	 */
	public AnimationSet beginAnamition(View mView);

	/**
	 * 
	 * @Title: endAnamition
	 * @param mView
	 *            动画执行后重置动画
	 * @return AnimationSet
	 */
	public AnimationSet endAnamition(View mView);

	public void onEnd(Animation anim);

	public void onRepeat(Animation anim);

	public void onStart(Animation anim);
}
