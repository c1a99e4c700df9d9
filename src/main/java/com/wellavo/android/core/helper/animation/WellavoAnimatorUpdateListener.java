package com.wellavo.android.core.helper.animation;

import android.animation.ValueAnimator;

/**
 * Added to each property animator of a component (AnimationFactory.getAnimator), it keeps the
 * animator that is playing so the component can pause it and play it on from there.
 */
public class WellavoAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	private ValueAnimator mAnimator;
	private boolean mPause = false;

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		mAnimator = animation;
	}

	public void pause() {
		if (mAnimator != null && mAnimator.isRunning()) {
			mAnimator.pause();
			mPause = true;
		}
	}

	public void play() {
		if (mAnimator != null) {
			mAnimator.resume();
		}
		mPause = false;
	}

	public boolean isPause() {
		return mPause;
	}
}
