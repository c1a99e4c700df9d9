/*
 * Plays, pauses, resumes and stops the animations listed in a component's entity, choosing between
 * two mechanisms by comparing ScreenUtils.getAPILevel() with ANIMATIONLEVEL. Above the threshold
 * it builds property animators through AnimationFactory, chains one component's animators into a
 * single AnimatorSet cached in animationSetMap, and lets AnimatorSetListener replay that set until
 * the entity's repeat count runs out. Otherwise it starts view Animations configured from the
 * entity's string fields, either at once or after a CountDownTimer held in delayTimerMap, and
 * records the running animation, its index and a pause flag on the entity. Pause and resume on
 * that path dispatch by concrete animation class, and stopAnimation undoes the state that either
 * path leaves behind.
 */
package com.wellavo.android.core.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

import com.wellavo.android.animation.CatmullRoom;
import com.wellavo.android.animation.interpolator.MyInterpolator;
import com.wellavo.android.animation.myanimation.FloatAnimation;
import com.wellavo.android.animation.myanimation.MyAlphaAnimation;
import com.wellavo.android.animation.myanimation.MyRotateAnimation;
import com.wellavo.android.animation.myanimation.MyScaleAnimation;
import com.wellavo.android.animation.myanimation.MyTranslateAnimation;
import com.wellavo.android.animation.myanimation.MyWipeAnimation;
import com.wellavo.android.animation.myanimation.MyYRotateAnimation;
import com.wellavo.android.animation.myanimation.QiaoQiaoAnimation;
import com.wellavo.android.animation.myanimation.RotateScaleAnimation;
import com.wellavo.android.animation.myanimation.ScaleAnimation;
import com.wellavo.android.animation.myanimation.SeniorAnimation;
import com.wellavo.android.book.entity.AnimationEntity;
import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.core.helper.animation.AnimationFactory;
import com.wellavo.android.core.helper.animation.AnimationListener4Item;
import com.wellavo.android.core.helper.animation.AnimatorListener4Item;
import com.wellavo.android.core.utils.ScreenUtils;
import com.wellavo.android.view.component.bean.ViewRecord;
import com.wellavo.android.view.component.inter.Component;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class AnimationHelper {
	public static boolean ISNEWANIMATION = true;
	/**
	 * API-level threshold read by every public method here: a level above it takes the
	 * property-animator path, and any other level takes the view-animation path. With 50, a device
	 * reporting level 21 takes the view-animation path.
	 */
	public static int ANIMATIONLEVEL = 50;

	/**
	 * Pause animation for the view Component
	 * 
	 * @param component
	 */
	public static void pauseAnimation(Component component) {
		// On the property path, pausing goes through the component's update listener; a component
		// without one is left as it is.
		if (ScreenUtils.getAPILevel() > ANIMATIONLEVEL) {
			if (component.getAnimatorUpdateListener() != null)
				component.getAnimatorUpdateListener().pause();
		} else {
			// Only a recorded current animation can be paused; isPause makes the next
			// playAnimation resume it instead of starting the first animation again.
			if (component.getEntity().currentPlayingAnim != null) {
				findAndPauseAnimation(component.getEntity().currentPlayingAnim);
				component.getEntity().isPause = true;
			}
		}
	}

	/**
	 * Find and then pause the animation, some simple animation.
	 * 
	 * @param playingAnim
	 */
	private static void findAndPauseAnimation(Animation playingAnim) {
		// Only the classes listed here are paused; an animation of any other class keeps running,
		// yet pauseAnimation still sets isPause.
		if (playingAnim instanceof QiaoQiaoAnimation) {
			((QiaoQiaoAnimation) playingAnim).pause();
		} else if (playingAnim instanceof FloatAnimation) {
			((FloatAnimation) playingAnim).pause();

		} else if (playingAnim instanceof MyWipeAnimation) {
			((MyWipeAnimation) playingAnim).pause();

		} else if (playingAnim instanceof MyYRotateAnimation) {
			((MyYRotateAnimation) playingAnim).pause();

		} else if (playingAnim instanceof RotateScaleAnimation) {
			((RotateScaleAnimation) playingAnim).pause();

		} else if (playingAnim instanceof ScaleAnimation) {
			((ScaleAnimation) playingAnim).pause();

		} else if (playingAnim instanceof SeniorAnimation) {
			((SeniorAnimation) playingAnim).pause();

		} else if (playingAnim instanceof MyScaleAnimation) {
			((MyScaleAnimation) playingAnim).pause();

		} else if (playingAnim instanceof MyTranslateAnimation) {
			((MyTranslateAnimation) playingAnim).pause();

		} else if (playingAnim instanceof MyAlphaAnimation) {
			((MyAlphaAnimation) playingAnim).pause();

		} else if (playingAnim instanceof MyRotateAnimation) {
			((MyRotateAnimation) playingAnim).pause();

		} else if (playingAnim instanceof CatmullRoom) {
			((CatmullRoom) playingAnim).pause();

		}
	}

	/**
	 * Find that animation and resume it.
	 * 
	 * @param playingAnim
	 */
	private static void findAndResumeAnimation(Animation playingAnim) {
		// Mirrors findAndPauseAnimation class by class; an animation of an unlisted class is not
		// resumed, though playAnimation still clears isPause and fires the play behaviours.
		if (playingAnim instanceof QiaoQiaoAnimation) {
			((QiaoQiaoAnimation) playingAnim).resume();
		} else if (playingAnim instanceof FloatAnimation) {
			((FloatAnimation) playingAnim).resume();

		} else if (playingAnim instanceof MyWipeAnimation) {
			((MyWipeAnimation) playingAnim).resume();

		} else if (playingAnim instanceof MyYRotateAnimation) {
			((MyYRotateAnimation) playingAnim).resume();

		} else if (playingAnim instanceof RotateScaleAnimation) {
			((RotateScaleAnimation) playingAnim).resume();

		} else if (playingAnim instanceof ScaleAnimation) {
			((ScaleAnimation) playingAnim).resume();

		} else if (playingAnim instanceof SeniorAnimation) {
			((SeniorAnimation) playingAnim).resume();

		} else if (playingAnim instanceof MyScaleAnimation) {
			((MyScaleAnimation) playingAnim).resume();

		} else if (playingAnim instanceof MyTranslateAnimation) {
			((MyTranslateAnimation) playingAnim).resume();

		} else if (playingAnim instanceof MyAlphaAnimation) {
			((MyAlphaAnimation) playingAnim).resume();

		} else if (playingAnim instanceof MyRotateAnimation) {
			((MyRotateAnimation) playingAnim).resume();

		} else if (playingAnim instanceof CatmullRoom) {
			((CatmullRoom) playingAnim).resume();

		}
	}

	/**
	 * Stop animation
	 * 
	 * @param component
	 */
	public static void stopAnimation(Component component) {
		// Cancelling fires AnimatorSetListener.onAnimationCancel, which sets iscancel so the end
		// callback that follows does not replay the set. The set stays in animationSetMap, so the
		// next playAnimation restarts it, and the view is put back at the entity's x and y with
		// alpha, scale and rotation reset.
		if (ScreenUtils.getAPILevel() > ANIMATIONLEVEL) {
			AnimatorSet animatorSet = animationSetMap.get(component);
			if (animatorSet != null) {
				animatorSet.cancel();
				((View) component).setX(component.getEntity().x);
				((View) component).setY(component.getEntity().y);
				((View) component).setAlpha(1);
				((View) component).setScaleX(1);
				((View) component).setScaleY(1);
				((View) component).setRotation(0);
			}

		} else {
			// An animation of playAnimationAt still waiting out its delay is not started.
			CountDownTimer delayTimer = delayTimerMap.remove(component);
			// The timer is taken out of the map before it is cancelled, so a later stop finds
			// nothing left to cancel.
			if (delayTimer != null) {
				delayTimer.cancel();
			}
			// Clearing currentPlayingAnim and isPause together makes the next playAnimation start
			// fresh instead of resuming the animation that was removed here.
			if (((View) component).getAnimation() != null) {
				component.getEntity().currentPlayingAnim = null;
				component.getEntity().currentPlayTime = 0;
				component.getEntity().currentPlayingIndex = 0;
				component.getEntity().isPause = false;
				((View) component).getAnimation().reset();
				((View) component).clearAnimation();
			}
		}
	}

	/**
	 * Play the component's animation at the given index.
	 * 
	 * @param component
	 * @param index
	 */
	public static void playAnimationAt(Component component, int index) {
		// Both paths read the index from the entity's anims list; only the property path checks
		// the index against the list's bounds.
		if (ScreenUtils.getAPILevel() > ANIMATIONLEVEL) {
			AnimationHelper.playAnimationPropAnimationAt((View) component,
					component.getEntity().getAnims(), index);
		} else {
			AnimationHelper.playAnimationAt((View) component, component
					.getEntity().getAnims(), index);
		}

	}

	/**
	 * Play animation.
	 */
	public static void playAnimation(Component component) {
		if (ScreenUtils.getAPILevel() > ANIMATIONLEVEL) {

			AnimationHelper.playAnimationPropAnimation(component);
		} else {

			AnimationHelper.playAnimation((View) component,
					component.getEntity());
		}

	}

	// resume the paused animation, or play the component's first animation.
	private static void playAnimation(View v, ComponentEntity entity) {
		// Resuming needs both a recorded animation and the pause flag. It fires the entity-wide
		// and index-specific play behaviours, then returns without building a new animation.
		if (entity.currentPlayingAnim != null && entity.isPause) {
			findAndResumeAnimation(entity.currentPlayingAnim);
			BookController.getInstance().runBehavior(entity,
					"BEHAVIOR_ON_ANIMATION_PLAY");
			BookController.runTargetBeheavor(entity,
					entity.currentPlayingIndex,
					"BEHAVIOR_ON_ANIMATION_PLAY_AT");
			entity.isPause = false;
			return;
		}
		// Plays only the first entry, so the anims list must not be empty; AnimationFactory may
		// return null, in which case nothing starts.
		AnimationEntity animationEntity = entity.getAnims().get(0);
		Animation animation = AnimationFactory.getAnimation(v, animationEntity);
		if (animation != null) {
			// The entity stores its values as strings, so a non-numeric Delay, Repeat or Duration
			// throws here. On this path the delay becomes the animation's start offset rather than
			// a timer.
			long delay = Long.parseLong(animationEntity.Delay);
			int cnt = Integer.parseInt(animationEntity.Repeat);
			// Repeat counts total plays while setRepeatCount counts extra plays: Repeat "3" gives
			// 2, so the animation runs 3 times. Repeat "0" gives -1, which equals
			// Animation.INFINITE.
			cnt--;
			int duration = Integer.parseInt(animationEntity.Duration);
			boolean isFillAfter = Boolean
					.parseBoolean(animationEntity.IsKeep);
			animation.setStartOffset(delay);
			animation.setDuration(duration);
			animation.setInterpolator(new MyInterpolator(
					animationEntity.EaseType));
			animation.setRepeatCount(cnt);
			animation.setFillAfter(isFillAfter);
			animation.setRepeatMode(Animation.RESTART);
			AnimationListener4Item listener = new AnimationListener4Item(v, 0,
					false);
			animation.setAnimationListener(listener);
			v.startAnimation(animation);
			// Recorded so that pauseAnimation and stopAnimation can find this animation later.
			entity.currentPlayingAnim = animation;
			entity.currentPlayingIndex = 0;
		}
	}

	// play the animation at the given index once its delay has passed.
	private static void playAnimationAt(View v,
			ArrayList<AnimationEntity> animList, int index) {
		// The index must lie within animList, since this path does not check it.
		AnimationEntity animationEntity = animList.get(index);
		// Unlike playAnimation, this path waits out the delay with a CountDownTimer instead of a
		// start offset; the tick interval equals the delay, so only onFinish does any work.
		final long delay = Long.parseLong(animationEntity.Delay);
		int cnt = Integer.parseInt(animationEntity.Repeat);
		cnt--;
		final Animation animation = AnimationFactory.getAnimation(v,
				animationEntity);
		int duration = Integer.parseInt(animationEntity.Duration);
		if (animation != null) {
			boolean isFillAfter = Boolean
					.parseBoolean(animationEntity.IsKeep);
			animation.setFillAfter(isFillAfter);
			animation.setInterpolator(new MyInterpolator(
					animationEntity.EaseType));
			animation.setDuration(duration);
			animation.setRepeatCount(cnt);
			animation.setRepeatMode(Animation.RESTART);
			AnimationListener4Item listener = new AnimationListener4Item(v,
					index, true);
			animation.setAnimationListener(listener);

			CountDownTimer countDownTimer = new CountDownTimer(delay, delay) {

				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					// The entry is dropped once the timer fires so that stopAnimation does not
					// cancel a finished timer. currentPlayingAnim and the index are recorded only
					// when the animation actually starts.
					delayTimerMap.remove(v);
					v.startAnimation(animation);
					((Component) v).getEntity().currentPlayingAnim = animation;
					((Component) v).getEntity().currentPlayingIndex = index;
				}

			};
			// The timer is stored before start() so that the remove in onFinish finds the entry
			// even when a zero delay finishes the timer at once.
			delayTimerMap.put((Component) v, countDownTimer);
			countDownTimer.start();
		}
	}

	/**
	 * Start the property animator at the given index.
	 * 
	 * @return the expected total time, or 0 if nothing was started
	 */
	private static long playAnimationPropAnimationAt(View v,
			ArrayList<AnimationEntity> animList, int index) {
		long totalTime = 0;
		// An out-of-range index starts nothing and returns 0, as does a null animator below.
		if (index >= animList.size() || index < 0) {
			return totalTime;
		}
		final ViewRecord initRecord = AnimationFactory.getCurrentRecord(v);
		// The animator and its listener share one clone of the view's current record.
		final ViewRecord curRecord = initRecord.getClone();
		AnimationEntity animationEntity = animList.get(index);
		long delay = Long.parseLong(animationEntity.Delay);
		int cnt = Integer.parseInt(animList.get(index).Repeat);
		int duration = Integer.parseInt(animList.get(index).Duration);
		ValueAnimator animator = AnimationFactory.getAnimator(v,
				animList.get(index), curRecord);
		if (animator == null) {
			return 0;
		}
		AnimatorListener4Item listener = new AnimatorListener4Item(v, index);
		listener.setRecord(curRecord);
		animator.addListener(listener);
		animator.start();
		// Here Repeat counts extra plays: Delay "200", Repeat "2" and Duration "500" give 200 + 3
		// × 500 = 1700 ms.
		totalTime = delay + (cnt + 1) * duration;
		return totalTime;
	}

	/**
	 * Resume the paused animator, or play all of the component's animators
	 * one after another.
	 * 
	 * @param component
	 */
	private static AnimatorSet playAnimationPropAnimation(Component component) {
		// A paused update listener is resumed and null is returned, with no set started.
		AnimatorSet animatorSet = null;
		if (component.getAnimatorUpdateListener() != null
				&& component.getAnimatorUpdateListener().isPause()) {
			component.getAnimatorUpdateListener().play();
			return animatorSet;
		}
		// The set is built once per component and reused from animationSetMap on later calls until
		// AnimatorSetListener removes it. Every animator is built against the same record clone,
		// and entities for which the factory returns null are skipped.
		if (!animationSetMap.containsKey(component)) {
			animatorSet = new AnimatorSet();
			ArrayList<Animator> animatorList = new ArrayList<Animator>();
			final ViewRecord initRecord = AnimationFactory
					.getCurrentRecord((View) component);
			final ViewRecord curRecord = initRecord.getClone();
			for (AnimationEntity entity : component.getEntity().getAnims()) {
				ValueAnimator animator = AnimationFactory.getAnimator(
						(View) component, entity, curRecord);
				if (animator != null && animatorList != null) {
					animatorList.add(animator);
				}
			}
			// Creating the listener seeds currentRepeat, so each rebuilt set starts a fresh repeat
			// count.
			animatorSet.addListener(new AnimatorSetListener(component));
			animatorSet.playSequentially(animatorList);
			animationSetMap.put(component, animatorSet);
		} else {
			animatorSet = animationSetMap.get(component);
		}
		// Started set are kept in animationSetMap, so stopAnimation can cancel this one later.
		animatorSet.start();
		return animatorSet;
	}

	/**
	 * Replays the cached set after each end, counting down the entity's currentRepeat; the set is
	 * dropped from animationSetMap once the count reaches 1.
	 */
	public static class AnimatorSetListener implements Animator.AnimatorListener {

		public Component mComponent;
		/**
		 * Set by a cancel and cleared by the next start, so a cancelled set is not replayed.
		 */
		boolean iscancel = false;

		public AnimatorSetListener(Component component) {
			Log.d("wellavo", "onAnimationStart");
			mComponent = component;
			// Seeded when the set is first built; because the set is cached, the seed is renewed
			// only after the map entry has been removed.
			mComponent.getEntity().currentRepeat = mComponent.getEntity().animationRepeat;
		}

		@Override
		public void onAnimationStart(Animator animation) {
			Log.d("wellavo", "onAnimationStart");
			iscancel = false;

		}

		@Override
		public void onAnimationRepeat(Animator animation) {
			Log.d("wellavo", "onAnimationRepeat");
			// Uses the same counting as onAnimationEnd below.
			if (!iscancel) {
				// a repeat count of 0 keeps playing without counting down
				if (mComponent.getEntity().currentRepeat == 1) {
					animationSetMap.remove(mComponent);
				} else {
					if (mComponent.getEntity().currentRepeat != 0)
						mComponent.getEntity().currentRepeat--;
					// The entry is still cached, so this call restarts the same set, unless the
					// component's update listener is paused.
					AnimationHelper.playAnimation(mComponent);
				}
			}

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			Log.d("wellavo", "onAnimationEnd");
			if (!iscancel) {
				// With animationRepeat 3: the first end lowers the count to 2 and replays, the
				// second lowers it to 1 and replays, and the third removes the set, so it plays 3
				// times. A count of 0 never reaches 1 and replays with no end.
				if (mComponent.getEntity().currentRepeat == 1) {
					animationSetMap.remove(mComponent);
				} else {
					if (mComponent.getEntity().currentRepeat != 0)
						mComponent.getEntity().currentRepeat--;
					AnimationHelper.playAnimation(mComponent);
				}
			}

		}

		@Override
		public void onAnimationCancel(Animator animation) {
			iscancel = true;

		}

	}

	/**
	 * One set per component, added on first play and removed when its repeat count runs out;
	 * stopAnimation cancels a set but does not remove it.
	 */
	public static HashMap<Component, AnimatorSet> animationSetMap = new HashMap<Component, AnimatorSet>();

	/**
	 * The delay timers of playAnimationAt on the view path, keyed by component, kept until they
	 * start their animation so that stopAnimation can cancel them.
	 */
	private static HashMap<Component, CountDownTimer> delayTimerMap = new HashMap<Component, CountDownTimer>();

}
