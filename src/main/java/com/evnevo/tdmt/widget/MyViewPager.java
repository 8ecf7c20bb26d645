package com.evnevo.tdmt.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose paging by touch can be switched off (the detail pages do so while the shown item
 * loads or plays); setCurrentItem still works.
 */
public class MyViewPager extends ViewPager {

	private boolean scrollEnable = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScorollEnvable(boolean enable) {
		this.scrollEnable = enable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When paging is off the pager never intercepts, so its children get every touch.
		return scrollEnable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false when off ignores the gesture, so a swipe never changes the page.
		return scrollEnable && super.onTouchEvent(ev);
	}
}
