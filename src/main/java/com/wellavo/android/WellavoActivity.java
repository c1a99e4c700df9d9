/*
 * Sets up the screen, hands this activity, the window manager and the decoded book to the
 * BookController singleton, then builds the view tree and plays the book's start page. The root
 * FrameLayout holds the book layout with the navigation layer on top of it; previous and next flip
 * pages through the controller, and all four buttons are passed to it in one call. The gallery is
 * made hidden and sits at the bottom of the book layout, while onPause and onResume pass the
 * lifecycle on to the controller.
 */
package com.wellavo.android;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellavo.android.book.BookDecoder;
import com.wellavo.android.book.entity.Book;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.controller.PageEntityController;
import com.wellavo.android.core.helper.BookHelper;
import com.wellavo.android.view.ViewPage;
import com.wellavo.android.view.gallary.GalleyHelper;
import com.wellavo.android.view.gallary.base.AbstractGalley;
import com.wellavo.android.view.layout.WellavoRelativeLayout;
import com.wellavo.android.view.pageflip.PageFlipView;

/**
 * The start: decodes the bundled book, builds the book layout with the navigation buttons above
 * the pages and plays the book's start page.
 */
public class WellavoActivity extends Activity {

	/**
	 * Holds the navigation buttons; kept above the pages.
	 */
	public RelativeLayout coverLayout;

	private WellavoRelativeLayout bookLayout;
	private AbstractGalley gallery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first, before the controller or any view is created.
		BookHelper.setupScreen(this);
		BookController controller = BookController.getInstance();
		controller.setWellavoActivity(this);
		controller.setWindowManager(getWindowManager());
		Book book = BookDecoder.getInstance().getBook(this);
		controller.setBook(book);

		// A FrameLayout draws its children in the order they are added, so coverLayout, added
		// after bookLayout, is drawn over the pages and its buttons stay clickable above them.
		FrameLayout root = new FrameLayout(this);
		bookLayout = new WellavoRelativeLayout(this);
		root.addView(bookLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		controller.setWellavoBookLayout(bookLayout);

		coverLayout = new RelativeLayout(this);
		root.addView(coverLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// One button per corner: previous bottom-left, next bottom-right, home top-left, gallery
		// top-right.
		ImageButton pre = addButton(R.drawable.btn_prev, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_BOTTOM);
		ImageButton next = addButton(R.drawable.btn_next, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM);
		ImageButton home = addButton(R.drawable.btn_home, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP);
		ImageButton galley = addButton(R.drawable.btn_gallery, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP);
		// Only previous and next get listeners here, with -1 and +1 as the step; home and gallery
		// are only passed to registerButton.
		pre.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BookController.getInstance().flipPage(-1);
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BookController.getInstance().flipPage(1);
			}
		});
		controller.registerButton(pre, next, galley, home);

		// The gallery starts GONE, so it takes no space in bookLayout until it is made visible.
		gallery = GalleyHelper.getGalley(this);
		gallery.setVisibility(View.GONE);
		addGallery();
		controller.setGallery(gallery);
		setFlipView();
		setContentView(root);

		// The start page entity is looked up by the book's start page id, which decodeBook fills
		// in from the first section when book.xml gives none.
		controller.playStartPage(new ViewPage(this, null, book),
				PageEntityController.getInstance().getPageEntityByPageId(this, book.getStartPageID()));
	}

	/**
	 * The button is sized to its image and has a transparent background, so only the drawable
	 * shows; each addRule(int) anchors it to one parent edge, and two rules pick a corner.
	 */
	private ImageButton addButton(int image, int horizontalRule, int verticalRule) {
		ImageButton button = new ImageButton(this);
		button.setImageResource(image);
		button.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(horizontalRule);
		lp.addRule(verticalRule);
		coverLayout.addView(button, lp);
		return button;
	}

	/**
	 * Flip views for pages and for sub pages, made for the current screen.
	 */
	public void setFlipView() {
		// Each call makes two new flip views: one for pages, and one built with vertical
		// orientation for sub pages.
		BookController.getInstance().setFlipView(new PageFlipView(this));
		BookController.getInstance().setSubPageViewFlip(new PageFlipView(this, LinearLayout.VERTICAL));
	}

	/**
	 * Removes the gallery from bookLayout; addGallery puts it back, and since a view can have only
	 * one parent, the two calls have to alternate.
	 */
	public void hideGalley() {
		bookLayout.removeView(gallery);
	}

	public void addGallery() {
		// Full width and as tall as its content, kept at the bottom edge of the book layout.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bookLayout.addView(gallery, lp);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing goes through the controller's current view page, while resuming is left to the
		// controller itself.
		BookController.getInstance().getViewPage().pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BookController.getInstance().resume();
	}
}
