package com.evrafen.damigamemarket.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Banner pager that wraps around: setCurrentItem takes the item modulo the adapter's count, so
 * moving past the last page goes back to the first.
 */
public class LoopViewPager extends ChildViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	private OnSingleTouchListener onSingleTouchListener;

	public LoopViewPager(Context context) {
		super(context);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	/**
	 * Called by ChildViewPager; with no listener set, the touch is simply dropped.
	 */
	@Override
	protected void onSingleTouch() {
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch();
		}
	}

	@Override
	public void setCurrentItem(int item) {
		// With no pages the item is passed on as is; ViewPager ignores it.
		int count = getAdapter() == null ? 0 : getAdapter().getCount();
		// For example, with 5 pages, item 7 shows page 2 and item 5 shows page 0.
		super.setCurrentItem(count > 0 ? item % count : item);
	}
}
