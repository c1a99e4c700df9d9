/*
 * Shows one bitmap scaled to the view's layout height inside a horizontal scroller, so an image
 * wider than the view can be scrolled sideways, and runs the animations and behaviors described by
 * its ComponentEntity. load places and loads the image, touches go to a global gesture dispatcher,
 * and playAnimation either hands off to AnimationHelper or builds an AnimationSet whose end
 * callback handles repeats, final placement and end behaviors. The bitmap is shared state: hide,
 * stopAnimation and recyle release it, while show and playAnimation reload it when it is null.
 * AnimationStartTimer defers each animation start and restart.
 */
package com.wellavo.android.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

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
import com.wellavo.android.view.component.bean.ViewRecord;
import com.wellavo.android.view.component.inter.Component;
import com.wellavo.android.view.component.inter.ComponentPost;
import com.wellavo.android.view.component.listener.OnBehaviorListener;
import com.wellavo.android.view.component.listener.OnComponentCallbackListener;
import com.wellavo.android.view.subpage.CompositeEventDispatcher;

import java.io.InputStream;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class HorizontalImageComponent extends HorizontalScrollView implements Component, Animation.AnimationListener, ComponentListener, ComponentPost {

	public ComponentEntity entity = null;
	public AnimationSet animationset = null;
	Bitmap bitmap = null;
	ImageView imgView = null;
	/**
	 * Set by pause and cleared by resume; while set, the next legacy playAnimation clears it and
	 * returns without starting anything.
	 */
	private boolean mPausing = false;
	/**
	 * Makes sure setPlayComplete reaches the callback listener at most once per instance, whether
	 * from onAnimationEnd or callBackListener.
	 */
	private boolean isSendAutoPage = false;
	private OnComponentCallbackListener onComponentCallbackListener;
	public ViewRecord initRecord;
	int initWidth = 0;
	int initHeight = 0;
	int initX = 0;
	int initY = 0;
	float last_x = 0;
	float last_y = 0;
	boolean isSpot = false;
	Component component = null;
	boolean isOutExcute = false;
	boolean isInExcute = false;
	int l = 0, t = 0, r = 0, b = 0;
	private boolean isEndHide = false;
	private boolean isClearAnimation = false;

	AnimationStartTimer startTimer = null;
	/**
	 * Counts replays already started when the first animation's Repeat value is above 1.
	 */
	private int repeatCount = 0;
	private int repeat = 0;

	public HorizontalImageComponent(Context context) {
		super(context);
	}

	public HorizontalImageComponent(Context context, ComponentEntity entity) {
		super(context);
		this.setEntity(entity);
		imgView = new ImageView(context);
		addView(imgView);

	}

	@Override
	public void load() {
		initX = getEntity().x;
		initY = getEntity().y;
		loadBitmap();// 加载bitmap
		if (entity.isHideAtBegining) {
			this.setVisibility(View.GONE);
		} else {
			this.setVisibility(View.VISIBLE);
		}
		
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
	}

	public void loadBitmap() {
		// The layout params must already be set, because their height bounds the decoded bitmap
		// and both sizes are kept as the initial size.
		int width = this.getLayoutParams().width;
		int height = this.getLayoutParams().height;

		initWidth = width;
		initHeight = height;

		// Passing Integer.MAX_VALUE as the width limit leaves only the height as a bound, so a
		// wide image stays wide.
		bitmap = BitmapUtils.getWrapBitmapBySourceID(getContext(), getEntity().localSourceId, Integer.MAX_VALUE, height);
		imgView.setImageBitmap(bitmap);

		// Sizing the image view to the bitmap instead of the scroller is what gives the scroller
		// content wider than itself to scroll.
		FrameLayout.LayoutParams imgLp = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
		imgView.setLayoutParams(imgLp);
		requestLayout();

	}

	/*
	 * 触摸事件分发
	 * 
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!WellavoSetting.isAdapterView) {
			EventDispatcher.getInstance().onTouch(event);
		} else {
			CompositeEventDispatcher.getInstance().mGestureDetector.onTouchEvent(event);
		}
		// super still runs so sideways scrolling works, and returning true keeps the rest of the
		// gesture coming to this view.
		super.onTouchEvent(event);
		return true;
	}

	@Override
	public void load(InputStream is) {

	}

	private boolean isInside(MotionEvent event) {
		return true;
	}

	/**
	 * 热区检查
	 * 
	 * @param event
	 */
	private void hotRectBeheavor(MotionEvent event) {

		// The behavior scan runs until a spot behavior is found; the target component is looked up
		// by the behavior's EventValue.
		if (!isSpot) {
			try {
				if (entity.behaviors != null && entity.behaviors.size() != 0) {
					for (BehaviorEntity e : entity.behaviors) {// 遍历行为
						if (e.EventName.equals("BEHAVIOR_ON_OUT_SPOT") || e.EventName.equals("BEHAVIOR_ON_ENTER_SPOT")) {
							component = BookController.getInstance().getViewPage().getComponentByID(e.EventValue);
							isSpot = true;
						}
					}
				}
			} catch (Exception e) {
				Log.e("wellavo", "load error", e);
			}
		}
		if (component != null && isSpot) {
			int l = getLeft();
			int t = getTop();
			int r = getRight();
			int b = getBottom();
			// The target rectangle comes from the target's entity position and layout size, e.g.
			// x=100, y=50, 200x100 gives (100,50,300,150); a view at (120,60,220,140) lies inside
			// it and counts as entering.
			Rect viewArea = new Rect(l, t, r, b);
			r = component.getEntity().x + ((View) component).getLayoutParams().width;

			int x = component.getEntity().x;
			int y = component.getEntity().y;
			t = component.getEntity().y;
			b = ((View) component).getLayoutParams().height + t;
			Rect targetArea = new Rect(x, y, r, b);

			// isInExcute and isOutExcute make each spot behavior fire once per crossing, not on
			// every touch event.
			if (targetArea.contains(viewArea)) {
				// 进入热区
				isOutExcute = false;
				if (!isInExcute) {
					BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_ENTER_SPOT");
					isInExcute = true;
				}
			} else {
				isInExcute = false;
				if (!isOutExcute) {
					BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_OUT_SPOT");
					isOutExcute = true;
				}

			}

		}

		if (entity.isPushBack) {
			bringToFront();
			this.layout(l, t, r, b);
			entity.x = initX;
			entity.y = initY;
		}
	}

	/**
	 * pic拖动
	 * 
	 * @param event
	 */
	private void picMove(MotionEvent event) {
		// dx and dy are the raw pointer movement since the last event, because lastX and lastY are
		// updated after each layout.
		int dx = (int) event.getRawX() - lastX;
		int dy = (int) event.getRawY() - lastY;

		int left = this.getLeft() + dx;
		int top = this.getTop() + dy;
		int right = this.getRight() + dx;
		int bottom = this.getBottom() + dy;

		if (left < 0) {// view块左边缘触及屏幕左边缘
			left = 0;
			right = left + this.getWidth();// 铺满left，即右边缘坐标值铺满下屏幕宽度
		}

		// Clamping keeps the width: with a screen width of 800 and a view 200 wide moved to left
		// 650, right becomes 800 and left 600.
		if (right > BookSetting.SCREEN_WIDTH) {// view块右边缘触及屏幕右边缘
			right = BookSetting.SCREEN_WIDTH;
			left = right - this.getWidth();// 铺满right,即左边缘坐标值铺满下屏幕宽度
		}

		if (top < 0) {// 上边缘触及屏幕边缘
			top = 0;
			bottom = top + this.getHeight();// 铺满下边缘
		}

		if (bottom > BookSetting.SCREEN_HEIGHT) {// 下边缘触及屏幕边缘
			bottom = BookSetting.SCREEN_HEIGHT;
			top = bottom - this.getHeight();// 铺满下边缘
		}

		this.layout(left, top, right, bottom);// 构造view块在容器中的位置
		lastX = (int) event.getRawX();// 刷新上一次的手指触动点位置
		lastY = (int) event.getRawY();

		// The clamped position is written back to the entity so later animations and layouts start
		// from where the view was dragged.
		entity.x = left;
		entity.y = top;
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
	public void setOnBehaviorListener(OnBehaviorListener listener) {

	}

	@Override
	public void playAnimation() {
		// The repeat counter is reset before either animation mode runs.
		this.entity.currentRepeat = this.entity.animationRepeat;
		AnimationHelper.playAnimation(this);

		if (!AnimationHelper.ISNEWANIMATION) {
			repeatCount = 0;
			if (entity.anims == null || mPausing) {
				mPausing = false;
				return;
			}
			mPausing = false;
			if (bitmap == null)
				loadBitmap();
			AnimationLoader animationLoader = new AnimationLoader(entity.anims);
			// The loader turns the entity's animation list into one set, using the current size,
			// screen size and position; deltaX and deltaY are the net offset it reports.
			animationset = animationLoader.getAnimation(this.getLayoutParams().width, this.getLayoutParams().height, BookSetting.SCREEN_WIDTH,
					BookSetting.SCREEN_HEIGHT, entity.x, entity.y);
			this.setVisibility(View.VISIBLE);
			if (animationset != null) {
				setVisible(entity.anims);
				deltaX = animationLoader.deltaX;
				deltaY = animationLoader.deltaY;
				repeat = Integer.valueOf(entity.anims.get(0).Repeat);
				// The listener goes on the last animation so onAnimationEnd runs when the whole
				// sequence has played.
				Animation lastAnim = animationset.getAnimations().get(animationset.getAnimations().size() - 1);
				lastAnim.setAnimationListener(this);
				try {
					if (!animationLoader.isPath()) {
						if (entity.anims.get(0).AnimationType.equals("ANIMATION_ROTATEOUT")) {
							isEndHide = true;
						}
					}

					// Delay is in seconds, so "1.5" gives a 1500 ms timer before the set starts.
					if (Float.valueOf(entity.anims.get(0).Delay) > 0) {
						int delay = (int) (Float.valueOf(entity.anims.get(0).Delay) * 1000);
						startTimer = new AnimationStartTimer(delay, 100);
						startTimer.start();
					} else {

						startAnimation(animationset);
					}
				} catch (Exception ex) {
					Log.e("ImageComponent playAnimation", "ANIMATION_SEESAW", ex);
				}
			}
		}

	}

	/**
	 * 在本组件开始动画前,先显示这个组件
	 * 
	 * @param anims
	 */
	private void setVisible(ArrayList<AnimationEntity> anims) {
		// Only the first animation whose type is in this list is looked at, because the loop
		// breaks after it.
		for (AnimationEntity anim : anims) {
			String type = anim.AnimationType;

			if ("MOVE_LEFT".equals(type) || "MOVE_DOWN".equals(type) || "MOVE_RIGHT".equals(type)
					|| "MOVE_UP".equals(type) || "ANIMATION_FADEIN".equals(type)
					|| "FLOATOUT_UP".equals(type)) {
				this.setVisibility(View.VISIBLE);
				if (type.equals("ANIMATION_FADEIN") && getVisibility() != View.VISIBLE) {
					isClearAnimation = true;
				}

				break;
			}
		}
	}

	@Override
	public void play() {

	}

	@Override
	public void setRotation(float rotation) {

	}

	@Override
	public void stopAnimation() {
		if (animationset != null) {
			try {
				// The pending start timer is cancelled too, so a delayed start cannot fire after
				// stopping.
				animationset.setAnimationListener(null);
				if (startTimer != null) {
					startTimer.cancel();
				}
				if (!animationset.hasEnded()) {
					animationset.cancel();
					animationset.reset();
					clearAnimation();
				}
				// Releasing the bitmap here means a later show or playAnimation has to decode it
				// again.
				if (bitmap != null) {
					imgView.setImageBitmap(null);
					bitmap.recycle();
					bitmap = null;
				}
			} catch (Exception ex) {

			}
		}

	}

	@Override
	public void stop() {

	}

	@Override
	public void hide() {
		clearAnimation();
		this.setVisibility(View.GONE);
		// BEHAVIOR_ON_HIDE runs on every call, even if the view was already hidden, while show
		// fires its behavior only on a real change to visible.
		BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_HIDE");
		if (bitmap != null) {
			imgView.setImageBitmap(null);
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public void show() {
		// hide() drops the bitmap, so it is loaded again here.
		if (bitmap == null)
			loadBitmap();
		if (this.getVisibility() != View.VISIBLE) {
			this.setVisibility(View.VISIBLE);
			BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_SHOW");
		}

	}

	@Override
	public void resume() {
		mPausing = false;
	}

	@Override
	public void onAnimationStart(Animation animation) {

		BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_ANIMATION_PLAY");

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// A Repeat of 0 restarts the set through a zero-length timer, so it loops until stopped
		// and never reaches the end behaviors.
		if (repeat == 0) {
			startTimer = new AnimationStartTimer(0, 100);
			startTimer.start();
		} else {
			if (repeat == 1) {
				if (!(deltaX == 0 && deltaY == 0)) {
					// A translation leaves the view drawn at its offset but laid out at the old
					// spot; a zero translation replaces it and the layout is moved by the delta,
					// e.g. x=100, deltaX=50, width 200 gives left 150 and right 350.
					TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);
					setAnimation(anim);
					float width = this.getLayoutParams().width;
					float height = this.getLayoutParams().height;

					float left = entity.x + deltaX;
					float top = entity.y + deltaY;
					float right = entity.x + deltaX + width;
					float bottom = entity.y + deltaY + height;
					entity.x = (int) left;
					entity.y = (int) top;
					this.layout((int) left, (int) top, (int) right, (int) bottom);// 构造view块在容器中的位置
				}
			} else if (repeatCount < repeat - 1) {
				repeatCount++;
				startTimer = new AnimationStartTimer(0, 100);
				startTimer.start();
				return;
			}
			if (isEndHide) {
				this.setVisibility(View.GONE);
			}

			if (getEntity().isPlayAnimationAtBegining) {
				try {
					if (!isSendAutoPage) {
						// The listener must have been registered first; a failure here is only
						// printed.
						onComponentCallbackListener.setPlayComplete();
						this.isSendAutoPage = true;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (isClearAnimation)
				clearAnimation();
			BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_ANIMATION_END");
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void pause() {
		mPausing = true;
	}

	/**
	 * 注册回调接口
	 * 
	 * @param callbackListner
	 */
	@Override
	public void registerCallbackListener(OnComponentCallbackListener callbackListner) {
		onComponentCallbackListener = callbackListner;
	}

	/**
	 * 回收图片
	 */
	@Override
	public void recyle() {
		imgView.setImageBitmap(null);
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	private float deltaX,deltaY;

	/**
	 * 利用回调接口回调线程，让自动翻页
	 */
	@Override
	public void callBackListener() {
		if (!isSendAutoPage) {
			onComponentCallbackListener.setPlayComplete();
			this.isSendAutoPage = true;
		}
	}

	/**
	 * Ticks every 100 ms are ignored; only onFinish matters, which shows the component and starts
	 * the current animationset, even with a zero delay.
	 */
	public class AnimationStartTimer extends CountDownTimer {
		public AnimationStartTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			HorizontalImageComponent.this.setVisibility(View.VISIBLE);
			HorizontalImageComponent.this.startAnimation(animationset);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Previous raw pointer position used by the drag code.
	 */
	int lastX, lastY;

	private void d(String message) {
		// debug is a local constant false, so nothing is ever logged.
		boolean debug = false;
		if (debug)
			Log.d("wellavo", message);
	}

	/**
	 * 获取当前的view的record
	 * 
	 * @return
	 */
	@SuppressLint("NewApi")
	public ViewRecord getCurrentRecord() {
		// Size comes from the layout params, while position, rotation and alpha come from the
		// view's current properties, so any applied translation is included.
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
	@SuppressLint("NewApi")
	public void playAnimationAt(int index) {
		// In legacy mode this does nothing.
		if (AnimationHelper.ISNEWANIMATION) {
			AnimationHelper.playAnimationAt(this, index);
		}

	}

	@Override
	public WellavoAnimatorUpdateListener getAnimatorUpdateListener() {
		return null;
	}

}
