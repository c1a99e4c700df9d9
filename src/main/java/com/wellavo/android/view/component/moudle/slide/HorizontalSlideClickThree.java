/*
 * Shows a vertically scrolling column of image buttons in which the pressed button switches to a
 * pressed or selected image while the button pressed before it goes back to its default image.
 * load() scales the item size, splits the entity's source ids into thirds and builds one button
 * per default id inside the LinearLayout galleryrl. The buttons' listeners share
 * currentImageButton and currentIndex, which carry the highlight from one press to the next.
 * Decoded bitmaps stay in two lists until recyle() frees them and tears down the views.
 */
package com.wellavo.android.view.component.moudle.slide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.book.entity.moudle.MoudleComponentEntity;
import com.wellavo.android.common.BookSetting;
import com.wellavo.android.common.WellavoSetting;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.core.helper.animation.WellavoAnimatorUpdateListener;
import com.wellavo.android.core.utils.BitmapUtils;
import com.wellavo.android.core.utils.FileUtils;
import com.wellavo.android.view.component.inter.Component;
import com.wellavo.android.view.component.inter.ComponentPost;
import com.wellavo.android.view.component.listener.OnBehaviorListener;

import java.io.InputStream;
import java.util.ArrayList;

public class HorizontalSlideClickThree extends ScrollView implements Component,ComponentPost{
	BitmapFactory.Options _option = new BitmapFactory.Options();

	Context _con;
	LinearLayout galleryrl;
	ComponentEntity entity;
	public static boolean CHANGEBUTTON = false;
	public static boolean ISHORIZONTAL = true;
	/**
	 * Default images, kept in the same order as the buttons in galleryrl, so a button's child
	 * index also indexes this list.
	 */
	private ArrayList<Bitmap> defaultBitmapList = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> selectedBitmapList = new ArrayList<Bitmap>();
	/**
	 * Filled by loadDownAndSelectedIds and indexed by button position in the touch listeners.
	 */
	private ArrayList<String> selectIDS = new ArrayList<String>();
	private ArrayList<String> downIDS = new ArrayList<String>();
	private float oldTouchValue = 0;
	/**
	 * Index of currentImageButton among galleryrl's children. It starts at 0 before any press and
	 * is read on every release.
	 */
	private int currentIndex = 0;
	private ImageButton currentImageButton;
	private ArrayList<String> imagelist;

	private int itemWidth, itemHeight;

	public HorizontalSlideClickThree(Context context) {
		super(context);
		_con = context;
		galleryrl = new LinearLayout(context);
	}

	/**
	 * Only this constructor sets the entity and an empty imagelist. With the one-argument form,
	 * setEntity must run before load(), which casts the entity straight away.
	 */
	public HorizontalSlideClickThree(Context context, ComponentEntity entity) {
		super(context);
		_con = context;
		this.entity = entity;
		galleryrl = new LinearLayout(context);
		imagelist = new ArrayList<String>();
		setVerticalScrollBarEnabled(false);
	}

	@Override
	public ComponentEntity getEntity() {
		return entity;
	}

	@Override
	public void setEntity(ComponentEntity entity) {
		// The cast throws ClassCastException for any entity that is not a MoudleComponentEntity.
		this.entity = (MoudleComponentEntity) entity;
	}

	@Override
	public void load() {

		// Layout params must already be set on this view. The item width is the view's own width,
		// so for example 400 with RESIZE_WIDTH 1.5 becomes 600.
		itemWidth = getLayoutParams().width;
		itemHeight = ((MoudleComponentEntity) entity).getItemHeight();
		
		// FitScreen scales each axis by its own factor. Otherwise a single RESIZE_COUNT factor
		// keeps the item's aspect ratio.
		if (WellavoSetting.FitScreen) {
			itemWidth = (int) (itemWidth * BookSetting.RESIZE_WIDTH);
			itemHeight = (int) (itemHeight * BookSetting.RESIZE_HEIGHT);
		} else {
			itemWidth = (int) (itemWidth * BookSetting.RESIZE_COUNT);
			itemHeight = (int) (itemHeight * BookSetting.RESIZE_COUNT);
		}
		if ((((MoudleComponentEntity) entity).getSourceIDList() != null && (((MoudleComponentEntity) entity)
				.getSourceIDList().size()) > 0)) {

			imagelist = ((MoudleComponentEntity) entity).getSourceIDList();

			LayoutParams lp = new LayoutParams(this.getLayoutParams().width,
					this.getLayoutParams().height);
			// Integer division: 9 ids give count 3, so ids 0 to 2 become buttons. 10 ids still
			// give count 3, and the extra id lands in selectIDS. Fewer than 3 ids give no buttons,
			// but the empty column is still added.
			int count = imagelist.size()/3;
			// Must run before any press, since the listeners index downIDS and selectIDS by button
			// position.
			loadDownAndSelectedIds();
			for (int i = 0; i < count; i++) {
				if(WellavoSetting.IsResourceSD){
					load(FileUtils.getInstance()
							.getFileInputStream(imagelist.get(i)));
				}else{
					load(FileUtils.getInstance().getFileInputStream(
							this.getContext(), imagelist.get(i)));
				}
			}
			galleryrl.setOrientation(LinearLayout.VERTICAL);
			// The column is pre-measured at itemHeight per button, so 3 buttons of 300 give 900.
			int height = itemHeight*count;
			galleryrl.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			this.addView(galleryrl, lp);
		}
	}

	// The source list holds three equal parts: default, pressed and selected images.
	private void loadDownAndSelectedIds() {
		int count = imagelist.size()/3;
		int size = imagelist.size();
		for (int i= count; i<count*2; i++) {
			downIDS.add(imagelist.get(i));
		}
		for (int i= count*2; i<size; i++) {
			selectIDS.add(imagelist.get(i));
		}
	}
	/**
	 * Reads from where the book is, as IsResourceSD says. Every result, even null, is kept in
	 * selectedBitmapList so that recyle() can free it.
	 */
	private Bitmap getBitmap(String id){
		// Once memory runs out, the shared options keep inSampleSize 2, so every later decode in
		// this view is half size.
		Bitmap bitmap = BitmapUtils.decodeStream(FileUtils.getInstance().getBookInputStream(
				this.getContext(), id), _option);
		selectedBitmapList.add(bitmap);
		return bitmap;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
		if (oldTouchValue == 0) {
			oldTouchValue = touchevent.getY();
		}
		switch (touchevent.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			oldTouchValue = touchevent.getY();
			break;
		}
		// Scrolling itself is left entirely to ScrollView.
		return super.onTouchEvent(touchevent);
	}

	@Override
	public void load(InputStream is) {

		// Called once per default id from load(). Each call appends the bitmap and its button
		// together, which keeps both in the same order.
		Bitmap bitmap = BitmapUtils.decodeStream(is, _option);
		defaultBitmapList.add(bitmap);
		Drawable dbg = new BitmapDrawable(bitmap);
		ImageButton ib = new ImageButton(_con);
		ib.setBackgroundDrawable(dbg);
		ib.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getLayoutParams().height, MeasureSpec.EXACTLY));
		// LayoutParams here is FrameLayout.LayoutParams, inherited through ScrollView. The
		// pre-measure above uses this view's height, while these params ask for itemHeight.
		LayoutParams lp = new LayoutParams(itemWidth, itemHeight);
		lp.gravity = Gravity.CENTER_VERTICAL;
		galleryrl.addView(ib, lp);
		// The listener returns true for every action and acts only on DOWN and UP.
		ib.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					int i = galleryrl.indexOfChild(v);
					if (v != currentImageButton) {
						// The very first press skips the pressed image and shows the selected one
						// at once.
						if (currentImageButton == null) {
							currentImageButton = (ImageButton) v;
							Drawable dbg1 = new BitmapDrawable(
									getBitmap(selectIDS.get(i)));
							currentImageButton.setBackgroundDrawable(dbg1);
						}else if (null != selectIDS && selectIDS.size() > 0){
							if (currentImageButton != null) {
								Drawable dbg1 = new BitmapDrawable(
										defaultBitmapList.get(currentIndex));
								currentImageButton.setBackgroundDrawable(dbg1);
							}
							Drawable dbg = new BitmapDrawable(
									getBitmap(downIDS.get(i)));
							((ImageButton) v).setBackgroundDrawable(dbg);
							currentImageButton = (ImageButton) v;
						}
						currentIndex = i;
					}
					break;
				// Trace: pressing button 2 after button 0 puts button 0 back to default and shows
				// pressed image 2 while held, then selected image 2 on release. Pressing the
				// current button again changes nothing on DOWN and decodes its selected image
				// again on UP.
				case MotionEvent.ACTION_UP:
					Drawable dbg = new BitmapDrawable(
							getBitmap(selectIDS.get(currentIndex)));
					v.setBackgroundDrawable(dbg);
					break;
				}
				return true;
			}
		});
	}

	@Override
	public void setOnBehaviorListener(OnBehaviorListener listener) {
	}

	@Override
	public void setRotation(float rotation) {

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
		// GONE also gives up this view's space in the parent layout.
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
	public void recyle() {
		// Frees every decoded bitmap and sets galleryrl to null, so load() cannot run again on
		// this instance.
		if(null!=selectedBitmapList){
			BitmapUtils.recycleBitmaps(selectedBitmapList);
		}
		if(null!=defaultBitmapList){
			BitmapUtils.recycleBitmaps(defaultBitmapList);
		}
		if(null!=galleryrl){
			galleryrl.removeAllViews();
			galleryrl = null;
		}
		this.removeAllViews();
		System.gc();
	}

	@Override
	public void play() {
		
	}

	@Override
	public void playAnimationAt(int frameIndex) {
		
	}

	@Override
	public WellavoAnimatorUpdateListener getAnimatorUpdateListener() {
		return null;
	}
}
