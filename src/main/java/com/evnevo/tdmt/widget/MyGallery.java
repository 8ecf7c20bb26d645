/*
 * A Gallery that lays its children along a half circle, speeds up flings, and reports a selection
 * only once scrolling has settled. A touch release starts a chain of 300 ms one-shot timers. The
 * chain polls the selected view's left edge until two polls agree, then calls the listener with
 * the position. onSizeChanged caches the center, radius and half height.
 * getChildStaticTransformation uses these to place each child by its distance from the center, so
 * sizing must come before transformation.
 */
package com.evnevo.tdmt.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

public class MyGallery extends Gallery {

	private int mCoveflowCenter;
	/**
	 * Swapped for a new timer on every setTimer call after the old one is cancelled.
	 */
	Timer _timer = new Timer();
	AdapterView.OnItemSelectedListener _listener;
	/**
	 * The starting value never equals a real left edge, so the first poll always reschedules and
	 * at least 600 ms pass before the first selection fires.
	 */
	private int _lastScrollX = Integer.MIN_VALUE;
	float radius, height;

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a release starts polling. The event is still passed to Gallery so dragging works as
		// usual.
		if (event.getAction() == MotionEvent.ACTION_UP)
			setTimer();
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
				// If the selected view is null, the exception leaves x at 0.
				int x = 0;
				try {
					// the selected view may be null
					x = getSelectedView().getLeft();
				} catch (NullPointerException e) {
				    e.printStackTrace();
				}
				// Any movement since the last poll restarts the 300 ms wait. An unchanged edge
				// reports the selection.
				if (_lastScrollX != x){
					_lastScrollX = x;
					setTimer();
				}else{
					fireOnSelected();
				}
			}
		}, 300);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mCoveflowCenter = getXCenterOfCoverflow();
		// The radius is 0.35 of the width (1000 px gives 350), and height is half the view height.
		// Both feed the arc offsets below.
		radius = (float) (((this.getWidth() / 2f) / 10) * 7);
		height = this.getHeight() / 2f;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setOnItemReallySelectedListener(AdapterView.OnItemSelectedListener listener) {
		_listener = listener;
	}

	private int getYCenterOfCoverflow() {
		return (this.getHeight() - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop();
	}

	private int getXCenterOfCoverflow() {
		// With a width of 1000 and 20 px padding on each side: 960 / 2 + 20 = 500.
		return (this.getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	private static int getXCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	private static int getYCenterOfView(View view) {
		return view.getTop() + view.getHeight() / 2;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Doubling both velocities makes a swipe travel about twice as far as plain Gallery would.
		return super.onFling(e1, e2, velocityX * 2, velocityY * 2);
	}

	// Places each child on an arc around the gallery's horizontal center.
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {

		// The horizontal distance between this center and mCoveflowCenter sets the angle, at 90 /
		// radius degrees per pixel.
		int childCenter = getXCenterOfView(child);

		t.clear();
		Matrix mr = t.getMatrix();
		Log.i("bbbbbb", "childCenter"+childCenter+"");
		Log.i("bbbbbb", "mCoveflowCenter"+mCoveflowCenter+"");

		float padding;

		float paddingx;
		// Example with radius 350 and a child 175 px right: 45 degrees, padding and paddingx both
		// about 247.5. The x shift is -175 + 247.5 = 72.5 and the y shift is 247.5 - height.
		if (childCenter > mCoveflowCenter) {
			padding = (float) ((float) (Math.cos(Math.toRadians((90 / radius) * Math.abs((float) (-childCenter + mCoveflowCenter)))) * radius));
			paddingx = (float) (Math.sin(Math.toRadians((90 / radius) * Math.abs((float) (-childCenter + mCoveflowCenter)))) * radius);
			mr.preTranslate(-childCenter + mCoveflowCenter + paddingx, padding - height);
		} else {
			// Adding radius places a centered child at 90 degrees: padding 350, paddingx about 0,
			// a y shift of 350 - height, the same as the right branch near 0. A child 175 px left
			// gets 135 degrees and an x shift of -72.5.
			padding = (float) (Math.sin(Math.toRadians((90 / radius) * Math.abs(radius - childCenter + mCoveflowCenter)))
					* radius);
			paddingx = (float) (Math.cos(Math.toRadians((90 / radius) * Math.abs(radius - childCenter + mCoveflowCenter)))
					* radius);
			mr.preTranslate(-childCenter + mCoveflowCenter + paddingx, padding - height);
		}

		Log.v("ang", "childCenter : " + childCenter);
		Log.v("ang", "padding : " + padding);
		// True makes Gallery apply the matrix in t to this child.
		return true;
	}

	private void fireOnSelected() {
		// Called from the timer task, so the listener runs on the timer thread.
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
