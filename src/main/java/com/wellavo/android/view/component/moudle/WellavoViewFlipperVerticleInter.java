/*
 * Shows a column of full-size images that the user flips through with vertical swipes and taps.
 * load turns the entity's source IDs into VRect tiles stacked one view height apart. onTouchEvent
 * sums drag distance: small travel counts as a tap that runs click behaviors for the current
 * index, and larger vertical travel counts as a swipe that starts each affected tile's move.
 * onDraw draws the tiles and schedules itself again, which is what advances the moves. A delayed
 * handler message then runs the item-change-complete behaviors for the new current index.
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

public class WellavoViewFlipperVerticleInter extends View implements Component,ComponentPost,Animation.AnimationListener {

	private Context mContext;
	private ComponentEntity mEntity;
	private ArrayList<VRect> rects;  
	private Paint paint;  
	private boolean shouldRepeat;//是否循环滚动:true 是，false 否
	private Bitmap bitmap;  
	private MotionEvent oldEvent = null;//纪录event, 用于计算偏移量  
	private float dx = 0;  
	private float dy = 0;
	private float totalAbsDx = 0;//在move阶段，记录x轴的移动距离(绝对值)， 用于判断是否处于滑动状态  
	private float totalAbsDy = 0;
	/**
	 * Signed vertical drag since the last release; its sign picks the swipe direction, positive
	 * meaning the finger moved down.
	 */
	private float totalDy = 0;
	private float mImageWith;
	private float mImageHeight;
	private float mImageSpace;
	private final static int DO_CHANG_IMAGE_END_ACTION = 0x1234;
	/**
	 * In repeat mode only these three tiles are drawn: the shown one and its neighbors above and
	 * below.
	 */
	private VRect mCurrentShowRect = null;
	private VRect mUpShowRect = null;
	private VRect mDownRect = null;
	
	public WellavoViewFlipperVerticleInter(Context context, ComponentEntity entity) {
		super(context);
		mContext = context;
        paint = new Paint(Paint.DITHER_FLAG);  
        paint.setStyle(Paint.Style.STROKE);  
        paint.setAntiAlias(true);//使用抗锯齿  
		setBackgroundColor(Color.TRANSPARENT);
		this.mEntity = entity;
		
	}
	/**
	 * 将当前、上方、下方区域放回各自的初始位置
	 * */
	private void  setDrawPosition(){
		if (mCurrentShowRect!=null) {
			mCurrentShowRect.mX  = 0;
			mCurrentShowRect.mY  = 0;
		}
		if (mUpShowRect!=null) {
			mUpShowRect.mX  = 0;
			mUpShowRect.mY  = -mImageHeight;
		}
		if (mDownRect!=null) {
			mDownRect.mX  = 0;
			mDownRect.mY  = mImageHeight;
		}
		
	}
	
	@Override
	public ComponentEntity getEntity() {
		return mEntity;
	}

	@Override
	public void setEntity(ComponentEntity entity) {
		this.mEntity = entity;

	}

	@Override
	public void load() {

		// The layout params must already be set, since their width and height become the tile
		// size.
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		// 组成部分id的集合
		ArrayList<String> sourceIDS = ((MoudleComponentEntity) mEntity).getSourceIDList();
		rects =  getDataSource(sourceIDS, lp);
		// Repeat mode is switched off here, so the method returns right after picking the first
		// tile and the view draws the whole list.
		this.setReapting(false);
		
		// With no sources the current tile stays null, which makes taps and swipes do nothing on
		// release.
		mCurrentShowRect = rects.size()>0 ? rects.get(0) : null;
		if (rects==null||rects.size()==0||rects.size()==1||shouldRepeat==false) {
			return;
		}
		// With two images, the one not shown must appear both above and below, so two copies of
		// its tile are made.
		if (rects.size()==2) {
			VRect other = rects.get(1);
			mUpShowRect= new VRect(mContext, 0, -other.mHeight, other.mWidth, other.mHeight, other.mImageBitmap, 1);
			mDownRect=new VRect(mContext, 0, other.mHeight, other.mWidth,other.mHeight, other.mImageBitmap, 1);
		}else {
			mUpShowRect = rects.get(rects.size()-1);
			mDownRect = rects.get(1);
		}
		setDrawPosition();
		
	}

	private void setReapting(boolean shouldrepeat) {
		this.shouldRepeat = shouldrepeat;
	}

	@Override
	public void load(InputStream is) {
		
	}

	public float getImageWith() {
		return mImageWith;
	}
	public void setImageWith(float mImageWidth) {
		this.mImageWith = mImageWidth;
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
		return mImageSpace;
	}
	/**
	 * Each tile is the full view size and placed at y = i * height; for example, a 300 px tall
	 * view puts the third image at 600, below the visible area.
	 */
	private ArrayList<VRect>  getDataSource(ArrayList<String> sourceIDS,ViewGroup.LayoutParams lp){
		setImageWith(lp.width);
		setImageHeight(lp.height);
		setImageSpace(0);	
		ArrayList<VRect> sourceList =  new ArrayList<VRect>();
		if (sourceIDS!=null&&sourceIDS.size()>0) {
			for(int i=0;i<sourceIDS.size();i++){
				bitmap = BitmapUtils.getBitMap(sourceIDS.get(i), mContext, (int)mImageWith, (int)mImageHeight);
				VRect rect = new VRect(mContext, 0, i*mImageHeight, mImageWith, mImageHeight, bitmap,i);
				sourceList.add(rect);
			}
			return sourceList;
		}else {
			return sourceList;
		}
	}

	/**
	 * Runs after a swipe's delay and passes the index of the tile that is now current to each
	 * item-change-complete behavior.
	 */
	Handler mHandler = new Handler(){
		
		public void dispatchMessage(Message msg) {
			
			switch (msg.what) {
			case DO_CHANG_IMAGE_END_ACTION:
			{
				
				for(BehaviorEntity behavior : mEntity.behaviors){  
		            if ("BEHAVIOR_ON_TEMPLATE_ITEM_CHANGE_COMPLETE".equals(behavior.EventName)) {  
		            	BehaviorHelper.doBeheavorForList(behavior, mCurrentShowRect.mIndex,mEntity.componentId);

		            }  
		        }  
				
				break;
			}
			default:
				break;
			}
        	
        }
	};
	
	
	@Override  
    public boolean onTouchEvent(MotionEvent event) {  
		// MOVE events accumulate distance relative to the previous event kept in oldEvent; for
		// example, moves of +10, -2 and +12 px give totalDy 20 and totalAbsDy 24.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {  
            // 获得x,y轴的偏移量  
            dx = event.getX() - oldEvent.getX();  
            dy = event.getY() - oldEvent.getY();  
            
            totalDy = totalDy+dy;
            
            // 判断是否是滑动事件  
            totalAbsDx += Math.abs(dx);
            totalAbsDy += Math.abs(dy); 
            
        } else if (event.getAction() == MotionEvent.ACTION_UP && mCurrentShowRect != null) {  
        	// Total travel under 2 px on both axes counts as a tap. It is only handled while the
        	// current image is not sliding. Without images a release does nothing.
        	if (totalAbsDx < 2.0f&&totalAbsDy < 2.0f) {//(判断为点击动作)  
        		/**如果没有发生变化，则点击。**/  
        		if (mCurrentShowRect.moveState == VRect.NO_MOVE) {
					doClickAction(mCurrentShowRect);		
				}
        	} else if ((mCurrentShowRect.moveState==VRect.NO_MOVE)&&(Math.abs(totalDy)>5)&&(rects.size() != 1)) { 
        		 // 判断为滑动动作  
                  
        		if (shouldRepeat) {
        			// Neighbor indices wrap around: with five images, index 0 gets up 4 and down
        			// 1, and index 4 gets up 3 and down 0.
        			int upIndex = 0;
        			int downIndex = 0;
        			
        			if (mCurrentShowRect.mIndex ==0) {
        				upIndex = rects.size() -1;
        				downIndex = 1;
					}else if (mCurrentShowRect.mIndex == rects.size() -1 ) {
						upIndex = rects.size()-2;
						downIndex = 0;
					}else {
						upIndex = mCurrentShowRect.mIndex -1;
						downIndex = mCurrentShowRect.mIndex +1 ;
					}
        			// Fewer than three images cannot fill distinct neighbors, so the single other
        			// image is copied into both slots.
        			if (rects.size()>= 3) {
        				mUpShowRect = rects.get(upIndex);
            			mDownRect = rects.get(downIndex);
					}else {
						VRect other = rects.get((mCurrentShowRect.mIndex+1)%2);
						mUpShowRect= new VRect(mContext, 0, -other.mHeight, other.mWidth, other.mHeight, other.mImageBitmap, other.mIndex);
						mDownRect=new VRect(mContext, other.mWidth, 0, other.mHeight,other.mHeight, other.mImageBitmap, other.mIndex);
					}
        			// Positions are reset after the neighbors are chosen, so a tile reused from
        			// the list starts from the right offset whatever earlier moves left in it.
        			setDrawPosition();
        			// A downward drag of more than 5 px moves all three tiles down one height,
        			// bringing the upper neighbor into view.
        			if (totalDy>5) {
        				//向下移动，显示上一项
                		mCurrentShowRect.moveToDown();
                		mUpShowRect.moveToDown();
                		mDownRect.moveToDown();
                		
                		// Roles rotate once the moves start: the old current becomes the lower
                		// tile, and the upper slot is cleared so nothing is drawn above until the
                		// next swipe picks neighbors again.
                		mDownRect = mCurrentShowRect;
            			mCurrentShowRect = mUpShowRect;
            			mUpShowRect = null;
            			mHandler.sendEmptyMessageDelayed(DO_CHANG_IMAGE_END_ACTION, HRect.count*HRect.sleepTime);
					}else {//开始表示出（下一个）未选项
						// Otherwise the drag was upward, so the tiles move up and the lower
						// neighbor becomes current.
						mCurrentShowRect.moveToUp();
						mUpShowRect.moveToUp();
						mDownRect.moveToUp();
						
						mUpShowRect = mCurrentShowRect;
        				mCurrentShowRect = mDownRect;
        				mDownRect = null;
        				mHandler.sendEmptyMessageDelayed(DO_CHANG_IMAGE_END_ACTION, HRect.count*HRect.sleepTime);
					}
				}else {
					// Without repeat, all tiles move together and keep their fixed spacing; a
					// downward swipe on the first image, or an upward one on the last, changes
					// nothing.
					if (totalDy>5) {//显示上一项
						if (mCurrentShowRect.mIndex != 0) {
							for(int i =0;i<rects.size();i++){
								VRect currentRect = rects.get(i);
								currentRect.moveToDown();
							}
							mCurrentShowRect = rects.get(mCurrentShowRect.mIndex-1);
							mHandler.sendEmptyMessageDelayed(DO_CHANG_IMAGE_END_ACTION, HRect.count*HRect.sleepTime);
						}
					}else {
						if (mCurrentShowRect.mIndex != (rects.size()-1)) {
							for(int i =0;i<rects.size();i++){
								VRect currentRect = rects.get(i);
								currentRect.moveToUp();
							}
							mCurrentShowRect = rects.get(mCurrentShowRect.mIndex+1);
							mHandler.sendEmptyMessageDelayed(DO_CHANG_IMAGE_END_ACTION, HRect.count*HRect.sleepTime);
						}
					}
				}
			}
        	// Totals are cleared on every release, including ignored swipes, so the next gesture
        	// starts from zero.
        	totalAbsDx = 0;
        	totalAbsDy = 0;  
        	totalDy = 0;
        }  
          
        // A copy is kept because the framework may reuse the passed event; the previous copy is
        // recycled first.
        if (oldEvent != null) oldEvent.recycle();
        oldEvent = MotionEvent.obtain(event);  
        return true;  
    }  
	
	/**
	 * A behavior whose Value holds "x;y" takes x as the index to match and keeps y as its Value;
	 * otherwise EventValue is matched. For a tap on the third image, only click behaviors whose
	 * match string is "2" run.
	 */
	private void doClickAction(VRect currentTouchVRect) {
		if (currentTouchVRect == null)
			return;
		for (BehaviorEntity beheavior : mEntity.behaviors) {
			String eventValue = beheavior.EventValue;
			String splits[] = beheavior.Value.split(";");
			if (splits.length > 1) {
				eventValue = splits[0];
				beheavior.Value = splits[1];
			}
			
			if (eventValue.equals(Integer.toString(currentTouchVRect.mIndex))) {
				if (beheavior.EventName.equals("BEHAVIOR_ON_TEMPLATE_ITEM_CLICK")) {
					BookController.getInstance().runBehavior(beheavior);
				}
			}
		}
			
		
	}
	@Override  
    protected void onDraw(Canvas canvas) {  
        super.onDraw(canvas);  
        // In repeat mode only the current tile and its two neighbors are drawn; otherwise every
        // tile in the list is drawn, and off-screen ones fall outside the view.
        if (shouldRepeat) {
			 if (mCurrentShowRect!=null) {
				 mCurrentShowRect.drawMe(canvas, paint,mCurrentShowRect.mIndex);
			 }
			 if (mUpShowRect!=null) {
				 mUpShowRect.drawMe(canvas, paint,mUpShowRect.mIndex);
			 }
			 if (mDownRect!=null) {
				 mDownRect.drawMe(canvas, paint,mDownRect.mIndex);
			 }
		}else {
			for(int i =0;i<rects.size();i++){
	        	VRect currentRect = rects.get(i);
	        	currentRect.drawMe(canvas, paint,currentRect.mIndex);
	        }
		}
    	
		// Redrawing is rescheduled on every frame, so the view keeps drawing even when nothing
		// moves; each draw advances any moving tile by one step.
		this.postInvalidateDelayed(VRect.sleepTime);
    }      
	@Override
	public void recyle() {
		
	}

	@Override
	public void setOnBehaviorListener(OnBehaviorListener listener) {
		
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
	public void setRotation(float rotation) {
	}

	@Override
	public void playAnimation() {
		AnimationExcutor excutor = new AnimationExcutor();
		excutor.playAnimation(mEntity.anims, this, mEntity.x, mEntity.y);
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
		BookController.getInstance().runBehavior(mEntity,"BEHAVIOR_ON_HIDE");		
	}

	@Override
	public void show() {
		this.setVisibility(View.VISIBLE);
		BookController.getInstance().runBehavior(mEntity,"BEHAVIOR_ON_SHOW");
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void playAnimationAt(int index) {
		
	}

	@Override
	public WellavoAnimatorUpdateListener getAnimatorUpdateListener() {
		return null;
	}  
}
