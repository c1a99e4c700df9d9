/*
 * Scales and fades a view about its centre, and supports pause and resume. Going by the code, "in"
 * shrinks the view from full size and opacity to nothing, and "out" grows it from nothing to full.
 * Any other type leaves it unchanged.
 */
package com.wellavo.android.animation.myanimation;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ScaleAnimation extends Animation {

	private int mHeight; // 控件高度
	private int mWidth; // 控件宽度

	private String mAnimationType;

	private long mElapsedAtPause = 0;
	private boolean mPaused = false;

	public ScaleAnimation(String animationType)

	{

		mAnimationType = animationType;

	}

	@Override
	public boolean getTransformation(long currentTime, Transformation outTransformation) {
		if (mPaused && mElapsedAtPause == 0) {
			mElapsedAtPause = currentTime - getStartTime();
		}
		if (mPaused)
			setStartTime(currentTime - mElapsedAtPause);
		return super.getTransformation(currentTime, outTransformation);
	}

	public void pause() {
		if (!mPaused) {
			mElapsedAtPause = 0;
			mPaused = true;
		}
	}

	public void resume() {
		mPaused = false;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)

	{
		super.applyTransformation(interpolatedTime, t);
		Matrix mMatrix = t.getMatrix();

		if (mAnimationType.matches("in"))

		{

			// Example: at t 0.25, alpha is 0.75 and the scale is 0.75 about the pivot (mWidth/2,
			// mHeight/2), where integer division turns a width of 101 into 50.
			t.setAlpha(1 - interpolatedTime);

			mMatrix.postScale(1 - interpolatedTime, 1 - interpolatedTime, mWidth / 2, mHeight / 2);

		}

		else if (mAnimationType.matches("out"))

		{

			t.setAlpha(interpolatedTime);

			mMatrix.postScale(interpolatedTime, interpolatedTime, mWidth / 2, mHeight / 2);
		}
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {

		super.initialize(width, height, parentWidth, parentHeight);
		mWidth = width;
		mHeight = height;
	}

}
