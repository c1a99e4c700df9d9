/*
 * Shrinks the view from full size to zero about its center while fading it from opaque to
 * transparent. Both animations share duration and repeat count, and each reports to this object as
 * listener.
 */
package com.wellavo.android.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;

public class WellavoScaleInAnimation extends WellavoAnimation {
	@Override
	public ArrayList<Animation> getAnimation() {
		Animation san = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		san.setDuration(this.getDuration());
		san.setRepeatCount(this.getRepeat());
		san.setAnimationListener(this);
		
		this._animations.add(san);
		
		Animation an = new AlphaAnimation(1.0f, 0.0f);
		an.setDuration(this.getDuration());
		an.setRepeatCount(this.getRepeat());
		an.setAnimationListener(this);
		
		this._animations.add(an);
		
		return this._animations;
	}

}
