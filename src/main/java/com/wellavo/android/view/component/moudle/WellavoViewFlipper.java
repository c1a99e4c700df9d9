/*
 * Fills the ViewAnimator in load() with one full-size ImageView per source id, decoded at the
 * component's size and kept in bitmaps. The slideshow runs on the single Runnable mFlip, which
 * shows the next child and posts itself again. play, resume, pause, stop and recyle each remove
 * that post and may queue it again, so only one is ever pending. mPlaying records whether a paused
 * slideshow should restart on resume.
 */
package com.wellavo.android.view.component.moudle;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.wellavo.android.animation.AnimationExcutor;
import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.book.entity.moudle.MoudleComponentEntity;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.core.helper.animation.WellavoAnimatorUpdateListener;
import com.wellavo.android.core.utils.BitmapUtils;
import com.wellavo.android.view.component.inter.Component;
import com.wellavo.android.view.component.inter.ComponentPost;
import com.wellavo.android.view.component.listener.OnBehaviorListener;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Magazine slideshow: the entity's images one at a time. play() starts moving on to the next image
 * every FLIP_INTERVAL ms, back to the first after the last; stop() and pause() hold it.
 * HorizontalSlide and VerticleSlide slide the images in from the right / from below.
 */
public class WellavoViewFlipper extends ViewAnimator implements Component, ComponentPost {
	/**
	 * Wait in ms between two flips.
	 */
	public static final int FLIP_INTERVAL = 3000;
	/**
	 * Length in ms of one slide animation; used by slide() for the in and out animations set by
	 * subclasses.
	 */
	public static final int SLIDE_DURATION = 500;

	ComponentEntity entity;
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * Stays true through pause() so resume() knows to restart; only stop() clears it.
	 */
	private boolean mPlaying = false;
	private final Runnable mFlip = new Runnable() {
		@Override
		public void run() {
			showNext();
			// Reposting from inside run() keeps the cycle going, and each wait starts after the
			// previous flip.
			postDelayed(this, FLIP_INTERVAL);
		}
	};

	public WellavoViewFlipper(Context context, ComponentEntity entity) {
		super(context);
		this.entity = entity;
	}

	// A slide over the view's own size, e.g. (1, 0, 0, 0) comes in from the right.
	protected static Animation slide(float fromX, float toX, float fromY, float toY) {
		// RELATIVE_TO_SELF values are fractions of the view's own size: 1 is one full width or
		// height and -1 moves the view out on the other side.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(SLIDE_DURATION);
		return animation;
	}

	@Override
	public ComponentEntity getEntity() {
		return entity;
	}

	@Override
	public void setEntity(ComponentEntity entity) {
		this.entity = entity;
	}

	@Override
	public void load() {
		// Layout params must be set before load(): each image is decoded at the view's size.
		int width = getLayoutParams().width;
		int height = getLayoutParams().height;
		// The entity must be a MoudleComponentEntity. Images are added in source-list order, and
		// the first one is shown first.
		for (String id : ((MoudleComponentEntity) entity).getSourceIDList()) {
			Bitmap bitmap = BitmapUtils.getBitMap(id, getContext(), width, height);
			bitmaps.add(bitmap);
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageBitmap(bitmap);
			addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void load(InputStream is) {
	}

	@Override
	public void setOnBehaviorListener(OnBehaviorListener onBehaviorListener) {
	}

	@Override
	public void playAnimation() {
		AnimationExcutor excutor = new AnimationExcutor();
		excutor.playAnimation(entity.anims, this, entity.x, entity.y);
	}

	@Override
	public void playAnimationAt(int position) {
	}

	@Override
	public void play() {
		mPlaying = true;
		// Removing any pending flip first means a second play() does not queue a second flip and
		// double the rate.
		removeCallbacks(mFlip);
		// The first flip waits a full interval instead of happening at once.
		postDelayed(mFlip, FLIP_INTERVAL);
	}

	@Override
	public void stopAnimation() {
		clearAnimation();
	}

	@Override
	public void stop() {
		mPlaying = false;
		removeCallbacks(mFlip);
	}

	@Override
	public void hide() {
		setVisibility(View.GONE);
		BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_HIDE");
	}

	@Override
	public void show() {
		setVisibility(View.VISIBLE);
		BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_SHOW");
	}

	@Override
	public void resume() {
		// Only a playing slideshow restarts, again after a full interval; after stop() resume does
		// nothing.
		if (mPlaying) {
			removeCallbacks(mFlip);
			postDelayed(mFlip, FLIP_INTERVAL);
		}
	}

	@Override
	public void pause() {
		// mPlaying is left unchanged so that resume() can pick up again.
		removeCallbacks(mFlip);
	}

	@Override
	public void recyle() {
		// The cycle is stopped before the views and bitmaps go, so no flip runs on recycled
		// images.
		removeCallbacks(mFlip);
		removeAllViews();
		BitmapUtils.recycleBitmaps(bitmaps);
		bitmaps.clear();
	}

	@Override
	public WellavoAnimatorUpdateListener getAnimatorUpdateListener() {
		// No update listener, unlike WebComponent.
		return null;
	}
}
