/*
 * Starts the app and visits the module pages m1 and m2, checking slideshows, drawers, the zoom
 * image, button strips, sliding viewers, the 360 flipper and the image sequence by what they show
 * and how they answer touches. Most touches go through the window's decor view via touch, which
 * adds the view's window location to a view-local point; a few tests dispatch to a component
 * directly. Native graphics mode gives real bitmaps and pixels, which the drawing test reads. One
 * test points the book path at a temporary folder and sets the storage flag, resetting both in
 * finally.
 */
package com.wellavo.android.view.component.moudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellavo.android.WellavoActivity;
import com.wellavo.android.book.entity.moudle.MoudleComponentEntity;
import com.wellavo.android.common.BookSetting;
import com.wellavo.android.common.WellavoSetting;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.view.ViewPage;
import com.wellavo.android.view.component.ImageZoomComponent;
import com.wellavo.android.view.component.inter.Component;
import com.wellavo.android.view.component.moudle.slide.HorizontalSlide;
import com.wellavo.android.view.component.moudle.slide.HorizontalSlideClickThree;
import com.wellavo.android.view.component.moudle.slide.HorizontalSlideClickTwo;
import com.wellavo.android.view.component.moudle.slide.VerticleSlide;
import com.wellavo.android.view.component.moudle.slide.VerticleSlideClickThree;
import com.wellavo.android.view.component.moudle.surface.SurfaceViewImageSeq;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

/**
 * The module pages of the bundled book: m1 (slideshows, zoom image, drawers) and m2 (the first
 * commit's modules), driven by touches on the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModulePagesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private View window;

	@Before
	public void setUp() {
		// setup takes the activity through resume; the 3000 ms idle lets the opening page load
		// before any test changes page.
		window = Robolectric.buildActivity(WellavoActivity.class).setup().get().getWindow().getDecorView();
		idle(3000);
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Waits 3000 ms after the change, then checks the page id so a test never runs on the page it
	 * meant to leave.
	 */
	static ViewPage goTo(String pageId) {
		BookController.getInstance().changePageById(pageId);
		idle(3000);
		ViewPage page = BookController.getInstance().getViewPage();
		assertEquals(pageId, page.getEntity().getID());
		return page;
	}

	static View view(ViewPage page, String id) {
		return (View) page.getComponentByID(id);
	}

	// One touch event on the window at (x, y) of the view.
	void touch(View view, int action, float x, float y, long downTime) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The view-local point plus the view's window location becomes a window point; for
		// example, a view at (40, 100) tapped at (10, 5) receives (50, 105).
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0);
		window.dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(View view, float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, x, y, down);
		// The 50 ms idles between press and release, and after the release, let posted handlers
		// run before the next event.
		idle(50);
		touch(view, MotionEvent.ACTION_UP, x, y, down);
		idle(50);
	}

	static Bitmap bitmapOf(Drawable drawable) {
		// A drawable that is not a BitmapDrawable throws ClassCastException here, which fails the
		// test.
		return ((BitmapDrawable) drawable).getBitmap();
	}

	static Bitmap shown(View view) {
		return bitmapOf(((ImageView) view).getDrawable());
	}

	@Test
	public void slideshowsShowTheirImagesAndMoveOnWhenPlayed() {
		ViewPage page = goTo("m1");
		HorizontalSlide hor = (HorizontalSlide) view(page, "m1_hslide");
		VerticleSlide ver = (VerticleSlide) view(page, "m1_vslide");
		assertEquals(3, hor.getChildCount());
		assertEquals(2, ver.getChildCount());
		// The third image is scaled to the slideshow's full width.
		assertEquals(hor.getWidth(), shown(hor.getChildAt(2)).getWidth());
		assertEquals(0, hor.getDisplayedChild());

		// Each FLIP_INTERVAL moves both slideshows on by one. The vertical one, with two images,
		// wraps from 1 back to 0 while the horizontal one reaches 2.
		idle(WellavoViewFlipper.FLIP_INTERVAL);
		assertEquals(1, hor.getDisplayedChild());
		assertEquals(1, ver.getDisplayedChild());
		idle(WellavoViewFlipper.FLIP_INTERVAL);
		assertEquals(2, hor.getDisplayedChild());
		assertEquals(0, ver.getDisplayedChild());

		// a paused page holds the slideshow until it resumes
		page.pause();
		// Two intervals pass while paused and the horizontal one stays on 2; one interval after
		// resume, it wraps to 0.
		idle(2 * WellavoViewFlipper.FLIP_INTERVAL);
		assertEquals(2, hor.getDisplayedChild());
		page.resume();
		idle(WellavoViewFlipper.FLIP_INTERVAL);
		assertEquals(0, hor.getDisplayedChild());
	}

	@Test
	public void drawerHandleOpensItsImagesAndHideMenuClosesThem() {
		ViewPage page = goTo("m1");
		WellavoVerBottomUIComponent bottom = (WellavoVerBottomUIComponent) view(page, "m1_bottom");
		// The items row is the first child of the drawer's second child, and it must hold five
		// items.
		ViewGroup items = (ViewGroup) ((ViewGroup) bottom.drawer.getChildAt(1)).getChildAt(0);
		assertEquals(5, items.getChildCount());
		float closed = bottom.drawer.getTranslationY();
		// closed, only the handle shows at the bottom of the box
		assertEquals(bottom.getHeight() - bottom.handle.getHeight(), closed, 0.5f);
		assertTrue(closed > 0);

		// Tapping the handle slides the drawer open to a translation of 0 within the 500 ms idle.
		tap(bottom.handle, 10, 5);
		idle(500);
		assertEquals(0f, bottom.drawer.getTranslationY(), 0.01f);
		// The first item's behaviour hides m1_hslide.
		tap(items.getChildAt(0), 10, 10);
		assertEquals(View.GONE, view(page, "m1_hslide").getVisibility());

		// hideMenu slides the open drawer back to its closed translation.
		page.hideMenu();
		idle(500);
		assertEquals(closed, bottom.drawer.getTranslationY(), 0.01f);

		WellavoHorRightUIComponent right = (WellavoHorRightUIComponent) view(page, "m1_right");
		float rightClosed = right.drawer.getTranslationX();
		// The right drawer closes sideways, its closed translationX leaving only the handle's
		// width showing; the handle toggles it both ways.
		assertEquals(right.getWidth() - right.handle.getWidth(), rightClosed, 0.5f);
		tap(right.handle, 5, 10);
		idle(500);
		assertEquals(0f, right.drawer.getTranslationX(), 0.01f);
		tap(right.handle, 5, 10);
		idle(500);
		assertEquals(rightClosed, right.drawer.getTranslationX(), 0.01f);
	}

	@Test
	public void zoomImageZoomsEasedOnDoubleTapAndBack() {
		ViewPage page = goTo("m1");
		ImageZoomComponent zoom = (ImageZoomComponent) view(page, "m1_zoom");
		// the image is decoded at the view's own size, so scaling hands back the same bitmap
		assertEquals(zoom.getWidth(), shown(zoom).getWidth());
		assertFalse(shown(zoom).isRecycled());
		// The scale starts at 1 before any tap.
		assertEquals(1f, zoom.getScale(), 0.001f);

		tap(zoom, 30, 30);
		// Two taps, each split and followed by the 50 ms idles inside tap, count as a double tap.
		tap(zoom, 30, 30);
		// 100 ms after the second tap: the zoom runs ahead of a straight line to 2
		float early = zoom.getScale();
		assertTrue(String.valueOf(early), early > 1.5f && early < 2f);
		idle(400);
		// 400 ms more brings the scale to exactly 2, and a second double tap returns it to 1.
		assertEquals(2f, zoom.getScale(), 0.001f);

		tap(zoom, 30, 30);
		tap(zoom, 30, 30);
		idle(400);
		assertEquals(1f, zoom.getScale(), 0.001f);

		// two fingers 200 px apart spreading to 400 px
		long down = SystemClock.uptimeMillis();
		// The first finger goes down at x 0, and the second joins at 200 with pointer index 1
		// shifted into the action.
		zoom.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_DOWN, 0));
		zoom.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 200));
		for (int i = 1; i <= 10; i++) {
			idle(20);
			// Each move widens the gap by 20 px, from 200 to 400 after ten moves 20 ms apart; the
			// scale must grow past 1.5 yet stay within MAX_ZOOM.
			zoom.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, -10 * i, 200 + 10 * i));
		}
		assertTrue(zoom.getScale() > 1.5f && zoom.getScale() <= ImageZoomComponent.MAX_ZOOM);
	}

	// A touch of one finger, or two, at these x on one line.
	static MotionEvent fingers(long down, int action, float... xs) {
		// Pointer ids follow the array index, and all fingers sit at y = 60 with full pressure.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 60;
			coords[i].pressure = 1;
		}
		// Meta and button state are 0, both precisions are 1, and device id, edge flags, source
		// and flags are all 0.
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void firstCommitModulesShowTheirImages() {
		ViewPage page = goTo("m2");
		// button strips: one button per default image
		assertEquals(5, ((ViewGroup) ((ViewGroup) view(page, "m2_hclick")).getChildAt(0)).getChildCount());
		assertEquals(3, ((ViewGroup) ((ViewGroup) view(page, "m2_vclick3")).getChildAt(0)).getChildCount());
		ViewGroup cells = (ViewGroup) ((ViewGroup) view(page, "m2_hclick3")).getChildAt(0);
		assertEquals(3, cells.getChildCount());
		// The third cell's background must be a decoded bitmap with a real width.
		assertTrue(bitmapOf(cells.getChildAt(2).getBackground()).getWidth() > 0);
		assertEquals(View.VISIBLE, view(page, "m2_seq").getVisibility());
		assertTrue(shown(view(page, "m2_360")).getWidth() > 0);

		// the sliding viewers draw their first image
		Bitmap screen = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
		page.draw(new Canvas(screen));
		int background = screen.getPixel(2, 2);
		for (String id : new String[] { "m2_hinter", "m2_vinter" }) {
			View v = view(page, id);
			// Each viewer's centre pixel must differ from that background, showing it drew
			// something there.
			assertNotEquals(id, background, screen.getPixel(v.getLeft() + v.getWidth() / 2, v.getTop() + v.getHeight() / 2));
		}
	}

	@Test
	public void slidingViewerTapRunsOnlyTheTappedImagesBehaviour() {
		ViewPage page = goTo("m2");
		// Each viewer is tapped once at (20, 20): mark0 and mark2 must show while mark1 and mark3
		// stay hidden.
		tap(view(page, "m2_hinter"), 20, 20);
		tap(view(page, "m2_vinter"), 20, 20);
		assertEquals(View.VISIBLE, view(page, "m2_mark0").getVisibility());
		assertEquals(View.INVISIBLE, view(page, "m2_mark1").getVisibility());
		assertEquals(View.VISIBLE, view(page, "m2_mark2").getVisibility());
		assertEquals(View.INVISIBLE, view(page, "m2_mark3").getVisibility());
	}

	@Test
	public void threeSixtyViewStepsOneImagePerDrag() {
		Wellavo3DViewFlipper flipper = (Wellavo3DViewFlipper) view(goTo("m2"), "m2_360");
		// a drag to the left in four moves
		long down = SystemClock.uptimeMillis();
		// x runs 100, 80, 60, 40, 20: a down at 100 and four moves, 80 px to the left in all, then
		// the release at 10.
		for (int x = 100; x >= 20; x -= 20) {
			flipper.dispatchTouchEvent(MotionEvent.obtain(down, down, x == 100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, 10, 0));
		}
		flipper.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 10, 10, 0));
		// currentIndex, read directly, must be 1 after the one drag.
		assertEquals(1, flipper.currentIndex);
	}

	@Test
	public void modulesWithoutImagesOrWithUndecodableOnesStillLoad() {
		ViewPage page = goTo("m2");
		// Fresh module entities with no images; loading both views and tapping the slider must not
		// throw.
		WellavoViewFlipperVerticleInter slider = new WellavoViewFlipperVerticleInter(page.getContext(), new MoudleComponentEntity());
		Wellavo3DViewFlipper flipper = new Wellavo3DViewFlipper(page.getContext(), new MoudleComponentEntity());
		for (View v : new View[] { slider, flipper }) {
			v.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
			((Component) v).load();
		}
		long down = SystemClock.uptimeMillis();
		slider.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 10, 10, 0));

		// bytes that are no image: the sequence keeps its image, the column gets a button without one
		((SurfaceViewImageSeq) view(page, "m2_seq")).loadBitmap(new ByteArrayInputStream(new byte[16]));
		VerticleSlideClickThree column = (VerticleSlideClickThree) view(page, "m2_vclick3");
		column.load(new ByteArrayInputStream(new byte[16]));
		// Loading the undecodable stream adds one button to the column's three, making four.
		assertEquals(4, ((ViewGroup) column.getChildAt(0)).getChildCount());
	}

	@Test
	public void buttonStripsShowPressedImagesOfABookOnStorage() throws Exception {
		// The asset is copied into the temporary folder as red.png so it can be read as a file of
		// a book on storage.
		Files.copy(window.getContext().getAssets().open("book/images/red_square.png"), new File(folder.getRoot(), "red.png").toPath());
		String bookPath = BookSetting.BOOK_PATH;
		// IsResourceSD and BOOK_PATH are static settings. The old path is saved first, and finally
		// restores it and sets the flag to false even if an assertion fails.
		WellavoSetting.IsResourceSD = true;
		BookSetting.BOOK_PATH = folder.getRoot().getPath() + "/";
		try {
			MoudleComponentEntity entity = new MoudleComponentEntity();
			// Six normal images and one pressed image, each item 50 by 50.
			entity.getSourceIDList().addAll(Collections.nCopies(6, "red.png"));
			entity.getDownIDList().add("red.png");
			entity.setItemWidth(50);
			entity.setItemHeight(50);
			View[] strips = { new HorizontalSlideClickTwo(window.getContext(), entity), new HorizontalSlideClickThree(window.getContext(), entity),
					new VerticleSlideClickThree(window.getContext(), entity) };
			for (View strip : strips) {
				strip.setLayoutParams(new ViewGroup.LayoutParams(100, 300));
				((Component) strip).load();
				View button = ((ViewGroup) ((ViewGroup) strip).getChildAt(0)).getChildAt(0);
				long down = SystemClock.uptimeMillis();
				button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
				// The first button gets a press and a click. After 300 ms its background must
				// still be a bitmap, and the strip's class name labels any failure.
				button.performClick();
				idle(300);
				assertNotNull(strip.getClass().getSimpleName(), bitmapOf(button.getBackground()));
			}
		} finally {
			WellavoSetting.IsResourceSD = false;
			BookSetting.BOOK_PATH = bookPath;
		}
	}

	@Test
	public void clickStripStopsScrollingWhenStopped() {
		HorizontalSlideClickTwo strip = (HorizontalSlideClickTwo) view(goTo("m2"), "m2_hclick");
		strip.play();
		// Two seconds of play must scroll the strip past 0; after stop, two more seconds must
		// leave scrollX exactly where it was.
		idle(2000);
		strip.stop();
		int x = strip.getScrollX();
		assertTrue(x > 0);
		idle(2000);
		assertEquals(x, strip.getScrollX());
	}
}
