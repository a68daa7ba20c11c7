/*
 * Shows a picture through an image matrix. fit scales and centres the picture whenever the
 * drawable or the view size changes. The touch listener sends pinches to zoom and one-finger drags
 * to pan. Every change ends in pan, which clamps the translation and refreshes onLeftSide and
 * onRightSide. The scale field holds the zoom relative to the fitted picture, so 1 means fitted
 * whatever scale the matrix itself holds.
 */
package com.galmevo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Picture that starts fitted to the view and centred, zooms with two fingers (1x to 3x) and pans
 * while zoomed. GalleryViewPager reads pagerCanScroll() and the edge flags to decide whether a drag
 * turns the page.
 */
public class TouchImageView extends ImageView {

	static final float MIN_SCALE = 1f;
	static final float MAX_SCALE = 3f;

	/** The zoomed picture's left or right edge is at the view's edge. */
	public boolean onLeftSide = true;
	public boolean onRightSide = true;

	/**
	 * Holds both the fit scale and the zoom; the scale field records only the zoom part.
	 */
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	/**
	 * The last finger position, so that each move pans by the distance since the previous event.
	 */
	private final PointF last = new PointF();
	private float scale = MIN_SCALE;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Every event goes to the detector first so that a pinch is recognised; moves made
				// during a pinch then do not pan.
				scaleDetector.onTouchEvent(event);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					last.set(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_MOVE:
					if (!scaleDetector.isInProgress()) {
						pan(event.getX() - last.x, event.getY() - last.y);
						last.set(event.getX(), event.getY());
					}
					break;
				}
				// Consuming every event keeps the rest of the gesture coming to this view.
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** Starts the picture unzoomed: fitted to the view and centred, keeping its proportions. */
	private void fit() {
		Drawable d = getDrawable();
		// The view size is 0 before layout, so fitting waits until onSizeChanged supplies a real
		// size.
		if (d == null || getWidth() == 0 || getHeight() == 0) return;
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		scale = MIN_SCALE;
		// A zero pan only applies the clamp. This centres the fitted picture and sets both edge
		// flags to true.
		pan(0, 0);
	}

	/** Only an unzoomed picture leaves every drag to the pager. */
	public boolean pagerCanScroll() {
		return scale <= MIN_SCALE;
	}

	public float getScale() {
		return scale;
	}

	/** Scales by factor around (focusX, focusY), kept between MIN_SCALE and MAX_SCALE. */
	public void zoom(float factor, float focusX, float focusY) {
		// Example: at scale 2.5, a factor of 1.5 would give 3.75, which is clamped to 3, so the
		// matrix is scaled by 3 / 2.5 = 1.2 around the focus.
		float next = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
		matrix.postScale(next / scale, next / scale, focusX, focusY);
		scale = next;
		pan(0, 0);
	}

	/**
	 * Moves the zoomed picture by (dx, dy), never past its edges, and updates the edge flags. A
	 * side narrower than the view stays centred.
	 */
	public void pan(float dx, float dy) {
		Drawable d = getDrawable();
		float[] m = new float[9];
		matrix.getValues(m);
		// The rendered size: the picture's intrinsic size times the matrix's current scale.
		float width = (d == null ? getWidth() : d.getIntrinsicWidth()) * m[Matrix.MSCALE_X];
		float height = (d == null ? getHeight() : d.getIntrinsicHeight()) * m[Matrix.MSCALE_Y];
		float x = clamp(m[Matrix.MTRANS_X] + dx, getWidth() - width);
		float y = clamp(m[Matrix.MTRANS_Y] + dy, getHeight() - height);
		matrix.postTranslate(x - m[Matrix.MTRANS_X], y - m[Matrix.MTRANS_Y]);
		// Both flags are true whenever the picture is no wider than the view, since x is then
		// fixed at the centred position.
		onLeftSide = x >= 0;
		onRightSide = x <= getWidth() - width;
		setImageMatrix(matrix);
	}

	private static float clamp(float t, float min) {
		// min is the view size minus the picture size. Example: a 480-wide view and a 960-wide
		// picture give min -480, so x stays within [-480, 0]. A 400-wide picture gives min 80, so
		// x is fixed at 40 and the picture is centred.
		return min >= 0 ? min / 2 : Math.max(min, Math.min(0, t));
	}
}
