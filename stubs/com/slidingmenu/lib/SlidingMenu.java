/*
 * Stand-in for the SlidingMenu library's SlidingMenu, written for this project: a FrameLayout
 * holding the left menu, the right (secondary) menu and the content on top of them. Showing a
 * menu makes it visible and moves the content aside by the menu's width (the view's width minus
 * the behind offset); showing the content hides both menus. No animation, shadow or fade.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnClosedListener {
		public void onClosed();
	}

	private final FrameLayout mMenu;
	private final FrameLayout mSecondaryMenu;
	private final FrameLayout mContent;
	private int mMode = LEFT;
	private int mBehindOffset;
	// 0 content, 1 left menu, 2 secondary menu
	private int mShowing;
	private OnClosedListener mClosedListener;

	public SlidingMenu(Context context) {
		super(context);
		mMenu = new FrameLayout(context);
		mSecondaryMenu = new FrameLayout(context);
		mContent = new FrameLayout(context);
		addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, android.view.Gravity.LEFT));
		addView(mSecondaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, android.view.Gravity.RIGHT));
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		applyState();
	}

	public void setContent(View view) {
		mContent.removeAllViews();
		mContent.addView(view);
	}

	public void setMenu(int res) {
		mMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, mMenu, true);
	}

	public void setSecondaryMenu(int res) {
		mSecondaryMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, mSecondaryMenu, true);
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setBehindOffset(int i) {
		mBehindOffset = i;
		requestLayout();
	}

	// The stand-in has no swiping to open a menu, which is what TOUCHMODE_NONE asks for.
	public void setTouchModeAbove(int i) {
	}

	// Accepted without effect: the stand-in draws no fade and no shadows.
	public void setFadeDegree(float f) {
	}

	public void setShadowWidth(int pixels) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setSecondaryShadowDrawable(int resId) {
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	public void showMenu() {
		mShowing = 1;
		applyState();
	}

	public void showSecondaryMenu() {
		if (mMode != LEFT_RIGHT)
			return;
		mShowing = 2;
		applyState();
	}

	public void showContent() {
		boolean wasOpen = mShowing != 0;
		mShowing = 0;
		applyState();
		if (wasOpen && mClosedListener != null)
			mClosedListener.onClosed();
	}

	public void toggle() {
		if (isMenuShowing())
			showContent();
		else
			showMenu();
	}

	public boolean isMenuShowing() {
		return mShowing != 0;
	}

	public boolean isSecondaryMenuShowing() {
		return mShowing == 2;
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void applyState() {
		mMenu.setVisibility(mShowing == 1 ? VISIBLE : INVISIBLE);
		mSecondaryMenu.setVisibility(mShowing == 2 ? VISIBLE : INVISIBLE);
		mContent.setTranslationX(mShowing == 1 ? menuWidth() : mShowing == 2 ? -menuWidth() : 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - mBehindOffset);
		mMenu.getLayoutParams().width = width;
		mSecondaryMenu.getLayoutParams().width = width;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		applyState();
	}

	// With a menu open, a touch on the part of the content still in view closes the menu.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mShowing != 0 && ev.getAction() == MotionEvent.ACTION_DOWN) {
			float x = ev.getX() - mContent.getTranslationX();
			if (x >= 0 && x < getWidth()) {
				showContent();
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
