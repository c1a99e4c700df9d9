/*
 * Drives a view along keyframe positions with a matrix translation, and supports pause and resume.
 * initialize turns each keyframe's mDuration into a cumulative end time, as a fraction of the
 * entity's Duration. applyTransformation reads those end times to pick the segment for each frame,
 * so initialize must run before the first frame. getTransformation holds progress while paused by
 * moving the start time forward on each frame.
 */
package com.wellavo.android.animation.myanimation;

import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.wellavo.android.book.entity.AnimationEntity;
import com.wellavo.android.book.entity.SeniorAnimationEntity;

/**
 * Moves the view through the points in keyFrames, one straight segment at a time. The first segment
 * starts from offset (0, 0), and each segment is linear in interpolated time.
 */
public class CatMullAnimation extends Animation {

	
	private float startCenterX;
	private float startCenterY;
	
	/**
	 * Elapsed time recorded on the first frame after pause(); zero means it is not yet recorded,
	 * so that frame records it.
	 */
	private long mElapsedAtPause = 0;
	private boolean mPaused = false;
	private View mView;

	private AnimationEntity mAnimationEntity;

	public CatMullAnimation(View v, AnimationEntity animationEntity) {
		mAnimationEntity = animationEntity;
		mView = v;
	}

	private int currentPlayIndex;

	@Override
	public boolean getTransformation(long currentTime, Transformation outTransformation) {
		// While paused, the start time is set to now minus the recorded elapsed time, so the
		// elapsed time and the frame stay fixed; after resume() the clock runs on from that point.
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
		Matrix matrix = t.getMatrix();
		
		float nT = 0;
		float nX = 0;
		float nY = 0;
		float lT = 0;
		float lX = 0;
		float lY = 0;

		// Finds the segment of this frame from the first one on, so a frame that skips a segment
		// end, or starts a repeat, uses its own segment; never past the last segment.
		currentPlayIndex = 0;
		while (currentPlayIndex < mAnimationEntity.keyFrames.size() - 1
				&& interpolatedTime >= mAnimationEntity.keyFrames.get(currentPlayIndex).mEndTime) {
			currentPlayIndex++;
		}

		{
			SeniorAnimationEntity currentSeniorAnimationEntity = mAnimationEntity.keyFrames.get(currentPlayIndex);
			nT = currentSeniorAnimationEntity.mEndTime;
			nX = currentSeniorAnimationEntity.mX;
			nY = currentSeniorAnimationEntity.mY;
			nY -= startCenterY;
			
			if (currentPlayIndex == 0) {
				lT = 0;
				lX = 0;
				lY = 0;
			} else {
				SeniorAnimationEntity lastSeniorAnimationEntity = mAnimationEntity.keyFrames.get(currentPlayIndex - 1);
				lT = lastSeniorAnimationEntity.mEndTime;
				lX = lastSeniorAnimationEntity.mX;
				lY = lastSeniorAnimationEntity.mY;
			}
		}

		// Slope a and intercept b describe the line through (lT, lX) and (nT, nX), so a*t+b gives
		// lX at the segment start and nX at its end. Example: end times 0.25 and 1.0 with x values
		// 100 then 300, at t 0.5: a = 200/0.75 = 266.67, b = 33.33, x = 166.67, a third of the
		// way. nT must differ from lT for the slope to be finite.
		float ax = geta(nX, lX, nT, lT);
		float bx = getb(nX, nT, ax);
		float ay = geta(nY, lY, nT, lT);
		float by = getb(nY, nT, ay);
		
		matrix.postTranslate(
				ax * interpolatedTime + bx, 
				ay * interpolatedTime + by
				);

		
	}
	
	public float geta(float n, float l, float nt, float lt) {
		return (n - l) / (nt - lt);
	}

	public float getb(float n, float nt, float a) {
		return n - a * nt;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		
		float lastStartTime = 0;
		for (int i = 0; i < mAnimationEntity.keyFrames.size(); i++) {
			SeniorAnimationEntity currentSeniorEntity = mAnimationEntity.keyFrames.get(i);
			// Example: Duration 1000 with keyframe durations 250 and 750 gives end times 0.25 and
			// 1.0.
			currentSeniorEntity.mEndTime = currentSeniorEntity.mDuration / Float.valueOf(mAnimationEntity.Duration) + lastStartTime;
			lastStartTime = currentSeniorEntity.mEndTime;
		}
		currentPlayIndex = 0;
	}

}
