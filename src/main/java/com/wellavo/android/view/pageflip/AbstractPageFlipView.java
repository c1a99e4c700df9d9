package com.wellavo.android.view.pageflip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.wellavo.android.controller.BookController;
import com.wellavo.android.view.layout.WellavoRelativeLayout;

/**
 * Plays the turn from the old screen to the new page over the book layout. It is shown in the
 * layout's overlay, so it stays above the pages added while it plays; subclasses draw it from
 * progress and direction.
 */
public abstract class AbstractPageFlipView extends View {

	public static final long DURATION = 500;

	protected Bitmap bitmap;
	protected Bitmap newBitmap;
	/** From 0, the old screen, to 1, the new page. */
	protected float progress;
	/** 1 towards a later page, -1 towards an earlier one. */
	protected int direction = 1;

	private WellavoRelativeLayout viewPage;

	public AbstractPageFlipView(Context context) {
		super(context);
	}

	/**
	 * The old screen; the new page's image is cleared until setNewBitmap gives one.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.newBitmap = null;
	}

	public void setNewBitmap(Bitmap newBitmap) {
		this.newBitmap = newBitmap;
	}

	public void setViewPage(WellavoRelativeLayout viewPage) {
		this.viewPage = viewPage;
	}

	/**
	 * Covers the layout with the old screen.
	 */
	public void show() {
		progress = 0;
		layout(0, 0, viewPage.getWidth(), viewPage.getHeight());
		viewPage.getOverlay().add(this);
		invalidate();
	}

	/**
	 * Animates towards the new page, in the direction the indexes give, then hides itself, runs
	 * onEnd when there is one and starts the shown page playing, which ends the flip.
	 */
	public void play(int current, int newIndex, final ActionOnEnd onEnd) {
		direction = newIndex > current ? 1 : -1;
		ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				hide();
				if (onEnd != null) {
					onEnd.doAction();
				}
				BookController.getInstance().startPlay();
			}
		});
		animator.start();
	}

	private void hide() {
		viewPage.getOverlay().remove(this);
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		newBitmap = null;
	}
}
