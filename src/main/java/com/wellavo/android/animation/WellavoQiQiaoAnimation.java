/*
 * Produces one _QiQiaoAnimation with the configured duration, no repeats and no start offset, with
 * this object as listener.
 */
package com.wellavo.android.animation;

import android.view.animation.Animation;

import java.util.ArrayList;

public class WellavoQiQiaoAnimation extends  WellavoAnimation{
	@Override
	public ArrayList<Animation> getAnimation() {
		
	
		_QiQiaoAnimation an = new _QiQiaoAnimation();
		an.setDuration(getDuration());
		an.setRepeatCount(0);
		an.setAnimationListener(this);
		an.setStartOffset(0l);
		
		this._animations.add(an);
		
		return this._animations;
	}

}
