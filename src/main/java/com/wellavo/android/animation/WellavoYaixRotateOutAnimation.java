/*
 * Builds a YRotateAnimation constructed with true, plus a fade from opaque to transparent. Both
 * share duration and repeat count, and no start delay is applied.
 */
package com.wellavo.android.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.util.ArrayList;

public class WellavoYaixRotateOutAnimation extends WellavoAnimation {
	public ArrayList<Animation> getAnimation(int width,int height,int parentWidth,int parentHeight) {
		Animation an = new YRotateAnimation(true);
		an.initialize(width, height, parentWidth, parentHeight);
		an.setDuration(this.getDuration());
		an.setRepeatCount(this.getRepeat());
		an.setAnimationListener(this);
		
		Animation ana = new AlphaAnimation(1.0f, 0.0f);
		ana.setDuration(this.getDuration());
		ana.setRepeatCount(this.getRepeat());
		ana.setAnimationListener(this);
		// Only the rotation keeps its final state after ending; the fade gets no fill-after.
		an.setFillAfter(true);
		
		addAnimation(an);
		addAnimation(ana);
		return this._animations;
	}
}
