/*
 * Produces one alpha animation from opaque to fully transparent, using the configured duration and
 * repeat count, with this object as its listener; no fill-after is set.
 */
package com.wellavo.android.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.util.ArrayList;

public class WellavoFadeOut extends WellavoAnimation {
	
	@Override
	public ArrayList<Animation> getAnimation() {
		Animation an = new AlphaAnimation(1.0f, 0.0f);
		an.setDuration(this.getDuration());
		
		an.setRepeatCount(this.getRepeat());
		
		an.setAnimationListener(this);
		
		this._animations.add(an);
		
		return this._animations;
	}
	
	
}
