/*
 * Gallery that gives each child a static matrix transformation taken from a Camera. On tablets,
 * the camera pushes the child back along z by 0.6 times its horizontal distance from the gallery
 * center, so off-center children draw smaller. The projection pivots on each child's own midpoint.
 * The center is cached in onSizeChanged and read during each child's transformation.
 */
package com.evnevo.tdmt.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.LogUtil;

public class ZoomGallery extends Gallery {

	private Camera mCamera = new Camera();
	private int mMaxRotationAngle = 50;
	private int mMaxZoom = -380;
	private int mCoveflowCenter;
	/**
	 * Static, so every instance shares it; it holds the center of whichever child was measured
	 * last.
	 */
	static int element_width = 0;
	int child_width = 0;
	int child_height = 0;
	int abs_fifferientrange = 0;
	private int defferientrange;

	private boolean mAlphaMode = true;
	private boolean mCircleMode = false;

	public ZoomGallery(Context context) {
		super(context);
		// Without this flag the framework does not call getChildStaticTransformation, so no child
		// gets transformed.
		this.setStaticTransformationsEnabled(true);
	}

	public ZoomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setStaticTransformationsEnabled(true);
	}

	public ZoomGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setStaticTransformationsEnabled(true);
	}

	public int getMaxRotationAngle() {
		return mMaxRotationAngle;
	}

	public void setMaxRotationAngle(int maxRotationAngle) {
		mMaxRotationAngle = maxRotationAngle;
	}

	/**
	 * Overwritten from the child's actual size on every transformation.
	 */
	public void set_child_size(int c_w, int c_h) {
		child_height = c_h;
		child_width = c_w;

	}

	public boolean getCircleMode() {
		return mCircleMode;
	}

	public void setCircleMode(boolean isCircle) {
		mCircleMode = isCircle;
	}

	public boolean getAlphaMode() {
		return mAlphaMode;
	}

	public void setAlphaMode(boolean isAlpha) {
		mAlphaMode = isAlpha;
	}

	public int getMaxZoom() {
		return mMaxZoom;
	}

	public void setMaxZoom(int maxZoom) {
		mMaxZoom = maxZoom;
	}

	/**
	 * Get the horizontal center of a child view
	 * 
	 * @return The center of the view.
	 */
	private static int getCenterOfView(View view) {
		element_width = view.getLeft() + view.getWidth() / 2;
		return view.getLeft() + view.getWidth() / 2;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {

		final int childCenter = getCenterOfView(child);

		final int childWidth = child.getWidth();

        // Clearing first keeps the previous child's matrix from carrying over; TYPE_MATRIX applies
        // only the matrix and leaves alpha alone.
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        defferientrange = Math.abs(mCoveflowCenter - childCenter);
		
		if (childCenter == mCoveflowCenter){
			transformImageBitmap(child, t, 0);
		}else{
			transformImageBitmap(child, t, defferientrange);
		}	

		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Example: width 480 with paddings 10 and 20 gives (480 − 30) / 2 + 10 = 235. Until the
		// first size change the center stays 0.
		mCoveflowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Get the center of the Coverflow
	 * 
	 * @return The center of this Coverflow.
	 */
	private int getCenterOfCoverflow() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}
 
	/**
	 * Push the child back along the z axis by its distance from the center
	 * (tablets only)
	 * 
	 * @param child
	 *            the child view to transform
	 * @param t
	 *            transformation
	 * @param defferient
	 *            distance between the child's center and the gallery center
	 */
	private void transformImageBitmap(View child, Transformation t,
			int defferient) {
		// One Camera serves every child, so save and restore stop each child's translation from
		// adding to the next.
		mCamera.save();
		final Matrix imageMatrix = t.getMatrix();
		child_height = child.getHeight();
		child_width = child.getWidth();
		LogUtil.info("ZoomGallery","---->defferient="+defferient);
		if(Constant.isTablet){
			// Positive z moves the child away from the viewer; a child 200 px off center moves
			// back 120 units. Phones get no z shift.
			mCamera.translate(0.0f, 0.0f, defferient*0.6f);
		}
		mCamera.getMatrix(imageMatrix);
		// Translating by minus half the size first and back afterwards makes the projection pivot
		// on the child's center instead of its top-left corner, so receding children shrink toward
		// their middle.
		imageMatrix.preTranslate(-(child_width / 2), -(child_height / 2));
		imageMatrix.postTranslate(child_width / 2, child_height / 2);
		mCamera.restore();
	}

}
