/*
 * Loads the entity's page into a WebView and passes the book's component lifecycle on to the
 * WebView's own calls. ComponentHelper builds it and calls load(), which turns on JavaScript and
 * file access and loads the address chosen by pageUrl(). ViewPage's play, pause, resume and stop
 * then become onResume/onPause on the WebView, and play also restarts JavaScript timers. Animation
 * calls go to AnimationHelper, and show/hide change visibility before firing the entity's show or
 * hide behaviours.
 */
package com.wellavo.android.view.component;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.common.BookSetting;
import com.wellavo.android.common.WellavoSetting;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.core.helper.AnimationHelper;
import com.wellavo.android.core.helper.animation.WellavoAnimatorUpdateListener;
import com.wellavo.android.view.component.inter.Component;
import com.wellavo.android.view.component.listener.OnBehaviorListener;

import java.io.InputStream;

/**
 * 网页组件: a WebView showing the entity's page, a URL ("http://...") or an HTML file of the book;
 * links open inside it.
 */
public class WebComponent extends WebView implements Component {
	private ComponentEntity entity;
	private WellavoAnimatorUpdateListener animationUpdateListener = new WellavoAnimatorUpdateListener();

	public WebComponent(Context context, ComponentEntity entity) {
		super(context);
		this.entity = entity;
	}

	private String pageUrl() {
		if (entity.localSourceId.contains("://")) {
			return entity.localSourceId;
		} else if (WellavoSetting.IsResourceSD) {
			return "file://" + BookSetting.BOOK_PATH + entity.localSourceId;
		}
		return "file:///android_asset/book/" + entity.localSourceId;
	}

	@Override
	public void load() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setAllowFileAccess(true);
		// Without a WebViewClient the WebView hands link navigation to the system; the default
		// client keeps it in this view.
		setWebViewClient(new WebViewClient());
		loadUrl(pageUrl());
	}

	@Override
	public void load(InputStream is) {
	}

	/**
	 * ViewPage plays every web component when the page starts: its page's scripts and media run.
	 */
	@Override
	public void play() {
		onResume();
		// resumeTimers acts on the JavaScript timers of every WebView in the process, not only
		// this one.
		resumeTimers();
	}

	@Override
	public void pause() {
		onPause();
	}

	@Override
	public void resume() {
		onResume();
	}

	@Override
	public void stop() {
		// Any load still in progress is halted before the view is paused.
		stopLoading();
		onPause();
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
		// The repeat count is reset before the animation starts, so each replay counts its repeats
		// from the start.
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
		// INVISIBLE keeps the view's place in the layout; the show and hide behaviours run after
		// the visibility change.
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
