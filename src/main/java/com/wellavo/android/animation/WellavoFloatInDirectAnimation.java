/*
 * Builds two animations for one view. The first is a fade from transparent to opaque. The second
 * is a slide from half the view's own size away back to its place, on the side chosen by the
 * direction word. Both share duration, repeat count and this object as listener.
 */
package com.wellavo.android.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;

public class WellavoFloatInDirectAnimation extends WellavoAnimation {
	
	private String _direction;

	public WellavoFloatInDirectAnimation(String dir)
	{
		this._direction = dir;
	}

	@Override
	public ArrayList<Animation> getAnimation() {
		
		Animation ana = new AlphaAnimation(0.0f, 1.0f);
		
		ana.setDuration(this.getDuration());
		ana.setRepeatCount(this.getRepeat());
		ana.setAnimationListener(this);
		
		this._animations.add(ana);
		
		Animation an = null;
		
		// matches compares the whole string as a regular expression, so only the exact words down,
		// up, left or right assign a slide here.
		if (this._direction.matches("down")) {
			// down: starts half its height above (y fraction -0.5) and drops into place; up below
			// mirrors it from +0.5.
			an = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -0.5f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		} else if (this._direction.matches("up")) {
			an = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.5f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		} else if (this._direction.matches("left")) {
			// left: starts half its width to the right (x fraction 0.5) and moves left into place;
			// right mirrors it from -0.5.
			an = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.5f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		} else if (this._direction.matches("right")) {
			an = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, -0.5f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		}
		
		an.setDuration(this.getDuration());
		an.setRepeatCount(this.getRepeat());
		an.setAnimationListener(this);
		
		
		this._animations.add(an);
		return this._animations;
	}
}
