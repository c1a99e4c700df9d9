package com.wellavo.android.book.entity;

/**
 * One key frame of a senior (key-framed) animation; mEndTime is worked out by the animation.
 */
public class SeniorAnimationEntity {
	public float mX;
	public float mY;
	public float mWidth;
	public float mHeight;
	public float mAlpha = 1;
	public float mDegree;
	public float mDuration;
	public float mEndTime;
}
