/*
 * Slides and fades a view in or out along one direction, and supports pause and resume. initialize
 * scales the given length for the screen and stores it as a signed start offset in preX or preY.
 * applyTransformation then sets alpha from the float type and translates by that offset. For "in",
 * the pre- and post-translations add up to offset×(1−t), so the view arrives at its place; for
 * "out", only −offset×t applies, so the view leaves.
 */
package com.wellavo.android.animation.myanimation;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.wellavo.android.common.BookSetting;
import com.wellavo.android.common.WellavoSetting;

public class FloatAnimation extends Animation {

	private float preX = 0;
	private float preY = 0;

	private float mMoveLength;
	private float mBookLength; // the length as given, scaled again on each initialize
	private String mFloatType;
	private String mDirection;

	private long mElapsedAtPause = 0;
	private boolean mPaused = false;

	public FloatAnimation(String floatType, String direction, float moveLength)

	{

		mFloatType = floatType;
		mDirection = direction;
		mMoveLength = moveLength;
		mBookLength = moveLength;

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
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		Matrix mMatrix = t.getMatrix();

		// String.matches needs the whole string to match, and these patterns have no regex
		// symbols, so they act as exact, case-sensitive comparisons. A type other than "out" or
		// "in" leaves alpha alone but still moves the view.
		if (mFloatType.matches("out")) {
			t.setAlpha(1 - interpolatedTime);


		} else if (mFloatType.matches("in")) {
			t.setAlpha(interpolatedTime);
			mMatrix.preTranslate(preX, preY);
		} 
		if (mDirection.matches("down"))

		{
			mMatrix.postTranslate(0, -preY * interpolatedTime);
		}

		else if (mDirection.matches("up"))

		{
			mMatrix.postTranslate(0, -preY * interpolatedTime);
		}

		else if (mDirection.matches("left"))

		{
			mMatrix.postTranslate(-preX * interpolatedTime, 0);
		} else if (mDirection.matches("right"))

		{
			mMatrix.postTranslate(-preX * interpolatedTime, 0);
		}

	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
	
		super.initialize(width, height, parentWidth, parentHeight);
		// Starting again from the given length stops a second initialize from scaling it twice, as
		// in 100 × 1.5 × 1.5. An unknown direction leaves both offsets at 0.
		mMoveLength = mBookLength;

		if (mDirection.matches("down"))

		{
			if (WellavoSetting.FitScreen) {

				mMoveLength = mMoveLength * BookSetting.RESIZE_HEIGHT;

			} else {
				mMoveLength = mMoveLength * BookSetting.RESIZE_COUNT;
			}
			// Example: "down", length 100, not FitScreen, RESIZE_COUNT 1.5 gives preY = −150, so
			// "in" starts 150 above the view's place and "out" ends 150 below it.
			preY = -mMoveLength;

		}

		else if (mDirection.matches("up"))

		{
			if (WellavoSetting.FitScreen) {

				mMoveLength = mMoveLength * BookSetting.RESIZE_HEIGHT;

			} else {
				mMoveLength = mMoveLength * BookSetting.RESIZE_COUNT;
			}
			preY = mMoveLength;
		}

		else if (mDirection.matches("left"))

		{
			if (WellavoSetting.FitScreen) {

				mMoveLength = mMoveLength * BookSetting.RESIZE_WIDTH;

			} else {
				mMoveLength = mMoveLength * BookSetting.RESIZE_COUNT;
			}
			preX = mMoveLength;
		} else if (mDirection.matches("right"))

		{
			if (WellavoSetting.FitScreen) {

				mMoveLength = mMoveLength * BookSetting.RESIZE_WIDTH;

			} else {
				mMoveLength = mMoveLength * BookSetting.RESIZE_COUNT;
			}
			preX = -mMoveLength;
		}

	}

}
