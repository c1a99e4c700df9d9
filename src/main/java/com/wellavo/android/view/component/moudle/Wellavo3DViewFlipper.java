/*
 * Shows one image at a time from the entity's source ID list and steps through it with horizontal
 * drags, wrapping at both ends. load takes the list from the entity and shows the first image.
 * Each drag then moves currentIndex one place, runs the entity's behaviors for the new index,
 * decodes the new image at the view's layout size and recycles the previous bitmap. Showing and
 * hiding run the matching entity behaviors, and the other playback and lifecycle methods do
 * nothing.
 */
package com.wellavo.android.view.component.moudle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.wellavo.android.book.entity.BehaviorEntity;
import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.book.entity.moudle.MoudleComponentEntity;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.core.helper.BehaviorHelper;
import com.wellavo.android.core.helper.animation.WellavoAnimatorUpdateListener;
import com.wellavo.android.core.utils.BitmapUtils;
import com.wellavo.android.view.component.inter.Component;
import com.wellavo.android.view.component.listener.OnBehaviorListener;

import java.io.InputStream;
import java.util.ArrayList;

public class Wellavo3DViewFlipper extends ImageView implements Component {
    ArrayList<String> sourceIDS = null;

    /**
     * Position in sourceIDS of the image on screen.
     */
    int currentIndex = 0;

    boolean mRunning = true;

    /**
     * Direction of the last step; true means forward.
     */
    boolean mLeft = true;
    /**
     * Armed on DOWN and cleared after one step, so each drag moves at most one image.
     */
    boolean mStart = false;
    /**
     * The x coordinate of the DOWN event, compared against later events.
     */
    private float oldTouchValue;

    ComponentEntity entity;

    private ArrayList<Bitmap> bitMapList;

    /**
     * Leaves entity null, so setEntity must be called before load.
     */
    public Wellavo3DViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Wellavo3DViewFlipper(Context context, ComponentEntity entity) {
        super(context);
        this.entity = entity;
        // A transparent background lets whatever sits behind the view show around a smaller image.
        this.setBackgroundColor(Color.TRANSPARENT);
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
        // The entity must be a MoudleComponentEntity or this cast throws. Must run before any
        // touch, since sourceIDS stays null until then. An empty list shows nothing.
        sourceIDS = ((MoudleComponentEntity) entity).getSourceIDList();
        if (sourceIDS.size() > 0) {
            setImageBitmapOnly(0);
        }
    }

    @Override
    public void load(InputStream is) {

    }

    @Override
    public void setOnBehaviorListener(OnBehaviorListener onBehaviorListener) {

    }

    // Rotation is ignored for this component
    @Override
    public void setRotation(float rotation) {

    }

    @Override
    public void playAnimation() {

    }

    @Override
    public void playAnimationAt(int position) {

    }

    @Override
    public WellavoAnimatorUpdateListener getAnimatorUpdateListener() {
        return null;
    }

    @Override
    public void play() {

    }

    public Bitmap getBitMap(String localSourceID) {
        // Decodes at the layout params size, so the view must already have layout params.
        return BitmapUtils.getBitMap(localSourceID, getContext(), getLayoutParams().width, getLayoutParams().height);
    }

    @Override
    public void stopAnimation() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void hide() {
        // The on-hide behaviors are run after the view is gone, and show mirrors this with the
        // on-show behaviors.
        setVisibility(View.GONE);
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

    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {
        // Returning true for every event, DOWN included, is what makes Android keep sending the
        // MOVE and UP events of the same gesture.
        switch (touchevent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                oldTouchValue = touchevent.getX();
                // Without images a drag has nothing to step.
                mStart = sourceIDS.size() > 0;
                break;
            }
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP: {
                float currentX = touchevent.getX();

                // A positive value means the finger moved left, which steps forward. Only the first
                // MOVE or UP event whose x differs from the DOWN point steps, so one drag advances
                // one image.
                float distance = mStart ? oldTouchValue - currentX : 0;

                // With DOWN at 200 and a MOVE at 150, distance is 50 and the flipper steps
                // forward; a MOVE at 260 gives -60 and it steps back.
                if (distance < 0) {
                    mStart = false;
                    mLeft = false;
                    loadNextBitmap(mLeft);
                } else if (distance > 0) {
                    mStart = false;
                    mLeft = true;
                    loadNextBitmap(mLeft);
                }
                break;
            }
        }
        return true;
    }

    /**
     * false steps back and true steps forward, each wrapping around the list. With three images,
     * back from index 0 gives 2 and forward from index 2 gives 0. The list must not be empty;
     * onTouchEvent ensures this through mStart.
     */
    public void loadNextBitmap(boolean currentDirect) {
        if (!currentDirect) {
            if (currentIndex == 0) {
                currentIndex = sourceIDS.size() - 1;
            } else {
                currentIndex--;
            }
            // Behaviors run for the new index before its image is set.
            doBehaviors(currentIndex);

            setImageBitmapOnly(currentIndex);

        } else {
            if (currentIndex < sourceIDS.size() - 1) {
                currentIndex++;
            } else {
                currentIndex = 0;
            }
            doBehaviors(currentIndex);

            setImageBitmapOnly(currentIndex);
        }
    }

    /**
     * The old bitmap is captured first and recycled only after the new one is set, so the view
     * never draws a recycled bitmap. Only a BitmapDrawable is recycled; any other drawable is
     * simply replaced.
     */
    public void setImageBitmapOnly(int index) {
        Bitmap oldbitmap = null;
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            oldbitmap = bitmapDrawable.getBitmap();
        }

        setImageBitmap(BitmapUtils.getBitMap(sourceIDS.get(index), getContext(), getLayoutParams().width, getLayoutParams().height));

        // postInvalidate requests the redraw and may be called off the UI thread.
        postInvalidate();

        if (oldbitmap != null && !oldbitmap.isRecycled()) {
            oldbitmap.recycle();
        }
    }

    private void doBehaviors(int index) {
        // Each of the entity's behaviors gets the index and the component's id, so
        // entity.behaviors must not be null.
        for (BehaviorEntity behavior : entity.behaviors) {
            BehaviorHelper.doBeheavorForList(behavior, index, entity.componentId);
        }
    }

    public ArrayList<Bitmap> getBitMapList() {
        return bitMapList;
    }

    public void setBitMapList(ArrayList<Bitmap> bitMapList) {
        this.bitMapList = bitMapList;
    }
}
