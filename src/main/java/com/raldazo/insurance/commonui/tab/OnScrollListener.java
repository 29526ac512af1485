/*
 * Base listener whose start, end and interrupt callbacks do nothing, so a subclass only has to
 * implement onScrollProgress.
 */
package com.raldazo.insurance.commonui.tab;

public abstract class OnScrollListener implements BasicScrollerListener{
	
	public void onStartScroll(int actionCode) {
	}
	
	/**
	 * @param percent : 主要用于进行透新值，可以用来判定滚动的百分比
	 */
	public abstract void onScrollProgress(int actionCode, float percent); 
	
	public void onScrollEnd(int actionCode) {
		
	}
	
	public void onScrollInterrupt(int actionCode) {
		
	}
	
}
