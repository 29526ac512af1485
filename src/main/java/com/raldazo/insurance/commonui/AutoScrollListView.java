/*
 * A ListView with one helper that brings a row on screen; positions outside the adapter's range,
 * or a missing adapter, are ignored.
 */
package com.raldazo.insurance.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that can bring a row on screen.
 */
public class AutoScrollListView extends ListView {

	public AutoScrollListView(Context context) {
		super(context);
	}

	public AutoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Scrolls to the row at position, animated when smooth is true, otherwise at once.
	 */
	public void requestPositionToScreen(int position, boolean smooth) {
		// With 10 rows, position 10 or -1 returns without scrolling.
		if (getAdapter() == null || position < 0 || position >= getAdapter().getCount()) {
			return;
		}
		if (smooth) {
			smoothScrollToPosition(position);
		} else {
			setSelection(position);
		}
	}
}
