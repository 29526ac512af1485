/*
 * SmartAdapter keeps the holder as its view's tag and compares getTag with the row's data type.
 */
package com.raldazo.insurance.lib.adapter;

import android.view.View;

/**
 * View holder of a SmartAdapter row. The tag records the row type the holder was built for.
 */
public interface SmartCacheItem {

	View getView();

	void setTag(int tag);

	int getTag();
}
