/*
 * Spins, scales and fades a view about its centre, and supports pause and resume. "out" goes from
 * full size and opacity at 0 degrees to nothing at 90 degrees. "in" runs the reverse, from 90
 * degrees and zero size back to the normal view. Any other type leaves the transformation
 * unchanged.
 */
package com.wellavo.android.animation.myanimation;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RotateScaleAnimation extends Animation {

	private int mHeight; // 控件高度
	private int mWidth; // 控件宽度

	private String mAnimationType;

	private long mElapsedAtPause = 0;
	private boolean mPaused = false;

	public RotateScaleAnimation(String animationType)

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

		if (mAnimationType.matches("out"))

		{

			t.setAlpha(1 - interpolatedTime);
			// Rotation is applied before scaling, both about (mWidth/2, mHeight/2). Integer
			// division drops the half pixel, so a width of 101 gives a pivot of 50.
			mMatrix.postRotate(90 * interpolatedTime, mWidth / 2, mHeight / 2);
			mMatrix.postScale(1 - interpolatedTime, 1 - interpolatedTime, mWidth / 2, mHeight / 2);

		}

		else if (mAnimationType.matches("in"))

		{

			t.setAlpha(interpolatedTime);
			mMatrix.postRotate(90 - 90 * interpolatedTime, mWidth / 2, mHeight / 2);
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
