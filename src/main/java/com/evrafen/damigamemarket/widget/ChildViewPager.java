package com.evrafen.damigamemarket.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ViewPager that sits inside a scrolling parent: it keeps horizontal drags from the parent and
 * reports a tap through onSingleTouch.
 */
public class ChildViewPager extends ViewPager {

	private int touchSlop;
	private float downX;
	private float downY;

	public ChildViewPager(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (dx > touchSlop && dx > dy) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dx < touchSlop && dy < touchSlop) {
				onSingleTouch();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Called on a tap, an up with movement under the touch slop.
	 */
	protected void onSingleTouch() {
	}
}
