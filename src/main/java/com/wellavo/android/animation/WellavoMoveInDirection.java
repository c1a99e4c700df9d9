/*
 * Moves a view from its place by a distance read from the custom property string, in the direction
 * given at construction, and records that distance in deltaX or deltaY. The distance is the parsed
 * number times a BookSetting factor. That factor is RESIZE_HEIGHT or RESIZE_WIDTH when
 * WellavoSetting.FitScreen is on, otherwise RESIZE_COUNT for both axes. Up and left negate the
 * value.
 */
package com.wellavo.android.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.wellavo.android.common.BookSetting;
import com.wellavo.android.common.WellavoSetting;

import java.util.ArrayList;

public class WellavoMoveInDirection extends WellavoAnimation {
	private String _direction;

	public WellavoMoveInDirection(String direction)
	{
		_direction = direction;
	}

	@Override
	public ArrayList<Animation> getAnimation() {
		
		
		
		Animation an = null;
		
		// matches compares the whole string, so the direction must be exactly up, down, left or
		// right for any branch to assign an.
		if (this._direction.matches("up")) {
			if(WellavoSetting.FitScreen == true){
				// The property must hold a number, since Float.valueOf throws on text it cannot
				// parse; example: "10" with RESIZE_HEIGHT 1.5 gives per = -15, a move 15 pixels
				// up.
				float per = -Float.valueOf(getCustomProperties()) * BookSetting.RESIZE_HEIGHT;
				an = new TranslateAnimation(
						TranslateAnimation.ABSOLUTE, 0,
						TranslateAnimation.ABSOLUTE, 0,
						TranslateAnimation.ABSOLUTE, 0,
						TranslateAnimation.ABSOLUTE, per);
				
				
				// Records the same offset the view is moved by, on the y axis only.
				deltaY = -Float.valueOf(getCustomProperties()) * BookSetting.RESIZE_HEIGHT;
			}else{
				// Without fit-to-screen, both axes use RESIZE_COUNT.
				float per = -Float.valueOf(getCustomProperties()) * BookSetting.RESIZE_COUNT;
				an = new TranslateAnimation(
						TranslateAnimation.ABSOLUTE, 0,
						TranslateAnimation.ABSOLUTE, 0,
						TranslateAnimation.ABSOLUTE, 0,
						TranslateAnimation.ABSOLUTE, per);
				deltaY = -Float.valueOf(getCustomProperties()) * BookSetting.RESIZE_COUNT;
				
			}
			
		} else if (this._direction.matches("down")) {

			if(WellavoSetting.FitScreen == true){
				float per = Float.valueOf(getCustomProperties()) * BookSetting.RESIZE_HEIGHT;
				an = new TranslateAnimation(
						TranslateAnimation.ABSOLUTE, 0,
						TranslateAnimation.ABSOLUTE, 0,
						TranslateAnimation.ABSOLUTE, 0,
						TranslateAnimation.ABSOLUTE, per);
				
				
				deltaY = Float.valueOf(getCustomProperties()) * BookSetting.RESIZE_HEIGHT;
			}else{
				float per = Float.valueOf(getCustomProperties()) * BookSetting.RESIZE_COUNT;
				an = new TranslateAnimation(
						TranslateAnimation.ABSOLUTE, 0,
						TranslateAnimation.ABSOLUTE, 0,
						TranslateAnimation.ABSOLUTE, 0,
						TranslateAnimation.ABSOLUTE, per);
				deltaY = Float.valueOf(getCustomProperties()) * BookSetting.RESIZE_COUNT;
				
			}
			
		} else if (this._direction.matches("left")) {
			
			if(WellavoSetting.FitScreen == true){
				float per = -Float.valueOf(getCustomProperties()) * BookSetting.RESIZE_WIDTH;
				// Left and right set only the x end value; the three other values stay 0, so the
				// view moves purely sideways.
				an = new TranslateAnimation(
						TranslateAnimation.ABSOLUTE, 0,
						TranslateAnimation.ABSOLUTE, per,
						TranslateAnimation.ABSOLUTE, 0,
						TranslateAnimation.ABSOLUTE, 0);
				
				
				deltaX = -Float.valueOf(getCustomProperties()) * BookSetting.RESIZE_WIDTH;
			}else{
				float per = -Float.valueOf(getCustomProperties()) * BookSetting.RESIZE_COUNT;
				an = new TranslateAnimation(
						TranslateAnimation.ABSOLUTE, 0,
						TranslateAnimation.ABSOLUTE, per,
						TranslateAnimation.ABSOLUTE, 0,
						TranslateAnimation.ABSOLUTE, 0);
				deltaX = -Float.valueOf(getCustomProperties()) * BookSetting.RESIZE_COUNT;
				
			}
			
		} else if (this._direction.matches("right")) {
			if(WellavoSetting.FitScreen == true){
				float per = Float.valueOf(getCustomProperties()) * BookSetting.RESIZE_WIDTH;
				an = new TranslateAnimation(
						TranslateAnimation.ABSOLUTE, 0,
						TranslateAnimation.ABSOLUTE, per,
						TranslateAnimation.ABSOLUTE, 0,
						TranslateAnimation.ABSOLUTE, 0);
				
				
				deltaX = Float.valueOf(getCustomProperties()) * BookSetting.RESIZE_WIDTH;
			}else{
				float per = Float.valueOf(getCustomProperties()) * BookSetting.RESIZE_COUNT;
				an = new TranslateAnimation(
						TranslateAnimation.ABSOLUTE, 0,
						TranslateAnimation.ABSOLUTE, per,
						TranslateAnimation.ABSOLUTE, 0,
						TranslateAnimation.ABSOLUTE, 0);
				deltaX = Float.valueOf(getCustomProperties()) * BookSetting.RESIZE_COUNT;
				
			}
			
		}
		// Duration, repeat count and listener are applied to whichever branch built the animation.
		an.setDuration(this.getDuration());
		an.setRepeatCount(this.getRepeat());
		an.setAnimationListener(this);
		
		this._animations.add(an);
		
		return this._animations;
	}
}
