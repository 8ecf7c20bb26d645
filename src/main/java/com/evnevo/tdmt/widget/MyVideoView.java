/*
 * A VideoView that holds an aspect ratio of about 1.77 and switches the system bars. When only one
 * side is exact, onMeasure derives the free side from ratio and passes both on as exact specs.
 * setFullscreen and setSmallSize set and clear the system UI flags.
 */
package com.evnevo.tdmt.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.VideoView;

import com.evnevo.tdmt.util.Constant;

public class MyVideoView extends VideoView {
	// 比率
	private float ratio = 1.773399f;
	private int mVideoWidth = Constant.SCREEN_WIDTH;
	/**
	 * Computed once per instance from Constant.SCREEN_WIDTH at construction. For example, 1080 /
	 * 1.773399 gives 609.
	 */
	private int mVideoHeight = (int) (Constant.SCREEN_WIDTH / ratio);
	private boolean applyFix = true;

	public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public MyVideoView(Context context) {
		super(context);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		Log.v("vedioview", "vedio view : " + width);
		Log.v("vedioview", "vedio height : " + height);
		Log.v("vedioview", "widthmode : " + widthMode + ", heightmode:" + heightMode);
		Log.v("vedioview", "ratio : " + ratio);
		// 先判斷寬或高為match_parent
		if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
			// Width fixed: 1080 / 1.773399 is about 609.000005, which truncates to 609.
			height = (int) (width / ratio);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
			// Height fixed: 720 * 1.773399 is about 1276.85, which truncates to 1276.
			width = (int) (height * ratio);
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		} else if (height == 0) {
			height = (int) (width / ratio);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Called after super, so these dimensions replace the ones super.onMeasure recorded.
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		Log.v("vedioview", "2vedio view : " + width);
		Log.v("vedioview", "2vedio height : " + height);
		Log.v("vedioview", "vedio widthMeasureSpec : " + widthMeasureSpec);
		Log.v("vedioview", "vedio heightMeasureSpec : " + heightMeasureSpec);
	}

	public void setFullscreen(Handler handler) {
		// Immersive sticky with fullscreen hides the status bar. A swipe from the edge shows it
		// briefly, and it hides again while these flags stay set.
		setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);

	}

	public void setSmallSize() {
		// SYSTEM_UI_FLAG_VISIBLE is 0, so this clears the flags set by setFullscreen and the bars
		// return.
		setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}
}
