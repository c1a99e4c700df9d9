/*
 * Produces one alpha animation from fully transparent to opaque with the configured duration, held
 * at full opacity after it ends.
 */
package com.wellavo.android.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.util.ArrayList;

public class WellavoFadeIn extends WellavoAnimation{

	@Override
	public ArrayList<Animation> getAnimation() {
		Animation an = new AlphaAnimation(0.0f, 1.0f);
		an.setDuration(this.getDuration());
		an.setFillAfter(true);
		this._animations.add(an);
		return this._animations;
	}
	

}
