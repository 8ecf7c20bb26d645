/*
 * A Gallery that lays its children along a half circle and reports a selection only once scrolling
 * has settled. Each touch release starts a chain of 200 ms one-shot timers. The chain polls the
 * selected view's left edge until two polls agree, then hands the position to the listener.
 * onSizeChanged fills mCoveflowCenter, radius and height. getChildStaticTransformation reads these
 * to offset each child by its distance from that center, so the size hook must run before children
 * are transformed. Flings are consumed without scrolling.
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

public class HalfroundGallery extends Gallery {

	private int mCoveflowCenter;
	/**
	 * Each setTimer call cancels this timer and swaps in a fresh one, so only the latest release's
	 * chain is scheduled.
	 */
	Timer _timer = new Timer();
	AdapterView.OnItemSelectedListener _listener;
	/**
	 * Integer.MIN_VALUE makes the first poll always differ, so at least two polls (400 ms) pass
	 * before the first selection fires.
	 */
	private int _lastScrollX = Integer.MIN_VALUE;
	float radius, height;

	public HalfroundGallery(Context context) {
		super(context);
	}

	public HalfroundGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HalfroundGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Consumed without calling super, so a swipe gives no momentum scroll.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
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
				// A missing selected view reads as x = 0, as in MyGallery.
				View selected = getSelectedView();
				int x = selected == null ? 0 : selected.getLeft();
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
		// Radius is 0.35 of the width (1000 px gives 350). Half the height is the vertical base
		// that each child's arc offset is measured from.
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
		return (this.getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	private static int getXCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	private static int getYCenterOfView(View view) {
		return view.getTop() + view.getHeight() / 2;
	}

	// Places each child on an arc around the gallery's horizontal center.
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {

		// The angle in degrees grows by 90 / radius per pixel of distance from the center, so a
		// child one radius away is turned 90 degrees.
		int childCenter = getXCenterOfView(child);

		// clear resets the matrix to identity, so the translation below is not added to whatever t
		// held before.
		t.clear();
		Matrix mr = t.getMatrix();

		float padding;

		float paddingx;

		// Example right of center, with radius 350 and a child 175 px right: the angle is 45
		// degrees and padding and paddingx are both about 247.5. The child then moves by -175 +
		// 247.5 = 72.5 in x and by 247.5 - height in y.
		if (childCenter > mCoveflowCenter) {
			padding = (float) (Math.cos(Math.toRadians((90 / radius) * Math.abs((float) (-childCenter + mCoveflowCenter)))) * radius);
			paddingx = (float) (Math.sin(Math.toRadians((90 / radius) * Math.abs((float) (-childCenter + mCoveflowCenter)))) * radius);
			mr.preTranslate(-childCenter + mCoveflowCenter + paddingx, padding - height);
		} else {
			// On this side the angle is offset by radius, so a centered child sits at 90 degrees:
			// padding is 350, paddingx is about 0, and the y shift is 350 - height. This matches
			// the right branch as the distance nears 0. A child 175 px left gets 135 degrees and
			// an x shift of 175 - 247.5 = -72.5, mirroring the right side.
			padding = (float) (Math.sin(Math.toRadians((90 / radius) * Math.abs(radius - childCenter + mCoveflowCenter)))
					* radius);
			paddingx = (float) (Math.cos(Math.toRadians((90 / radius) * Math.abs(radius - childCenter + mCoveflowCenter)))
					* radius);
			mr.preTranslate(-childCenter + mCoveflowCenter + paddingx, padding - height);
		}

		Log.v("ang", "childCenter : " + childCenter);
		Log.v("ang", "padding : " + padding);
		// True tells Gallery to apply t when it draws the child.
		return true;
	}

	private void fireOnSelected() {
		// Runs on the timer thread. A negative position means nothing is selected.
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
