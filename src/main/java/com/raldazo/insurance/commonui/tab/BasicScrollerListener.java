package com.raldazo.insurance.commonui.tab;

/**
 * flag names the animation reporting: 0 for position, 1 for opacity, 2 for shape.
 */
public interface BasicScrollerListener {
	public void onScrollProgress(int flag , float progress);
	public void onScrollEnd(int flag);
	public void onScrollInterrupt(int flag);
	public void onStartScroll(int flag);
}
