package com.wellavo.android.animation.interpolator;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * The easing named by an animation's EaseType: "EaseIn", "EaseOut" or "EaseInOut" (any letter
 * case); anything else, or none, is linear.
 */
public class MyInterpolator implements Interpolator {

	private Interpolator mInterpolator;

	public MyInterpolator(String easeType) {
		if ("EaseIn".equalsIgnoreCase(easeType)) {
			mInterpolator = new AccelerateInterpolator();
		} else if ("EaseOut".equalsIgnoreCase(easeType)) {
			mInterpolator = new DecelerateInterpolator();
		} else if ("EaseInOut".equalsIgnoreCase(easeType)) {
			mInterpolator = new AccelerateDecelerateInterpolator();
		} else {
			mInterpolator = new LinearInterpolator();
		}
	}

	@Override
	public float getInterpolation(float input) {
		return mInterpolator.getInterpolation(input);
	}
}
