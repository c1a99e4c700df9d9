/*
 * Plays the animations of an AnimationSet one after another on a single view, then moves the view
 * to its end position. playAnimation starts the animation at the current index, either at once or
 * after a countdown delay. onAnimationEnd starts the next animation or, after the last one, either
 * replays the sequence from the start or applies the final move by deltaX and deltaY.
 * setAnimationSet must be called before playAnimation, and the view must implement Component,
 * because both callbacks cast it.
 */
package com.wellavo.android.animation;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.wellavo.android.controller.BookController;
import com.wellavo.android.view.component.ComponentListener;
import com.wellavo.android.view.component.inter.Component;

public class PathAnimation extends AbstractAnimator implements Animation.AnimationListener {

	private AnimationSet mAnimationSet;
	private View currentView;
	/**
	 * Index of the animation that is playing now; it is only reset when a replay starts.
	 */
	private int currentIndex = 0;
	private float deltaX;
	private float deltaY;
	private int repeat;
	private int delay = 0;
	/**
	 * Number of passes through the sequence started so far, compared with repeat after each pass.
	 */
	private int currentPlayCount = 0;

	public void playAnimation(View view) {
		this.currentView = view;
		mAnimationSet.getAnimations().get(currentIndex).setAnimationListener(this);
		// A positive delay is in milliseconds, and the timer's onFinish starts the animation; with
		// zero or less it starts at once.
		if (delay > 0) {	
			AnimationStartTimer startTimer =new AnimationStartTimer(delay,100);
			startTimer.start();
		} else {
			currentView.startAnimation(mAnimationSet.getAnimations().get(currentIndex));
		}
		// The play count rises here, once per playAnimation call, and once per replay in
		// onAnimationEnd.
		currentPlayCount++;
	}

	public void onAnimationStart(Animation animation) {
		// Runs for every animation in the sequence and on every replay, not only for the first
		// start.
		BookController.getInstance().runBehavior(((Component) currentView).getEntity(), "BEHAVIOR_ON_ANIMATION_PLAY");
	}

	public void onAnimationEnd(Animation animation) {
		currentIndex++;
		// Each animation is started by the end of the one before it, and this listener is attached
		// to each before it starts.
		if (currentIndex < mAnimationSet.getAnimations().size()) {
			mAnimationSet.getAnimations().get(currentIndex).setAnimationListener(this);
			currentView.startAnimation(mAnimationSet.getAnimations().get(currentIndex));
		} else {
			// The view is placed at its end position once repeat equals the number of plays.
			if (repeat == currentPlayCount) {
				Log.i("ImageGifComponent onAnimationEnd", "Location translate.........");
				TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);
				currentView.setAnimation(anim);
				// Size comes from the layout params, so the view keeps its laid-out width and
				// height at the new place.
				float width = currentView.getLayoutParams().width;
				float height = currentView.getLayoutParams().height;
				// Example: entity x 100, deltaX 40, width 50 give left 140 and right 190, and the
				// entity keeps 140 as its new x.
				float left = ((Component) currentView).getEntity().x + deltaX;
				float top = ((Component) currentView).getEntity().y + deltaY;
				float right = ((Component) currentView).getEntity().x + deltaX + width;
				float bottom = ((Component) currentView).getEntity().y + deltaY + height;


				((Component) currentView).getEntity().x = (int)left;
				((Component) currentView).getEntity().y = (int)top;


				// Lays the view out at the moved rectangle so it stays there once the animations
				// end.
				currentView.layout((int)left, (int)top, (int)right, (int)bottom);

				BookController.getInstance().runBehavior(((Component) currentView).getEntity(), "BEHAVIOR_ON_ANIMATION_END");

				if (currentView instanceof ComponentListener) {
					((ComponentListener) currentView).callBackListener();
				}
			} else {
				// With repeat 2, playAnimation sets the count to 1, so the first end replays and
				// raises it to 2, and the second end moves the view.
				currentIndex = 0;
				currentPlayCount++;
				mAnimationSet.getAnimations().get(currentIndex).setAnimationListener(this);
				currentView.startAnimation(mAnimationSet.getAnimations().get(currentIndex));
				if (currentView instanceof ComponentListener) {
					((ComponentListener) currentView).callBackListener();
				}
			}
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public AnimationSet getAnimationSet() {
		return mAnimationSet;
	}

	public void setAnimationSet(AnimationSet mAnimationSet) {
		this.mAnimationSet = mAnimationSet;
	}
	
	/**
	 * Starts the current animation once the delay has elapsed.
	 */
	public class AnimationStartTimer extends CountDownTimer{

		public AnimationStartTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			// Makes the view visible only now, so it can stay hidden for the whole delay.
			currentView.setVisibility(View.VISIBLE);
			currentView.startAnimation(mAnimationSet.getAnimations().get(currentIndex));
		}
		public void onTick(long millisUntilFinished) {
		}
	}
	
	public int getDelay() {
		return delay;
	}

	public float getDeltaY() {
		return deltaY;
	}

	public void setDeltaY(float deltaY) {
		this.deltaY = deltaY;
	}

	public float getDeltaX() {
		return deltaX;
	}

	public void setDeltaX(float deltaX) {
		this.deltaX = deltaX;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}
}
