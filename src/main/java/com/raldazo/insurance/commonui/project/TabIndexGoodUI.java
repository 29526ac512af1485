/*
 * Inflates the sale layout as this view's only child and turns a tap on any direct child of that
 * layout's root into a callback with the child's index and view. Items are wired once, at
 * construction, so children added later are not reported. A listener can be set or replaced at any
 * time.
 */
package com.raldazo.insurance.commonui.project;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raldazo.insurance.R;

/**
 * Home page sale block: inflates R.layout.layout_index_sale into itself and reports which of the
 * layout root's direct children (the sale items, left to right) was clicked.
 */
public class TabIndexGoodUI extends LinearLayout implements View.OnClickListener {

	public interface OnGoodItemClickListener {
		public void onItemClick(int position, View view);
	}

	private OnGoodItemClickListener mListener = null;

	public TabIndexGoodUI(Context context) {
		super(context);
		initAll();
	}

	public TabIndexGoodUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAll();
	}

	private void initAll() {
		setOrientation(LinearLayout.VERTICAL);
		// attachToRoot is false so the inflated root gets layout params generated by this
		// LinearLayout without being attached yet; addView below adds it exactly once.
		View content = LayoutInflater.from(getContext()).inflate(R.layout.layout_index_sale, this, false);
		addView(content);
		if (content instanceof ViewGroup) {
			ViewGroup items = (ViewGroup) content;
			// Each item's tag is its index, which onClick reports.
			for (int i = 0; i < items.getChildCount(); i++) {
				View item = items.getChildAt(i);
				item.setTag(i);
				item.setOnClickListener(this);
			}
		}
	}

	public void setOnGoodItemClickListener(OnGoodItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View view) {
		// With no listener set, taps are silently dropped.
		if (mListener != null) {
			mListener.onItemClick((Integer) view.getTag(), view);
		}
	}
}
