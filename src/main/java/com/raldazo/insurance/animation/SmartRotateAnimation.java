/*
 * Rotates a view from 0 to endAngle degrees and can build the reverse turn back to 0. By default
 * it makes one full turn in 500 ms and holds the final angle. rotate and reset each build a fresh
 * AnimationSet through beginAnamition or endAnamition and attach it with setAnimation,
 * synchronized on this instance. All listener and callback methods are empty, so nothing reacts to
 * the animation's progress.
 */
package com.raldazo.insurance.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;

public class SmartRotateAnimation implements SmartAnamitation
{
	private long duration = 500;
	private boolean isFillAfter = true;
	private float endAngle = 360f;

	public SmartRotateAnimation()
	{
	}

	public SmartRotateAnimation(long duration)
	{
		this.duration = duration;
	}

	public SmartRotateAnimation(long duration, float endAngle, boolean isFillAfter)
	{
		this.duration = duration;
		this.endAngle = endAngle;
		this.isFillAfter = isFillAfter;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{

	}

	@Override
	public void onAnimationEnd(Animation animation)
	{

	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{

	}

	public AnimationSet rotate(View mView)
	{
		synchronized (this)
		{
			AnimationSet mAmm = beginAnamition(mView);
			mView.setAnimation(mAmm);
			return mAmm;
		}
	}

	/**
	 * 
	 * @Title: reset
	 * @param mView
	 * @return AnimationSet
	 */
	public AnimationSet reset(View mView)
	{
		synchronized (this)
		{
			AnimationSet mAmm = endAnamition(mView);
			mView.setAnimation(mAmm);
			return mAmm;
		}
	}

	@Override
	public void onStart(Animation anim)
	{
	}

	@Override
	public void onEnd(Animation anim)
	{
	}

	@Override
	public void onRepeat(Animation anim)
	{
	}

	@Override
	public AnimationSet endAnamition(View mView)
	{
		AnimationSet amm = new AnimationSet(true);
		// The pivot is 10% of the view's width and height from its top-left corner, not the centre
		// that beginAnamition uses. fillAfter is not set, so the view does not keep the transform
		// once this set ends.
		RotateAnimation rotate = new RotateAnimation(endAngle, 0.0F, Animation.RELATIVE_TO_SELF, 0.1F,
				Animation.RELATIVE_TO_SELF, 0.1F);
		amm.addAnimation(rotate);
		amm.setDuration(duration);
		return amm;
	}

	@Override
	public AnimationSet beginAnamition(View mView)
	{
		AnimationSet amm = new AnimationSet(true);
		// Example: with the default endAngle of 360 and pivots of 0.5, the view makes one full
		// turn about its centre over duration milliseconds.
		RotateAnimation rotate = new RotateAnimation(0.0F, endAngle, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		amm.addAnimation(rotate);
		amm.setDuration(duration);
		amm.setFillAfter(isFillAfter);
		return amm;
	}
}
