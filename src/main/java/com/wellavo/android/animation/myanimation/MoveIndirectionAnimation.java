/*
 * Builds a straight move animation from a direction name. "up" and "left" get a negative offset.
 * Under FitScreen, vertical moves scale by RESIZE_HEIGHT and horizontal ones by RESIZE_WIDTH;
 * otherwise both use RESIZE_COUNT. Any other direction returns null.
 */
package com.wellavo.android.animation.myanimation;

import android.view.animation.Animation;

import com.wellavo.android.common.BookSetting;
import com.wellavo.android.common.WellavoSetting;

public class MoveIndirectionAnimation {

	public static Animation getAnimation(float moveSize, String direction) {
		Animation animation = null;

		int sign = 1;
		// Example: "up", size 100, FitScreen with RESIZE_HEIGHT 2 gives −200, passed as the last
		// argument; horizontal moves pass the offset as the fourth argument instead.
		if (direction.matches("up") || direction.matches("left")) {
			sign = -1;
		}

		if (direction.matches("up") || direction.matches("down")) {
			if (WellavoSetting.FitScreen) {
				animation = new MyTranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
						sign * moveSize * BookSetting.RESIZE_HEIGHT);
			} else {
				animation = new MyTranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
						sign * moveSize * BookSetting.RESIZE_COUNT);
			}
		} else if (direction.matches("left") || direction.matches("right")) {
			if (WellavoSetting.FitScreen) {
				animation = new MyTranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, sign * moveSize * BookSetting.RESIZE_WIDTH, Animation.ABSOLUTE, 0,
						Animation.ABSOLUTE, 0);
			} else {
				animation = new MyTranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, sign * moveSize * BookSetting.RESIZE_COUNT, Animation.ABSOLUTE, 0,
						Animation.ABSOLUTE, 0);
			}
		}

		return animation;
	}

}
