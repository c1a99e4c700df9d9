/*
 * A ScrollView that shows one bitmap from the entity's local source in a child ImageView, so that
 * an image taller than the view can scroll vertically. load puts in the scaled bitmap, sets the
 * starting visibility and turns off scroll bars and overscroll. playAnimation builds an
 * AnimationSet from the entity's animation list and starts it, either at once or after the first
 * entry's delay, through AnimationStartTimer. onAnimationEnd then either restarts the set, moves
 * the layout to where a translation ended, or finishes by running end behaviors and reporting
 * completion once. stopAnimation and recyle free the bitmap, and playAnimation reloads it when it
 * is needed again.
 */
package com.wellavo.android.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.wellavo.android.animation.AnimationLoader;
import com.wellavo.android.book.entity.AnimationEntity;
import com.wellavo.android.book.entity.BehaviorEntity;
import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.common.BookSetting;
import com.wellavo.android.common.WellavoSetting;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.controller.EventDispatcher;
import com.wellavo.android.core.helper.AnimationHelper;
import com.wellavo.android.core.helper.animation.WellavoAnimatorUpdateListener;
import com.wellavo.android.core.utils.BitmapUtils;
import com.wellavo.android.core.utils.ScreenUtils;
import com.wellavo.android.view.component.bean.ViewRecord;
import com.wellavo.android.view.component.inter.Component;
import com.wellavo.android.view.component.inter.ComponentPost;
import com.wellavo.android.view.component.listener.OnBehaviorListener;
import com.wellavo.android.view.component.listener.OnComponentCallbackListener;
import com.wellavo.android.view.subpage.CompositeEventDispatcher;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The component that display a bitmap.<br/>
 */
public class VerticalImageComponent extends ScrollView implements Component,
		AnimationListener, ComponentListener, ComponentPost {
	/**
	 * The object that packaged the properties of this component.
	 * 
	 * @see ComponentEntity
	 */
	public ComponentEntity entity = null;

	/**
	 * The object that hold and invoke a set of animations by order.
	 */
	public AnimationSet animationset = null;

	/**
	 * Owned by this view and freed by stopAnimation and recyle; null means it must be reloaded
	 * before drawing.
	 */
	Bitmap bitmap = null;
	ImageView imgView = null;
	/**
	 * Set by pause; the next playAnimation call skips playback and clears it, so one pause
	 * suppresses one play.
	 */
	private boolean mPausing = false;
	private OnComponentCallbackListener onComponentCallbackListener;
	/**
	 * Guards setPlayComplete so that onAnimationEnd and callBackListener together report
	 * completion at most once.
	 */
	private boolean isSendAutoPage = false;
	int initWidth = 0;
	int initHeight = 0;
	public ViewRecord initRecord;
	int initX = 0;
	int initY = 0;

	public VerticalImageComponent(Context context) {
		super(context);
	}

	/**
	 * The inner ImageView is created here, but no bitmap is loaded until load, which also needs
	 * layout params already set on this view.
	 */
	public VerticalImageComponent(Context context, ComponentEntity entity) {
		super(context);
		setEntity(entity);
		imgView = new ImageView(context);
		addView(imgView);
	}

	@Override
	@SuppressLint("NewApi")
	public void load() {
		loadBitmap();

		if (entity.isHideAtBegining) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}

		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		// prohibit scroll at over scroll
		if (ScreenUtils.getAPILevel() > Build.VERSION_CODES.FROYO) {
			setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	/**
	 * Loads the scaled bitmap into the inner image view, keeping the layout
	 * width and the scaled bitmap height.
	 */
	public void loadBitmap() {
		// The image keeps the layout width but takes the scaled source height, so the view scrolls
		// when that height exceeds the layout height.
		int width = getLayoutParams().width;
		int height = getLayoutParams().height;
		initWidth = width;
		initHeight = height;
		int[] size = BitmapUtils.getBitmapSizeBySourceID(getContext(),
				getEntity().localSourceId);

		// Both sides use the same factor, so the aspect ratio is kept apart from int truncation;
		// for example, a 400x1200 source with a factor of 1.5 becomes 600x1800.
		if (WellavoSetting.FitScreen) {
			size[0] = (int) (size[0] * BookSetting.RESIZE_WIDTH);
			size[1] = (int) (size[1] * BookSetting.RESIZE_WIDTH);
		} else {
			size[0] = (int) (size[0] * BookSetting.RESIZE_COUNT);
			size[1] = (int) (size[1] * BookSetting.RESIZE_COUNT);
		}

		bitmap = BitmapUtils.getBitMap(getEntity().localSourceId, getContext(),
				size[0], size[1]);

		// FIT_XY stretches the bitmap to layout width by scaled height, so the width may be
		// stretched when size[0] differs from the layout width.
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		imgView.setImageBitmap(bitmap);
		FrameLayout.LayoutParams imgLp = new FrameLayout.LayoutParams(width,
				size[1]);
		imgView.setLayoutParams(imgLp);

		requestLayout();
		setPadding(0, 0, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches go either to the book-wide dispatcher or to the composite gesture detector, then
		// to ScrollView so it still scrolls. Returning true keeps the whole gesture on this view.
		if (!WellavoSetting.isAdapterView)
			EventDispatcher.getInstance().onTouch(ev);
		else {
			CompositeEventDispatcher.getInstance().mGestureDetector
					.onTouchEvent(ev);
		}
		super.onTouchEvent(ev);
		return true;
	}

	@Override
	public void load(InputStream is) {
	}

	private boolean isInside(MotionEvent event) {
		return true;
	}

	/**
	 * determine whether the component of the behavior
	 * 
	 * @param event
	 */
	private void hotRectBeheavor(MotionEvent event) {
		try {
			// For each enter-spot or out-spot behavior, the target component is looked up by
			// EventValue, and its area is built from its entity position plus its layout size.
			if (entity.behaviors != null && entity.behaviors.size() != 0) {
				for (BehaviorEntity e : entity.behaviors) {
					if ((e.EventName.equals("BEHAVIOR_ON_OUT_SPOT") || e.EventName
							.equals("BEHAVIOR_ON_ENTER_SPOT"))) {
						component = BookController.getInstance().getViewPage()
								.getComponentByID(e.EventValue);
						if (component != null) {
							int left = getLeft();

							int top = getTop();

							int right = getRight();

							int bottom = getBottom();

							Rect viewArea = new Rect(left, top, right, bottom);

							int targetLeft = component.getEntity().x;

							int targetTop = component.getEntity().y;

							int targetRight = component.getEntity().x
									+ ((View) component).getLayoutParams().width;
							int targetBottom = component.getEntity().y
									+ ((View) component).getLayoutParams().height;
							Rect targetArea = new Rect(targetLeft, targetTop, targetRight, targetBottom);

							// Enter fires only when this view's current bounds lie wholly inside
							// the target area.
							if (targetArea.contains(viewArea)) {
								// 进入热区检测
								if ((e.EventName.equals("BEHAVIOR_ON_ENTER_SPOT"))) {
									BookController.getInstance().runBehavior(e);
								}
							} else {
								if (targetArea.contains(touchDownRect)) {
									// 出热区检测
									if ((e.EventName
											.equals("BEHAVIOR_ON_OUT_SPOT"))) {
										BookController.getInstance().runBehavior(e);
									}
								}
							}
						}
					}
				}
			}

		} catch (Exception e) {
			Log.e("wellavo", "load error", e);
		}

		// Push-back lifts the view above its siblings, lays it out at the stored l, t, r, b and
		// puts the entity coordinates back to initX and initY.
		if (entity.isPushBack) {
			bringToFront();
			layout(l, t, r, b);
			entity.x = initX;
			entity.y = initY;
			// 返回原来位置
		}
	}

	private void picMove(MotionEvent event) {

		// The move is the raw pointer change since the last event, so lastX and lastY must already
		// hold the previous position.
		int dx = (int) event.getRawX() - lastX;
		int dy = (int) event.getRawY() - lastY;

		int l = getLeft() + dx;
		int t = getTop() + dy;
		int r = getRight() + dx;
		int b = getBottom() + dy;
		// 下面判断移动是否超出屏幕
		if (l < 0) {
			l = 0;
			r = l + getWidth();
		}
		if (r > BookSetting.SCREEN_WIDTH) {
			r = BookSetting.SCREEN_WIDTH;
			l = r - getWidth();
		}
		if (t < 0) {
			t = 0;
			b = t + getHeight();
		}
		if (b > BookSetting.SCREEN_HEIGHT) {
			b = BookSetting.SCREEN_HEIGHT;
			t = b - getHeight();
		}
		layout(l, t, r, b);
		lastX = (int) event.getRawX();
		lastY = (int) event.getRawY();

		// The entity keeps the clamped position so later layout and animation code starts from
		// where the view was dragged.
		entity.x = l;
		entity.y = t;
	}

	public ComponentEntity getEntity() {
		return entity;
	}

	public void setEntity(ComponentEntity entity) {
		this.entity = entity;

	}

	public void setOnBehaviorListener(OnBehaviorListener behaviorListener) {
	}

	@SuppressLint("NewApi")
	@Override
	public void playAnimation() {

		entity.currentRepeat = entity.animationRepeat;

		AnimationHelper.playAnimation(this);

		// With the newer animator system, AnimationHelper handles playback and the AnimationSet
		// path below is skipped.
		if (AnimationHelper.ISNEWANIMATION) {
			return;
		}
		repeatCount = 0;
		if (entity.anims != null && !mPausing) {

			mPausing = false;
			// reload the bitmap if it has been released
			if (bitmap == null) {
				loadBitmap();
			}

			AnimationLoader animationLoader = new AnimationLoader(entity.anims);
			// The set is built from the layout size, screen size and entity position. The loader's
			// deltaX and deltaY give the total shift that onAnimationEnd applies when repeat is 1.
			animationset = animationLoader.getAnimation(getLayoutParams().width,
					getLayoutParams().height, BookSetting.SCREEN_WIDTH,
					BookSetting.SCREEN_HEIGHT, entity.x, entity.y);

			setVisibility(View.VISIBLE);

			if (animationset != null) {
				setVisible(entity.anims);
				deltaX = animationLoader.deltaX;
				deltaY = animationLoader.deltaY;
				// Only the first entry's Repeat counts, parsed as an integer: 0 loops without end,
				// 1 plays once and commits the shift, and n plays n times.
				repeat = Integer.valueOf(entity.anims.get(0).Repeat);

				List<Animation> anims = animationset.getAnimations();
				for (Animation anm : anims) {
					// Each child animation reports its index within the set, so play-at and end-at
					// behaviors can target a single step.
					anm.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							int index = animationset.getAnimations().indexOf(
									animation);
							BookController.runTargetBeheavor(entity, index,
									"BEHAVIOR_ON_ANIMATION_PLAY_AT");
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							int index = animationset.getAnimations().indexOf(
									animation);
							BookController.runTargetBeheavor(entity, index,
									"BEHAVIOR_ON_ANIMATION_END_AT");
						}
					});
				}

				// The set's own listener is this component, which drives the repeat and end
				// handling below.
				animationset.setAnimationListener(this);

				try {
					// A non-path rotate-out leaves the view hidden once the last play ends.
					if (!animationLoader.isPath()
							&& entity.anims.get(0).AnimationType
									.equals("ANIMATION_ROTATEOUT")) {
						isEndHide = true;
					}

					if (Float.valueOf(entity.anims.get(0).Delay) > 0) {
						// Delay is in seconds, so 1.5 becomes 1500 ms; only the timer's onFinish
						// starts the set.
						int delayTime = (int) (Float.valueOf(entity.anims
								.get(0).Delay) * 1000);
						startTimer = new AnimationStartTimer(delayTime, 100);
						startTimer.start();
					} else {
						startAnimation(animationset);
					}

				} catch (Exception e) {
					Log.e("ImageComponent playAnimation",
							"ANIMATION_SEESAW", e);
				}
			}

		} else {
			mPausing = false;
		}
	}

	/**
	 * Makes the view visible when any entry is a move, fade-in or float-out type, and stops at the
	 * first such entry.
	 */
	private void setVisible(ArrayList<AnimationEntity> animationEntities) {
		for (AnimationEntity anim : animationEntities) {
			final String type = anim.AnimationType;
			if ("MOVE_LEFT".equals(type) || "MOVE_DOWN".equals(type)
					|| "MOVE_RIGHT".equals(type) || "MOVE_UP".equals(type)
					|| "ANIMATION_FADEIN".equals(type)
					|| "FLOATOUT_UP".equals(type)) {
				setVisibility(View.VISIBLE);
				if (type.equals("ANIMATION_FADEIN")) {
					if (getVisibility() != View.VISIBLE) {
						isClearAnimation = true;
					}
				}
				return;
			}
		}
	}

	@Override
	public void play() {
	}

	/**
	 * Empty override, so rotation set through this method has no effect on this view.
	 */
	@Override
	public void setRotation(float rotation) {
	}

	@Override
	public void stopAnimation() {
		if (animationset != null) {
			try {
				// The listener is removed first so that cancelling does not run onAnimationEnd and
				// restart or finish the sequence.
				animationset.setAnimationListener(null);
				if (startTimer != null) {
					// Cancels any delayed start or pending restart that has not fired yet.
					startTimer.cancel();
				}
				if (animationset.hasEnded() == false) {
					animationset.cancel();
					animationset.reset();
					clearAnimation();
				}
				if (bitmap != null) {
					// The ImageView lets go of the bitmap before it is recycled, so it never draws
					// a recycled bitmap. This release happens only when an animation set exists.
					imgView.setImageBitmap(null);
					bitmap.recycle();
					bitmap = null;
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void stop() {
	}

	@Override
	public void hide() {
		// Clears any running animation so it stops drawing, and runs the hide behavior on every
		// call, even if the view is already hidden.
		clearAnimation();
		setVisibility(View.GONE);
		BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_HIDE");
	}

	@Override
	public void show() {
		// The show behavior runs only when the view actually changes to visible.
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
			BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_SHOW");
		}
	}

	@Override
	public void resume() {
	}

	private float deltaX;
	private float deltaY;
	private boolean isEndHide = false;
	private boolean isClearAnimation = false;

	@Override
	public void onAnimationStart(Animation animation) {
		BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_ANIMATION_PLAY");
	}

	AnimationStartTimer startTimer = null;

	@Override
	public void onAnimationEnd(Animation animation) {

		// Repeat 0 restarts through a zero-delay timer after each end, so the loop lasts until
		// stopAnimation cancels it and no end behavior runs.
		if (repeat == 0) {
			startTimer = new AnimationStartTimer(0, 100);
			startTimer.start();
		} else {
			if (repeat == 1) {
				// An empty TranslateAnimation replaces the finished one so that the end offset is
				// not drawn again on top of the new layout; for example, x 100 with deltaX 50 lays
				// out at 150 and stores 150.
				if (deltaX != 0 || deltaY != 0) {
					TranslateAnimation ani = new TranslateAnimation(0, 0, 0, 0);
					setAnimation(ani);
					float left = entity.x + deltaX;
					float top = entity.y + deltaY;
					float right = entity.x + deltaX + getLayoutParams().width;
					float bottom = entity.y + deltaY + getLayoutParams().height;

					entity.x = (int) left;
					entity.y = (int) top;
					this.layout((int) left, (int) top, (int) right,
							(int) bottom);
				}

			} else {
				// Each end before the last of repeat plays restarts the set and returns early, so
				// the hide, completion and end behavior run only after the last play. The restart
				// waits 1 ms, so it runs after the set has finished ending.
				if (repeatCount < repeat - 1) {
					repeatCount++;
					startTimer = new AnimationStartTimer(1, 100);
					startTimer.start();

					return;
				}
			}
			if (isEndHide) {
				setVisibility(View.GONE);
			}

			// Completion is reported only for animations that play at the beginning, and it needs
			// a listener set through registerCallbackListener.
			if (getEntity().isPlayAnimationAtBegining) {
				try {
					if (!isSendAutoPage) {
						onComponentCallbackListener.setPlayComplete();
						isSendAutoPage = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			if (isClearAnimation) {
				clearAnimation();
			}
			BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_ANIMATION_END");
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	int lastX;
	int lastY;
	private Rect touchDownRect;

	@Override
	public void pause() {
		mPausing = true;
	}

	@Override
	public void registerCallbackListener(
			OnComponentCallbackListener callbackListner) {
		this.onComponentCallbackListener = callbackListner;
	}

	Component component = null;
	boolean isOutExcute = false;
	boolean isInExcute = false;
	float last_x = 0;
	float last_y = 0;
	int l = 0;
	int t = 0;
	int r = 0;
	int b = 0;
	private int repeatCount = 0;
	private int repeat = 0;

	/**
	 * Waits the given milliseconds, then shows the view and starts the current animationset; ticks
	 * are ignored.
	 */
	public class AnimationStartTimer extends CountDownTimer {
		public AnimationStartTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			setVisibility(View.VISIBLE);
			startAnimation(animationset);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

	}

	@Override
	public void recyle() {
		// The ImageView is cleared before recycling, the same way as in stopAnimation.
		imgView.setImageBitmap(null);
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public void callBackListener() {
		if (!isSendAutoPage) {
			// Needs a registered listener, since this call has no null check or try block.
			onComponentCallbackListener.setPlayComplete();
			isSendAutoPage = true;
		}
	}

	@SuppressLint("NewApi")
	public ViewRecord getCurrentRecord() {
		// Size comes from the layout params, while position, rotation and alpha come from the
		// view's current properties.
		ViewRecord curRecord = new ViewRecord();
		curRecord.mHeight = getLayoutParams().height;
		curRecord.mWidth = getLayoutParams().width;
		curRecord.mX = getX();
		curRecord.mY = getY();
		curRecord.mRotation = getRotation();
		curRecord.mAlpha = getAlpha();
		return curRecord;
	}

	@SuppressLint("NewApi")
	@Override
	public void playAnimationAt(int index) {
		// Plays a single step only with the newer animator system; otherwise nothing happens.
		if (AnimationHelper.ISNEWANIMATION) {
			AnimationHelper.playAnimationAt(this, index);
		}
	}

	private void d(String msg) {
		final boolean debug = false;
		if (debug) {
			Log.d("wellavo", msg);
		}
	}

	@Override
	public WellavoAnimatorUpdateListener getAnimatorUpdateListener() {
		return null;
	}
}
