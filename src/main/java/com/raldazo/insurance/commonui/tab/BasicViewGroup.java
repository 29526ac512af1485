/*
 * Contract for containers that add, remove and place children at explicit pixel bounds and track a
 * scroll position through posX and posY; VERTICAL and HORIZONTAL are orientation constants for
 * implementers.
 */
package com.raldazo.insurance.commonui.tab;

import android.view.View;

public interface BasicViewGroup {
	
	public final int VERTICAL 	= 0;
	public final int HORIZONTAL = 1;
	
	public abstract void addChildView(View child);
	
	public abstract void addChildView(View child, int left, int top, int width, int height) ; 
	
	public abstract void removeChildView(View child);
	
	public abstract void setPosX(int curPosX);
	
	public abstract void setPosY(int curPosY);
	
	public abstract void setPos(int posX, int posY);
	
	public abstract int getCurPosX();
	
	public abstract int getCurPosY();
	
	public abstract void setViewPos(View child, int left,int top);
	
	public abstract void setBounds(View child, int left, int top, int width, int height);
	
}
