/*
 * Wipes a container in or out by animating its padding on one side, and supports pause and resume.
 * initialize stores the animated view's width and height. applyTransformation turns interpolated
 * time into padding on the matching side. getTransformation handles pause and clears the padding
 * at the end unless fill-after is set. Type and direction are compared with equals, so they must
 * match the upper-case constants exactly; any other value changes no padding.
 */
package com.wellavo.android.animation.myanimation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class MyWipeAnimation extends Animation {

	public static final String ANIMATION_TYPE_IN = "IN"; // 动画类型入
	public static final String ANIMATION_TYPE_OUT = "OUT"; // 动画类型出

	public static final String ANIMATION_DIRECTION_UP = "UP";
	public static final String ANIMATION_DIRECTION_DOWN = "DOWN";
	public static final String ANIMATION_DIRECTION_LEFT = "LEFT";
	public static final String ANIMATION_DIRECTION_RIGHT = "RIGHT";

	private int mHeight; // 控件高度
	private int mWidth; // 控件宽度

	private String mAnimationType; // 动画类型
	private String mAnimationDirection; // 动画方向
	private View mContainerView; // 容器

	/**
	 * Recorded on the first frame after pause(); zero means it is not yet recorded, so that frame
	 * records it.
	 */
	private long mElapsedAtPause = 0; // 历史消耗时间
	private boolean mPaused = false; // 是否暂停

	/**
	 * 构造函数
	 * 
	 * @param containerView
	 *            容器
	 * @param animationType
	 *            动画类型
	 * @param animationDirection
	 *            动画方向
	 */
	public MyWipeAnimation(final ViewGroup containerView, final String animationType, final String animationDirection) {

		mAnimationType = animationType;
		mAnimationDirection = animationDirection;
		mContainerView = containerView;

	}
	
	@Override
	public boolean getTransformation(long currentTime, Transformation outTransformation) {
		if (mPaused && mElapsedAtPause == 0) {
			// Holding the start time at now minus the recorded elapsed time keeps progress fixed
			// while paused.
			mElapsedAtPause = currentTime - getStartTime();
		}
		if (mPaused)
			setStartTime(currentTime - mElapsedAtPause);
		boolean more = super.getTransformation(currentTime, outTransformation);
		// Without fillAfter, the padding is cleared at the end so the container shows whole again.
		// The ended flag is set only after the last frame's applyTransformation, so it is read here.
		if (hasEnded() && !getFillAfter()) {

			mContainerView.setPadding(0, 0, 0, 0);

		}
		return more;
	}

	/**
	 * 暂停
	 */
	public void pause() {
		if (!mPaused) {
			mElapsedAtPause = 0;
			mPaused = true;
		}
	}

	/**
	 * 恢复
	 */
	public void resume() {
		mPaused = false;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);

		// IN shrinks the padding from the full size down to 0; OUT grows it from 0 to the full
		// size. Example: height 400, IN, UP, t 0.25 gives top padding (int)(0.75 × 400) = 300. The
		// casts truncate toward zero.
		if (mAnimationType.equals(ANIMATION_TYPE_IN)) {

			if (mAnimationDirection.equals(ANIMATION_DIRECTION_UP)) {

				mContainerView.setPadding(0, (int) ((1 - interpolatedTime) * mHeight), 0, 0);

			} else if (mAnimationDirection.equals(ANIMATION_DIRECTION_DOWN)) {

				mContainerView.setPadding(0, 0, 0, (int) ((1 - interpolatedTime) * mHeight));

			} else if (mAnimationDirection.equals(ANIMATION_DIRECTION_LEFT)) {

				mContainerView.setPadding((int) ((1 - interpolatedTime) * mWidth), 0, 0, 0);

			} else if (mAnimationDirection.equals(ANIMATION_DIRECTION_RIGHT)) {

				mContainerView.setPadding(0, 0, (int) ((1 - interpolatedTime) * mWidth), 0);

			}

		} else if (mAnimationType.equals(ANIMATION_TYPE_OUT)) {

			if (mAnimationDirection.equals(ANIMATION_DIRECTION_UP)) {

				mContainerView.setPadding(0, (int) (mHeight * interpolatedTime), 0, 0);

			} else if (mAnimationDirection.equals(ANIMATION_DIRECTION_DOWN)) {

				mContainerView.setPadding(0, 0, 0, (int) (mHeight * interpolatedTime));

			} else if (mAnimationDirection.equals(ANIMATION_DIRECTION_LEFT)) {

				mContainerView.setPadding((int) (mWidth * interpolatedTime), 0, 0, 0);

			} else if (mAnimationDirection.equals(ANIMATION_DIRECTION_RIGHT)) {

				mContainerView.setPadding(0, 0, (int) (mWidth * interpolatedTime), 0);

			}

		}

	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		
		super.initialize(width, height, parentWidth, parentHeight);
		// These are the animated view's sizes as passed to initialize, and they set the full
		// extent of the padding; before initialize they are 0.
		mWidth = width;
		mHeight = height;

	}


}
