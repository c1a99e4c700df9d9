package com.wellavo.android.animation;

import android.view.View;

/**
 * Base for animators; each subclass decides how to play the given view.
 */
public abstract class AbstractAnimator {
	
	/**
	 * 动画播放方法
	 * @param component 需要动画的控件
	 */
	public abstract void playAnimation(View component);
}
