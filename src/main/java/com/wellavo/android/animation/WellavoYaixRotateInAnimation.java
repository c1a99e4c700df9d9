/*
 * Builds a YRotateAnimation constructed with false, plus a fade from transparent to opaque. Both
 * take the configured duration, repeat count and delay as start offset. The view sizes go to the
 * rotation's initialize before it is returned. This overload does not replace the no-argument
 * getAnimation, which adds nothing to the list.
 */
package com.wellavo.android.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.util.ArrayList;

public class WellavoYaixRotateInAnimation extends WellavoAnimation {
	public ArrayList<Animation> getAnimation(int width,int height,int parentWidth,int parentHeight) {
		Animation an = new YRotateAnimation(false);

		an.initialize(width, height, parentWidth, parentHeight);
		an.setDuration(this.getDuration());
		an.setRepeatCount(this.getRepeat());
		an.setAnimationListener(this);
		an.setStartOffset(this.getDelay());
		
		Animation ana = new AlphaAnimation(0.0f, 1.0f);
		ana.setDuration(this.getDuration());
		ana.setRepeatCount(this.getRepeat());
		ana.setStartOffset(this.getDelay());
		ana.setAnimationListener(this);
		
		addAnimation(ana);
		addAnimation(an);
		return this._animations;
	}
}
