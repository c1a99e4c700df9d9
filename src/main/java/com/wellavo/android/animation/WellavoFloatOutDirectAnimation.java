/*
 * Builds a fade from opaque to transparent and a slide away from the view's place. Both share the
 * configured duration, repeat count and this object as listener. Both are appended to the shared
 * list so they can run together on one view.
 */
package com.wellavo.android.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;

public class WellavoFloatOutDirectAnimation extends WellavoAnimation {
	
	private String _direction;

	public WellavoFloatOutDirectAnimation(String dir)
	{
		this._direction = dir;
	}

	@Override
	public ArrayList<Animation> getAnimation() {
		
		// Added first, so it comes before the slide in the returned list.
		Animation ana = new AlphaAnimation(1.0f, 0.0f);
		ana.setDuration(this.getDuration());
		ana.setRepeatCount(this.getRepeat());
		ana.setAnimationListener(this);
		
		this._animations.add(ana);
		
		Animation an = null;
		
		// The view moves from its place half its size away in the direction while fading.
		// _direction must be exactly one of the four words, or an stays null.
		if (this._direction.matches("down")) {
			// down: y goes from 0 to 0.5 of the view's own height, so a 200-pixel-tall view ends
			// 100 pixels lower.
			an = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
		} else if (this._direction.matches("up")) {
			an = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, -0.5f);
		} else if (this._direction.matches("left")) {
			// left: x goes from 0 to -0.5 of the view's width, and right below mirrors it with
			// +0.5.
			an = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, -0.5f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		} else if (this._direction.matches("right")) {
			an = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.5f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		}
		
		// These setters run for whichever branch assigned the slide.
		an.setDuration(this.getDuration());
		an.setRepeatCount(this.getRepeat());
		an.setAnimationListener(this);
		
		this._animations.add(an);
		
		return this._animations;
	}

}
