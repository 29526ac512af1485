/*
 * Stores the row type a holder was built for; SmartAdapter compares it with each row's data type
 * to decide whether a recycled view can be reused.
 */
package com.raldazo.insurance.lib.adapter;

/**
 * SmartCacheItem that stores its row-type tag (0 until set). Subclasses supply getView().
 */
public abstract class SmartAbstractCacheItem implements SmartCacheItem {

	private int tag = 0;

	public SmartAbstractCacheItem() {
	}

	@Override
	public void setTag(int tag) {
		this.tag = tag;
	}

	@Override
	public int getTag() {
		return tag;
	}
}
