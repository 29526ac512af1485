/*
 * Adds a page-item callback type on top of TabIndexPreferServiceServiceUI by forwarding each
 * prefer-service item click, position and view unchanged, to the listener given.
 */
package com.raldazo.insurance.commonui.project;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The home page's hot-service pager: TabIndexPreferServiceServiceUI (whose log already names it
 * TabIndexHotServiceUI) under the name and page listener that HomeTabActivity uses.
 */
public class TabIndexHotServiceUI extends TabIndexPreferServiceServiceUI {

	public TabIndexHotServiceUI(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnPageItemClickListener {
		void onItemClick(int position, View view);
	}

	/**
	 * listener must not be null: the wrapper calls it without a check on every item click.
	 */
	public void setOnPageItemClickListener(final OnPageItemClickListener listener) {
		setOnPreferServiceItemClickListener(new OnPreferServiceItemClickListener() {
			@Override
			public void onItemClick(int position, View view) {
				listener.onItemClick(position, view);
			}
		});
	}
}
