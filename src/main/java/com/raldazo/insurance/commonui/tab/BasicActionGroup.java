package com.raldazo.insurance.commonui.tab;

/**
 * With isEnableScroller false, the move is applied at once rather than animated.
 */
public interface BasicActionGroup extends BasicViewGroup {
	/**
	 * Start a scroll to ahead
	 * @param fx
	 * @param fy
	 * @param dx
	 * @param dy
	 */
	public void scrollToPos(int fx , int fy , int dx , int dy , boolean isEnableScroller);
	/**
	 * Start a scroll from (getCurPosX() , getCurPosY()) to added distanceX and distanceY
	 * @param dx
	 * @param dy
	 */
	public void scrollPosBy(int dx , int dy,  boolean isEnableScroller);
	
}
