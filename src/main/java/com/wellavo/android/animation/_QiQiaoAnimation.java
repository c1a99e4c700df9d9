/*
 * Rotates a view around its own center in a piecewise linear swing. Time is split into five
 * segments that go from 0 to 15 degrees, then 15 to -15, -15 to 15, 15 to -15, and -15 back to 0.
 * The end segments take an eighth of the time each and the middle ones a quarter each.
 */
package com.wellavo.android.animation;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class _QiQiaoAnimation extends Animation {

	float fromDegree = 0;
	float toDegree = 0;
	float timeDuration = 0;
	float degreeDuration = 0;
	float startTime = 0;
	
	/**
	 * Pivot starts as a fraction; initialize replaces it with pixels.
	 */
	float mPivotX = 0.5f;
	float mPivotY = 0.5f;
	
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Resolves the pivot to half the view's own size, so with width 200 the pivot x is 100.
		mPivotX = resolveSize(Animation.RELATIVE_TO_SELF, 0.5f, width, parentWidth);
		mPivotY = resolveSize(Animation.RELATIVE_TO_SELF, 0.5f, height, parentHeight);
	}
	
	/**
	 * Swings the view between +15 and -15 degrees around its center.
	 */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		if (interpolatedTime <= 0.125) {
			fromDegree = 0;
			timeDuration = 0.125f;
			degreeDuration = 15;
			startTime = 0;
		} else if (interpolatedTime <= 0.375) {
			fromDegree = 15;
			timeDuration = 0.25f;
			degreeDuration = -30;
			startTime = 0.125f;
		} else if (interpolatedTime <= 0.625) {
			fromDegree = -15;
			timeDuration = 0.25f;
			degreeDuration = 30;
			startTime = 0.375f;
		} else if (interpolatedTime <= 0.875) {
			fromDegree = 15;
			timeDuration = 0.25f;
			degreeDuration = -30;
			startTime = 0.625f;
		} else if (interpolatedTime <= 1) {
			fromDegree = -15;
			timeDuration = 0.125f;
			degreeDuration = 15;
			startTime = 0.875f;
		}
		
		// Linear blend within the segment: at time 0.25 the second segment gives 15 + 0.125 × -30
		// / 0.25 = 0 degrees.
		toDegree = fromDegree + (interpolatedTime - startTime) * degreeDuration / timeDuration;
		matrix.setRotate(toDegree, mPivotX, mPivotY);
	}
}
