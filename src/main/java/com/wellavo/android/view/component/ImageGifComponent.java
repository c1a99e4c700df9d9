/*
 * Shows an animated image from the book and plays it as a page component. load() reads the whole
 * file, decodes it with ImageDecoder and, when the result is animated, sets it to loop forever or
 * to play once. It also registers an end callback that reports completion to the page listener.
 * The isPlaying flag is set by play() and cleared by pause, stop and the end callback, so only an
 * end reached while playing is reported. If the image is still or failed to load, gif stays null
 * and the playback methods do nothing.
 */
package com.wellavo.android.view.component;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.book.entity.GifComponentEntity;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.core.helper.AnimationHelper;
import com.wellavo.android.core.helper.animation.WellavoAnimatorUpdateListener;
import com.wellavo.android.core.utils.FileUtils;
import com.wellavo.android.view.component.inter.Component;
import com.wellavo.android.view.component.inter.ComponentPost;
import com.wellavo.android.view.component.listener.OnBehaviorListener;
import com.wellavo.android.view.component.listener.OnComponentCallbackListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * 动态图片组件: plays the entity's animated GIF, looping, or once when
 * GifComponentEntity.isIsPlayOnetime(); a GIF played once tells the page when it ends.
 */
public class ImageGifComponent extends ImageView implements Component, ComponentListener, ComponentPost {
	private ComponentEntity entity;
	private AnimatedImageDrawable gif;
	private OnComponentCallbackListener onComponentCallbackListener;
	private boolean isPause = false;
	/**
	 * True from play() until the GIF ends or is held, so that only its own end is reported.
	 */
	private boolean isPlaying = false;
	private WellavoAnimatorUpdateListener animationUpdateListener = new WellavoAnimatorUpdateListener();

	public ImageGifComponent(Context context, ComponentEntity entity) {
		super(context);
		this.entity = entity;
	}

	@Override
	public void load() {
		// When the file cannot be opened the stream is null. The read in load(InputStream) then
		// throws, and the catch logs it.
		load(FileUtils.getInstance().getBookInputStream(getContext(), entity.localSourceId));
	}

	@Override
	public void load(InputStream is) {
		try {
			// The whole file is buffered in memory because the decoder takes a ByteBuffer, not a
			// stream.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			is.close();
			Drawable d = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(out.toByteArray())));
			// FIT_XY stretches the image to the component's bounds, ignoring its aspect ratio.
			setScaleType(ScaleType.FIT_XY);
			setImageDrawable(d);
			// A still image is shown but leaves gif null, so it never plays or reports an end.
			if (d instanceof AnimatedImageDrawable) {
				gif = (AnimatedImageDrawable) d;
				boolean once = entity instanceof GifComponentEntity && ((GifComponentEntity) entity).isIsPlayOnetime();
				// A repeat count of 0 plays the animation once, for example a one-time intro.
				// Otherwise it repeats until stopped.
				gif.setRepeatCount(once ? 0 : AnimatedImageDrawable.REPEAT_INFINITE);
				gif.registerAnimationCallback(new Animatable2.AnimationCallback() {
					@Override
					public void onAnimationEnd(Drawable drawable) {
						// Ends that arrive after stop() or pause() find isPlaying already false
						// and are not reported.
						if (isPlaying) {
							isPlaying = false;
							callBackListener();
						}
					}
				});
			}
		} catch (Exception e) {
			Log.e("wellavo", "gif load " + entity.localSourceId, e);
		}
	}

	@Override
	public void play() {
		// Restarts the animation and marks it as playing, so that its next end is reported.
		if (gif != null) {
			isPause = false;
			isPlaying = true;
			gif.start();
		}
	}

	@Override
	public void stop() {
		isPause = false;
		// Cleared before gif.stop(), so the end callback does not treat a stop as the animation
		// finishing.
		isPlaying = false;
		if (gif != null) {
			gif.stop();
		}
	}

	@Override
	public void pause() {
		// Pauses only a running animation. A second pause, or one after the animation ended,
		// leaves isPause unchanged.
		if (gif != null && gif.isRunning()) {
			isPause = true;
			isPlaying = false;
			gif.stop();
		}
	}

	@Override
	public void resume() {
		// Only a pause made by pause() is undone; resume() goes through play().
		if (isPause) {
			play();
		}
	}

	@Override
	public void recyle() {
		// Stops without reporting, then drops the drawable, so later play() calls do nothing.
		stop();
		setImageDrawable(null);
		gif = null;
	}

	@Override
	public void registerCallbackListener(OnComponentCallbackListener listener) {
		this.onComponentCallbackListener = listener;
	}

	@Override
	public void callBackListener() {
		// Without a registered listener the end is silently dropped.
		if (onComponentCallbackListener != null) {
			onComponentCallbackListener.setPlayComplete();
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
		// The repeat count is reset before each run, as in the other components.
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
