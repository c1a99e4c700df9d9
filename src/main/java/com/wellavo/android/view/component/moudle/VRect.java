/*
 * Holds one image tile with its on-screen rectangle and animates it one tile height up or down. A
 * caller sets a direction with moveToUp or moveToDown. Each later drawMe call then shifts mY by
 * mHeight/count and draws the bitmap scaled into the rectangle. After count such draws the state
 * returns to NO_MOVE.
 */
package com.wellavo.android.view.component.moudle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

class VRect {  
    public Bitmap mImageBitmap;  
    public float mX = 0;  
    public float mY = 0;  
    public float mWidth = 0;  
    public float mHeight = 0; 
    public int mIndex;
    public int moveState;
    public static final int MOVE_TO_DOWN = 1000123;
    public static final int MOVE_TO_UP = 1000124;
    public static final int NO_MOVE = 1000125;
    /**
     * Frames per move: with count 4, a 400 px tall tile shifts 100 px per draw, so four draws move
     * it exactly one height.
     */
    public static int count = 4;
    public static int sleepTime = 5;
    private int currentCount = 0;
  
    private Context mContext;  
  
    public VRect(Context context,float x,float y,float width,float height,Bitmap bitmap,int index) {  
        this.mContext = context;  
        this.mX = x;  
        this.mY = y;  
        this.mWidth = width;  
        this.mHeight = height;  
        this.mImageBitmap = bitmap;  
        this.mIndex = index;
        this.moveState = NO_MOVE;
    }  
    public void moveToUp(){
    	moveState = MOVE_TO_UP;
    }
    public void moveToDown(){
    	moveState = MOVE_TO_DOWN;
    }
  
    public void drawMe(Canvas canvas, Paint paint,int columnIndex) {  
    	if (moveState == MOVE_TO_DOWN) {
			mY += (mHeight/count);
			currentCount++;
		}else if (moveState == MOVE_TO_UP) {
			mY -= (mHeight/count);
			currentCount++;
		}
                                                // 画一张图片  
        if (mImageBitmap!=null) {  
            RectF rect = new RectF(mX, mY, mX + mWidth, mY + mHeight);  
            // 设置他的原始尺寸  
            Rect sourceRect = new Rect(0, 0, mImageBitmap.getWidth(), mImageBitmap.getHeight());  
            // 画需要的位图  
            canvas.drawBitmap(mImageBitmap, sourceRect, rect, paint);  
        }
        // Checked after drawing so the final step is shown; the counter resets so the next move
        // again takes count draws.
        if (currentCount >=count) {
			currentCount = 0;
			moveState = NO_MOVE;
		}
    }  
      
}
