/*
 * Shows a horizontally scrolling row of image buttons, one per source id, that highlight on press
 * and run the entity's behaviors on release. load() scales the item size from the entity, decodes
 * each default image into bitmapList and an ImageButton in galleryrl, and orients the row by the
 * static ISHORIZONTAL flag. A press starts a HighlightTimer that swaps in the pressed image after
 * 200 ms only if isMove is still false. That flag is shared by the button listeners and this
 * view's onTouchEvent. play() starts an auto-scroll loop run through mHandler that nudges the row
 * one pixel per step and bounces between its ends, and stop() ends it.
 */
package com.wellavo.android.view.component.moudle.slide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.wellavo.android.animation.AnimationExcutor;
import com.wellavo.android.book.entity.BehaviorEntity;
import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.book.entity.moudle.MoudleComponentEntity;
import com.wellavo.android.common.BookSetting;
import com.wellavo.android.common.WellavoSetting;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.core.helper.BehaviorHelper;
import com.wellavo.android.core.helper.animation.WellavoAnimatorUpdateListener;
import com.wellavo.android.core.utils.BitmapUtils;
import com.wellavo.android.core.utils.FileUtils;
import com.wellavo.android.view.component.inter.Component;
import com.wellavo.android.view.component.inter.ComponentPost;
import com.wellavo.android.view.component.listener.OnBehaviorListener;

import java.io.InputStream;
import java.util.ArrayList;

public class HorizontalSlideClickTwo extends HorizontalScrollView implements Component,ComponentPost{
	/**
	 * Default options; a decode that runs out of memory sets inSampleSize 2 here for the later ones.
	 */
	BitmapFactory.Options _option = new BitmapFactory.Options();
	private int itemWidth, itemHeight;
	Context _con;
	LinearLayout galleryrl;
	ComponentEntity entity;
	public static boolean CHANGEBUTTON = false;
	public static boolean ISHORIZONTAL = true;
	/**
	 * Default images in button order, so a button's child index in galleryrl also indexes this
	 * list.
	 */
	private ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
	/**
	 * Milliseconds between auto-scroll steps. At one pixel per step this requests about 11 pixels
	 * per second.
	 */
	private int stepDelay = 90;
	private ArrayList<String> imagelist;
	private ArrayList<String> downIDList;
	public AnimationSet animationset = null;
	private float oldTouchValue = 0;
	/**
	 * Auto-scroll direction: 1 toward larger scrollX, -1 back, 0 still. play() sets it to 1.
	 */
	private int direct = 0;
	/**
	 * The what value of every auto-scroll message, which lets stop() remove them all in one call.
	 */
	private int FLAG_MESSAGE = 0;
	/**
	 * Cleared on each press and set by any MOVE this view receives. HighlightTimer reads it only
	 * when it finishes.
	 */
	boolean isMove = false;
	ImageButton currentButton = null;
	/**
	 * Index and button of the latest press, overwritten by every DOWN.
	 */
	int currentIndex = -1;
	boolean clickUp = false;
	ImageButton preCurrentButton = null;
	int preIndex = -1;
	/**
	 * The scrollX seen at the previous auto-scroll step.
	 */
	private int lastScrollX=0;

	/**
	 * Only this constructor sets the entity and an empty imagelist. With the other one, setEntity
	 * must come before load().
	 */
	public HorizontalSlideClickTwo(Context context, ComponentEntity entity) {
		super(context);
		_con = context;
		this.entity = entity;
		galleryrl = new LinearLayout(context);
		imagelist = new ArrayList<String>();
		setHorizontalScrollBarEnabled(false);
	}
	public HorizontalSlideClickTwo(Context context) {
		super(context);
		_con = context;
		galleryrl = new LinearLayout(context);
	}
	@Override
	public ComponentEntity getEntity() {
		return entity;
	}

	@Override
	public void setEntity(ComponentEntity entity) {
		this.entity = (MoudleComponentEntity) entity;
	}

	@Override
	public void load() {
		// Layout params must already be set on this view. The row is added with this view's own
		// width and height.
		LayoutParams lp = new LayoutParams(this.getLayoutParams().width,this.getLayoutParams().height);
		itemWidth = ((MoudleComponentEntity) entity).getItemWidth();
		itemHeight = ((MoudleComponentEntity) entity).getItemHeight();
		
		// Example: an item width of 100 becomes 120 under FitScreen with RESIZE_WIDTH 1.2. Without
		// FitScreen, both sides use RESIZE_COUNT.
		if (WellavoSetting.FitScreen) {
			itemWidth = (int) (itemWidth * BookSetting.RESIZE_WIDTH);
			itemHeight = (int) (itemHeight * BookSetting.RESIZE_HEIGHT);
		} else {
			itemWidth = (int) (itemWidth * BookSetting.RESIZE_COUNT);
			itemHeight = (int) (itemHeight * BookSetting.RESIZE_COUNT);
		}
		if ((((MoudleComponentEntity) entity).getSourceIDList() != null && (((MoudleComponentEntity) entity).getSourceIDList().size()) > 0)) {
			imagelist = ((MoudleComponentEntity) entity).getSourceIDList();
			// The down id list must have at least as many entries as the source ids, because
			// HighlightTimer indexes it by button position.
			downIDList = ((MoudleComponentEntity) entity).getDownIDList();
			for (int i=0; i<imagelist.size();i++) {
				if(WellavoSetting.IsResourceSD){
					load(FileUtils.getInstance().getFileInputStream(imagelist.get(i)));
				}else{
					load(FileUtils.getInstance().getFileInputStream(this.getContext(), imagelist.get(i)));
				}
			}
			// ISHORIZONTAL is static, so every instance reads the same shared value when load()
			// runs.
			if (ISHORIZONTAL) {
				galleryrl.setOrientation(LinearLayout.HORIZONTAL);
			}else{
				galleryrl.setOrientation(LinearLayout.VERTICAL);
			}
			// The row is pre-measured at itemWidth per button whatever the orientation, so 5
			// buttons of 120 give 600.
			int  width = itemWidth*imagelist.size();
			galleryrl.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
			this.addView(galleryrl, lp);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
		if (oldTouchValue == 0) {
			oldTouchValue = touchevent.getX();
		}
		switch (touchevent.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			
			isMove = false;
			oldTouchValue = touchevent.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			isMove = true;
			break;
		case MotionEvent.ACTION_UP:
			oldTouchValue = 0;
			break;
		}
		return super.onTouchEvent(touchevent);
	}

	@Override
	public void load(InputStream is) {

		Bitmap bitmap = BitmapUtils.decodeStream(is, _option);
		bitmapList.add(bitmap);
		Drawable dbg = new BitmapDrawable(bitmap);
		ImageButton ib = new ImageButton(_con);
		ib.setBackgroundDrawable(dbg);
		ib.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getLayoutParams().height, MeasureSpec.EXACTLY));
		// LayoutParams here is FrameLayout.LayoutParams, inherited through HorizontalScrollView.
		LayoutParams lp = new LayoutParams(itemWidth, itemHeight);
		lp.gravity = Gravity.CENTER_VERTICAL;
		galleryrl.addView(ib, lp);
		ib.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The child index equals the position in imagelist, bitmapList and downIDList,
				// since buttons were added in id order.
				int i = galleryrl.indexOfChild(v);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					currentIndex = i;
					currentButton = (ImageButton)v;
					
					isMove = false;
					clickUp = false;
					// Each press starts a new timer, and nothing cancels older ones. Every timer
					// reads currentIndex and currentButton when it finishes, so two presses within
					// 200 ms both act on the later button.
					HighlightTimer mc = new HighlightTimer(200, 100);
					mc.start();
					break;
					
				// Behaviors run on release whether or not the highlight has shown. A tap shorter
				// than 200 ms runs them first and highlights afterwards. The index passed is
				// 1-based, so the third button passes 3.
				case MotionEvent.ACTION_UP:
					clickUp = true;
					for (BehaviorEntity behavior: entity.behaviors) {
						BehaviorHelper.doBeheavorForList(behavior, i + 1,entity.componentId);
					}
					break;
				}
				return true;
			}
		});
	}
	/**
	 * After a short delay, highlights the pressed button unless the view was scrolled meanwhile.
	 */
	public class HighlightTimer extends CountDownTimer {          
	     public HighlightTimer(long millisInFuture, long countDownInterval) {  
	         super(millisInFuture, countDownInterval);  
	     }  
	     @Override  
	     public void onFinish() {
	    	 if (!isMove) {
	    		 // Each call recycles the down bitmap of the previous highlight, which leaves its
	    		 // button just below, and recyle() frees the one shown last.
	    		 Drawable dbg1 = new BitmapDrawable(getBitmap(downIDList.get(currentIndex)));
	    		 currentButton.setBackgroundDrawable(dbg1); 
	    		 // preIndex stays -1 until the first highlight. After that, the previously
	    		 // highlighted button gets its default bitmap back, unless it is pressed again.
	    		 if (preIndex > -1 && preIndex != currentIndex) {
		    		 Drawable dbg2 =  new BitmapDrawable(bitmapList.get(preIndex));
		    		 preCurrentButton.setBackgroundDrawable(dbg2);
	    		 }
	    		 preIndex = currentIndex;
	    		 preCurrentButton = currentButton;
			}
	    	 
	     }  
	     /**
	      * onTick does nothing, so the 100 ms interval has no effect and only the 200 ms finish
	      * matters.
	      */
	     @Override  
	     public void onTick(long millisUntilFinished) {
	     }
	}
	/**
	 * Moves one pixel per call in the sign of direct. With direct 0 nothing scrolls.
	 */
	private void doScroll() {
		if (direct < 0) {
			smoothScrollBy(-1, 0);
		} else if (direct > 0) {
			smoothScrollBy(1, 0);
		}
	}
	// Auto-scrolls back and forth, reversing direction when the scroll position stops changing.
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Trace from the left edge: the first step sees scrollX 0 equal to lastScrollX 0 and
			// flips direct from 1 to -1, which cannot move. The second step flips it back to 1,
			// and scrolling begins.
			if(lastScrollX==getScrollX()){
				if(direct==1){
					direct=-1;
				}else{
					direct=1;
				}
			}else{
				lastScrollX=getScrollX();
			}
			doScroll();
			// The loop reschedules itself every stepDelay ms and has no end condition of its own.
			sendMessageDelayed(obtainMessage(FLAG_MESSAGE), stepDelay);
		}
	};
	@Override
	public void setOnBehaviorListener(OnBehaviorListener listener) {
	}

	@Override
	public void setRotation(float rotation) {

	}

	@Override
	public void playAnimation() {
		AnimationExcutor excutor = new AnimationExcutor();
		excutor.playAnimation(this.entity.anims, this, this.getEntity().x, this.getEntity().y);
	}

	@Override
	public void play() {
		// Each call queues another self-rescheduling chain, so a second play() without stop()
		// doubles the step rate. stop() removes all the chains because they share FLAG_MESSAGE.
		direct = 1;
		mHandler.sendEmptyMessage(FLAG_MESSAGE);
	}
	@Override
	public void stopAnimation() {
		
	}

	@Override
	public void stop() {
		// Ends the auto-scroll that play() started.
		mHandler.removeMessages(FLAG_MESSAGE);
	}

	@Override
	public void hide() {
		// INVISIBLE keeps this view's space in the layout, unlike GONE.
		setVisibility(View.INVISIBLE);
		BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_HIDE");
	}

	@Override
	public void show() {
		setVisibility(View.VISIBLE);
		BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_SHOW");
	}

	@Override
	public void resume() {

	}

	@Override
	public void pause() {

	}

	Bitmap bitmap = null;
	private Bitmap getBitmap(String id){
		BitmapUtils.recycleBitmap(bitmap);
		bitmap = BitmapUtils.decodeStream(FileUtils.getInstance().getBookInputStream(
				this.getContext(), id), _option);
		return bitmap;
	}
	@Override
	public void recyle() {
		// Sets galleryrl to null, so load() cannot run again. Scroll messages already queued are
		// left for stop() to remove.
		if(null!=bitmapList){
			BitmapUtils.recycleBitmaps(bitmapList);
		}
		if(null!=galleryrl){
			galleryrl.removeAllViews();
			galleryrl = null;
		}
		if(null!=bitmap){
			BitmapUtils.recycleBitmap(bitmap);
		}
		this.removeAllViews();
		System.gc();
	}
	@Override
	public void playAnimationAt(int frameIndex) {
		
	}
	@Override
	public WellavoAnimatorUpdateListener getAnimatorUpdateListener() {
		return null;
	}  
	
}
