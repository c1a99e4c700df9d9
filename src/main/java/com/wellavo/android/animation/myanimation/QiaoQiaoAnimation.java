/*
 * Rocks a view about its centre, turning from 0 to 15, −15, 15, −15 and back to 0 degrees over one
 * run, and supports pause and resume. initialize resolves the pivot to half the view's width and
 * height.
 */
package com.wellavo.android.animation.myanimation;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class QiaoQiaoAnimation extends Animation {

	float fromDegree = 0;
	float toDegree = 0;
	float timeDuration = 0;
	float degreeDuration = 0;
	float startTime = 0;
	
	float mPivotX = 0.5f;
	float mPivotY = 0.5f;

	private long mElapsedAtPause = 0;
	private boolean mPaused = false;

	@Override
	public boolean getTransformation(long currentTime, Transformation outTransformation) {
		if (mPaused && mElapsedAtPause == 0) {
			mElapsedAtPause = currentTime - getStartTime();
		}
		if (mPaused)
			setStartTime(currentTime - mElapsedAtPause);
		return super.getTransformation(currentTime, outTransformation);
	}

	public void pause() {
		if (!mPaused) {
			mElapsedAtPause = 0;
			mPaused = true;
		}
	}

	public void resume() {
		mPaused = false;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		
		mPivotX = resolveSize(Animation.RELATIVE_TO_SELF, 0.5f, width, parentWidth);
		mPivotY = resolveSize(Animation.RELATIVE_TO_SELF, 0.5f, height, parentHeight);
    }

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final Matrix matrix = t.getMatrix();
		// Each branch picks one linear piece, with its start angle, angle change, start time and
		// time length; toDegree interpolates within that piece. Example: t 0.25 falls in the
		// second piece, giving 15 + (0.25 − 0.125) × (−30) / 0.25 = 0. A time above 1 matches no
		// branch and reuses the previous frame's piece.
		if (interpolatedTime <= 0.125) {
			fromDegree = 0;
			timeDuration = 0.125f;
			degreeDuration = 15;
			startTime = 0;

		} else if (interpolatedTime <= 0.375) {
			fromDegree = 15;
			timeDuration = 0.25f;
			degreeDuration = -30;
			startTime = 0.125f;
		} else if (interpolatedTime <= 0.625) {
			fromDegree = -15;
			timeDuration = 0.25f;
			degreeDuration = 30;
			startTime = 0.375f;
		} else if (interpolatedTime <= 0.875) {
			fromDegree = 15;
			timeDuration = 0.25f;
			degreeDuration = -30;
			startTime = 0.625f;
		} else if (interpolatedTime <= 1.0) {
			fromDegree = -15;
			timeDuration = 0.125f;
			degreeDuration = 15;
			startTime = 0.875f;
		}

		toDegree = fromDegree + (interpolatedTime - startTime) * degreeDuration / timeDuration;
        // setRotate replaces the whole matrix, so any transform already in it is dropped.
        matrix.setRotate(toDegree, mPivotX, mPivotY);

	}
}
