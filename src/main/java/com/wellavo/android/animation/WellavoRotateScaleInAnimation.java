/*
 * Builds three animations around the view's center that share duration and repeat count. A fade
 * goes from transparent to opaque. A turn goes from 90 degrees back to 0. A scale grows from a
 * tenth of full size to full size.
 */
package com.wellavo.android.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;

public class WellavoRotateScaleInAnimation extends WellavoAnimation{
	@Override
	public ArrayList<Animation> getAnimation() {
		Animation aa = new AlphaAnimation(0.0f, 1.0f);
		aa.setDuration(this.getDuration());
		aa.setRepeatCount(this.getRepeat());
		// The fade is the only one of the three given this listener.
		aa.setAnimationListener(this);
		
		this._animations.add(aa);
		
		Animation an = new RotateAnimation(90.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		
		an.setDuration(this.getDuration());
		an.setRepeatCount(this.getRepeat());
		
		this._animations.add(an);
		
		// Pivot at half the view's width and height, so it grows outward evenly from the middle.
		Animation san = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		san.setDuration(this.getDuration());
		san.setRepeatCount(this.getRepeat());
		
		this._animations.add(san);
		
		return this._animations;
	}
}
