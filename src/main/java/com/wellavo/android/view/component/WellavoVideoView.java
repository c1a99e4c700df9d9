/*
 * Plays a book page's video component, taking its source either straight from the book path or
 * from a copy in app data. load opens the source and starts it if the entity asks. stop releases
 * the player and sets isStopped, so the next play reopens the source through load. pause records
 * the position and sets isPause, which only resume consumes. Show, hide and play run the entity's
 * behaviors through BookController, and animation calls go to AnimationHelper.
 */
package com.wellavo.android.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.VideoView;

import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.book.entity.VideoComponentEntity;
import com.wellavo.android.common.BookSetting;
import com.wellavo.android.common.WellavoSetting;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.core.helper.AnimationHelper;
import com.wellavo.android.core.helper.animation.WellavoAnimatorUpdateListener;
import com.wellavo.android.core.utils.FileUtils;
import com.wellavo.android.view.component.bean.ViewRecord;
import com.wellavo.android.view.component.inter.Component;
import com.wellavo.android.view.component.listener.OnBehaviorListener;

import java.io.InputStream;

@SuppressLint("NewApi")
public class WellavoVideoView extends VideoView implements Component {
	private Context context;
	public VideoComponentEntity entity;
	public ViewRecord	initRecord;
	/**
	 * Set only when pause() actually halted a playing video; resume() restarts playback only while
	 * this is true.
	 */
	protected boolean isPause = false;
	protected boolean isStopped = false;
	protected int pausePosition = 0;
	@Override
	public ComponentEntity getEntity() {
		return entity;
	}

	@Override
	public void setEntity(ComponentEntity e) {
		this.entity = (VideoComponentEntity) e;
	}

	public WellavoVideoView(Context context) {
		super(context);
		
	}

	public WellavoVideoView(Context context, ComponentEntity entity) {
		super(context);
		this.context = context;
		this.entity = (VideoComponentEntity) entity;
	}

	/**
	 * The video plays once its surface exists (the page adds it in playVideo) when the entity
	 * plays at the beginning.
	 */
	@Override
	public void load() {
		// Without SD resources, the file is first copied into app data and the copy's path is
		// used, so the copy must finish before setVideoPath.
		if (WellavoSetting.IsResourceSD) {
			setVideoPath(BookSetting.BOOK_PATH + entity.localSourceId);
		} else {
			FileUtils.getInstance().copyFileToData(context, entity.localSourceId);
			setVideoPath(FileUtils.getInstance().getDataFile(context, entity.localSourceId).getPath());
		}
		// Cleared here so that play() after a fresh load does not load the source a second time.
		isStopped = false;
		if (entity.isPlayVideoOrAudioAtBegining) {
			start();
		}
	}

	@Override
	public void load(InputStream stream) {

	}

	@Override
	public void setOnBehaviorListener(OnBehaviorListener onBehaviorListener) {
		
	}

	@Override
	public void playAnimation() {
		// Resets the repeat counter to the configured count, so each run of the animation starts
		// with its full repeats.
		entity.currentRepeat = entity.animationRepeat;
		AnimationHelper.playAnimation(this);

		if (AnimationHelper.ISNEWANIMATION) {
			return;
		}

	}

	@Override
	public void play() {
		// A stopped video has let its player go; it is opened again and plays from the start.
		if (isStopped) {
			load();
		}
		isPause = false;
		start();
		BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_AUDIO_VIDEO_PLAY");
	}

	@Override
	public void stopAnimation() {
		AnimationHelper.stopAnimation(this);
	}

	@Override
	public void stop() {
		// Clearing isPause stops a later resume() from starting a released player; only play(),
		// which reloads, can restart it.
		isPause = false;
		isStopped = true;
		stopPlayback();
	}

	@Override
	public void pause() {
		// Pausing a video that is not playing leaves isPause false, so a following resume() does
		// nothing.
		if (isPlaying()) {
			isPause = true;
			pausePosition = getCurrentPosition();
			super.pause();
		}
	}

	/**
	 * Continues only a video that pause() held.
	 */
	@Override
	public void resume() {
		if (isPause) {
			isPause = false;
			start();
		}
	}

	@Override
	public void hide() {
		setVisibility(INVISIBLE);
		BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_HIDE");
	}

	@Override
	public void show() {
		setVisibility(VISIBLE);
		BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_SHOW");
	}

	@Override
	public void playAnimationAt(int layerIndex) {
		// Playing a single layer is only done by the new animation system; otherwise the call has
		// no effect.
		if (AnimationHelper.ISNEWANIMATION) {
			AnimationHelper.playAnimationAt(this, layerIndex);
		}
	}

	@SuppressLint("NewApi")
	public ViewRecord getCurrentRecord() {
		ViewRecord curRecord = new ViewRecord();
		// Layout params may hold MATCH_PARENT or WRAP_CONTENT constants here rather than pixel
		// sizes.
		curRecord.mHeight = this.getLayoutParams().height;
		curRecord.mWidth = this.getLayoutParams().width;
		curRecord.mX = this.getX();
		curRecord.mY = this.getY();
		curRecord.mRotation = this.getRotation();
		curRecord.mAlpha = this.getAlpha();
		return curRecord;
	}

	@Override
	public WellavoAnimatorUpdateListener getAnimatorUpdateListener() {
		
		return null;
	}

	@Override
	public void setRotation(float rotation) {
	}
}
