/*
 * Drives a component's animation chain: when an animation starts it runs the component's play
 * behaviors and shows the view with padding cleared, and when it ends it runs the end behaviors
 * and then either clears the playback state or starts the next animation. The entity's
 * currentPlayingAnim, currentPlayingIndex and currentPlayTime are shared between listeners and
 * record where the chain is. Each chained animation gets a fresh listener built with isPlayAt
 * false, so the chain keeps advancing one end event at a time.
 */
package com.wellavo.android.core.helper.animation;

import android.view.View;
import android.view.animation.Animation;

import com.wellavo.android.animation.interpolator.MyInterpolator;
import com.wellavo.android.book.entity.AnimationEntity;
import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.view.component.ComponentListener;
import com.wellavo.android.view.component.inter.Component;

/**
 * 用于组件动画的Listener<br>
 * 
 */
public class AnimationListener4Item implements Animation.AnimationListener {

	private int mIndex = 0;

	private Component mComponent;

	private boolean mIsPlayAt;

	private View mView;

	private ComponentEntity entity;

	/**
	 * @param view
	 *            动画所关联的控件
	 * @param index
	 *            所触发的动画的Index
	 * @param isPlayAt
	 *            是否是触发时动画
	 */
	public AnimationListener4Item(View view, int index, boolean isPlayAt) {
		view.setTag(false);
		// The view must also implement Component, or this cast throws ClassCastException.
		mComponent = (Component) view;
		mIndex = index;
		entity = mComponent.getEntity();
		mIsPlayAt = isPlayAt;
		mView = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// 触发组件的动画开始行为
		BookController.getInstance().runBehavior(entity,
				"BEHAVIOR_ON_ANIMATION_PLAY");
		// 触发第index个动画的开始行为
		BookController.runTargetBeheavor(entity, mIndex,
				"BEHAVIOR_ON_ANIMATION_PLAY_AT");
		mView.setVisibility(View.VISIBLE);
		// 清除内边距
		mView.setPadding(0, 0, 0, 0);

	}

	@Override
	public void onAnimationEnd(Animation animation) {

		// End handling runs only while an animation is recorded as playing, so an end event after
		// the state has been cleared does nothing.
		if (entity.currentPlayingAnim != null) {
			// 触发组件的动画结束行为
			BookController.getInstance().runBehavior(entity,
					"BEHAVIOR_ON_ANIMATION_END");
			// 触发第index个动画的结束行为
			BookController.runTargetBeheavor(entity, mIndex,
					"BEHAVIOR_ON_ANIMATION_END_AT");

			// A triggered animation stops here and clears the state, while a chained one moves on
			// to the next entry.
			if (!mIsPlayAt) {
				playNextAnimation(mIndex);
			} else {
				entity.currentPlayingAnim = null;
				entity.currentPlayTime = 0;
				entity.currentPlayingIndex = 0;
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * 链式播放动画
	 * 
	 * @param currentIndex
	 *            当前播放的动画索引
	 */
	private void playNextAnimation(int currentIndex) {

		// 播放完了本次触发动画后，再播放下一个动画
		if (currentIndex < entity.getAnims().size() - 1) {
			doPlayNextAnimation(currentIndex + 1);
		} else {
			// 已经是最后一个动画，且循环次数已满，那么就重置相关数据
			if (entity.currentPlayTime >= entity.animationRepeat - 1) {
				// 重置循环次数
				entity.currentPlayTime = 0;
				// 正在播放的动画置空
				entity.currentPlayingAnim = null;
				// 当前播放动画索引置0
				entity.currentPlayingIndex = 0;
				// 开始时播放的动画链结束，通知页面
				if (entity.isPlayAnimationAtBegining && mComponent instanceof ComponentListener) {
					((ComponentListener) mComponent).callBackListener();
				}
			} else {
				// 本次循环完毕，当前播放的动画次数自增
				entity.currentPlayTime = entity.currentPlayTime + 1;
				// 从第一个动画开始循环播放
				doPlayNextAnimation(0);
			}

		}
	}

	/**
	 * @param index
	 *            下一个需要播放的动画的索引
	 */
	private void doPlayNextAnimation(int index) {
		Animation anim = null;

		AnimationEntity animEntity = entity.getAnims().get(index);
		anim = AnimationFactory.getAnimation((View) mComponent, animEntity);
		// If the factory returns null, nothing starts and the chain stops without resetting the
		// entity's state.
		if (anim != null) {
			// get delay
			long delay = Long.parseLong(animEntity.Delay);
			// get repeat count
			int cnt = Integer.parseInt(animEntity.Repeat);
			// adjust count
			cnt--;
			// get duration
			int duration = Integer.parseInt(animEntity.Duration);
			boolean isFillAfter = Boolean.parseBoolean(animEntity.IsKeep);

			anim.setStartOffset(delay);
			anim.setDuration(duration);
			anim.setInterpolator(new MyInterpolator(animEntity.EaseType));

			anim.setRepeatCount(cnt);

			anim.setFillAfter(isFillAfter);
			anim.setRepeatMode(Animation.RESTART);
			anim.setAnimationListener(new AnimationListener4Item(
					(View) mComponent, index, false));
			((View) mComponent).startAnimation(anim);

			// Recording the new animation lets its onAnimationEnd pass the null check and continue
			// the chain.
			entity.currentPlayingAnim = anim;
			entity.currentPlayingIndex = index;
		}
	}
}
