/*
 * Plays a keyframe animation on a view by moving, scaling, rotating and fading it along
 * straight-line segments between consecutive keyframes. initialize turns each keyframe's duration
 * into a cumulative end time on the 0 to 1 progress scale, so it must run before any frame is
 * drawn. For each frame, applyTransformation finds the segment that holds the current progress,
 * takes its start values from the previous keyframe (or from the view itself for the first), and
 * fits value = a*t + b through both ends. pause and resume freeze progress by shifting the start
 * time in getTransformation.
 */
package com.wellavo.android.animation.myanimation;

import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.wellavo.android.book.entity.AnimationEntity;
import com.wellavo.android.book.entity.SeniorAnimationEntity;
import com.wellavo.android.view.component.inter.Component;

/**
 * 高级动画的逻辑处理（主要实现旋转后的位置计算和移位计算）
 */
public class SeniorAnimation extends Animation
{
	private View mView;
	private AnimationEntity mAnimationEntity;
	/**
	 * View center at construction: entity position plus half the layout size; every keyframe
	 * position is turned into an offset from this point.
	 */
	private float startCenterX, startCenterY;
	/**
	 * Milliseconds already played when the first frame after pause() arrives; 0 means not yet
	 * captured.
	 */
	private long mElapsedAtPause = 0;
	private boolean mPaused = false;
	private int currentPlayIndex;
	
	/**
	 * v must implement Component, otherwise the casts below throw ClassCastException. The width/2
	 * and height/2 use integer division, so a width of 101 adds 50.
	 */
	public SeniorAnimation(View v, AnimationEntity animationEntity)
	{
		mAnimationEntity = animationEntity;
		// 保存图片中心点x坐标
		startCenterX = ((Component)v).getEntity().x + v.getLayoutParams().width/2;
		// 保存图片中心点y坐标
		startCenterY = ((Component)v).getEntity().y + v.getLayoutParams().height/2;
		mView = v;
		
	}
	@Override
	public boolean getTransformation(long currentTime,
			Transformation outTransformation)
	{
        // Once the elapsed time is captured, each paused frame moves the start time to currentTime
        // minus that elapsed, so the progress the superclass computes stays fixed.
        if(mPaused && mElapsedAtPause==0) {
            mElapsedAtPause=currentTime - getStartTime();
        }
        if(mPaused)
            setStartTime(currentTime-mElapsedAtPause);
		return super.getTransformation(currentTime, outTransformation);
	}
    /**
     * Repeated pause calls keep the elapsed time already captured.
     */
    public void pause() {
        if(!mPaused) {
            mElapsedAtPause=0;
            mPaused=true;
        }
    }
    /**
     * The shifted start time is kept, so playback continues from the frozen point.
     */
    public void resume() {
        mPaused=false;
    }
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		super.applyTransformation(interpolatedTime, t);
        Matrix matrix = t.getMatrix();
        // 如果当前播放的索引没有到最后一个则判断若播放时间进度已经到了该索引的最大时间，那么将索引加1
        // Counted from the first segment before drawing, so a frame that skips a segment end, or
        // starts a repeat, uses its own segment.
        this.currentPlayIndex = 0;
        // Moves past every segment whose end time is at or below the progress, stopping at the
        // last one. With end times 0.25, 0.75 and 1.0, progress 0.5 selects index 1, and progress
        // above 1.0 stays on the last.
        while(this.currentPlayIndex < mAnimationEntity.keyFrames.size() - 1
        		&& interpolatedTime >= mAnimationEntity.keyFrames.get(this.currentPlayIndex).mEndTime){
        	this.currentPlayIndex++;
        }
        // 取当前参数
        SeniorAnimationEntity currentSeniorAnimationEntity = mAnimationEntity.keyFrames.get(this.currentPlayIndex);
        float nWidth = currentSeniorAnimationEntity.mWidth;
        float nHeight = currentSeniorAnimationEntity.mHeight;
        float nAlpha = currentSeniorAnimationEntity.mAlpha;
        float nDegree = currentSeniorAnimationEntity.mDegree;
        // Below, (mX, mY) is the rotation corner: the half-size vector (w/2, h/2) rotated by the
        // angle gives the center, nX = mX + w/2 cos - h/2 sin and nY = mY + w/2 sin + h/2 cos,
        // minus the start center. At 0 degrees with w 100 this is mX + 50 - startCenterX.
        float nT = currentSeniorAnimationEntity.mEndTime;
        // 计算新位置声称的矩形左下角点的x坐标
        float nX = (float) (currentSeniorAnimationEntity.mX - nHeight/2 * Math.sin(nDegree * Math.PI/180) - nWidth/2 + nWidth/2 * Math.cos(nDegree * Math.PI/180));
        // 计算新位置声称的矩形的中心点x坐标
        nX += nWidth/2;
        // 计算新位置的中心点偏差x
        nX -= startCenterX;
        // 计算新位置声称的矩形左下角点y坐标
        float nY = (float) (currentSeniorAnimationEntity.mY + nWidth/2 * Math.sin(nDegree * Math.PI/180) - nHeight/2 + nHeight/2 * Math.cos(nDegree * Math.PI/180));
        // 计算新位置声称的矩形中心点y坐标
        nY += nHeight/2;
        // 计算新位置的中心点偏差y
        nY -= startCenterY;
        
        // 取上一个时间段的数据，因为它肯定就是这个时间段的初始值
        float lX, lY, lWidth, lHeight, lT, lAlpha, lDegree;
        // The first segment starts from the view itself: zero offset, its layout size, and its
        // entity alpha and rotation at time 0.
        if(this.currentPlayIndex == 0){
        	lX = 0;
        	lY = 0;
        	lWidth = mView.getLayoutParams().width;
			lHeight = mView.getLayoutParams().height;
			lT = 0;
			lAlpha = ((Component)mView).getEntity().alpha;
			lDegree = ((Component)mView).getEntity().rotation;
        }else{
        	// The previous keyframe's end values are this segment's start values, with its center
        	// found by the same rotation formula.
        	SeniorAnimationEntity lastSeniorAnimationEntity = mAnimationEntity.keyFrames.get(this.currentPlayIndex - 1);
			lWidth = lastSeniorAnimationEntity.mWidth;
			lHeight = lastSeniorAnimationEntity.mHeight;
			lT = lastSeniorAnimationEntity.mEndTime;
			lAlpha = lastSeniorAnimationEntity.mAlpha;
			lDegree = lastSeniorAnimationEntity.mDegree;
			lX = (float) (lastSeniorAnimationEntity.mX - lHeight/2 * Math.sin(lDegree * Math.PI/180) - lWidth/2 + lWidth/2 * Math.cos(lDegree * Math.PI/180));
			lX += lWidth/2;
	        lX -= startCenterX;
	        lY = (float) (lastSeniorAnimationEntity.mY + lWidth/2 * Math.sin(lDegree * Math.PI/180) - lHeight/2 + lHeight/2 * Math.cos(lDegree * Math.PI/180));
	        lY += lHeight/2;
	        lY -= startCenterY;
        }
        // 计算x坐标方向的矩形左下角点的线性变换动画的系数
        float ax = geta(nX, lX, nT, lT);
        float bx = getb(nX, nT, ax);
        // 计算y坐标方向的矩形左下角点的线性变换动画的系数
        float ay = geta(nY, lY, nT, lT);
        float by = getb(nY, nT, ay);
        // 计算宽度方向的线性变换动画的系数
        float awidthScale = geta(nWidth/mView.getLayoutParams().width, lWidth/mView.getLayoutParams().width, nT, lT);
        float bwidthScale = getb(nWidth/mView.getLayoutParams().width, nT, awidthScale);
        // 计算高度方向的线性变换动画的系数
        float aheightScale = geta(nHeight/mView.getLayoutParams().height, lHeight/mView.getLayoutParams().height, nT, lT);
        float bheightScale = getb(nHeight/mView.getLayoutParams().height, nT, aheightScale);
        // 计算透明度的线性变换动画的系数
        float aalpha = geta(nAlpha, lAlpha, nT, lT);
        float balpha = getb(nAlpha, nT, aalpha);
        // 计算旋转角度的线性变换的系数
        float adegree = geta(nDegree, lDegree, nT, lT);
        // The matrix is then translated, then scaled and rotated about the moved center (offset
        // plus half the layout size), so scaling and rotation pivot where the view now is.
        float bdegree = getb(nDegree, nT, adegree);
        // 根据时间当前时间点变换位移
        matrix.postTranslate(ax * interpolatedTime + bx, ay * interpolatedTime + by);
        // 根据当前时间点变换缩放
        matrix.postScale(awidthScale * interpolatedTime + bwidthScale, aheightScale * interpolatedTime + bheightScale, ax * interpolatedTime + bx + mView.getLayoutParams().width/2, ay * interpolatedTime + by + mView.getLayoutParams().height/2);
        // 根据当前时间点变换旋转角度
        matrix.postRotate(adegree * interpolatedTime + bdegree, ax * interpolatedTime + bx + mView.getLayoutParams().width/2, ay * interpolatedTime + by + mView.getLayoutParams().height/2);
        // 根据当前时间点变换透明度
        t.setAlpha(aalpha * interpolatedTime + balpha);
		
	}
	/**
	 * 计算线性变换动画the slope of 2 points
	 * @param nv the new value
	 * @param lv the last value
	 * @param nt the new time
	 * @param lt the last time
	 */
	public float geta(float nv, float lv, float nt, float lt){
		// When nt equals lt, this float division yields Infinity or NaN rather than throwing.
		return (nv - lv)/(nt - lt);
	}
	/**
	 * 计算线性变换动画的起始截距
	 * @param nv the new value
	 * @param nt the new time
	 * @param a the slope
	 */
	public float getb(float nv, float nt, float a){
		return nv - a*nt;
	}
	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		// 根据判断计算每个时间段的endtime
		float lastStartTime = 0;
		for(int i=0;i<mAnimationEntity.keyFrames.size();i++){
			SeniorAnimationEntity currentSeniorEntity = mAnimationEntity.keyFrames.get(i);
			// A keyframe's end time is its share of the total Duration plus the previous end time,
			// so durations 500 and 1500 of 2000 give 0.25 and 1.0. The value is written into the
			// shared keyframe objects.
			currentSeniorEntity.mEndTime = currentSeniorEntity.mDuration / Float.valueOf(mAnimationEntity.Duration) + lastStartTime;
			lastStartTime = currentSeniorEntity.mEndTime;
		}
		
		
		
		// 开始的时间索引
		this.currentPlayIndex = 0;
	}
	

}
