package com.wellavo.android.core.helper.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import com.wellavo.android.core.helper.AnimationHelper;

/**
 * Added to each property animator of a component (AnimationFactory.getAnimator), it keeps the
 * animator that is playing so the component can pause it and play it on from there.
 */
public class WellavoAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	private ValueAnimator mPlaying;
	private Animator mPaused;

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		mPlaying = animation;
	}

	/**
	 * Pauses the animator playing or, when it plays in one of AnimationHelper's sequences, the
	 * whole sequence (a set times its animators itself).
	 */
	public void pause() {
		if (mPlaying == null || !mPlaying.isRunning()) {
			return;
		}
		mPaused = mPlaying;
		for (AnimatorSet set : AnimationHelper.animationSetMap.values()) {
			if (set.getChildAnimations().contains(mPlaying)) {
				mPaused = set;
			}
		}
		mPaused.pause();
	}

	public void play() {
		if (mPaused != null) {
			mPaused.resume();
			mPaused = null;
		}
	}

	public boolean isPause() {
		return mPaused != null;
	}
}
