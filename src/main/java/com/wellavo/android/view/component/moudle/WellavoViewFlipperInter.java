/*
 * Shows a horizontal strip of images, one per source id of the entity, each sized to this view's
 * layout width and height, and lets the user swipe between them or tap them. load builds the image
 * list and picks the current image plus, in repeat mode, left and right neighbours. onTouchEvent
 * adds up drag distances between successive events; on release it either runs click behaviors for
 * the current image or starts every affected image moving and swaps which image is current. onDraw
 * paints either the three tracked slots or every image and reschedules itself. A delayed handler
 * message later fires change-complete behaviors with the new current index.
 */
package com.wellavo.android.view.component.moudle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.wellavo.android.animation.AnimationExcutor;
import com.wellavo.android.book.entity.BehaviorEntity;
import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.book.entity.moudle.MoudleComponentEntity;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.core.helper.BehaviorHelper;
import com.wellavo.android.core.helper.animation.WellavoAnimatorUpdateListener;
import com.wellavo.android.core.utils.BitmapUtils;
import com.wellavo.android.view.component.inter.Component;
import com.wellavo.android.view.component.inter.ComponentPost;
import com.wellavo.android.view.component.listener.OnBehaviorListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

//最接近于ViewFlipper的一个看图控件，当前显示的图片显示在最底层，当手指滑动时，当前图片被做位移动画逐渐离开，下一张图片被从另一个位移逐渐位移到视野中，则图片发生实时切换

public class WellavoViewFlipperInter extends View implements Component,
		ComponentPost, Animation.AnimationListener {
	private Context mContext;
	private Bitmap bitmap;

	/**
	 * One entry per source id, built by getDataSource; each entry's mIndex equals its list
	 * position.
	 */
	private ArrayList<HRect> rects;
	private float mImageWith;
	private float mImageHeight;
	private float mImageSpace;
	private boolean shouldRepeat;
	private ComponentEntity mEntity;
	private MotionEvent oldEvent = null;
	/**
	 * Movement since the previous event, recomputed on each ACTION_MOVE.
	 */
	private float dx = 0;
	private float dy = 0;
	/**
	 * Summed absolute movement since the last release, used to tell a tap from a drag.
	 */
	private float totalAbsDx = 0;
	private float totalAbsDy = 0;
	/**
	 * Signed net horizontal movement since the last release; its sign picks the swipe direction.
	 */
	private float totalDx = 0;
	private Paint paint;

	/**
	 * The image currently shown; left and right are the wrap-around neighbours used only in repeat
	 * mode.
	 */
	private HRect mCurrentShowRect = null;
	private HRect mLeftShowRect = null;
	private HRect mRightShowRect = null;

	public WellavoViewFlipperInter(Context context, ComponentEntity entity) {

		super(context);
		this.mContext = context;
		paint = new Paint(Paint.DITHER_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		// 设置背景透明
		this.setBackgroundColor(Color.TRANSPARENT);
		mEntity = entity;
	}

	/**
	 * Places the current slot at the origin and the neighbours one image width to each side, e.g.
	 * width 300 gives -300, 0 and 300.
	 */
	private void setDrawPosition() {

		if (mCurrentShowRect != null) {
			mCurrentShowRect.mX = 0;
			mCurrentShowRect.mY = 0;
		}
		if (mLeftShowRect != null) {

			mLeftShowRect.mX = -mImageWith;
			mLeftShowRect.mY = 0;
		}
		if (mRightShowRect != null) {

			mRightShowRect.mX = mImageWith;
			mRightShowRect.mY = 0;
		}
	}

	@Override
	public ComponentEntity getEntity() {
		return this.mEntity;
	}

	@Override
	public void setEntity(ComponentEntity entity) {
		mEntity = entity;
	}

	@Override
	public void load() {
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		ArrayList<String> source = ((MoudleComponentEntity) this.mEntity)
				.getSourceIDList();
		this.rects = getDataSource(source, lp);
		this.setReapting(false);
		// getDataSource returns an empty list rather than null when there are no sources, so
		// current is null in that case.
		mCurrentShowRect = rects.size() > 0 ? rects.get(0) : null;
		// load sets shouldRepeat to false just above, so this neighbour setup runs only when
		// shouldRepeat is true.
		if (rects != null && rects.size() != 0 && rects.size() != 1
				&& shouldRepeat) {
			if (rects.size() == 2) {

				// With two images both neighbours are separate copies of image 1, one at -width
				// and one at +width, so either swipe direction shows it.
				HRect other = rects.get(1);
				mLeftShowRect = new HRect(mContext, -other.mWidth, 0, other.mWidth,
						other.mHeight, other.mImageBitmap, 1);
				mRightShowRect = new HRect(mContext, other.mWidth, 0, other.mWidth,
						other.mHeight, other.mImageBitmap, 1);
			} else {

				// With three or more images the left neighbour wraps to the last image; with 5
				// images, left is index 4 and right is index 1.
				mLeftShowRect = rects.get(rects.size() - 1);
				mRightShowRect = rects.get(1);
			}
			setDrawPosition();
		}
	}

	private void setReapting(boolean b) {
		this.shouldRepeat = b;
	}

	@Override
	public void load(InputStream input) {
	}

	public float getImageWith() {
		return mImageWith;
	}

	public void setImageWith(float mImageWith) {
		this.mImageWith = mImageWith;
	}

	public float getImageHeight() {
		return mImageHeight;
	}

	public void setImageHeight(float mImageHeight) {
		this.mImageHeight = mImageHeight;
	}

	public void setImageSpace(float mImageSpace) {
		this.mImageSpace = mImageSpace;
	}

	public float getImageSpace() {
		return this.mImageSpace;
	}

	// 根据源数据生成矩形List
	private ArrayList<HRect> getDataSource(ArrayList<String> sources,
			ViewGroup.LayoutParams lp) {
		// Image size comes straight from the layout params, so load must run after this view has
		// its LayoutParams.
		this.setImageWith(lp.width);
		this.setImageHeight(lp.height);
		this.setImageSpace(0);

		ArrayList<HRect> sourceList = new ArrayList<HRect>();
		if (sources != null && sources.size() > 0) {
			for (int i = 0; i < sources.size(); i++) {
				bitmap = BitmapUtils.getBitMap(sources.get(i), mContext,
						(int) this.mImageWith, (int) this.mImageHeight);
				// Images are laid side by side; with width 300, image i starts at x = i * 300,
				// giving 0, 300 and 600 for three images.
				HRect rect = new HRect(mContext, i * mImageWith, 0, mImageWith,
						mImageHeight, bitmap, i);
				sourceList.add(rect);
			}
			return sourceList;
		}
		return sourceList;
	}

	
	private static final int DO_CHANG_IMAGE_END_ACTION = 0x1234;
	Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case DO_CHANG_IMAGE_END_ACTION:
				// Reads mCurrentShowRect when the message arrives, so it reports the index that
				// became current after the swipe.
				List<BehaviorEntity> list = WellavoViewFlipperInter.this.mEntity.behaviors;
				for (BehaviorEntity beheavior : list) {
					if ("BEHAVIOR_ON_TEMPLATE_ITEM_CHANGE_COMPLETE"
							.equals(beheavior.EventName)) {
						BehaviorHelper
								.doBeheavorForList(
										beheavior,
										WellavoViewFlipperInter.this.mCurrentShowRect.mIndex,
										WellavoViewFlipperInter.this.mEntity.componentId);
					}
				}
				break;
			}
		}

	};

	// 触摸事件处理总入口
	public boolean onTouchEvent(MotionEvent event) {

		// Nothing happens here, but the copy saved at the end of this method becomes the baseline
		// for the first ACTION_MOVE.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

			// Moves of +10 then -7 give totalDx 3 and totalAbsDx 17: too far for a tap, yet under
			// the 5 pixel swipe threshold.
			dx = event.getX() - oldEvent.getX();
			dy = event.getY() - oldEvent.getY();

			totalDx += dx;
			totalAbsDx += Math.abs(dx);
			totalAbsDy += Math.abs(dy);
		} else if (event.getAction() == MotionEvent.ACTION_UP && mCurrentShowRect != null) {
			// Without images a release does nothing.
			// 如果满足点击要求则响应点击事件
			if (totalAbsDx < 2 && totalAbsDy < 2) {

				// Clicks and swipes are handled only while moveState equals NO_MOVE.
				if (mCurrentShowRect.moveState == HRect.NO_MOVE) {
					this.doClickAction(mCurrentShowRect);
				}
			}
			// 如果满足移动条件则进行翻屏
			else {
				if (mCurrentShowRect.moveState == HRect.NO_MOVE
						&& Math.abs(totalDx) > 5 && rects.size() != 1) {
					if (shouldRepeat) {
						int leftIndex;
						int rightIndex;
						// Neighbour indices wrap at both ends; with 4 images, index 0 gives left 3
						// and right 1, and index 3 gives left 2 and right 0.
						if (mCurrentShowRect.mIndex == 0) {
							leftIndex = rects.size() - 1;
							rightIndex = 1;
						} else if (mCurrentShowRect.mIndex == rects.size() - 1) {
							leftIndex = rects.size() - 2;
							rightIndex = 0;
						} else {
							leftIndex = mCurrentShowRect.mIndex - 1;
							rightIndex = mCurrentShowRect.mIndex + 1;
						}
						if (rects.size() >= 3) {

							mLeftShowRect = rects.get(leftIndex);
							mRightShowRect = rects.get(rightIndex);
						} else {

							// Only indices 0 and 1 exist here, so (index + 1) % 2 selects the
							// other image, e.g. current 0 gives 1.
							HRect other = rects
									.get((mCurrentShowRect.mIndex + 1) % 2);// 因为此时只能有0或者1的index
							mLeftShowRect = new HRect(mContext, -other.mWidth, 0,
									other.mWidth, other.mHeight, other.mImageBitmap,
									other.mIndex);
							mRightShowRect = new HRect(mContext, other.mWidth, 0,
									other.mWidth, other.mHeight, other.mImageBitmap,
									other.mIndex);
						}

						setDrawPosition();
						if (totalDx > 5) {
							mCurrentShowRect.moveToRight();
							mLeftShowRect.moveToRight();
							mRightShowRect.moveToRight();
							// After a right move the old current becomes the right slot and the
							// left slot becomes current; the cleared left slot is rebuilt on the
							// next swipe.
							mRightShowRect = mCurrentShowRect;
							mCurrentShowRect = mLeftShowRect;
							mLeftShowRect = null;
							// The delay is HRect.count times HRect.sleepTime before the
							// change-complete behaviors run.
							mHandler.sendEmptyMessageDelayed(
									DO_CHANG_IMAGE_END_ACTION, HRect.count
											* HRect.sleepTime);
						} else {
							mCurrentShowRect.moveToLeft();
							mLeftShowRect.moveToLeft();
							mRightShowRect.moveToLeft();
							mLeftShowRect = mCurrentShowRect;
							mCurrentShowRect = mRightShowRect;
							mRightShowRect = null;
							mHandler.sendEmptyMessageDelayed(
									DO_CHANG_IMAGE_END_ACTION, HRect.count
											* HRect.sleepTime);
						}
					} else {
						if (totalDx > 5) {
							// Without repeat, a right swipe on the first image does nothing; the
							// same holds for a left swipe on the last image below.
							if (mCurrentShowRect.mIndex == 0) {

							} else {
								for (int i = 0; i < rects.size(); i++) {
									HRect mHRect = rects.get(i);
									mHRect.moveToRight();// 向右
								}
								mCurrentShowRect = rects
										.get(mCurrentShowRect.mIndex - 1);
								mHandler.sendEmptyMessageDelayed(
										DO_CHANG_IMAGE_END_ACTION, HRect.count
												* HRect.sleepTime);
							}
						} else {
							if (mCurrentShowRect.mIndex == rects.size() - 1) {

							} else {
								for (int i = 0; i < rects.size(); i++) {
									HRect mHRect = rects.get(i);
									mHRect.moveToLeft();// 向左
								}
								mCurrentShowRect = rects
										.get(mCurrentShowRect.mIndex + 1);
								mHandler.sendEmptyMessageDelayed(
										DO_CHANG_IMAGE_END_ACTION, HRect.count
												* HRect.sleepTime);
							}
						}

					}

				}
			}
			// Totals reset only on a release with a current image, so the next gesture starts from
			// zero.
			totalAbsDx = 0;
			totalAbsDy = 0;
			totalDx = 0;
		}
		if (oldEvent != null) {
			oldEvent.recycle();
		}
		// The framework may reuse the passed event, so a copy is kept and the previous copy is
		// recycled first.
		oldEvent = MotionEvent.obtain(event);
		return true;
	}

	private void doClickAction(HRect currentTouchHRect) {
		if (currentTouchHRect != null) {

			List<BehaviorEntity> list = mEntity.behaviors;
			for (BehaviorEntity beheavior : list) {


				String eventValue = beheavior.EventValue;
				// A Value of the form "2;xyz" supplies "2" as the index to match and overwrites
				// beheavior.Value with "xyz"; any parts after the second are dropped.
				String[] splits = beheavior.Value.split(";");
				if (splits.length > 1) {
					eventValue = splits[0];
					beheavior.Value = splits[1];
				}

				// Only behaviors whose event value equals the tapped image's index and whose name
				// is the item-click event are run.
				if (eventValue.equals(Integer.toString(currentTouchHRect.mIndex))) {
					if (beheavior.EventName
							.equals("BEHAVIOR_ON_TEMPLATE_ITEM_CLICK")) {
						BookController.getInstance().runBehavior(beheavior);
					}
				}


			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Repeat mode draws only the three tracked slots; otherwise every image is drawn at its
		// own position.
		if (shouldRepeat) {
			if (mCurrentShowRect != null) {

				mCurrentShowRect.drawMe(canvas, paint, mCurrentShowRect.mIndex);
			}
			if (mLeftShowRect != null) {

				mLeftShowRect.drawMe(canvas, paint, mLeftShowRect.mIndex);
			}
			if (mRightShowRect != null) {

				mRightShowRect.drawMe(canvas, paint, mRightShowRect.mIndex);
			}
		} else {
			for (int i = 0; i < rects.size(); i++) {

				HRect mHRect = rects.get(i);
				mHRect.drawMe(canvas, paint, mHRect.mIndex);
			}
		}
		// Each draw schedules the next one after HRect.sleepTime, so the view keeps redrawing for
		// as long as it is drawn.
		postInvalidateDelayed(HRect.sleepTime);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void recyle() {
	}

	@Override
	public void setOnBehaviorListener(OnBehaviorListener listener) {
	}

	@Override
	public void setRotation(float rotation) {

	}

	@Override
	public void playAnimation() {
		AnimationExcutor excutor = new AnimationExcutor();
		// Hands the entity's animation list and its x and y position to a new executor, with this
		// view as the target.
		excutor.playAnimation(this.mEntity.anims, this, this.mEntity.x,
				this.mEntity.y);
	}

	@Override
	public void play() {

	}

	@Override
	public void stopAnimation() {

	}

	@Override
	public void stop() {

	}

	@Override
	public void hide() {
		this.setVisibility(View.INVISIBLE);

		// Hides the view first, then runs the entity's on-hide behaviors; show mirrors this with
		// on-show.
		BookController.getInstance().runBehavior(mEntity, "BEHAVIOR_ON_HIDE");
	}

	@Override
	public void show() {
		this.setVisibility(View.VISIBLE);
		BookController.getInstance().runBehavior(mEntity, "BEHAVIOR_ON_SHOW");
	}

	@Override
	public void resume() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void playAnimationAt(int time) {

	}

	@Override
	public WellavoAnimatorUpdateListener getAnimatorUpdateListener() {
		return null;
	}

}
