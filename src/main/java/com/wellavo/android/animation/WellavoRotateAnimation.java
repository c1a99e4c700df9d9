/*
 * Produces one rotation about the view's center. It turns from 0 degrees to an angle parsed from
 * the custom property string, or a full 360 when that string is empty.
 */
package com.wellavo.android.animation;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.wellavo.android.core.utils.StringUtils;

import java.util.ArrayList;

public class WellavoRotateAnimation extends WellavoAnimation{

	@Override
	public ArrayList<Animation> getAnimation() {
		float toDegree = 360f;
		
		// Example: "90" gives a quarter turn, and "-180" a half turn the other way.
		if(!StringUtils.isEmpty(_CustomProperties)){
			toDegree = Float.parseFloat(_CustomProperties);
		}
		
		Animation an = new RotateAnimation(0.0f, toDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		
		an.setDuration(this.getDuration());
		an.setRepeatCount(this.getRepeat());
		
		an.setAnimationListener(this);

		this._animations.add(an);
		
		return this._animations;
	}
}
