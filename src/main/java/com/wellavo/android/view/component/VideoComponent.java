package com.wellavo.android.view.component;

import android.content.Context;
import android.media.MediaPlayer;

import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.common.WellavoCallBack;
import com.wellavo.android.controller.BookController;

/**
 * 视频组件: the page's video, a WellavoVideoView that loops when autoLoop and, when it ends, runs
 * the end behaviours and the page's completion action.
 */
public class VideoComponent extends WellavoVideoView implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener {
	/**
	 * Set by ViewPage.setPageCompletion on the page's first video.
	 */
	public WellavoCallBack doCompletAction = null;

	public VideoComponent(Context context, ComponentEntity entity) {
		super(context, entity);
		setOnPreparedListener(this);
		setOnCompletionListener(this);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.setLooping(entity.autoLoop);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_AUDIO_VIDEO_END");
		if (doCompletAction != null) {
			doCompletAction.doAction();
		}
	}

	/**
	 * Plays a video that the page's pause held on from where it stopped; its player may have been
	 * let go with its surface meanwhile.
	 */
	public void continuePlay() {
		if (isPause) {
			seekTo(pausePosition);
			resume();
		}
	}
}
