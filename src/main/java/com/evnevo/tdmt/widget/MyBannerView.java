/*
 * An ImageView that sizes itself from a width-to-height ratio. When only one side is fixed by the
 * parent, onMeasure derives the other side from ratio and passes both on as exact specs before the
 * parent measure runs.
 */
package com.evnevo.tdmt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.evnevo.tdmt.util.Constant;

public class MyBannerView extends ImageView{
	// 比率
	private float ratio = 0;
	private int mVideoWidth = Constant.SCREEN_WIDTH;
	private int mVideoHeight = (int) (Constant.SCREEN_WIDTH / ratio);
	private boolean applyFix = true;
	
	public MyBannerView(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);  
		
		
	}
	public MyBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyBannerView(Context context) {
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
			// The guard skips this branch while ratio is 0, leaving the height spec as the parent
			// gave it. With a ratio of 2, a width of 1000 would give a height of 500.
			if (ratio > 0) {
				height = (int) (width / ratio);
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			}
		} else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
			// The height is fixed and the width is free, so width = height * ratio, truncated to
			// an int.
			width = (int) (height * ratio);
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		} else if (height == 0) {
			height = (int) (width / ratio);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Called after super, so the dimensions set here replace the ones super.onMeasure
		// recorded.
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		Log.v("vedioview", "2vedio view : " + width);
		Log.v("vedioview", "2vedio height : " + height);
		Log.v("vedioview", "vedio widthMeasureSpec : " + widthMeasureSpec);
		Log.v("vedioview", "vedio heightMeasureSpec : " + heightMeasureSpec);
	}
	
	
}
