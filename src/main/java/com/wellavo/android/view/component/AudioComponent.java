/*
 * Plays one sound of the book. load() prepares a MediaPlayer from the book folder on storage or,
 * when the book is read from assets, from a copy in the app's private files, and starts it at once
 * when the entity plays at the beginning. play, pause, resume and stop all drive that single
 * player, with isPause marking a pause that resume may undo. recyle releases the player. Play,
 * end, hide and show are reported to BookController as behaviours of the entity.
 */
package com.wellavo.android.view.component;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.common.BookSetting;
import com.wellavo.android.common.WellavoSetting;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.core.helper.AnimationHelper;
import com.wellavo.android.core.helper.animation.WellavoAnimatorUpdateListener;
import com.wellavo.android.core.utils.FileUtils;
import com.wellavo.android.view.component.inter.Component;
import com.wellavo.android.view.component.inter.ComponentPost;
import com.wellavo.android.view.component.listener.OnBehaviorListener;

import java.io.InputStream;

/**
 * 音频组件: plays the entity's sound with a MediaPlayer, looping when autoLoop. It starts by itself
 * once loaded when the entity plays at the beginning (ViewPage.startPlay passes audio over).
 */
public class AudioComponent extends View implements Component, ComponentPost,
		MediaPlayer.OnCompletionListener {
	private ComponentEntity entity;
	private MediaPlayer player;
	/**
	 * Set by pause() while playing, so that resume() only continues a sound that was playing.
	 */
	private boolean isPause = false;
	private WellavoAnimatorUpdateListener animationUpdateListener = new WellavoAnimatorUpdateListener();

	public AudioComponent(Context context, ComponentEntity entity) {
		super(context);
		this.entity = entity;
	}

	@Override
	public void load() {
		player = new MediaPlayer();
		try {
			// MediaPlayer needs a real path here, so book files on storage are used in place.
			if (WellavoSetting.IsResourceSD) {
				player.setDataSource(BookSetting.BOOK_PATH + entity.localSourceId);
			} else {
				// Asset files are copied out first, and the player reads the copy.
				FileUtils.getInstance().copyFileToData(getContext(), entity.localSourceId);
				player.setDataSource(FileUtils.getInstance().getDataFile(getContext(), entity.localSourceId).getPath());
			}
			player.setLooping(entity.autoLoop);
			player.setOnCompletionListener(this);
			// The player is prepared synchronously, so it is ready to start as soon as load()
			// returns.
			player.prepare();
		} catch (Exception e) {
			Log.e("wellavo", "audio load " + entity.localSourceId, e);
			// On any failure the player is released and set to null. After that, the null checks
			// make play, pause and stop do nothing.
			player.release();
			player = null;
			return;
		}
		// Plays only when preparing succeeded, because the failure path has already returned.
		if (entity.isPlayVideoOrAudioAtBegining) {
			play();
		}
	}

	@Override
	public void load(InputStream is) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Reports the end of the sound to the book's behaviours.
		BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_AUDIO_VIDEO_END");
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	@Override
	public void play() {
		// A second play() while the sound is already playing neither restarts it nor reports play
		// again.
		if (player != null && !player.isPlaying()) {
			isPause = false;
			player.start();
			BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_AUDIO_VIDEO_PLAY");
		}
	}

	@Override
	public void pause() {
		if (isPlaying()) {
			player.pause();
			isPause = true;
		}
	}

	@Override
	public void resume() {
		// Only a sound held by pause() starts again. A stopped or never-played sound stays silent.
		if (isPause) {
			isPause = false;
			player.start();
		}
	}

	/**
	 * Stops and rewinds, so the next play starts from the beginning.
	 */
	@Override
	public void stop() {
		// Clearing isPause first keeps a later resume() from restarting a stopped sound.
		isPause = false;
		if (isPlaying()) {
			player.pause();
		}
		if (player != null) {
			// Rewinds even when the sound was paused, so that play() starts from the beginning.
			player.seekTo(0);
		}
	}

	@Override
	public void recyle() {
		// Setting player to null makes every later call a no-op until load() runs again.
		if (player != null) {
			player.release();
			player = null;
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
		// Resets the repeat count so that each call plays the full number of repeats.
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
		// Hiding or showing the view also runs the entity's matching behaviour.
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
