package com.evrafen.damigamemarket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that measures all its rows, for use inside a ListView row or a ScrollView.
 */
public class ShouYeChildGridView extends GridView {

	public ShouYeChildGridView(Context context) {
		super(context);
	}

	public ShouYeChildGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShouYeChildGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its size in the low 30 bits, and MAX_VALUE >> 2 is the largest size
		// that fits there. AT_MOST with it lets the grid report the full height of all its rows,
		// so the enclosing view scrolls instead of the grid.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
