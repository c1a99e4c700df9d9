/*
 * Produces one scale animation about the view's center between the sizes passed to the
 * constructor, with the configured duration, repeat count and this object as listener.
 */
package com.wellavo.android.animation;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;

public class WellavoZoomInAnimation extends WellavoAnimation {
	float fxsize = 0;
	float fysize = 0;
	float txsize = 0;
	float tysize = 0;
	
	public WellavoZoomInAnimation(float FromxzoomSize,float ToxzoomSize,float FromyzoomSize,float ToyzoomSize)
	{
		this.fxsize = FromxzoomSize;
		this.fysize = FromyzoomSize; 
		this.txsize = ToxzoomSize; 
		this.tysize = ToyzoomSize; 
	}
	
	@Override
	public ArrayList<Animation> getAnimation() {

		// Example: built with 1, 2, 1, 1, the view widens to twice its width while its height
		// stays the same, pivoting on the center.
		Animation san = new ScaleAnimation(fxsize, txsize, fysize, tysize, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		
		san.setDuration(this.getDuration());
		san.setRepeatCount(this.getRepeat());
		san.setAnimationListener(this);
		
		this._animations.add(san);
		
		return this._animations;
	}
}
