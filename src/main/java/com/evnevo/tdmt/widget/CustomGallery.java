/*
 * A Gallery that reports a selection only once scrolling has settled. Each touch release starts a
 * chain of one-shot 200 ms timers. The chain polls the selected view's left edge until two polls
 * agree, then passes the selected position to the listener set through
 * setOnItemReallySelectedListener. Flings are consumed without scrolling. The size hook caches the
 * padding-aware horizontal center, an arc radius and half the height.
 */
package com.evnevo.tdmt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

public class CustomGallery extends Gallery {

	private int mCoveflowCenter;
	/**
	 * Replaced on each setTimer call after the old one is cancelled, so a new release drops any
	 * poll still pending on the previous timer.
	 */
	Timer _timer = new Timer();
	AdapterView.OnItemSelectedListener _listener;
	/**
	 * Starts at Integer.MIN_VALUE, so the first poll after construction never matches a real left
	 * edge and always polls once more. The value is kept across touches, so a later release whose
	 * view ends at the same left edge fires on the first poll.
	 */
	private int _lastScrollX = Integer.MIN_VALUE;
	float radius, height;

	public CustomGallery(Context context) {
		super(context);
	}

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Returning true without calling super consumes the fling, so a quick swipe gives no
		// momentum scroll.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The event still goes on to Gallery below, so normal dragging and tapping keep
			// working.
			setTimer();
		}
		return super.onTouchEvent(event);
	}

	// Polls until the selected view stops moving, then reports the selection. Synchronized, as a
	// touch on the UI thread and a poll on the timer thread can both swap _timer.
	private synchronized void setTimer() {
		_timer.cancel();
		_timer = new Timer();
		_timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread, not the UI thread. A missing selected view reads as
				// x = 0, as in MyGallery.
				View selected = getSelectedView();
				int x = selected == null ? 0 : selected.getLeft();
				// Example from a fresh view: a left edge of 120 is recorded on the first poll at
				// 200 ms, and the selection fires on the second poll at 400 ms.
				if (_lastScrollX != x) {
					_lastScrollX = x;
					setTimer();
				} else
					fireOnSelected();
			}
		}, 200);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mCoveflowCenter = getXCenterOfCoverflow();
		// This is 0.35 of the width: a 1000 px gallery gives 500 / 10 * 7 = 350.
		radius = (float) (((this.getWidth() / 2f) / 10) * 7);
		height = this.getHeight() / 2f;
		Log.v("ang", "mCoveflowCenter : " + mCoveflowCenter);
		Log.v("ang", "radius : " + radius);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setOnItemReallySelectedListener(AdapterView.OnItemSelectedListener listener) {
		_listener = listener;
	}

	private int getYCenterOfCoverflow() {
		return (this.getHeight() - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop();
	}

	private int getXCenterOfCoverflow() {
		// Center inside the padding: a width of 1000 with 20 px padding on each side gives 960 / 2
		// + 20 = 500.
		return (this.getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	private static int getXCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	private static int getYCenterOfView(View view) {
		return view.getTop() + view.getHeight() / 2;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		return true;
	}

	private void fireOnSelected() {
		// Reached from the timer task, so the listener is called on the timer thread. A position
		// below 0 reports onNothingSelected, and with no listener the event is dropped.
		int selection = getSelectedItemPosition();
		Log.v("fireOnSelected", "fireOnSelected : " + selection);
		if (_listener != null) {
			if (selection >= 0)
				_listener.onItemSelected(this, this.getSelectedView(), selection,
						this.getAdapter().getItemId(selection));
			else
				_listener.onNothingSelected(this);
		}
	}
}
