/*
 * Shows a vertically scrolling column of image buttons built from the entity's list of image
 * paths, and runs the entity's behaviors when a button is tapped. load() must run after this view
 * has layout params. It scales the item size, splits the paths into default and selected halves,
 * and calls load(InputStream) for each default image, which decodes and scales the image and
 * appends one button. Each button's click handler uses the shared selectIDS, defaultBitmapList,
 * currentIndex and currentImageButton to swap the old selection back to its default image and show
 * the new one. recyle() frees every kept bitmap and empties the view.
 */
package com.wellavo.android.view.component.moudle.slide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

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

public class VerticleSlideClickThree extends ScrollView implements Component, ComponentPost {
    /**
     * Shared by every decode in load(InputStream) and getBitmap, so any option set on it applies
     * to all later decodes.
     */
    BitmapFactory.Options _option = new BitmapFactory.Options();
    Context _con;
    LinearLayout galleryrl;
    /**
     * Created only when the path count is even; recyle frees whatever it holds when it is
     * non-null.
     */
    private ArrayList<Bitmap> selectedBitmapList = null;
    /**
     * Gets one entry per load(InputStream) call, so its index matches the button's child index in
     * galleryrl; an entry is null when its image could not be decoded.
     */
    private ArrayList<Bitmap> defaultBitmapList = new ArrayList<Bitmap>();
    /**
     * Holds every full-size decode, both default and selected, so recyle can free them together.
     */
    private ArrayList<Bitmap> orginalBitmapList = new ArrayList<Bitmap>();
    private ArrayList<String> imagelist;
    /**
     * Second half of the paths, where entry i is the selected image for button i.
     */
    private ArrayList<String> selectIDS = new ArrayList<String>();
    ComponentEntity entity;
    private float oldTouchValue = 0;
    public static boolean CHANGEBUTTON = false;
    private int itemHeight;
    private int itemWidth;
    /**
     * Child index of the selected button; it is read only to restore that button's default image.
     */
    private int currentIndex = 0;
    /**
     * Null until the first tap that swaps an image.
     */
    private ImageButton currentImageButton;
    public static boolean ISHORIZONTAL = true;

    public VerticleSlideClickThree(Context context) {
        super(context);
        _con = context;
        galleryrl = new LinearLayout(context);
    }

    public VerticleSlideClickThree(Context context, ComponentEntity entity) {
        super(context);
        _con = context;
        this.entity = entity;
        galleryrl = new LinearLayout(context);
        imagelist = new ArrayList<String>();
        this.setVerticalScrollBarEnabled(false);
    }

    @Override
    public ComponentEntity getEntity() {
        return this.entity;
    }

    @Override
    public void setEntity(ComponentEntity entity) {
        // The cast throws ClassCastException for any entity that is not a MoudleComponentEntity.
        this.entity = (MoudleComponentEntity) entity;
    }

    @Override
    public void load() {
        // getLayoutParams() must already be set on this view, or this call throws a
        // NullPointerException.
        itemWidth = this.getLayoutParams().width;
        itemHeight = ((MoudleComponentEntity) entity).getItemHeight();

        // Example: a width of 200 with RESIZE_WIDTH 1.5 gives 300; the int cast drops any
        // fraction.
        if (WellavoSetting.FitScreen) {
            itemWidth = (int) (itemWidth * BookSetting.RESIZE_WIDTH);
            itemHeight = (int) (itemHeight * BookSetting.RESIZE_HEIGHT);
        } else {
            itemWidth = (int) (itemWidth * BookSetting.RESIZE_COUNT);
            itemHeight = (int) (itemHeight * BookSetting.RESIZE_COUNT);
        }

        // A null or empty path list leaves the view with no child and no buttons.
        if (((MoudleComponentEntity) entity).getSourceIDList() != null && ((MoudleComponentEntity) entity).getSourceIDList().size() > 0) {
            imagelist = ((MoudleComponentEntity) entity).getSourceIDList();
            // Uses the unscaled layout width and height, so the column is sized to this view
            // rather than to the items.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(this.getLayoutParams().width, this.getLayoutParams().height);
            // An even count means the first half are the default images and the second half their selected versions
            int imageCount = 0;
            if (imagelist.size() % 2 == 0) {
                imageCount = imagelist.size() / 2;
                loadSelectedIds();
            } else {
                // With an odd count every path is a default image and selectIDS stays empty, so
                // taps run behaviors but never swap images.
                imageCount = imagelist.size();
            }

            // Each call appends one button and one defaultBitmapList entry, in path order.
            for (int i = 0; i < imageCount; i++) {
                if (WellavoSetting.IsResourceSD) {
                    load(FileUtils.getInstance().getFileInputStream(imagelist.get(i)));
                } else {
                    load(FileUtils.getInstance().getFileInputStream(this.getContext(), imagelist.get(i)));
                }
            }

            galleryrl.setOrientation(LinearLayout.VERTICAL);
            // One item per button: 6 paths at itemHeight 100 give h = 100 * 3 = 300, three stacked
            // items.
            int h = itemHeight * imageCount;
            galleryrl.measure(View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            // A ScrollView takes a single direct child, so galleryrl holds all the buttons.
            this.addView(galleryrl, lp);
        }
    }

    private void loadSelectedIds() {
        // Example: with 6 paths, imageCount is 3 and indices 3 to 5 are copied into selectIDS.
        int imageCount = imagelist.size() / 2;
        int size = imagelist.size();
        selectedBitmapList = new ArrayList<Bitmap>();
        for (int i = imageCount; i < size; i++) {
            selectIDS.add(imagelist.get(i));
        }
    }

    /**
     * Decodes a selected image from where the book is, as IsResourceSD says, on each tap and keeps
     * it in orginalBitmapList so recyle() frees it. After an OutOfMemoryError, inSampleSize 2 stays
     * set on the shared _option, so every later decode is half width and half height.
     */
    private Bitmap getBitmap(String path) {
        Bitmap bitmap = BitmapUtils.decodeStream(FileUtils.getInstance().getBookInputStream(getContext(), path), _option);

        orginalBitmapList.add(bitmap);
        return bitmap;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {
        // The first event seen sets the start Y even when it is not a down event; scrolling itself
        // is left to ScrollView.
        if (oldTouchValue == 0) {
            oldTouchValue = touchevent.getY();
        }
        switch (touchevent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                oldTouchValue = touchevent.getY();
                break;

            default:
                break;
        }

        return super.onTouchEvent(touchevent);

    }

    @Override
    public void load(InputStream is) {
        // Decodes at full size with the shared options before scaling.
        Bitmap bitmap = BitmapUtils.decodeStream(is, _option);
        orginalBitmapList.add(bitmap);
        // The scaled copy goes into defaultBitmapList at the same index as the button's child
        // position. currentIndex uses that index to restore the previous button's default image.
        // An image that can't be decoded leaves its button without one.
        Bitmap resizeBmp = bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, itemWidth, itemHeight, true);
        defaultBitmapList.add(resizeBmp);
        Drawable dbg = new BitmapDrawable(resizeBmp);

        final ImageButton ib = new ImageButton(_con);
        ib.setBackgroundColor(Color.BLUE);
        ib.setBackgroundDrawable(dbg);
        ib.measure(View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(this.getLayoutParams().height, View.MeasureSpec.EXACTLY));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        // The button is measured with this view's height, but galleryrl lays it out at itemWidth
        // by itemHeight.
        lp.gravity = Gravity.CENTER_VERTICAL;
        galleryrl.addView(ib, lp);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The child index matches both defaultBitmapList and selectIDS, because buttons
                // are added in path order.
                int i = galleryrl.indexOfChild(v);
                // Tapping the button that is already selected skips the swap, but its behaviors
                // still run.
                if (v != currentImageButton) {
                    // First selection: there is no earlier button whose image must be restored.
                    if (currentImageButton == null && selectIDS.size() > 0) {
                        currentImageButton = (ImageButton) v;
                        Drawable dbg = new BitmapDrawable(getBitmap(selectIDS.get(i)));
                        currentImageButton.setBackgroundDrawable(dbg);
                    } else if (selectIDS != null && selectIDS.size() > 0) {
                        if (currentImageButton != null) {
                            // The selected image it leaves is freed, so taps do not pile them up.
                            Bitmap selected = ((BitmapDrawable) currentImageButton.getBackground()).getBitmap();
                            Drawable dbg = new BitmapDrawable(defaultBitmapList.get(currentIndex));
                            currentImageButton.setBackgroundDrawable(dbg);
                            orginalBitmapList.remove(selected);
                            BitmapUtils.recycleBitmap(selected);
                        }
                        Drawable dbg = new BitmapDrawable(getBitmap(selectIDS.get(i)));
                        ((ImageButton) v).setBackgroundDrawable(dbg);
                        currentImageButton = (ImageButton) v;
                    }
                    currentIndex = i;

                }
                // Behaviors get a 1-based index, so a tap on the third button passes 3.
                for (BehaviorEntity behavior : entity.behaviors) {
                    BehaviorHelper.doBeheavorForList(behavior, i + 1, entity.componentId);
                }
            }
        });
    }

    /**
     * Loads one path through load(InputStream) and logs an OutOfMemoryError instead of letting it
     * propagate.
     */
    class runview implements java.lang.Runnable {
        String _name;
        int _index;

        public runview(String name, int index) {
            _name = name;
            _index = index;
        }

        @Override
        public void run() {
            try {
                if (WellavoSetting.IsResourceSD) {
                    load(FileUtils.getInstance().getFileInputStream(_name));
                } else {
                    load(FileUtils.getInstance().getFileInputStream(VerticleSlideClickThree.this.getContext(), _name));
                }
            } catch (OutOfMemoryError e) {

                Log.e("wellavo", "load error", e);
            }
        }

    }


    @Override
    public void setOnBehaviorListener(OnBehaviorListener listener) {

    }

    @Override
    public void setRotation(float degrees) {
    }

    @Override
    public void playAnimation() {
    }

    @Override
    public void stopAnimation() {

    }

    @Override
    public void stop() {
    }

    @Override
    public void hide() {
        // The view is hidden before the hide behavior runs.
        this.setVisibility(View.GONE);
        BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_HIDE");
    }

    @Override
    public void show() {
        this.setVisibility(View.VISIBLE);
        // The view is made visible before the show behavior runs.
        BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_SHOW");
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {
    }

    @Override
    public void recyle() {

        // Each list is checked for null before it is recycled.
        if (selectedBitmapList != null) {
            BitmapUtils.recycleBitmaps(selectedBitmapList);
        }
        if (defaultBitmapList != null) {
            BitmapUtils.recycleBitmaps(defaultBitmapList);
        }

        if (orginalBitmapList != null) {
            BitmapUtils.recycleBitmaps(orginalBitmapList);
        }

        if (galleryrl != null) {
            galleryrl.removeAllViews();
            // With galleryrl set to null, load(InputStream) can no longer add buttons on this
            // instance.
            galleryrl = null;
        }
        this.removeAllViews();
        // Asks the runtime to collect the freed bitmaps; the call is only a hint.
        System.gc();
    }

    @Override
    public void play() {

    }

    @Override
    public void playAnimationAt(int index) {

    }

    @Override
    public WellavoAnimatorUpdateListener getAnimatorUpdateListener() {
        // No animator update listener is given for this component.
        return null;
    }

}
