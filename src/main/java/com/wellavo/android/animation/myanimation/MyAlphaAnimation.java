package com.wellavo.android.animation.myanimation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;

/**
 * The platform's AlphaAnimation that can be paused and resumed.
 */
public class MyAlphaAnimation extends AlphaAnimation {

	public MyAlphaAnimation(float fromAlpha, float toAlpha) {
		super(fromAlpha, toAlpha);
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
