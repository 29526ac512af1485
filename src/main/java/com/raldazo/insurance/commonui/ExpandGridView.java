/*
 * A GridView measured with a huge AT_MOST height, so it lays out all rows at full height instead
 * of scrolling. It also records the column count on the way through setNumColumns so it can be
 * read back.
 */
package com.raldazo.insurance.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that is as tall as all its rows, for use inside a ScrollView.
 */
public class ExpandGridView extends GridView {

	/**
	 * No initializer: GridView's constructor already calls setNumColumns (from the numColumns
	 * attribute, default 1), and an initializer would overwrite that value afterwards.
	 */
	private int mNumColumns;

	public ExpandGridView(Context context) {
		super(context);
	}

	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setNumColumns(int numColumns) {
		mNumColumns = numColumns;
		super.setNumColumns(numColumns);
	}

	/**
	 * The column count last given to setNumColumns, in code or by the numColumns attribute.
	 */
	public int _getNumColumns() {
		return mNumColumns;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits MeasureSpec's 30-bit size field;
		// with AT_MOST, GridView sizes itself to the height of all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
