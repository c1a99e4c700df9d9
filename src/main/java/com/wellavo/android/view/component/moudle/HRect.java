/*
 * Holds a bitmap drawn into a rectangle and slides it one full width left or right over a fixed
 * number of draw calls. moveToLeft or moveToRight arms a slide, and each drawMe call then advances
 * it one step and draws it.
 */
package com.wellavo.android.view.component.moudle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

class HRect {
    public float mX = 0, mY = 0;
    public float mWidth = 0, mHeight = 0;
    public Bitmap mImageBitmap = null;
    public int mIndex;
    public static final int MOVE_TO_RIGHT = 1000123;
    public static final int MOVE_TO_LEFT = 1000124;
    public static final int NO_MOVE = 1000125;
    public int moveState;
    private Context mContext;

    private int currentCount = 0;
    /**
     * These are static, so changing them affects every HRect at once, including slides already
     * under way.
     */
    public static int count = 4;
    public static int sleepTime = 5;

    public HRect(Context context, float x, float y, float width, float height, Bitmap bitmap, int index) {
        this.mContext = context;
        this.mX = x;
        this.mY = y;
        this.mWidth = width;
        this.mHeight = height;
        this.mImageBitmap = bitmap;
        this.mIndex = index;
        moveState = NO_MOVE;
    }

    public void moveToLeft() {
        moveState = MOVE_TO_LEFT;
    }

    public void moveToRight() {
        moveState = MOVE_TO_RIGHT;
    }

    /**
     * Steps before drawing, so the first frame is already shifted. With mWidth 400 and count 4,
     * each call moves mX by 100, and after four calls it has moved 400 and moveState is NO_MOVE.
     */
    public void drawMe(Canvas canvas, Paint paint, int index) {
        if (moveState == MOVE_TO_RIGHT) {
            mX += mWidth / count;
            currentCount++;
        } else if (moveState == MOVE_TO_LEFT) {
            mX -= mWidth / count;
            currentCount++;
        }

        if (mImageBitmap != null) {
            RectF rect = new RectF(mX, mY, mX + mWidth, mY + mHeight);
            Rect sourceRect = new Rect(0, 0, mImageBitmap.getWidth(), mImageBitmap.getHeight());
            canvas.drawBitmap(mImageBitmap, sourceRect, rect, paint);
        }

        // Re-arming mid-slide keeps currentCount, so a reversal runs only the steps left in the
        // current slide.
        if (currentCount >= count) {
            currentCount = 0;
            moveState = NO_MOVE;
        }
    }
}
