/*
 * Wraps an ImageGifComponent in a ViewGroup and animates it with a wipe: an AnimationSet on the
 * child and a container animation on the group. On the older path every playAnimation() rebuilds
 * the loader and set from the group's current bounds, and onAnimationEnd() drives repeats by
 * calling playAnimation() again, so each replay starts from wherever the group is then.
 * Per-animation listeners report start and end with each animation's index, while the set listener
 * on the group fires the whole-set behaviors. The padding setters narrow the child's frame from
 * one side while onLayout keeps its content full size.
 */
package com.wellavo.android.view.component;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.wellavo.android.animation.AnimationLoader;
import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.common.BookSetting;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.core.helper.AnimationHelper;
import com.wellavo.android.core.helper.animation.WellavoAnimatorUpdateListener;
import com.wellavo.android.view.component.inter.Component;
import com.wellavo.android.view.component.inter.ComponentPost;
import com.wellavo.android.view.component.listener.OnBehaviorListener;
import com.wellavo.android.view.component.listener.OnComponentCallbackListener;

import java.io.InputStream;

/**
 * Same wipe as ImageWipeComponent, but around an ImageGifComponent. That child is created in
 * the first play(), not load(), so play() must run before playAnimation(); until then onLayout()
 * places nothing.
 */
public class ImageWipeGifComponent extends ViewGroup implements Component,
		Animation.AnimationListener, ComponentListener, ComponentPost
{
	private ImageGifComponent imageGifComponent = null;
	public ComponentEntity entity = null;
	public AnimationSet animationset = null;
	private OnComponentCallbackListener onComponentCallbackListener;
	private AnimationLoader animationLoader = null;
	private Animation containerAn = null;
	/**
	 * Set by pause(); the next playAnimation() only clears it, which also ends a repeat loop since
	 * replays go through playAnimation().
	 */
	private boolean mPausing = false;
	/**
	 * Finished runs since the last completion; reset to 0 only when a run with repeat above 1
	 * completes.
	 */
	private int repeatCount = 0;

	public ImageWipeGifComponent(Context context)
	{
		super(context);

	}

	public ImageWipeGifComponent(Context context, ComponentEntity entity)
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

	@Override
	public void load()
	{

	}

	@Override
	public void load(InputStream is)
	{

	}

	@Override
	public void setOnBehaviorListener(OnBehaviorListener listener)
	{

	}
	
	@Override
	 public void setRotation(float rotation) {
	       
	}

	/**
	 * Unlike ImageWipeComponent, the set is rebuilt on each call from getWidth/getHeight and
	 * getLeft/getTop rather than from the layout params and entity position.
	 */
	@Override
	public void playAnimation()
	{

		if ( AnimationHelper.ISNEWANIMATION )
		{
			entity.currentRepeat = entity.animationRepeat;
			
			AnimationHelper.playAnimation(this);
		}
		else
		{
		if (entity.anims != null&&!mPausing)
		{
			mPausing = false;

			setVisibility(View.VISIBLE);
			animationLoader = new AnimationLoader(entity.anims);
			animationset = animationLoader.getAnimation(getWidth(), getHeight(),
					BookSetting.SCREEN_WIDTH, BookSetting.SCREEN_HEIGHT,
					getLeft(), getTop());
			// A null set returns with the group already made visible.
			if (animationset == null)
				return;
			setVisibility(View.VISIBLE);
			for (Animation anm : animationset.getAnimations()){
				anm.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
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
				// Taken from the fresh loader, so each play uses a new container animation.
				containerAn = animationLoader.getWipeAnimationForContainer();
				try
				{
					// Before play() has created the child this throws, and the catch below logs
					// it.
					imageGifComponent.startAnimation(animationset);
					this.startAnimation(containerAn);
				}
				catch (Exception ex)
				{
					Log.e("ImageWipeComponent playAimation", "error", ex);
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
		// The child is made on the first call only, since onLayout lays out just that one.
		if (imageGifComponent != null)
		{
			imageGifComponent.play();
			return;
		}
		imageGifComponent = new ImageGifComponent(getContext(), entity);

		LayoutParams layoutParams = new LayoutParams(getLayoutParams().width,
				getLayoutParams().height);
		imageGifComponent.setBackgroundColor(Color.TRANSPARENT);
		addView(imageGifComponent, layoutParams);
		imageGifComponent.load();
		imageGifComponent.play();

		int l = entity.x;
		int t = entity.y;
		int r = entity.x + getLayoutParams().width;
		int b = entity.y + getLayoutParams().height;

		// Calls onLayout directly with bounds from the entity position and layout size so the new
		// child is sized at once; only r - l and b - t are used, here the layout width and height.
		this.onLayout(true, l, t, r, b);
	}

	/**
	 * Removes the listener first so clearing here cannot reach onAnimationEnd and replay; the
	 * child may still be null if play() never ran.
	 */
	@Override
	public void stopAnimation()
	{
		if (animationset != null)
		{
			animationset.setAnimationListener(null);
			animationset.reset();
			if (imageGifComponent != null)
				imageGifComponent.clearAnimation();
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

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		View v = this.getChildAt(0);
		if (v == null)
			return;
		v.setPadding(-getPaddingLeft(), -getPaddingTop(), -getPaddingRight(),
				-getPaddingBottom());
		v.layout(getPaddingLeft(), getPaddingTop(),
				r - l - getPaddingRight(), b - t - getPaddingBottom());
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		BookController.getInstance().runBehavior(entity,
				"BEHAVIOR_ON_ANIMATION_PLAY");
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		repeatCount++;
		// Read again on every end. 0 replays without end. Above 1, the end behavior fires when the
		// count of finished runs reaches repeat - 1, e.g. after the second run for 3, and the count
		// starts again for the next play. Any other value ends after one run.
		int repeat = Integer.valueOf(entity.anims.get(0).Repeat);
		if (repeat == 0)
		{
			playAnimation();
		}
		else
		{
			if (repeat > 1)
			{
				if (repeatCount == repeat - 1)
				{
					repeatCount = 0;
					// Needs registerCallbackListener() to have been called.
					onComponentCallbackListener.setPlayComplete();
					BookController.getInstance().runBehavior(entity,
							"BEHAVIOR_ON_ANIMATION_END");
				}
				else
				{
					playAnimation();
				}
				return;
			}
			
			onComponentCallbackListener.setPlayComplete();
			BookController.getInstance().runBehavior(entity,
					"BEHAVIOR_ON_ANIMATION_END");
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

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

	@Override
	public void recyle()
	{
		// Only a child created by play() has anything to free.
		if (imageGifComponent != null)
		{
			imageGifComponent.recyle();
		}
	}

	@Override
	public void callBackListener()
	{
		
	
	}

	/**
	 * The index is ignored; the whole set always plays.
	 */
	@Override
	public void playAnimationAt(int index)
	{
		playAnimation();
	}
	
	/**
	 * Each setter sets one side and zeroes the others, then lays out again; onLayout shrinks the
	 * child's frame by that side while its content keeps full size.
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
