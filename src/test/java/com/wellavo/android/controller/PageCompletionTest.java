/*
 * Drives the bundled book through the shared helpers of PageComponentsTest, which start the app,
 * change page, tap components and run the main looper for a given number of milliseconds. The
 * autopaging tests switch on the static BookSetting.IS_AUTOPAGE and read the current page id
 * through page() after fixed idles. The last two tests inspect the layout and animations of page
 * a4 directly. The setting and the background music live on static state, so reset runs after
 * every test.
 */
package com.wellavo.android.controller;

import static com.wellavo.android.view.component.PageComponentsTest.goTo;
import static com.wellavo.android.view.component.PageComponentsTest.idle;
import static com.wellavo.android.view.component.PageComponentsTest.startApp;
import static com.wellavo.android.view.component.PageComponentsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.wellavo.android.common.BookSetting;
import com.wellavo.android.view.ViewPage;
import com.wellavo.android.view.component.ImageGifComponent;
import com.wellavo.android.view.component.ImageWipeGifComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pages of section s6 of the bundled book: a group-played page turns by itself once what it
 * plays at the start has ended, and the parts of a4 play.
 */
@RunWith(RobolectricTestRunner.class)
public class PageCompletionTest {

	@Before
	public void setUp() {
		startApp(60000);
	}

	@After
	public void reset() {
		// IS_AUTOPAGE and the background music are static and outlive the test, so they are
		// cleared here; otherwise a later test would start with autopaging on or music playing.
		BookSetting.IS_AUTOPAGE = false;
		BookController.getInstance().setBackgroundMusic(null);
	}

	@Test
	public void aGroupPlayedPageTurnsAfterItsStartAnimationButAnotherStays() {
		BookSetting.IS_AUTOPAGE = true;
		goTo("a1");
		// Timeline for a1: still shown at 1000 ms and turned by 2500 ms. The further 8000 ms then
		// show that a2 does not turn by itself.
		idle(1000);
		assertEquals("a1", page());
		idle(1500);
		assertEquals("a2", page());
		idle(8000);
		assertEquals("a2", page());
	}

	@Test
	public void aGroupPlayedPageTurnsAfterItsCountDownTimerEnds() {
		BookSetting.IS_AUTOPAGE = true;
		goTo("a3");
		// The turn falls between 1500 and 2500 ms after a3 opens.
		idle(1500);
		assertEquals("a3", page());
		idle(1000);
		assertEquals("a4", page());
	}

	@Test
	public void aGroupPlayedPageLeftBeforeItsTurnDoesNotTurnTheNextPage() {
		BookSetting.IS_AUTOPAGE = true;
		goTo("a1");
		// Leaving a1 before its turn must cancel that turn, so a2 is still shown after the idle.
		goTo("a2");
		idle(2000);
		assertEquals("a2", page());
	}

	@Test
	public void aWipeGifNotYetPlayedLeavesTheOthersPlacedAndShowsOncePlayed() {
		ViewPage page = goTo("a4");
		View square = (View) page.getComponentByID("a4_square");
		assertEquals(120, square.getLeft());
		assertEquals(60, square.getWidth());
		ImageWipeGifComponent gif = (ImageWipeGifComponent) page.getComponentByID("a4_gif");
		// Before its play behaviour the wipe gif holds no child view, yet the square is already
		// laid out with its place and size.
		assertNull(gif.getChildAt(0));
		tap("a4_play");
		// Tapping a4_play creates the child gif view with no idle in between, with its image
		// loaded and the same 60 px width as the square.
		ImageGifComponent child = (ImageGifComponent) gif.getChildAt(0);
		assertNotNull(child.getDrawable());
		assertEquals(60, child.getWidth());
	}

	@Test
	public void modulesMoveAlongTheirCatmullRomPaths() {
		ViewPage page = goTo("a4");
		for (String id : new String[] { "a4_path2", "a4_path4" }) {
			Animation move = ((View) page.getComponentByID(id)).getAnimation();
			assertNotNull(id, move);
			Transformation t = new Transformation();
			// Samples each move's transformation 1000 ms after its start. An x translation more
			// than 0.1 away from zero shows the module has left its starting point along the path.
			move.getTransformation(move.getStartTime() + 1000, t);
			float[] values = new float[9];
			t.getMatrix().getValues(values);
			assertNotEquals(id, 0f, values[Matrix.MTRANS_X], 0.1f);
		}
	}

	private String page() {
		// Id of the page entity that the controller singleton shows now.
		return BookController.getInstance().getViewPage().getEntity().getID();
	}
}
