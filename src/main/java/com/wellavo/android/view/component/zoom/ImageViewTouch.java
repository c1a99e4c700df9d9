package com.wellavo.android.view.component.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.wellavo.android.view.component.zoom.easing.Cubic;

/**
 * ImageView whose image zooms with a pinch or a double tap and pans while zoomed. The image is
 * first fitted to the view (base matrix); the user's zoom and pan are kept apart (supp matrix),
 * from 1x (the fitted image) to MAX_ZOOM. A double tap eases to 2x at the tapped point, or back to
 * 1x, along Cubic.easeOut.
 */
public class ImageViewTouch extends ImageView implements IDisposable {
	public static final float MAX_ZOOM = 3f;
	public static final float DOUBLE_TAP_ZOOM = 2f;
	public static final int ZOOM_DURATION = 300;
	private static final int FRAME_DELAY = 16;

	protected Matrix mBaseMatrix = new Matrix();
	protected Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];
	protected Bitmap mBitmap = null;
	protected Handler mHandler = new Handler(Looper.getMainLooper());
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float target = getScale() > 1f ? 1f : DOUBLE_TAP_ZOOM;
				zoomTo(target, e.getX(), e.getY(), ZOOM_DURATION);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Panning only while zoomed in; the fitted image stays in place.
				if (getScale() > 1f && !mScaleDetector.isInProgress()) {
					mSuppMatrix.postTranslate(-distanceX, -distanceY);
					center();
				}
				return true;
			}
		});
	}

	/**
	 * Shows the bitmap fitted to the view; reset drops the current zoom and pan.
	 */
	public void setImageBitmapReset(Bitmap bitmap, boolean reset) {
		mHandler.removeCallbacksAndMessages(null);
		mBitmap = bitmap;
		super.setImageBitmap(bitmap);
		if (reset) {
			mSuppMatrix.reset();
		}
		fitBase();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			fitBase();
		}
	}

	// The bitmap centred in the view, as large as fits whole.
	private void fitBase() {
		mBaseMatrix.reset();
		int vw = getWidth() > 0 ? getWidth() : (getLayoutParams() != null ? getLayoutParams().width : 0);
		int vh = getHeight() > 0 ? getHeight() : (getLayoutParams() != null ? getLayoutParams().height : 0);
		if (mBitmap != null && vw > 0 && vh > 0) {
			float scale = Math.min((float) vw / mBitmap.getWidth(), (float) vh / mBitmap.getHeight());
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((vw - mBitmap.getWidth() * scale) / 2f, (vh - mBitmap.getHeight() * scale) / 2f);
		}
		setImageMatrix(getImageViewMatrix());
	}

	public Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	/** The user's zoom: 1 for the fitted image. */
	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/** Zooms at once around (centerX, centerY), kept between 1 and MAX_ZOOM. */
	public void zoomTo(float scale, float centerX, float centerY) {
		scale = Math.max(1f, Math.min(MAX_ZOOM, scale));
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, centerX, centerY);
		center();
	}

	/** Zooms over durationMs, eased out along Cubic. */
	public void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
		mHandler.removeCallbacksAndMessages(null);
		final float oldScale = getScale();
		final float change = scale - oldScale;
		final long start = SystemClock.uptimeMillis();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				float t = Math.min(durationMs, SystemClock.uptimeMillis() - start);
				zoomTo(Cubic.easeOut(t, oldScale, change, durationMs), centerX, centerY);
				if (t < durationMs) {
					mHandler.postDelayed(this, FRAME_DELAY);
				}
			}
		});
	}

	// Keeps the zoomed image over the whole view: no gap shows on a side the image can cover.
	private void center() {
		if (mBitmap != null) {
			RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			getImageViewMatrix().mapRect(rect);
			mSuppMatrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
		}
		setImageMatrix(getImageViewMatrix());
	}

	private static float shift(float start, float end, int size) {
		if (end - start < size) {
			return (size - (end - start)) / 2f - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		dispose();
	}

	/**
	 * Stops a running zoom and lets go of the bitmap; the owner recycles it.
	 */
	@Override
	public void dispose() {
		mHandler.removeCallbacksAndMessages(null);
		mBitmap = null;
		mSuppMatrix.reset();
	}
}
