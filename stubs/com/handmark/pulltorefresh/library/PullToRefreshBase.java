/*
 * Stand-in for the PullToRefresh library's PullToRefreshBase, written for this project: a
 * vertical LinearLayout around one refreshable view. Children that a layout puts inside it go
 * into the refreshable view. Dragging down while the refreshable view is scrolled to its top,
 * or calling setRefreshing(), starts a refresh and calls the OnRefreshListener;
 * onRefreshComplete() ends it. No header or animation is drawn.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final int mTouchSlop;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mPulling;
	private float mDownY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final void setRefreshing() {
		if (mRefreshing)
			return;
		mRefreshing = true;
		if (mOnRefreshListener != null)
			mOnRefreshListener.onRefresh(this);
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A pull is a downward drag that starts while the refreshable view is at its top.
			if (!mRefreshing && mRefreshableView.getScrollY() == 0 && ev.getY() - mDownY > mTouchSlop)
				mPulling = true;
			break;
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			return mRefreshableView.getScrollY() == 0;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			boolean pulled = ev.getY() - mDownY > mTouchSlop;
			mPulling = false;
			if (pulled)
				setRefreshing();
		}
		return true;
	}
}
