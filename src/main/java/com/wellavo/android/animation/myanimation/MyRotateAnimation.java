package com.wellavo.android.animation.myanimation;

import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

/**
 * The platform's RotateAnimation that can be paused and resumed.
 */
public class MyRotateAnimation extends RotateAnimation {

	public MyRotateAnimation(float fromDegrees, float toDegrees, int pivotXType,
			float pivotXValue, int pivotYType, float pivotYValue) {
		super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
	}

	private long mElapsedAtPause = 0;
	private boolean mPaused = false;

	@Override
	public boolean getTransformation(long currentTime, Transformation outTransformation) {
		// As in the other animations of this folder: while paused, the start time follows the
		// clock so the elapsed time, and the frame drawn, stay where pause() left them.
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
}
