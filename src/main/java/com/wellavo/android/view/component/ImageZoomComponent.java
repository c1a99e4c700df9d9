/*
 * Shows a book-page image that can be zoomed, and plays the animations attached to it. load()
 * opens the entity's source file and passes the stream to load(InputStream), which decodes it.
 * That method then scales the bitmap to the layout size, or to the entity's old size followed by a
 * rotation, and hands the result to the zoom view. playAnimation() either hands off to
 * AnimationHelper or builds an AnimationSet, started now or after a delay by AnimationStartTimer;
 * onAnimationEnd() replays it per the Repeat count and then reports completion. The entity and the
 * layout params must both be set before load() or playAnimation() runs, since both read them.
 */
package com.wellavo.android.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;

import com.wellavo.android.animation.AnimationLoader;
import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.common.BookSetting;
import com.wellavo.android.common.WellavoSetting;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.core.helper.AnimationHelper;
import com.wellavo.android.core.helper.animation.WellavoAnimatorUpdateListener;
import com.wellavo.android.core.utils.BitmapUtils;
import com.wellavo.android.core.utils.FileUtils;
import com.wellavo.android.view.component.bean.ViewRecord;
import com.wellavo.android.view.component.inter.Component;
import com.wellavo.android.view.component.inter.ComponentPost;
import com.wellavo.android.view.component.listener.OnBehaviorListener;
import com.wellavo.android.view.component.listener.OnComponentCallbackListener;
import com.wellavo.android.view.component.zoom.ImageViewTouch;

import java.io.InputStream;

@SuppressLint("NewApi")
public class ImageZoomComponent extends ImageViewTouch implements Component,
		ComponentListener, AnimationListener, ComponentPost {
	/**
	 * Describes the source file, rotation, position and animations; setEntity must be called with
	 * it before load() or playAnimation().
	 */
	public ComponentEntity entity = null;
	public ViewRecord initRecord;
	public AnimationSet animationset = null;

	private OnComponentCallbackListener onComponentCallbackListener;

	/**
	 * Set by pause(). The legacy playAnimation() branch skips playing while it is true and clears
	 * it, so one pause suppresses exactly one play call.
	 */
	private boolean mPausing = false;

	/**
	 * The three bitmap stages (decoded, scaled, rotated) are kept in fields so recyle() can free
	 * whichever ones are still held.
	 */
	Bitmap bitmap = null;
	Bitmap resizeBmp = null;
	Bitmap rotatedBmp = null;

	AnimationStartTimer startTimer = null;
	/**
	 * Replays done so far in the legacy path, reset on each playAnimation() and compared against
	 * Repeat in onAnimationEnd().
	 */
	private int repeatCount = 0;
	/**
	 * Set when the first animation's type is ANIMATION_ROTATEOUT, and makes the final animation
	 * end hide the view.
	 */
	private boolean isEndHide = false;

	public ImageZoomComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageZoomComponent(Context context, ComponentEntity entity) {
		super(context, null);
		setEntity(entity);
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
		// Only OutOfMemoryError is caught, so a failed decode is logged and the view is left
		// without an image. The source is SD storage or the app package, depending on
		// WellavoSetting.IsResourceSD.
		try {
			if (WellavoSetting.IsResourceSD) {
				load(FileUtils.getInstance().getFileInputStream(
						getEntity().localSourceId.trim()));
			} else {
				load(FileUtils.getInstance().getFileInputStream(getContext(),
						getEntity().localSourceId.trim()));
			}
		} catch (OutOfMemoryError e) {
			Log.e("wellavo", "load error", e);
		}

	}

	@Override
	public void load(InputStream is) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		// A 512,000-byte scratch buffer for the decoder.
		options.inTempStorage = new byte[512 * 1000];

		// Out of memory, it is read again at half width and half height, a quarter of the pixels.
		bitmap = BitmapUtils.decodeStream(is, options);

		// The layout width and height are the target size for a bitmap that is not rotated, so the
		// layout params must be set before this runs.
		final int w = getLayoutParams().width;
		final int h = getLayoutParams().height;

		// For a rotated entity the image is first scaled to oldWidth x oldHeight, the size before
		// rotation, and the matrix then turns it. With 90 degrees, a 200x100 scale gives a 100x200
		// result.
		if (bitmap != null && entity.getRotation() != 0) {
			resizeBmp = Bitmap.createScaledBitmap(bitmap, (int) getEntity().oldWidth,
					(int) getEntity().oldHeight, true);

			// createScaledBitmap may hand back the source itself, which must not be recycled
			if (resizeBmp != bitmap)
				bitmap.recycle();

			Matrix matrix = new Matrix();
			matrix.setRotate(entity.getRotation());

			rotatedBmp = Bitmap.createBitmap(resizeBmp, 0, 0, (int) getEntity().oldWidth,
					(int) getEntity().oldHeight, matrix, true);

			if (rotatedBmp != resizeBmp)
				resizeBmp.recycle();
			setImageBitmapReset(rotatedBmp, true);
		} else {
			if (bitmap != null) {
				resizeBmp = Bitmap.createScaledBitmap(bitmap, w, h, true);
				// createScaledBitmap may hand back the source itself, which must not be recycled
				if (resizeBmp != bitmap)
					bitmap.recycle();
				setImageBitmapReset(resizeBmp, true);
			}
		}
	}

	@Override
	public void setOnBehaviorListener(OnBehaviorListener listener) {
	}

	@Override
	public void setRotation(float rotation) {

	}

	@Override
	public void playAnimation() {
		// The new path resets currentRepeat from animationRepeat first, so each play starts with
		// the full repeat count.
		if (AnimationHelper.ISNEWANIMATION)
		{
			entity.currentRepeat = entity.animationRepeat;
			AnimationHelper.playAnimation(this);
		}
		else
		{
			if (entity.anims != null && !mPausing) {
				mPausing = false;
				repeatCount = 0;
				// The set is built from the entity's animation list, using the view size, the
				// screen size and the entity's x,y.
				AnimationLoader animationLoader = new AnimationLoader(entity.anims);
				animationset = animationLoader.getAnimation(getLayoutParams().width,
						getLayoutParams().height, BookSetting.SCREEN_WIDTH,
						BookSetting.SCREEN_HEIGHT, entity.x, entity.y);

				// Nothing plays, and visibility is left as it is, unless the first animation has a
				// non-empty type.
				if (animationset != null && entity.anims.get(0).AnimationType != null
						&& !"".equals(entity.anims.get(0).AnimationType)) {
					this.setVisibility(View.VISIBLE);

					// Each step reports its index within the set, so BookController can run
					// behaviors tied to that step's start or end.
					for (Animation anm : animationset.getAnimations()) {
						anm.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								int index = animationset.getAnimations().indexOf(animation);
								BookController.runTargetBeheavor(entity, index,
										"BEHAVIOR_ON_ANIMATION_PLAY_AT");
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								int index = animationset.getAnimations().indexOf(animation);
								BookController.runTargetBeheavor(entity, index,
										"BEHAVIOR_ON_ANIMATION_END_AT");
							}
						});
					}

					// The set's own end event comes back to this class's onAnimationEnd(), which
					// handles the repeats.
					animationset.setAnimationListener(this);
					try {
						if (entity.anims.get(0).AnimationType.equals("ANIMATION_ROTATEOUT")) {
							isEndHide = true;
						}

						// Delay is in seconds, so "1.5" becomes a 1500 ms countdown ticking every
						// 100 ms. A non-numeric Delay throws, is logged below, and no animation
						// starts.
						if (Float.valueOf(entity.anims.get(0).Delay) > 0) {
							int delay = (int) (Float.valueOf(entity.anims.get(0).Delay) * 1000);
							startTimer = new AnimationStartTimer(delay, 100);
							startTimer.start();
						} else {

							startAnimation(animationset);
						}
					} catch (Exception e) {
						Log.e("ImageComponent playAnimation", "ANIMATION_SEESAW", e);
					}

				}
			} else {
				mPausing = false;
			}
		}
	}

	@Override
	public void play() {

	}

	@Override
	public void stopAnimation() {
		// The pending delayed start is cancelled, and the set's listener is removed before
		// cancel(), so cancelling does not run the repeat and completion logic in
		// onAnimationEnd().
		if (startTimer != null)
			startTimer.cancel();
		if (animationset != null) {
			try {
				animationset.setAnimationListener(null);
				if (!animationset.hasEnded()) {
					animationset.cancel();
					animationset.reset();
					clearAnimation();
				}
			} catch (Exception ex) {
				Log.e("wellavo", "load error", ex);
			}
		}
	}

	@Override
	public void stop() {

	}

	@Override
	public void hide() {
		// Clears any attached animation before hiding, then runs the entity's hide behaviors.
		clearAnimation();
		this.setVisibility(View.GONE);
		BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_HIDE");
	}

	@Override
	public void show() {
		this.setVisibility(View.VISIBLE);
		BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_SHOW");
	}

	@Override
	public void resume() {
	}

	@Override
	public void pause() {
		mPausing = true;
	}

	@Override
	public void registerCallbackListener(OnComponentCallbackListener callbackListner) {
		onComponentCallbackListener = callbackListner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// A Repeat of 0 loops forever through a zero-length timer. A Repeat of n above 1 gives n
		// plays in all: with "3", repeatCount goes 1, then 2, and the third end completes. A
		// Repeat of 1 completes at once.
		int repeat = Integer.valueOf(entity.anims.get(0).Repeat);
		if (repeat == 0) {
			startTimer = new AnimationStartTimer(0, 100);
			startTimer.start();
		} else if (repeat != 1 && repeatCount < (repeat - 1)) {
			repeatCount++;
			startTimer = new AnimationStartTimer(1, 100);
			startTimer.start();

		} else {
			if (isEndHide) {
				this.setVisibility(View.GONE);
			}

			// registerCallbackListener() must have been called before an animation reaches this
			// completion branch.
			onComponentCallbackListener.setPlayComplete();
			BookController.getInstance().runBehavior(entity,
					"BEHAVIOR_ON_ANIMATION_END");

		}

	}

	// Shows the view and starts the animation set once the countdown finishes.
	public class AnimationStartTimer extends CountDownTimer {

		public AnimationStartTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			ImageZoomComponent.this.setVisibility(View.VISIBLE);
			startAnimation(animationset);
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void callBackListener() {
	}

	@Override
	public void recyle() {
		// Recycling an already recycled Bitmap does nothing, so the stages freed during load() can
		// be passed again here. The view's image is cleared last.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		if (resizeBmp != null) {
			resizeBmp.recycle();
			resizeBmp = null;
		}
		if (rotatedBmp != null) {
			BitmapUtils.recycleBitmap(rotatedBmp);
		}
		ImageZoomComponent.this.setImageBitmap(null);

	}

	@SuppressLint("NewApi")
	public ViewRecord getCurrentRecord() {
		ViewRecord curRecord = new ViewRecord();
		curRecord.mHeight = this.getLayoutParams().height;
		curRecord.mWidth = this.getLayoutParams().width;
		curRecord.mX = this.getX();
		curRecord.mY = this.getY();
		curRecord.mRotation = this.getRotation();
		curRecord.mAlpha = this.getAlpha();
		return curRecord;
	}

	@Override
	public void playAnimationAt(int index) {

		// Acts only on the new animation path; otherwise the call does nothing.
		if (AnimationHelper.ISNEWANIMATION)
		{
			AnimationHelper.playAnimationAt(this, index);
		}
	}

	@Override
	public WellavoAnimatorUpdateListener getAnimatorUpdateListener() {
		return null;
	}
}
