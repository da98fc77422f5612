/*
 * Keeps one Matrix that maps the drawable onto the view. fitImage rebuilds it when the size or
 * image changes, pinches scale it about the fingers' focus, and one-finger drags shift it. Each
 * change then goes through fixTranslation, which pulls the image back over the view and updates
 * the edge flags, so the matrix and the flags stay in step.
 */
package com.zalmetor.views.imageshow;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image fitted to the view that zooms with two fingers and, once zoomed, pans with one.
 * ImageShowViewPager reads pagerCanScroll, onLeftSide and onRightSide to know when a swipe
 * belongs to the pager.
 */
public class TouchImageView extends ImageView {

	/**
	 * Highest zoom over the fitted size; onScale clamps the zoom between 1 and this.
	 */
	private static final float MAX_SCALE = 4f;

	/** The image's left (right) edge is at the view's left (right) edge. */
	public boolean onLeftSide = true;
	public boolean onRightSide = true;

	private Matrix matrix = new Matrix();
	private float[] values = new float[9];
	/** Zoom over the fitted size; 1 is not zoomed. */
	private float scale = 1f;
	private PointF last = new PointF();
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The detector's factor is relative to its previous call, so it is applied to the
				// current scale and then clamped. At scale 3.5, a factor of 1.5 asks for 5.25,
				// which is held to 4, and the matrix is scaled by 4 / 3.5 ≈ 1.14.
				float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				float factor = newScale / scale;
				scale = newScale;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				return true;
			}
		});
	}

	public boolean pagerCanScroll() {
		return scale <= 1f;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Zero while the constructor runs, before the fields exist.
		if (getWidth() > 0) {
			fitImage();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * Scales the image to fit the view, centred, and drops any zoom.
	 */
	private void fitImage() {
		Drawable d = getDrawable();
		scale = 1f;
		onLeftSide = true;
		onRightSide = true;
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		// The smaller ratio fits the whole image: a 540x540 image in a 1080x1920 view gets s =
		// min(2, 3.56) = 2, is drawn 1080x1080 and is shifted down by 420 to centre it.
		float s = Math.min(getWidth() / dw, getHeight() / dh);
		matrix.setScale(s, s);
		matrix.postTranslate((getWidth() - dw * s) / 2, (getHeight() - dh * s) / 2);
		setImageMatrix(matrix);
	}

	/**
	 * Keeps the image over the view: centred on an axis where it is smaller than the view,
	 * else with no gap at either edge. Then records which edges are reached.
	 */
	private void fixTranslation() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		matrix.getValues(values);
		float w = d.getIntrinsicWidth() * values[Matrix.MSCALE_X];
		float h = d.getIntrinsicHeight() * values[Matrix.MSCALE_Y];
		float dx = fixTrans(values[Matrix.MTRANS_X], getWidth(), w);
		float dy = fixTrans(values[Matrix.MTRANS_Y], getHeight(), h);
		matrix.postTranslate(dx, dy);
		// values still hold the translation from before the shift, so dx is added to get the new
		// left edge.
		float left = values[Matrix.MTRANS_X] + dx;
		// One pixel of slack absorbs float rounding, so an edge that is flush still counts as
		// reached.
		onLeftSide = left >= -1f;
		onRightSide = left + w <= getWidth() + 1f;
		setImageMatrix(matrix);
	}

	private static float fixTrans(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return (viewSize - contentSize) / 2 - trans;
		}
		if (trans > 0) {
			return -trans;
		}
		// With 2160 wide content in a 1080 wide view, the translation must stay between -1080 and
		// 0: -1500 is moved by 420 to -1080, and 100 is moved by -100 to 0.
		if (trans < viewSize - contentSize) {
			return viewSize - contentSize - trans;
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// With two fingers down the pinch has the gesture, and at scale 1 the image stays put
			// so the pager can take the swipe.
			if (event.getPointerCount() == 1 && scale > 1f) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				fixTranslation();
			}
			// Updated on every move, panned or not, so a pan that starts later does not jump.
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Drag on from the finger that stays down.
			int stay = event.getActionIndex() == 0 ? 1 : 0;
			last.set(event.getX(stay), event.getY(stay));
			break;
		}
		return true;
	}
}
