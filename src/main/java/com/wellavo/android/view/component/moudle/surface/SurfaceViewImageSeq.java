/*
 * Shows one image at a time from a component's list of source IDs on a transparent surface, and
 * lets the user step through them by swiping. When the surface is created, a render thread redraws
 * the current bitmap about every 100 ms. A second thread, LoadImage, keeps stepping images while a
 * fling started in onFling is still running. onScroll and LoadImage move currentIndex with
 * wraparound and load each new image through getBitMap, which decodes it and scales it to the
 * layout size. The instance lock guards bitmap and currentIndex across the UI thread, the render
 * thread and LoadImage, and surfaceDestroyed stops both loops and frees the bitmap.
 */
package com.wellavo.android.view.component.moudle.surface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Scroller;

import com.wellavo.android.animation.AnimationExcutor;
import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.book.entity.moudle.MoudleComponentEntity;
import com.wellavo.android.common.WellavoSetting;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.core.helper.animation.WellavoAnimatorUpdateListener;
import com.wellavo.android.core.utils.BitmapUtils;
import com.wellavo.android.core.utils.FileUtils;
import com.wellavo.android.view.component.inter.Component;
import com.wellavo.android.view.component.listener.OnBehaviorListener;

import java.io.InputStream;
import java.util.ArrayList;

public class SurfaceViewImageSeq extends SurfaceView implements SurfaceHolder.Callback,
        Runnable, Component,GestureDetector.OnGestureListener {

    public static String notice = "自定义SurfaceView";

    private SurfaceHolder surfaceHolder;
    private Paint paint;
    /**
     * Keeps the render loop in run going; it is set before that thread starts in surfaceCreated
     * and cleared in surfaceDestroyed.
     */
    public volatile boolean isRun;
    private Canvas canvas;
    private LoadImage loadImage;
    /**
     * Source IDs of the images in viewing order; currentIndex always points into this list.
     */
    private ArrayList<String> imgList = null;
    private GestureDetector detector = null;
    private int currentIndex = 0;
    /**
     * Image currently drawn, already scaled to the view's layout size; loadBitmap replaces it and
     * draw reads it, both under the instance lock.
     */
    Bitmap bitmap = null;
    /**
     * Serves only as a fling timer: LoadImage steps images while computeScrollOffset reports the
     * fling as unfinished.
     */
    private final Scroller mScroller ;
    /**
     * Fling direction set by onFling: -1 for a leftward fling, which steps forward, otherwise 1,
     * which steps backward.
     */
    int currentState = 0;
    ComponentEntity entity;

    public SurfaceViewImageSeq(Context context, AttributeSet attrs) {
        super(context, attrs);
    	this.setKeepScreenOn(true);
        setFocusable(true);
        surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(20);
        mScroller = new Scroller(context);


    }

    public SurfaceViewImageSeq(Context context,ComponentEntity entity)
    {
        super(context);
        this.entity = entity;
        setKeepScreenOn(true);
        setFocusable(true);
        surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(20);
        // The entity must be a MoudleComponentEntity, because its source ID list is read through
        // this cast.
        imgList = ((MoudleComponentEntity)this.entity).getSourceIDList();
        // The transparent background and surface format let whatever lies beneath show where the
        // bitmap does not cover.
        setBackgroundColor(Color.TRANSPARENT);
        detector=new GestureDetector(context,this);
        mScroller = new Scroller(context);
        this.getHolder().setFormat(PixelFormat.TRANSPARENT);

    }

    /**
     * Render loop: it draws, then sleeps 100 ms, so the image refreshes roughly ten times a second
     * until isRun is cleared.
     */
    public void run() {
        while(isRun){
            draw();
            logic();
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void draw(){
        // lockCanvas returns null while the surface is not ready, so drawing and posting are
        // skipped in that case.
        canvas = surfaceHolder.lockCanvas();
        if(bitmap!=null&&canvas!=null)
        {
            canvas.drawBitmap(bitmap,0f,0f,new Paint());
        }
        if(canvas!=null)
        {
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    private void logic(){

    }

    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {
        // The detector sees every event first, while there are images to step through. Returning
        // true keeps this view receiving the rest of the gesture.
        if (imgList.size() > 0) {
            detector.onTouchEvent(touchevent);
        }
        switch (touchevent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:// 滑动
                break;
            case MotionEvent.ACTION_UP:
            	break;
        }
        return true;
    }

    /**
     * Opens the image named by localSourceID as a stream and passes it to loadBitmap, which
     * replaces the shown bitmap.
     */
    private void getBitMap(String localSourceID) {
        try {
            // IsResourceSD picks a plain file path or a context-based read. If loading runs out of
            // memory or the image can't be decoded, the previous bitmap stays on screen.
            if (WellavoSetting.IsResourceSD) {
                loadBitmap(FileUtils.getInstance().getFileInputStream(localSourceID));
            } else {
               loadBitmap(FileUtils.getInstance().getFileInputStream(this.getContext(), localSourceID));
            }
        } catch (OutOfMemoryError e) {
            Log.e("wellavo","load error",e);

        }
    }

    /**
     * 内存溢出会降低图片的质量
     * The stream is closed afterwards.
     * @param is
     */
    public synchronized void loadBitmap(InputStream is) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDither = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        // A 32 KiB scratch buffer is handed to the decoder for this decode.
        opts.inTempStorage = new byte[32 * 1024];
        Bitmap bmp = BitmapUtils.decodeStream(is, opts);
        if (bmp == null) {
            return;
        }
        // The image is stretched to exactly the layout params' width and height, ignoring its
        // aspect ratio. For example, an 800x600 image in a 400x400 layout becomes 400x400. The
        // params must therefore hold positive pixel sizes.
        int width = this.getLayoutParams().width;
        int height = this.getLayoutParams().height;
        bitmap = Bitmap.createScaledBitmap(bmp, width, height, true);


    }



    public void surfaceCreated(SurfaceHolder holder) {
        // isRun is set before the thread starts so that its loop does not exit at once. Until the
        // first image below is loaded, each draw skips the null bitmap.
        isRun = true;
        new Thread(this).start();
        if (imgList.size() > 0) {
            // The first image is decoded here, on the thread that calls surfaceCreated.
            getBitMap(imgList.get(0));
        }

        // A new LoadImage is started on each surfaceCreated, since surfaceDestroyed ends the
        // previous one.
        loadImage = new LoadImage();
        loadImage.isRun = true;
        loadImage.start();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    /**
     * Both loops stop after their current pass. The bitmap is recycled between two draws, and
     * dropped, so no pass draws it afterwards.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        isRun = false;
        loadImage.isRun = false;
        synchronized (this) {
            BitmapUtils.recycleBitmap(bitmap);
            bitmap = null;
        }
    }


    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Each scroll callback steps one image, so one long swipe can step through several.
     */
    @Override
    public synchronized boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // e1 is the gesture's down event, so the direction is judged from where the swipe began,
        // not from the last move.
        if(e2.getX()<e1.getX())
        {
            // Moving left advances and wraps from the last image to the first. With 3 images,
            // index 2 goes to 0.
            if(currentIndex<imgList.size()-1)
            {
                currentIndex++;
                getBitMap(imgList.get(currentIndex));
            }else
            {
                currentIndex = 0;
                getBitMap(imgList.get(0));
            }

        }

        // Both tests are strict, so a scroll with no horizontal offset from the start leaves the
        // index unchanged.
        if(e2.getX()>e1.getX())
        {
            // Moving right goes back and wraps from index 0 to the last index.
            if(currentIndex==0)
            {
                currentIndex = imgList.size()-1;
                getBitMap(imgList.get(currentIndex));
            }else
            {
                currentIndex--;
                getBitMap(imgList.get(currentIndex));
            }

        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only the sign of velocityX sets the direction; a velocity of zero counts as backward.
        if (velocityX < 0) {
            currentState = -1;
        } else {
            currentState = 1;
        }

        // The scroller starts at 0,0 with bounds 0..10000 on both axes. LoadImage uses only
        // whether it still reports running.
        mScroller.fling(0, 0, (int) velocityX, (int) velocityY, 0, 10000, 0,
                10000);
        // Returning false reports the fling as not consumed.
        return false;
    }

    /**
     * Background stepper that advances images while a fling is in progress; surfaceDestroyed
     * clears its own isRun flag.
     */
    class LoadImage extends Thread
    {
        public volatile boolean isRun;

        @Override
        public void run() {
            while(this.isRun)
            {
                // Each step holds the same lock as onScroll, so the index and the bitmap change one
                // step at a time.
                if(mScroller.computeScrollOffset()) synchronized (SurfaceViewImageSeq.this)
                {
                    // A negative state (leftward fling) moves forward and wraps past the end to 0,
                    // matching onScroll's leftward case.
                    if(currentState<0)
                    {
                        currentIndex++;
                        if(currentIndex>=imgList.size())
                        {
                            currentIndex=0;
                        }

                        getBitMap(imgList.get(currentIndex));
                    }else
                    {
                        // Otherwise it moves back and wraps below 0 to the last index.
                        currentIndex--;
                        if(currentIndex<0)
                        {
                            currentIndex=imgList.size()-1;
                        }

                        getBitMap(imgList.get(currentIndex));
                    }
                }
            }
        }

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
    public void load() {

    }

    @Override
    public void load(InputStream inputStream) {

    }

    @Override
    public void setOnBehaviorListener(OnBehaviorListener onBehaviorListener) {

    }

    @Override
    public void setRotation(float rotation) {

    }

    @Override
    public void playAnimation() {
        // Runs the entity's animations on this view, starting from the entity's x and y position.
        AnimationExcutor excutor = new AnimationExcutor();
        excutor.playAnimation(entity.anims,this,getEntity().x,getEntity().y);
    }

    @Override
    public void playAnimationAt(int startPosition) {

    }

    @Override
    public WellavoAnimatorUpdateListener getAnimatorUpdateListener() {
        // No update listener is provided; callers get null.
        return null;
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
        // Visibility changes first, then BookController runs this entity's hide behavior.
        this.setVisibility(View.GONE);

        BookController.getInstance().runBehavior(entity,"BEHAVIOR_ON_HIDE");
    }

    @Override
    public void show() {
        // Visibility changes first, then BookController runs this entity's show behavior.
        this.setVisibility(View.VISIBLE);

        BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_SHOW");
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }
}
