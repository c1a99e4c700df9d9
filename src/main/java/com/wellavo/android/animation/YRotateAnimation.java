package com.wellavo.android.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns the view about its vertical centre line, in perspective: in turns it from edge-on (90
 * degrees) to face-on, out from face-on to edge-on.
 */
public class YRotateAnimation extends Animation {

	private boolean mIsOut;
	private float mCenterX;
	private float mCenterY;
	private Camera mCamera;

	public YRotateAnimation(boolean isOut) {
		mIsOut = isOut;
		mCamera = new Camera();
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCenterX = width / 2f;
		mCenterY = height / 2f;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = mIsOut ? 90 * interpolatedTime : 90 * (1 - interpolatedTime);
		Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
