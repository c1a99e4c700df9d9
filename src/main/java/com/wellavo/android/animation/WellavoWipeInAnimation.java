package com.wellavo.android.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;

/**
 * Wipes the component in from one side ("up", "down", "left" or "right"). The container, which
 * clips its image, slides in from that side (getReAnimation) while the image slides the opposite
 * way (getAnimation), so the image stands still and is uncovered from that side.
 */
public class WellavoWipeInAnimation extends WellavoAnimation {

	protected float _dx;
	protected float _dy;

	public WellavoWipeInAnimation(String direction) {
		// The side the wipe starts from, as a fraction of the view's own size.
		if ("up".equals(direction)) {
			_dy = -1;
		} else if ("down".equals(direction)) {
			_dy = 1;
		} else if ("left".equals(direction)) {
			_dx = -1;
		} else if ("right".equals(direction)) {
			_dx = 1;
		}
	}

	@Override
	public ArrayList<Animation> getAnimation() {
		addAnimation(getTranslate(-_dx, 0, -_dy, 0));
		return _animations;
	}

	/**
	 * The animation of the container.
	 */
	public Animation getReAnimation() {
		return getTranslate(_dx, 0, _dy, 0);
	}

	protected Animation getTranslate(float fromX, float toX, float fromY, float toY) {
		Animation an = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY);
		an.setDuration(getDuration());
		an.setRepeatCount(getRepeat());
		an.setStartOffset(getDelay());
		an.setFillAfter(true);
		an.setAnimationListener(this);
		return an;
	}
}
