/*
 * Shows one bitmap in a ViewGroup that can be dragged, spot-tested against other page components,
 * and animated with a wipe: an AnimationSet on the inner ImageView plus a container animation on
 * the group itself. load() must run first: it records the initial size and position, creates the
 * ImageView and decodes the bitmap into it, and onLayout() then lays out that single child. Touch
 * handling goes through BehaviorHelper, whose down, move and up callbacks share the touch-down
 * bounds and last pointer position kept in fields. Playback either defers to AnimationHelper or,
 * on the older path, builds the set once and uses onAnimationEnd with a short CountDownTimer to
 * replay it up to the entity's repeat count.
 */
package com.wellavo.android.view.component;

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
import com.wellavo.android.view.component.inter.Component;
import com.wellavo.android.view.component.inter.ComponentPost;
import com.wellavo.android.view.component.listener.OnBehaviorListener;
import com.wellavo.android.view.component.listener.OnComponentCallbackListener;

import java.io.InputStream;

public class ImageWipeComponent extends ViewGroup implements Component,
		Animation.AnimationListener, ComponentListener, ComponentPost
{
	private ImageView imageView = null;
	public ComponentEntity entity = null;
	public AnimationSet animationset = null;
	private OnComponentCallbackListener onComponentCallbackListener;
	private AnimationLoader animationLoader = null;
	private Animation containerAn = null;
	/**
	 * Pending replay scheduled by onAnimationEnd; stopAnimation() cancels it.
	 */
	AnimationStartTimer startTimer = null;
	/**
	 * Replays started since the last play call, compared with repeat - 1 when the set ends.
	 */
	private int repeatCount = 0;
	/**
	 * Parsed from the first animation entry on each play; 0 means replay without end.
	 */
	private int repeat = 0;
	/**
	 * Set by pause(); the next play call then only clears it and plays nothing.
	 */
	private boolean mPausing = false;
	/**
	 * Size from the layout params and position from the entity, taken in load(); the storytelling
	 * zoom scales from this size and push-back restores this position.
	 */
	int initWidth=0;
	int initHeight=0;
	int initX=0;
	int initY=0;

	/**
	 * Bounds at the last touch down; an out-spot behavior fires only if these lay inside the
	 * target.
	 */
	private Rect touchDownRect;
	
	
	Bitmap bitmap;
	/**
	 * Target of the last spot behavior tested in hotRectBeheavor().
	 */
	Component component = null;
	boolean isOutExcute = false;
	boolean isInExcute = false;
	/**
	 * Bounds at the last touch down; push-back lays the view out here again.
	 */
	int l = 0;
	int t = 0;
	int r = 0;
	int b = 0;
	/**
	 * Raw screen position of the last down or move event, so each move applies only the delta
	 * since the previous one.
	 */
	int lastX = 0;
	int lastY = 0;

	public ImageWipeComponent(Context context)
	{
		super(context);

	}

	public ImageWipeComponent(Context context, ComponentEntity entity)
	{
		super(context);
		setEntity(entity);
	}

	public AnimationSet getAnimationset()
	{
		return animationset;
	}

	public void setAnimationset(AnimationSet animationset)
	{
		this.animationset = animationset;
	}

	@Override
	public ComponentEntity getEntity()
	{
		return entity;
	}

	@Override
	public void setEntity(ComponentEntity entity)
	{
		this.entity = entity;
	}

	/**
	 * The ImageView is created before loadBitmap() because that method sets the decoded image on
	 * it.
	 */
	@Override
	public void load()
	{
		int width = getLayoutParams().width;
		int height = getLayoutParams().height;
		initWidth=width;
		initHeight=height;
		initX=getEntity().x;
		initY=getEntity().y;
		imageView = new ImageView(getContext());
		loadBitmap();
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(imageView);

	}

	/**
	 * Decodes the source at the layout size and, for a nonzero entity rotation, replaces it with a
	 * rotated copy of a width x height region; with a 90 or 270 rotation the copy swaps
	 * dimensions, e.g. 200x100 becomes 100x200, and FIT_XY stretches it back to the view. Calling
	 * it again also refreshes initWidth and initHeight.
	 */
	public void loadBitmap()
	{

		int width = getLayoutParams().width;
		int height = getLayoutParams().height;
		initWidth=width;
		initHeight=height;
		int[] size = new int[] { width, height };
		bitmap = BitmapUtils.getBitMap(getEntity().localSourceId,
				getContext(), size);
		
		if ( bitmap != null && entity.getRotation() != 0 )
		{
			// Brings the angle into 0..359 for inputs from -360 up, e.g. -90 becomes 270 and 450
			// becomes 90.
			float rotation = ( (entity.getRotation() + 360) % 360 );
			Matrix mx = new Matrix();
			mx.setRotate( rotation );
			Bitmap rotatedBmp = Bitmap.createBitmap(bitmap, 0, 0, size[0], size[1], mx, true);
		
			// createBitmap may hand back the source itself, which must not be recycled
			if ( rotatedBmp != bitmap )
			{
				bitmap.recycle();
				bitmap = rotatedBmp;
			}
		}
		
		imageView.setImageBitmap(bitmap);
	}

	@Override
	public void load(InputStream is)
	{
	}

	/**
	 * The three callbacks share state through fields: down records the bounds and pointer, move
	 * drags, and up restores the size and tests the spots.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return BehaviorHelper.doComponentTouch(this, event, new BehaviorHelper.EventCallBack() {			
			@Override
			public void onTouchUp(MotionEvent event)
			{
				// In storytelling mode the view returns to its initial size, and the entity
				// position moves back in by 10% of that size, e.g. 20 for an initial width of 200,
				// undoing the shift made on touch down.
				if(getEntity().isStroyTelling){
					LayoutParams lp=new LayoutParams(initWidth, initHeight);
			   		setLayoutParams(lp);
			   		requestLayout();
			   		
			   		int mLeft = (int) (getLeft()+(initWidth*0.1));
			   		int mTop = (int) (getTop()+(initHeight*0.1));
			   		entity.x=mLeft;
			   		entity.y=mTop;
				}	
				
				hotRectBeheavor(event);
			}
			
			@Override
			public void onTouchMove(MotionEvent event)
			{
				if(getEntity().isStroyTelling){
					picMove(event);
		    	}
			}
			
			@Override
			public void onTouchDown(MotionEvent event)
			{
				// Bounds before any zoom or drag, used for the out-spot test and the push-back.
				l = getLeft();
				t = getTop();
				r = getRight();
				b = getBottom();
				
				touchDownRect = new Rect(l, t, r, b);
				
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();

				// Storytelling zooms the view to 120% and moves the entity position up and left by
				// 10% of the initial size so the zoom grows evenly on each side; e.g. 200x100
				// becomes 240x120 with x lowered by 20 and y by 10.
				if(getEntity().isStroyTelling){
					int width =(int)( initWidth*1.2);
					int height = (int)(initHeight*1.2);

					LayoutParams lp = new LayoutParams(width, height);
					setLayoutParams(lp);
					requestLayout();
					int mLeft = (int) (getLeft() - (0.1*initWidth));
					int mTop = (int) (getTop() - (0.1*initHeight));

					entity.x = mLeft;
					entity.y = mTop;
				}
				
			}
		});
	}

	
	/**
	 * For each enter-spot or out-spot behavior, finds the target component on the current page by
	 * the behavior's EventValue and compares rectangles. Enter-spot runs when the target wholly
	 * contains this view's current bounds; out-spot runs when it does not but did contain the
	 * touch-down bounds, so the drag left the spot. Targets not found are skipped, and an
	 * exception ends the loop with a log entry but still reaches the push-back step.
	 */
	private void hotRectBeheavor(MotionEvent event)
	{
		try 
		{
			if (entity.behaviors != null&&entity.behaviors.size()!=0)
			{
				for (BehaviorEntity e : entity.behaviors) 
				{
					if (e.EventName.equals("BEHAVIOR_ON_OUT_SPOT")||e.EventName.equals("BEHAVIOR_ON_ENTER_SPOT"))
					{
						component = BookController.getInstance()
								.getViewPage()
								.getComponentByID(e.EventValue);
						if (component != null)
						{
							int left = getLeft();
							int top = getTop();
							int right = getRight();
							int bottom = getBottom();

							Rect viewArea = new Rect(left, top, right, bottom);

							int x = component.getEntity().x;
							int y = component.getEntity().y;
							// The target's rect is its entity x/y plus its layout size.
							int componentRight = component.getEntity().x
									+ ((View) component).getLayoutParams().width;
							int componentBottom = component.getEntity().y
									+ ((View) component).getLayoutParams().height;
							
							Rect componentArea = new Rect(x, y, componentRight, componentBottom);
							// contains() is true only when this view lies wholly inside the
							// target; partial overlap counts as outside.
							if (componentArea.contains(viewArea)) 
							{
								if(e.EventName.equals("BEHAVIOR_ON_ENTER_SPOT")){
									BookController.getInstance().runBehavior(e);
								}
								
							}else{
								if(componentArea.contains(touchDownRect)&&e.EventName.equals("BEHAVIOR_ON_OUT_SPOT")){
									BookController.getInstance().runBehavior(e);
								}
							}

						}
					}
				}
			}
		} 
		catch (Exception e) 
		{
			Log.e("wellavo", "load error", e);
		}

		// Push-back raises the view above its siblings, returns it to its touch-down bounds and
		// restores the entity's initial position.
		if(entity.isPushBack){
			bringToFront();
			layout(l, t, r, b);
			entity.x=initX;
			entity.y=initY;
		}
	}
	
	/**
	 * Moves by the raw pointer delta since the last event and clamps so at most 10% of the view's
	 * size hangs off each screen edge; e.g. width 240 on a 1080-wide screen keeps left at -24 or
	 * more and right at 1104 or less. Clamping one edge recomputes the other from the current
	 * width, so the size never changes.
	 */
	private void picMove(MotionEvent event)
	{
		int dx = (int) event.getRawX() - lastX;
		int dy = (int) event.getRawY() - lastY;

		int left = getLeft() + dx;
		int top = getTop() + dy;
		int right = getRight() + dx;
		int bottom = getBottom() + dy;
		
		if(left<(int)(getWidth()*(-0.1))){
			left = (int)(getWidth()*(-0.1));
			right = left + getWidth();
		}
		
		if(right>(int)(BookSetting.SCREEN_WIDTH+getWidth()*(0.1))){
			right = (int)( BookSetting.SCREEN_WIDTH+getWidth()*(0.1));
			left = right - getWidth();
		}
		
		if(top<(int)(getHeight()*(-0.1))){
			top = (int)(getHeight()*(-0.1));
			bottom = top + getHeight();
		}
		
		if(bottom>(int)(BookSetting.SCREEN_HEIGHT+getHeight()*(0.1))){
			bottom = (int)( BookSetting.SCREEN_HEIGHT+getHeight()*(0.1));
			top = bottom - getHeight();
		}
		
		// layout() places the view directly without changing its layout params; the entity x/y
		// carry the new position.
		layout(left, top, right, bottom);	
		lastX = (int) event.getRawX();
		lastY = (int) event.getRawY();
		entity.x = left;
		entity.y = top;
	}
	@Override
	public void setOnBehaviorListener(OnBehaviorListener listener)
	{

	}
	
	@Override
	 public void setRotation(float rotation) {
	       
	}

	/**
	 * On the older path the index is not used: the whole set plays, as in playAnimation().
	 */
	@Override
	public void playAnimationAt(int index)
	{
		if ( AnimationHelper.ISNEWANIMATION )
		{
			AnimationHelper.playAnimationAt(this, index);
		}
		else
		{
			repeatCount = 0;

			// A pending pause turns this call into one that only clears the flag.
			if (entity.anims != null&&!mPausing)
			{
				mPausing = false;
				if (animationLoader == null)
				{
					// Built once; later plays reuse the same loader and set.
					initAnimSet();
				}

				if (animationLoader != null && animationset != null)
				{
					// Integer.valueOf throws NumberFormatException for a non-numeric Repeat, and
					// this line is outside the try below.
					repeat = Integer.valueOf(entity.anims.get(0).Repeat);
					containerAn = animationLoader.getWipeAnimationForContainer();

					animationset.setAnimationListener(this);

					try
					{

						// The set moves the image while containerAn animates the group; together
						// they give the wipe.
						imageView.startAnimation(animationset);
						startAnimation(containerAn);
					}
					catch (Exception ex)
					{
						Log.e("ImageWipeComponent playAimation", "error", ex);
					}
				}
			}
			else
			{
				mPausing = false;
			}
		}
	}

	/**
	 * Builds the loader and set from the layout size, screen size and entity position. A null or
	 * empty set returns early with the loader already assigned, so later plays neither rebuild nor
	 * play it. Each child animation reports its own start and end with its index in the set.
	 */
	private void initAnimSet()
	{
		animationLoader = new AnimationLoader(entity.anims);
		animationset = animationLoader.getAnimation(getLayoutParams().width,
				getLayoutParams().height, BookSetting.SCREEN_WIDTH,
				BookSetting.SCREEN_HEIGHT, entity.x, entity.y);
		if(animationset==null||animationset.getAnimations().size()==0) return;
		for (Animation anm : animationset.getAnimations()){
			anm.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					setVisibility(View.VISIBLE);
					// The index is the animation's position in the set, e.g. 0 for the first.
					int index = animationset.getAnimations().indexOf(animation);
					BookController.runTargetBeheavor(entity, index, "BEHAVIOR_ON_ANIMATION_PLAY_AT");
				}
				public void onAnimationRepeat(Animation animation) {
				} 
				public void onAnimationEnd(Animation animation) { 
						int index = animationset.getAnimations().indexOf(animation);
					BookController.runTargetBeheavor(entity, index, "BEHAVIOR_ON_ANIMATION_END_AT");
					
				}
			});
		}

		animationset.setAnimationListener(this);
		// Keeps the image at the set's final transform once it ends.
		animationset.setFillAfter(true);
	}

	@Override
	public void playAnimation()
	{		
		if ( AnimationHelper.ISNEWANIMATION )
		{
			// The entity's running repeat count is reset to its configured repeat before the
			// helper plays.
			entity.currentRepeat = entity.animationRepeat;
			
			AnimationHelper.playAnimation(this);
		}
		else
		{
			repeatCount = 0;

			if (entity.anims != null&&!mPausing)
			{
				mPausing = false;
				if (animationLoader == null)
				{
					initAnimSet();
				}
				if (animationLoader != null && animationset != null)
				{
					repeat = Integer.valueOf(entity.anims.get(0).Repeat);
					containerAn = animationLoader.getWipeAnimationForContainer();

					animationset.setAnimationListener(this);

					try
					{

						imageView.startAnimation(animationset);
						startAnimation(containerAn);
					}
					catch (Exception ex)
					{
						Log.e("ImageWipeComponent playAimation", "error", ex);
					}
				}
			}
			else
			{
				mPausing = false;
			}
		}
	}


	@Override
	public void play()
	{

	}

	/**
	 * Removes the set listener and cancels the pending timer before resetting and clearing, so
	 * this stop cannot schedule another replay; does nothing if no set was built.
	 */
	@Override
	public void stopAnimation()
	{
		if (animationset != null)
		{
			animationset.setAnimationListener(null);
			if (startTimer != null)
				startTimer.cancel();
			animationset.reset();
			imageView.clearAnimation();
			this.clearAnimation();

			invalidate();
		}
	}

	@Override
	public void stop()
	{
		

	}

	@Override
	public void hide()
	{
		this.clearAnimation();
		this.setVisibility(View.GONE);
		BookController.getInstance().runBehavior(entity,
				"BEHAVIOR_ON_HIDE");

	}

	@Override
	public void show()
	{
		this.setVisibility(View.VISIBLE);
		BookController.getInstance().runBehavior(entity,
				"BEHAVIOR_ON_SHOW");

	}

	@Override
	public void resume()
	{

	}

	/**
	 * Lays out the one child added by load(). The child's frame is inset by the group's padding
	 * while its own padding is the negative of that, so its content area keeps the group's full
	 * size; e.g. left padding 50 on a 200-wide group gives a frame from 50 to 200 whose content
	 * starts 50 further left.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		View v = this.getChildAt(0);
		v.setPadding(-getPaddingLeft(), -getPaddingTop(), -getPaddingRight(),
				-getPaddingBottom());
		v.layout(getPaddingLeft(), getPaddingTop(),
				r - l - getPaddingRight(), b - t - getPaddingBottom());
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		this.setVisibility(View.VISIBLE);
		BookController.getInstance().runBehavior(entity,
				"BEHAVIOR_ON_ANIMATION_PLAY");
	}

	/**
	 * Decides on each end of the set whether to replay. Repeat 0 replays without end and 1 ends
	 * after one run; for 3 the counter goes 0 to 1 and 1 to 2 with a replay each time, and the
	 * third end finds 2 not below 2 and completes, so the set runs three times. Completion needs
	 * registerCallbackListener() to have been called.
	 */
	@Override
	public void onAnimationEnd(Animation animation)
	{
		if (repeat == 0)
		{
			// A zero-length timer runs the restart from a later message rather than inside this
			// callback.
			startTimer = new AnimationStartTimer(0, 100);
			startTimer.start();

		}
		else
		{
			if (repeat == 1)
			{
				onComponentCallbackListener.setPlayComplete();
				BookController.getInstance().runBehavior(entity,
						"BEHAVIOR_ON_ANIMATION_END");
			}
			else
			{
				if (repeatCount < repeat - 1)
				{
					repeatCount++;
					startTimer = new AnimationStartTimer(1, 100);
					startTimer.start();
				}
				else
				{
					onComponentCallbackListener.setPlayComplete();
					BookController.getInstance().runBehavior(entity,
							"BEHAVIOR_ON_ANIMATION_END");
				}
			}
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{

	}

	/**
	 * Restarts both the image set and the container animation when it finishes; ticks do nothing.
	 */
	public class AnimationStartTimer extends CountDownTimer
	{
		public AnimationStartTimer(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()
		{
			setVisibility(View.VISIBLE);
			imageView.startAnimation(animationset);
			startAnimation(containerAn);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{

		}

	}

	/**
	 * A running animation keeps going; only the next play call is affected.
	 */
	@Override
	public void pause()
	{
		mPausing = true;
	}

	@Override
	public void registerCallbackListener(
			OnComponentCallbackListener callbackListner)
	{
		this.onComponentCallbackListener = callbackListner;

	}

	/**
	 * Drops the reference after recycling, so a second call does nothing.
	 */
	@Override
	public void recyle()
	{
		try
		{
			if (bitmap != null)
			{
				bitmap.recycle();
				bitmap = null;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void callBackListener()
	{
		
		
	}
	
	/**
	 * Each setter sets one side and zeroes the other three, then lays out again; through onLayout
	 * this narrows the visible frame from that side while the image content stays in place.
	 */
	public void setLeftPadding(int padding){
		 setPadding(padding, 0, 0, 0);
		 requestLayout();
		 postInvalidate();
    }
   public void setTopPadding(int padding){
	   setPadding(0, padding, 0, 0);
	   requestLayout();
	   postInvalidate();
    }
   public void setBottomPadding(int padding){
	   setPadding(0, 0, 0, padding);
	   requestLayout();
	   postInvalidate();
    }
   public void setRightPadding(int padding){
	   setPadding(0, 0, padding, 0);
	   requestLayout();
	   postInvalidate();
    }

/**
 * No animator listener is provided for this component.
 */
@Override
public WellavoAnimatorUpdateListener getAnimatorUpdateListener() {
	return null;
}
}
