/*
 * Builds three animations around the view's center that share duration and repeat count. A fade
 * goes from opaque to transparent. A turn goes from 0 to 90 degrees. A scale shrinks from full
 * size to nothing.
 */
package com.wellavo.android.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;

public class WellavoRotateScaleOutAnimation extends WellavoAnimation {
	@Override
	public ArrayList<Animation> getAnimation() {
		Animation aa = new AlphaAnimation(1.0f, 0.0f);
		aa.setDuration(this.getDuration());
		aa.setRepeatCount(this.getRepeat());
		// Of the three, only the fade reports to this listener.
		aa.setAnimationListener(this);
		
		this._animations.add(aa);
		
		Animation an = new RotateAnimation(0.0f, 90.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		
		an.setDuration(this.getDuration());
		an.setRepeatCount(this.getRepeat());
		
		this._animations.add(an);
		
		// Ends at scale 0, so the view collapses to a point at its center.
		Animation san = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		san.setDuration(this.getDuration());
		san.setRepeatCount(this.getRepeat());
		
		this._animations.add(san);
		
		return this._animations;
	}
}
