package com.wellavo.android.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;

public class WellavoFlyInAnimation extends WellavoAnimation {

	@Override
	public ArrayList<Animation> getAnimation() {
		
		// The view starts one full own height below its place and rises into it. Only this builder
		// applies _delay as a start offset.
		Animation an = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		
		an.setDuration(this.getDuration());
		an.setRepeatCount(this.getRepeat());
		an.setStartOffset(_delay);
		an.setAnimationListener(this);
		

		this._animations.add(an);
		
		return this._animations;
	}
}
