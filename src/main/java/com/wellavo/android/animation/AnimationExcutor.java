/*
 * Builds an animation set from a list of animation entities, sized from the view's layout width
 * and height, the screen size and the given resource size. It then starts the set on the view, at
 * once or after a delay taken from the first entity. The executor listens to its own set. The view
 * and the first entity's type are kept in fields, so the listener sees the values from the latest
 * call.
 */
package com.wellavo.android.animation;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.wellavo.android.book.entity.AnimationEntity;
import com.wellavo.android.common.BookSetting;
import com.wellavo.android.core.utils.StringUtils;
import com.wellavo.android.view.component.inter.Component;

import java.util.ArrayList;

/**
 * 动画播放器
 */
public class AnimationExcutor implements Animation.AnimationListener{
	
	private Component animview;
	private String animationType;
	
	/**
	 * 播放动画
	 * @param animations 动画实体集合
	 * @param cmp 需要播放动画的控件
	 */
	public void playAnimation(ArrayList<AnimationEntity> animations,View cmp,int resWidth,int resHeight) {
		AnimationLoader animationLoader=new AnimationLoader(animations);
		// A null result starts nothing and leaves the listener fields unchanged.
		AnimationSet animationset = animationLoader.getAnimation(cmp.getLayoutParams().width,cmp.getLayoutParams().height,BookSetting.SCREEN_WIDTH,BookSetting.SCREEN_HEIGHT,resWidth,resHeight);
		if (animationset!=null) {
		    animview = (Component)cmp;
		    animationType = animations.get(0).AnimationType;
		    animationset.setFillAfter(true);
		    animationset.setAnimationListener(this);

			try {
				if("ANIMATION_ROTATEOUT".equals(animations.get(0).AnimationType)){
				}
				// Delay is read in seconds, so "1.5" gives a 1500 ms timer. A value that does not
				// parse is caught and logged, and the animation never starts.
				if(Float.valueOf(animations.get(0).Delay)>0){
					int delay=(int)(Float.valueOf(animations.get(0).Delay)*1000);
					AnimationStartTimer mc = new AnimationStartTimer(delay, 100,cmp,animationset);
					mc.start(); 
				}else{
				cmp.startAnimation(animationset);
				}
			} catch (Exception e) {
				Log.e("ImageComponent playAnimation", "ANIMATION_SEESAW",e);
			}
		}
	}

	public class AnimationStartTimer extends CountDownTimer{
		AnimationSet animationset;
		View cmp;
		public AnimationStartTimer(long millisInFuture, long countDownInterval,View cmp,AnimationSet animationset) {
			super(millisInFuture, countDownInterval);
			this.cmp = cmp;
			this.animationset = animationset;
		}
		@Override
		public void onFinish() {
			// Making the view visible first means onAnimationStart does not call show for delayed
			// animations.
			cmp.setVisibility(View.VISIBLE);
			cmp.startAnimation(animationset);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			
		}
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if(!StringUtils.isEmpty(animationType) && ((View) animview).getVisibility() != View.VISIBLE) {
			animview.show();
		}
	}
}
