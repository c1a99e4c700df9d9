package com.wellavo.android.animation;

import android.view.animation.Animation;

import java.util.ArrayList;

/**
 * Wipes the component out towards one side ("up", "down", "left" or "right"): the clipping
 * container slides out that way (getReAnimation) while the image slides the opposite way
 * (getAnimation), so the image stands still and is covered from the other side.
 */
public class WellavoWipeOutAnimation extends WellavoWipeInAnimation {

	public WellavoWipeOutAnimation(String direction) {
		super(direction);
	}

	@Override
	public ArrayList<Animation> getAnimation() {
		addAnimation(getTranslate(0, -_dx, 0, -_dy));
		return _animations;
	}

	@Override
	public Animation getReAnimation() {
		return getTranslate(0, _dx, 0, _dy);
	}
}
