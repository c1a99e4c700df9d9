package com.wellavo.android.view.component;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.core.helper.AnimationHelper;
import com.wellavo.android.core.helper.animation.WellavoAnimatorUpdateListener;
import com.wellavo.android.view.component.bean.TimerShowBean;
import com.wellavo.android.view.component.inter.Component;
import com.wellavo.android.view.component.listener.OnBehaviorListener;
import com.wellavo.android.view.component.listener.OnComponentCallbackListener;

import java.io.InputStream;

/**
 * 计时器组件: shows the time elapsed (mm:ss) since it was played, or the time remaining when the
 * entity's "countDown" property gives seconds to count down from; at zero it ends and runs the
 * end behaviours.
 */
public class TimerComponent extends TextView implements Component, ComponentListener {
	private ComponentEntity entity;
	private TimerShowBean bean = new TimerShowBean();
	/**
	 * Milliseconds to count down from; 0 counts up.
	 */
	private long countDown = 0;
	private WellavoAnimatorUpdateListener animationUpdateListener = new WellavoAnimatorUpdateListener();
	private OnComponentCallbackListener onComponentCallbackListener;
	private boolean isSendAutoPage = false;

	private final Runnable tick = new Runnable() {
		public void run() {
			long elapsed = SystemClock.uptimeMillis() - bean.startTime;
			if (countDown > 0) {
				// Remaining seconds round up, so 10 s shows 00:10 until a whole second has gone.
				bean.showValue = Math.max(0, (countDown - elapsed + 999) / 1000);
			} else {
				bean.showValue = elapsed / 1000;
			}
			showTime(bean.showValue);
			if (countDown > 0 && bean.showValue == 0) {
				bean.isEnd = true;
				BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_AUDIO_VIDEO_END");
				callBackListener();
			} else {
				postDelayed(this, 1000 - elapsed % 1000);
			}
		}
	};

	public TimerComponent(Context context, ComponentEntity entity) {
		super(context);
		this.entity = entity;
	}

	@Override
	public void load() {
		String seconds = entity.properties.get("countDown");
		if (seconds != null && seconds.length() > 0) {
			countDown = Long.parseLong(seconds) * 1000;
		}
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		showTime(countDown / 1000);
	}

	private void showTime(long seconds) {
		setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
	}

	private boolean isRunning() {
		return bean.startTime >= 0 && !bean.isStop && !bean.isPause && !bean.isEnd;
	}

	/**
	 * Starts from zero (or from the full count down), also when already running.
	 */
	public void playTimer() {
		removeCallbacks(tick);
		bean.startTime = SystemClock.uptimeMillis();
		bean.pauseTime = 0;
		bean.isStop = false;
		bean.isPause = false;
		bean.isEnd = false;
		tick.run();
	}

	public void pauseTimer() {
		if (isRunning()) {
			removeCallbacks(tick);
			bean.pauseTime = SystemClock.uptimeMillis();
			bean.isPause = true;
		}
	}

	/**
	 * The paused span is added to the start time, so the shown time goes on from where it held.
	 */
	public void resumeTimer() {
		if (bean.isPause && !bean.isStop) {
			bean.startTime += SystemClock.uptimeMillis() - bean.pauseTime;
			bean.pauseTime = 0;
			bean.isPause = false;
			tick.run();
		}
	}

	/**
	 * Stops and shows the starting value again.
	 */
	public void stopTimer() {
		removeCallbacks(tick);
		bean.isStop = true;
		bean.isPause = false;
		bean.startTime = -1;
		bean.showValue = -1;
		showTime(countDown / 1000);
	}

	/**
	 * ViewPage plays every timer when the page starts; it runs only when the entity plays at the
	 * beginning and it has not run yet.
	 */
	@Override
	public void play() {
		if (entity.isPlayVideoOrAudioAtBegining && bean.startTime < 0 && !bean.isStop) {
			playTimer();
		}
	}

	@Override
	public void stop() {
		stopTimer();
	}

	@Override
	public void pause() {
		pauseTimer();
	}

	@Override
	public void resume() {
		resumeTimer();
	}

	@Override
	public void load(InputStream is) {
	}

	@Override
	public void registerCallbackListener(OnComponentCallbackListener listener) {
		this.onComponentCallbackListener = listener;
	}

	@Override
	public void callBackListener() {
		if (!isSendAutoPage && onComponentCallbackListener != null) {
			onComponentCallbackListener.setPlayComplete();
			isSendAutoPage = true;
		}
	}

	@Override
	public void setOnBehaviorListener(OnBehaviorListener onBehaviorListener) {
	}

	@Override
	public void setEntity(ComponentEntity entity) {
		this.entity = entity;
	}

	@Override
	public ComponentEntity getEntity() {
		return entity;
	}

	@Override
	public void playAnimation() {
		entity.currentRepeat = entity.animationRepeat;
		AnimationHelper.playAnimation(this);
	}

	@Override
	public void playAnimationAt(int position) {
		AnimationHelper.playAnimationAt(this, position);
	}

	@Override
	public void stopAnimation() {
		AnimationHelper.stopAnimation(this);
	}

	@Override
	public void hide() {
		setVisibility(View.INVISIBLE);
		BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_HIDE");
	}

	@Override
	public void show() {
		setVisibility(View.VISIBLE);
		BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_SHOW");
	}

	@Override
	public WellavoAnimatorUpdateListener getAnimatorUpdateListener() {
		return animationUpdateListener;
	}
}
