/*
 * An ImageView that shows one page component's picture and drives its dragging, drop-spot
 * behaviors, visibility and animations. load reads the component's position and calls loadBitmap,
 * which decodes the bitmap at the layout size, pre-rotates it and applies alpha. Touches go
 * through BehaviorHelper.doComponentTouch into down, move and up callbacks, which record the
 * touch-down bounds, drag the view and check drop spots on release. Animation either goes to
 * AnimationHelper when ISNEWANIMATION is set, or builds an AnimationSet with AnimationLoader that
 * starts at once or after an AnimationStartTimer delay, with repeats counted in onAnimationEnd.
 * show, hide, stop and recyle share the one bitmap field: some reload it and others free it.
 */
package com.wellavo.android.view.component;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.wellavo.android.animation.AnimationLoader;
import com.wellavo.android.book.entity.BehaviorEntity;
import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.common.BookSetting;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.core.helper.AnimationHelper;
import com.wellavo.android.core.helper.BehaviorHelper;
import com.wellavo.android.core.helper.animation.WellavoAnimatorUpdateListener;
import com.wellavo.android.core.utils.BitmapUtils;
import com.wellavo.android.view.component.bean.ViewRecord;
import com.wellavo.android.view.component.inter.Component;
import com.wellavo.android.view.component.inter.ComponentPost;
import com.wellavo.android.view.component.listener.OnBehaviorListener;
import com.wellavo.android.view.component.listener.OnComponentCallbackListener;

import java.io.InputStream;
import java.util.Iterator;

/*
 * 图片类型组件
 */
@SuppressLint("NewApi")
public class ImageComponent extends ImageView implements Component,
		Animation.AnimationListener, ComponentListener, ComponentPost {

	/**
	 * Supplies position, rotation, alpha, behaviors and animations; drags rewrite x and y, so the
	 * spot checks and animation offsets see the live position.
	 */
	public ComponentEntity entity = null;
	private OnComponentCallbackListener onComponentCallbackListener;
	Bitmap bitmap = null;
	private boolean mPausing = false;
	/**
	 * Set after the first setPlayComplete call and never cleared here, so an instance reports
	 * completion at most once.
	 */
	private boolean isSendAutoPage = false;// 是否已经进行了自动翻页
	/**
	 * Layout size captured by every loadBitmap; storytelling touches enlarge the view from it and
	 * restore it.
	 */
	int initWidth = 0;
	int initHeight = 0;
	/**
	 * Editor position captured in load; push-back puts entity.x and entity.y back to these after a
	 * drop.
	 */
	int initX = 0;
	int initY = 0;
	private WellavoAnimatorUpdateListener animationUpdateListener = new WellavoAnimatorUpdateListener();
	private ViewRecord initRecord;

	public ImageComponent(Context context) {
		super(context);
	}

	public ImageComponent(Context context, ComponentEntity entit) {
		super(context);
		this.setEntity(entit);
	}

	@Override
	public void load() {
		// 记录图片编辑状态位置
		initX = this.getEntity().x;
		initY = this.getEntity().y;
		loadBitmap();
		this.setScaleType(ScaleType.FIT_XY);
		if (entity.isHideAtBegining) {
			this.setVisibility(View.GONE);
		}

	}

	public void loadBitmap() {
		int width = getLayoutParams().width;
		int height = getLayoutParams().height;
		initWidth = width;
		initHeight = height;
		// Requested decode size; the rotation below also crops with these dimensions.
		int[] size = { width, height };
		bitmap = BitmapUtils.getBitMap(getEntity().localSourceId, getContext(),
				size);
		if (bitmap != null && entity.getRotation() != 0) {// 如果有旋转角度
			// Normalizes negative angles, e.g. -90 becomes 270, while 90 stays 90.
			float rotation = (entity.getRotation() + 360) % 360;// 旋转角度
			Matrix mx = new Matrix();
			mx.setRotate(rotation);
			Bitmap rotatedBmp = Bitmap.createBitmap(bitmap, 0, 0, size[0], size[1], mx,
					true);
			// createBitmap can hand back the source bitmap itself; recycling only a distinct
			// result avoids freeing the bitmap about to be shown.
			if (rotatedBmp != bitmap) {
				bitmap.recycle();
				bitmap = rotatedBmp;
			}
		}
		this.setImageBitmap(bitmap);
		// Entity alpha is a 0..1 fraction and the int setter takes 0..255, so 0.5 becomes 127.
		this.setAlpha((int) (entity.alpha * 255));
	}

	@Override
	public void load(InputStream inpuStream) {
	}

	/**
	 * Raw screen coordinates of the previous touch event; picMove moves the view by the difference
	 * from them.
	 */
	int lastX, lastY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return BehaviorHelper.doComponentTouch(this, event,
				new BehaviorHelper.EventCallBack() {
					public void onTouchUp(MotionEvent event) {
						if (getEntity().isStroyTelling) {
							// Undoes the touch-down enlargement: for initWidth 200, the recorded x
							// moves back right by 20.
							ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(initWidth,
									initHeight);
							setLayoutParams(lp);
							requestLayout();
							int mLeft = (int) (ImageComponent.this.getLeft() + initWidth * 0.1);
							int mTop = (int) (ImageComponent.this.getTop() + initHeight * 0.1);
							entity.x = mLeft;
							entity.y = mTop;
						}
						// Runs on every release, whether or not the component is in storytelling
						// mode.
						hotRectBeheavor(event);
					}

					public void onTouchMove(MotionEvent event) {
						if (getEntity().isStroyTelling)
							picMove(event);
					}

					public void onTouchDown(MotionEvent event) {
						// These bounds serve both as the drop test's starting area and as the
						// push-back target.
						l = getLeft();
						t = getTop();
						r = getRight();
						b = getBottom();
						touchDownRect = new Rect(l, t, r, b);
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();

						if (getEntity().isStroyTelling) {
							// Grows the view to 120%, e.g. 200x100 becomes 240x120, and moves the
							// recorded origin 10% up and left so the growth is split evenly on
							// both sides.
							int width = (int) (initWidth * 1.2);
							int height = (int) (initHeight * 1.2);
							ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
							setLayoutParams(lp);
							requestLayout();
							int mLeft = (int) (ImageComponent.this.getLeft() - 0.1
									* initWidth);
							int mTop = (int) (ImageComponent.this.getTop() - 0.1
									* initHeight);
							entity.x = mLeft;
							entity.y = mTop;
						}
					};
				});
	}

	/**
	 * View bounds at touch-down, in parent coordinates.
	 */
	private Rect touchDownRect;

	/**
	 * Each spot behavior's EventValue names a target component. ENTER fires when the target fully
	 * contains the view's bounds after release. OUT fires when the view ended outside the target
	 * but the target contained its touch-down bounds, meaning it was dragged out.
	 */
	private void hotRectBeheavor(MotionEvent event) {

		try {

			if (entity.behaviors != null && entity.behaviors.size() != 0) {
				Iterator<BehaviorEntity> it = entity.behaviors.iterator();
				while (it.hasNext()) {
					BehaviorEntity e = it.next();
					if (e.EventName.equals("BEHAVIOR_ON_OUT_SPOT")
							|| e.EventName.equals("BEHAVIOR_ON_ENTER_SPOT")) {
						component = BookController.getInstance().getViewPage()
								.getComponentByID(e.EventValue);
						if (null != component) {
							int left = this.getLeft();
							int top = this.getTop();
							int right = this.getRight();
							int bottom = this.getBottom();
							Rect viewArea = new Rect(left, top, right, bottom);

							// The target area comes from the target entity's recorded x/y plus its
							// layout size, not from its current on-screen layout.
							int componentLeft = component.getEntity().x;
							int componentTop = component.getEntity().y;
							int componentRight = component.getEntity().x
									+ ((View) component).getLayoutParams().width;
							int componentBottom = componentTop
									+ ((View) component).getLayoutParams().height;
							Rect componentArea = new Rect(componentLeft,
									componentTop, componentRight, componentBottom);
							// 如果下落区域包含了图片区域
							if (componentArea.contains(viewArea)) {
								if (e.EventName.equals("BEHAVIOR_ON_ENTER_SPOT")) {
									BookController.getInstance().runBehavior(e);
								}
							} else {
								// 如果包含了触摸区域
								if (componentArea.contains(touchDownRect)) {
									if (e.EventName
											.equals("BEHAVIOR_ON_OUT_SPOT")) {
										BookController.getInstance().runBehavior(e);
									}
								}
							}
						}

					}
				}
			}

		} catch (Exception e) {
			// An exception ends the loop over the remaining behaviors, but push-back below still
			// runs.
			Log.e("wellavo", "load error", e);
		}
		// Snaps the view back to its touch-down bounds and resets the recorded position to the one
		// loaded at start.
		if (entity.isPushBack) {
			// 拖动结束后还原到按下时的位置
			this.bringToFront();
			layout(l, t, r, b);
			entity.x = initX;
			entity.y = initY;
		}
	}

	/**
	 * Moves the view by the raw finger delta, then clamps each edge so at most 10% of the view
	 * leaves the screen. Example: a 200-wide view dragged to left -30 is clamped to left -20,
	 * right 180.
	 */
	private void picMove(MotionEvent event) {
		int dx = (int) event.getRawX() - lastX;
		int dy = (int) event.getRawY() - lastY;
		int left = this.getLeft() + dx;
		int top = this.getTop() + dy;
		int right = this.getRight() + dx;
		int bottom = this.getBottom() + dy;

		// 允许移动出去的距离为图片的%10
		if (left < (int) (this.getWidth() * -0.1)) {
			left = (int) (this.getWidth() * -0.1);
			right = left + this.getWidth();
		}

		if (right > (int) (BookSetting.SCREEN_WIDTH + this.getWidth() * 0.1)) {
			right = (int) (BookSetting.SCREEN_WIDTH + this.getWidth() * 0.1);
			left = right - this.getWidth();
		}

		if (top < (int) (this.getHeight() * -0.1)) {
			top = (int) (this.getHeight() * -0.1);
			bottom = top + this.getHeight();
		}

		if (bottom > (int) (BookSetting.SCREEN_HEIGHT + this.getHeight() * 0.1)) {
			bottom = (int) (BookSetting.SCREEN_HEIGHT + this.getHeight() * 0.1);
			top = bottom - this.getHeight();
		}

		this.layout(left, top, right, bottom);
		// Updated after the layout so the next move event is applied as an increment.
		lastX = (int) event.getRawX();
		lastY = (int) event.getRawY();
		entity.x = left;
		entity.y = top;
	}

	@Override
	public ComponentEntity getEntity() {
		return entity;
	}

	@Override
	public void setEntity(ComponentEntity entit) {
		entity = entit;
	}

	@Override
	public void setOnBehaviorListener(OnBehaviorListener listner) {
	}

	@Override
	public void play() {
	}

	int l = 0;
	int t = 0;
	int r = 0;
	int b = 0;
	/**
	 * Set for a non-path ANIMATION_ROTATEOUT, which makes the final animation end leave the view
	 * hidden.
	 */
	private boolean isEndHide = false;
	private boolean isClearAnimation = false;
	private AnimationSet animationset = null;
	/**
	 * Pending delayed start or restart; stopAnimation cancels it.
	 */
	AnimationStartTimer startTimer = null;

	@Override
	public void playAnimation() {
		// Legacy path: builds a fresh AnimationSet on each call, sized from the layout params and
		// offset by the entity position.
		if (AnimationHelper.ISNEWANIMATION) {
			entity.currentRepeat = entity.animationRepeat;
			AnimationHelper.playAnimation(this);
			return;
		}
		// Resets the counter so repeats of a previous run don't shorten this one.
		repeatCount = 0;
		if (bitmap == null) {
			loadBitmap();
		}
		AnimationLoader animationLoader = new AnimationLoader(entity.anims);
		animationset = animationLoader.getAnimation(getLayoutParams().width,
				getLayoutParams().height, BookSetting.SCREEN_WIDTH,
				BookSetting.SCREEN_HEIGHT, entity.x, entity.y);
		if (animationset == null || animationset.getAnimations().size() == 0) {
			return;
		}
		deltaX = animationLoader.deltaX;
		deltaY = animationLoader.deltaY;
		// The first animation's Repeat setting governs the whole set and the restarts in
		// onAnimationEnd.
		repeat = Integer.valueOf(entity.anims.get(0).Repeat);
		for (Animation anm : animationset.getAnimations()) {
			anm.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					setVisibility(View.VISIBLE);
					// The event value is the animation's position in the set, e.g. "1" for the
					// second.
					String eventValue = "" + animationset.getAnimations().indexOf(animation);
					BookController.runTargetBeheavor(entity, eventValue,
							"BEHAVIOR_ON_ANIMATION_PLAY_AT");
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					String eventValue = ""+ animationset.getAnimations().indexOf(animation);
					BookController.runTargetBeheavor(entity, eventValue,
							"BEHAVIOR_ON_ANIMATION_END_AT");
				}
			});
		}
		// The set-level listener is this component, so onAnimationEnd below handles repeats and
		// end behaviors.
		animationset.setAnimationListener(this);
		animationset.setFillAfter(true);

		// A pending pause consumes this call: the flag is cleared and nothing starts.
		if (entity.anims == null || mPausing) {
			mPausing = false;
			return;
		}
		mPausing = false;
		if (bitmap == null) {
			loadBitmap();
		}
		if (animationLoader == null) {
			return;
		}
		try {
			if (!animationLoader.isPath()) {
				if (entity.anims.get(0).AnimationType
						.equals("ANIMATION_ROTATEOUT")) {
					isEndHide = true;
				}
			}
			// Delay is read as milliseconds and truncated, e.g. "1500.5" gives a 1500 ms timer
			// whose onFinish starts the set.
			if (Float.valueOf(entity.anims.get(0).Delay) > 0) {
				int delay = Float.valueOf(entity.anims.get(0).Delay).intValue();
				startTimer = new AnimationStartTimer(delay, 100);
				startTimer.start();
			} else {
				startAnimation(animationset);
			}
		} catch (Exception e) {
			Log.e("ImageComponent playAnimation",
					"ANIMATION_SEESAW", e);
		}
	}

	/**
	 * One-shot delay: only onFinish acts and ticks are ignored.
	 */
	public class AnimationStartTimer extends CountDownTimer {

		public AnimationStartTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The view may still be GONE from isHideAtBegining, so it is shown before starting.
			setVisibility(View.VISIBLE);
			startAnimation(animationset);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	@Override
	public void stopAnimation() {
		// Cancels any pending start first, then detaches the set listener before cancelling, so a
		// cancelled run does not reach onAnimationEnd's repeat and end handling.
		if (AnimationHelper.ISNEWANIMATION) {
			AnimationHelper.stopAnimation(this);
			return;

		}
		if (startTimer != null)
			startTimer.cancel();
		if (animationset != null)
			try {
				animationset.setAnimationListener(null);
				if (!animationset.hasEnded()) {
					animationset.cancel();
					animationset.reset();
					this.clearAnimation();
				}
			} catch (Exception e) {
			}
	}

	@Override
	public void stop() {
		// Frees the bitmap; show, onAnimationStart and playAnimation reload it when it is null.
		if (bitmap != null && !this.bitmap.isRecycled()) {
			this.setImageBitmap(null);
			bitmap.recycle();
			bitmap = null;
			System.gc();
		}

	}

	@Override
	public void hide() {
		this.setVisibility(View.GONE);
		BookController.getInstance().runBehavior(this.entity,
				"BEHAVIOR_ON_HIDE");
		if (bitmap != null) {
			this.setImageBitmap(null);
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public void show() {
		if (bitmap == null)
			loadBitmap();
		if (this.getVisibility() != View.VISIBLE) {
			this.setVisibility(View.VISIBLE);
		}
		BookController.getInstance().runBehavior(this.entity,
				"BEHAVIOR_ON_SHOW");
	}

	@Override
	public void resume() {
		mPausing = false;
		if (AnimationHelper.ISNEWANIMATION && entity.isPause)
			AnimationHelper.playAnimation(this);
	}

	@Override
	public void pause() {
		// On the legacy path this only sets the flag that makes the next playAnimation return
		// without starting.
		mPausing = true;
		if (AnimationHelper.ISNEWANIMATION)
			AnimationHelper.pauseAnimation(this);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		onAnimationStart();
	}

	/**
	 * Repeat 0 restarts forever; 1 goes straight to end handling; N restarts N-1 times (for 3,
	 * repeatCount goes 0→1→2 and the third end finishes). Restarts run through AnimationStartTimer, which
	 * also makes the view visible again.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {

		if (repeat == 0) {
			// Restarting via a timer defers startAnimation until after this end callback returns.
			startTimer = new AnimationStartTimer(0, 100);
			startTimer.start();
		} else {
			if (repeat == 1) {
				// 只播放一次，直接进入结束处理
			} else if (repeatCount < repeat - 1) {
				repeatCount++;
				startTimer = new AnimationStartTimer(1, 100);
				startTimer.start();
				return;
			}
			if (isEndHide) {
				this.setVisibility(View.GONE);
			} else {
				this.setVisibility(View.VISIBLE);
			}
			// Only components set to play at the start of the page report completion.
			if (getEntity().isPlayAnimationAtBegining) {
				try {
					if (!isSendAutoPage) {
						// If no listener was registered, the resulting NullPointerException is
						// caught here.
						this.onComponentCallbackListener.setPlayComplete();
						isSendAutoPage = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (isClearAnimation) {
				this.clearAnimation();
			}
			BookController.getInstance().runBehavior(this.entity,
					"BEHAVIOR_ON_ANIMATION_END");
		}
	}

	private int repeatCount = 0;
	private int repeat = 0;
	private float deltaX;
	private float deltaY;
	AnimatorSet animsationSet;
	AnimationLoader animationLoader;

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void registerCallbackListener(OnComponentCallbackListener listener) {
		this.onComponentCallbackListener = listener;
	}

	@Override
	public void callBackListener() {
		// Unlike the end handlers, this has no guard, so a listener must already be registered.
		if (!isSendAutoPage) {
			this.onComponentCallbackListener.setPlayComplete();
			isSendAutoPage = true;
		}
	}

	@Override
	public void onAnimationStart() {
		this.setVisibility(View.VISIBLE);
		if (bitmap == null)
			loadBitmap();
		BookController.getInstance().runBehavior(this.entity,
				"BEHAVIOR_ON_ANIMATION_PLAY");
	}

	@Override
	public void onAnimationEnd() {
		BookController.getInstance().runBehavior(this.entity,
				"BEHAVIOR_ON_ANIMATION_END");
	}

	public void onAnimationStartAt(int index) {
		BookController.getInstance();
		// The index is passed as the event value string, e.g. "2".
		BookController.runTargetBeheavor(entity, "" + index,
				"BEHAVIOR_ON_ANIMATION_PLAY_AT");
	}

	public void onAnimationEndAt(int index) {
		BookController.getInstance();
		BookController.runTargetBeheavor(entity, "" + index,
				"BEHAVIOR_ON_ANIMATION_END_AT");
	}

	@Override
	public void recyle() {
		stopAnimation();
		AnimationHelper.animationSetMap.remove(this);
		this.animationIndex = 0;
		this.setImageBitmap(null);
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

	}

	public int animationIndex = 0;

	@Override
	public void playAnimationAt(final int index) {
		if (AnimationHelper.ISNEWANIMATION) {
			AnimationHelper.playAnimationAt(this, index);
			return;
		}
		repeatCount = 0;
		if (bitmap == null) {
			loadBitmap();
		}
		AnimationLoader animationLoader = new AnimationLoader(entity.anims);
		animationset = animationLoader.getAnimation(getLayoutParams().width,
				getLayoutParams().height, BookSetting.SCREEN_WIDTH,
				BookSetting.SCREEN_HEIGHT, entity.x, entity.y);
		if (animationset == null || animationset.getAnimations().size() == 0
				|| animationset.getAnimations().size() <= index) {
			return;
		}
		final Animation anim = animationset.getAnimations().get(index);

		repeat = Integer.valueOf(entity.anims.get(0).Repeat);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				setVisibility(View.VISIBLE);
				BookController.runTargetBeheavor(entity,
						"" + index,
						"BEHAVIOR_ON_ANIMATION_PLAY_AT");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				BookController.runTargetBeheavor(entity,
						"" + index,
						"BEHAVIOR_ON_ANIMATION_END_AT");
				if (repeat == 0) {
					startAnimation(anim);
				} else if (repeat != 1 && repeatCount < repeat - 1) {
					repeatCount++;
					startAnimation(anim);
				} else {
					if (isEndHide) {
						ImageComponent.this.setVisibility(View.GONE);
					} else {
						ImageComponent.this.setVisibility(View.VISIBLE);
					}
					if (getEntity().isPlayAnimationAtBegining) {
						try {
							if (!isSendAutoPage) {
								onComponentCallbackListener
										.setPlayComplete();
								isSendAutoPage = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (isClearAnimation) {
						ImageComponent.this.clearAnimation();
					}
				}
			}
		});
		anim.setFillAfter(true);
		startAnimation(anim);
	}

	Component component = null;

	@SuppressLint("NewApi")
	public ViewRecord getCurrentRecord() {
		// The size comes from layout params, while position, rotation and alpha come from the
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

	public ViewRecord getInitRecord() {
		// The first call fixes the initial snapshot; later calls return the same record.
		if (initRecord == null) {
			initRecord = getCurrentRecord();
		}
		return initRecord;
	}

	@Override
	public WellavoAnimatorUpdateListener getAnimatorUpdateListener() {
		return animationUpdateListener;
	}

}
