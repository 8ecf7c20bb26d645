package com.evnevo.tdmt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image clipped to the largest circle centred in the view.
 */
public class ImageViewCircle extends ImageView {

	private Path path = new Path();

	public ImageViewCircle(Context context) {
		super(context);
	}

	public ImageViewCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt on every draw so a change of size is picked up; the Path object is reused so
		// onDraw does not allocate.
		path.reset();
		// Radius is half the shorter side: a 200x100 view gets a circle of radius 50 centred at
		// (100, 50).
		path.addCircle(getWidth() / 2f, getHeight() / 2f,
				Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore keep the clip from reaching anything drawn after this view.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}

	/**
	 * Drops the image so its bitmap can be freed when the view is thrown away. The bitmap is not
	 * recycled: the image loader's cache may still hand it to another view.
	 */
	public void clear() {
		setImageDrawable(null);
	}
}
