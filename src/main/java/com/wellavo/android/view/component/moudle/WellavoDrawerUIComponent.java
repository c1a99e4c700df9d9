/*
 * Builds the drawer inside load(). load() reads the box size from the layout params, lines up the
 * handle and a scrolling strip of images in one LinearLayout (drawer), and shifts the drawer by
 * panelSize so only the handle shows. showMenu and hideMenu animate that shift between 0 and
 * panelSize, and opened records which one the next handle tap calls. Each bitmap decoded through
 * image() is kept in bitmaps until recyle frees them and drops the drawer. play, pause, resume and
 * stop do nothing.
 */
package com.wellavo.android.view.component.moudle;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.wellavo.android.animation.AnimationExcutor;
import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.book.entity.moudle.MoudleComponentEntity;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.core.helper.animation.WellavoAnimatorUpdateListener;
import com.wellavo.android.core.utils.BitmapUtils;
import com.wellavo.android.core.utils.ScreenUtils;
import com.wellavo.android.view.component.inter.Component;
import com.wellavo.android.view.component.inter.ComponentPost;
import com.wellavo.android.view.component.listener.OnBehaviorListener;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Drawer module shared by WellavoVerBottomUIComponent and WellavoHorRightUIComponent. A handle
 * (the entity's localSourceId image) sits on the bottom / right edge of the component's box;
 * tapping it slides out a scrolling panel of the entity's images, tapping again or hideMenu()
 * slides it back so only the handle shows. The panel is itemHeight (bottom) / itemWidth (right)
 * thick, or three quarters of the box when unset. Tapping an image runs the entity's
 * BEHAVIOR_ON_TEMPLATE_ITEM_CLICK behaviours for its index.
 */
abstract class WellavoDrawerUIComponent extends FrameLayout implements Component, ComponentPost {
	/**
	 * Length in ms of each open or close slide.
	 */
	public static final int SLIDE_DURATION = 300;

	ComponentEntity entity;
	/**
	 * Picks the axis for everything: height or width as the box, translationY or translationX, and
	 * the orientation of the strip and the drawer.
	 */
	private final boolean fromBottom;
	LinearLayout drawer;
	ImageView handle;
	/**
	 * The distance the drawer slides: an offset of 0 shows the panel and an offset of panelSize
	 * hides it.
	 */
	private int panelSize;
	private boolean opened = false;
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

	WellavoDrawerUIComponent(Context context, ComponentEntity entity, boolean fromBottom) {
		super(context);
		this.entity = entity;
		this.fromBottom = fromBottom;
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
		// The entity must be a MoudleComponentEntity; any other type throws ClassCastException
		// here.
		MoudleComponentEntity moudle = (MoudleComponentEntity) entity;
		int width = getLayoutParams().width;
		int height = getLayoutParams().height;
		int itemWidth = (int) ScreenUtils.getHorScreenValue(moudle.getItemWidth());
		int itemHeight = (int) ScreenUtils.getVerScreenValue(moudle.getItemHeight());
		int box = fromBottom ? height : width;
		int size = fromBottom ? itemHeight : itemWidth;
		// For a bottom drawer with box 400 and itemHeight 100, the panel is 100 and the handle
		// 300. With itemHeight 0, or 400 or more, the panel is 400*3/4 = 300 and the handle 100;
		// integer math gives 300 for a box of 401 too.
		panelSize = size > 0 && size < box ? size : box * 3 / 4;
		// The handle takes the rest, so handle plus panel always fill the box exactly.
		int handleSize = box - panelSize;
		// Items run along the panel; unset, they are square.
		if (fromBottom) {
			itemHeight = panelSize;
			itemWidth = itemWidth > 0 ? itemWidth : panelSize;
		} else {
			itemWidth = panelSize;
			itemHeight = itemHeight > 0 ? itemHeight : panelSize;
		}

		handle = new ImageView(getContext());
		handle.setScaleType(ImageView.ScaleType.FIT_XY);
		// The handle image is decoded at the handle's own size: the full width by handleSize for a
		// bottom drawer.
		handle.setImageBitmap(image(entity.localSourceId, fromBottom ? width : handleSize, fromBottom ? handleSize : height));
		handle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (opened) {
					hideMenu();
				} else {
					showMenu();
				}
			}
		});

		LinearLayout items = new LinearLayout(getContext());
		items.setOrientation(fromBottom ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		// The position in the source list is the index passed to the click behaviour; each
		// listener captures its own final copy.
		ArrayList<String> ids = moudle.getSourceIDList();
		for (int i = 0; i < ids.size(); i++) {
			final int index = i;
			ImageView item = new ImageView(getContext());
			item.setScaleType(ImageView.ScaleType.FIT_XY);
			item.setImageBitmap(image(ids.get(i), itemWidth, itemHeight));
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BookController.runTargetBeheavor(entity, index, "BEHAVIOR_ON_TEMPLATE_ITEM_CLICK");
				}
			});
			items.addView(item, new LinearLayout.LayoutParams(itemWidth, itemHeight));
		}
		// The scroll direction matches the strip: a HorizontalScrollView for a row of images, a
		// ScrollView for a column.
		FrameLayout panel = fromBottom ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
		panel.addView(items);

		drawer = new LinearLayout(getContext());
		drawer.setOrientation(fromBottom ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		// The handle comes before the panel. Closed, a 400 box with a 300 panel is shifted down by
		// 300, which puts the handle at 300..400 and the panel below the box.
		drawer.addView(handle, fromBottom ? new LinearLayout.LayoutParams(width, handleSize)
				: new LinearLayout.LayoutParams(handleSize, height));
		drawer.addView(panel, fromBottom ? new LinearLayout.LayoutParams(width, panelSize)
				: new LinearLayout.LayoutParams(panelSize, height));
		addView(drawer, new LayoutParams(width, height));
		// Closed at first: the panel lies past the box's edge, where the box clips it.
		setOffset(panelSize);
	}

	private Bitmap image(String id, int width, int height) {
		// Every decoded bitmap is recorded, including the handle's, so recyle can free all of
		// them.
		Bitmap bitmap = BitmapUtils.getBitMap(id, getContext(), width, height);
		bitmaps.add(bitmap);
		return bitmap;
	}

	/**
	 * Sets the offset at once with no animation; load() uses it for the closed starting state.
	 */
	private void setOffset(int offset) {
		if (fromBottom) {
			drawer.setTranslationY(offset);
		} else {
			drawer.setTranslationX(offset);
		}
	}

	private void slideTo(int offset) {
		if (fromBottom) {
			// Starting a new animation on the same property cancels the running one, so a tap
			// during a slide turns it around from where the drawer is.
			drawer.animate().translationY(offset).setDuration(SLIDE_DURATION);
		} else {
			drawer.animate().translationX(offset).setDuration(SLIDE_DURATION);
		}
	}

	public void showMenu() {
		// The flag flips before the slide starts, so a second tap during the slide reverses it.
		opened = true;
		slideTo(0);
	}

	public void hideMenu() {
		opened = false;
		// drawer is null before load() and after recyle; hideMenu then only clears the flag.
		if (drawer != null) {
			slideTo(panelSize);
		}
	}

	@Override
	public void load(InputStream is) {
	}

	@Override
	public void setOnBehaviorListener(OnBehaviorListener onBehaviorListener) {
	}

	@Override
	public void playAnimation() {
		// A new executor on each call, using the entity's animations and its x, y as scaled by
		// ComponentHelper.
		AnimationExcutor excutor = new AnimationExcutor();
		excutor.playAnimation(entity.anims, this, entity.x, entity.y);
	}

	@Override
	public void playAnimationAt(int position) {
	}

	@Override
	public void play() {
	}

	@Override
	public void stopAnimation() {
		clearAnimation();
	}

	@Override
	public void stop() {
	}

	@Override
	public void hide() {
		// GONE frees the layout space, unlike WebComponent's INVISIBLE.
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
		// The views are removed before their bitmaps are recycled, so no ImageView is left drawing
		// a freed bitmap; clearing drawer turns later hideMenu calls into flag-only calls.
		removeAllViews();
		drawer = null;
		BitmapUtils.recycleBitmaps(bitmaps);
		bitmaps.clear();
	}

	@Override
	public WellavoAnimatorUpdateListener getAnimatorUpdateListener() {
		return null;
	}
}
