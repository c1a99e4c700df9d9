package com.wellavo.android.view.component;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.core.helper.AnimationHelper;
import com.wellavo.android.core.helper.animation.WellavoAnimatorUpdateListener;
import com.wellavo.android.core.utils.FileUtils;
import com.wellavo.android.view.component.inter.Component;
import com.wellavo.android.view.component.listener.OnBehaviorListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 滚动文本组件: the text of the entity's UTF-8 text file in a box the reader scrolls; play() scrolls
 * it down by itself until its end, pause() holds that and stop() goes back to the top.
 */
public class ScrollTextViewComponent extends ScrollView implements Component {
	/**
	 * Pixels moved per step and the time between steps: 25 px a second.
	 */
	private static final int STEP = 1;
	private static final int STEP_TIME = 40;
	protected ComponentEntity entity;
	protected TextView textView;
	private boolean isScrolling = false;
	private WellavoAnimatorUpdateListener animationUpdateListener = new WellavoAnimatorUpdateListener();

	private final Runnable scrollStep = new Runnable() {
		public void run() {
			// Until it is laid out the box has no height, and the scrolling waits for it.
			int end = textView.getHeight() - getHeight();
			if (getHeight() == 0 || getScrollY() < end) {
				scrollBy(0, STEP);
				postDelayed(this, STEP_TIME);
			} else {
				isScrolling = false;
			}
		}
	};

	public ScrollTextViewComponent(Context context, ComponentEntity entity) {
		super(context);
		this.entity = entity;
		textView = new TextView(context);
		textView.setTextColor(Color.BLACK);
		addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void load() {
		load(FileUtils.getInstance().getBookInputStream(getContext(), entity.localSourceId));
	}

	@Override
	public void load(InputStream is) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			is.close();
			textView.setText(out.toString("UTF-8"));
		} catch (Exception e) {
			Log.e("wellavo", "text load " + entity.localSourceId, e);
		}
	}

	/**
	 * size: the text size in scaled pixels, e.g. "24".
	 */
	public void setFontSize(String size) {
		textView.setTextSize(Float.parseFloat(size));
	}

	@Override
	public void play() {
		removeCallbacks(scrollStep);
		isScrolling = true;
		post(scrollStep);
	}

	/**
	 * Holds the scrolling; resume() goes on with it.
	 */
	@Override
	public void pause() {
		removeCallbacks(scrollStep);
	}

	@Override
	public void resume() {
		if (isScrolling) {
			removeCallbacks(scrollStep);
			post(scrollStep);
		}
	}

	@Override
	public void stop() {
		removeCallbacks(scrollStep);
		isScrolling = false;
		scrollTo(0, 0);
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
