package com.evrafen.damigamemarket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Horizontal strip that shows every view of its adapter in a row. HorizontalScrollView itself
 * asks its parent not to intercept once a horizontal drag starts.
 */
public class HorizontalListView extends HorizontalScrollView {

	private LinearLayout row;

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		// A HorizontalScrollView takes one direct child, so every item view goes into row rather
		// than into this view.
		addView(row);
	}

	public void setAdapter(ListAdapter adapter) {
		row.removeAllViews();
		// Each item is built with a null convertView and none is recycled, so every view of the
		// adapter is created at once. A null adapter throws here.
		for (int i = 0; i < adapter.getCount(); i++) {
			row.addView(adapter.getView(i, null, row));
		}
	}
}
