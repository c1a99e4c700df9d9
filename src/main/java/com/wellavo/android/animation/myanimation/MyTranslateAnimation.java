package com.wellavo.android.animation.myanimation;

import android.view.animation.TranslateAnimation;
import android.view.animation.Transformation;

/**
 * The platform's TranslateAnimation that can be paused and resumed.
 */
public class MyTranslateAnimation extends TranslateAnimation {

	public MyTranslateAnimation(int fromXType, float fromXValue, int toXType, float toXValue,
			int fromYType, float fromYValue, int toYType, float toYValue) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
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
