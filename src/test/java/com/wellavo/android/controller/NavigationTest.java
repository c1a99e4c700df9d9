/*
 * Starts the activity before each test and waits half a second for the start page. It then moves
 * through the book with clicks on the cover buttons, touch sequences sent through the activity,
 * behaviours run directly and taps on the gallery, letting each flip finish by moving
 * Robolectric's clock. Buttons are found by their alignment rules rather than by child index, and
 * the gallery by its type among the book layout's children. IS_AUTOPAGE, isAdapterView and
 * BookState's flip state are shared static state, so they are put back after every test.
 */
package com.wellavo.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wellavo.android.WellavoActivity;
import com.wellavo.android.book.entity.BehaviorEntity;
import com.wellavo.android.book.entity.PageEntity;
import com.wellavo.android.common.BookSetting;
import com.wellavo.android.common.WellavoSetting;
import com.wellavo.android.view.ViewPage;
import com.wellavo.android.view.gallary.base.AbstractGalley;
import com.wellavo.android.view.layout.WellavoRelativeLayout;
import com.wellavo.android.view.pageflip.AbstractPageFlipView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Page navigation of the bundled book (s1: p1, p2 with sub pages p2a and p2b, p3 linked to p3v;
 * s2: p3v .. p8; s4: p9 without navigation), driven through WellavoActivity's buttons, touches
 * and gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	/**
	 * As the tests use them: the bottom right is next, the bottom left previous, the top left
	 * home, and the top right toggles the gallery.
	 */
	private static final int LEFT = RelativeLayout.ALIGN_PARENT_LEFT;
	private static final int RIGHT = RelativeLayout.ALIGN_PARENT_RIGHT;
	private static final int TOP = RelativeLayout.ALIGN_PARENT_TOP;
	private static final int BOTTOM = RelativeLayout.ALIGN_PARENT_BOTTOM;

	private WellavoActivity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(WellavoActivity.class).setup().get();
		idle(500);
	}

	@After
	public void reset() {
		BookSetting.IS_AUTOPAGE = false;
		WellavoSetting.isAdapterView = false;
		// Puts BookState's flip state back so that the next test starts from it.
		BookState.getInstance().restoreFlipState();
	}

	@Test
	public void nextAndPreviousButtonsFlipAndTheNewPagePlays() {
		ViewPage first = BookController.getInstance().getViewPage();
		// The second press comes while the flip plays and is refused.
		button(RIGHT, BOTTOM).performClick();
		// Clicked in the same instant as the first press, so only one page turn may follow.
		button(RIGHT, BOTTOM).performClick();
		idle(1000);
		assertEquals("p2", page());
		// The new page is a child of the book layout, the old page is detached and stopped, and
		// the flip view has removed itself from the overlay.
		assertSame(BookController.getInstance().getWellavoBookLayout(), BookController.getInstance().getViewPage().getParent());
		assertNull(first.getParent());
		assertTrue(first.getViewPageState().isStopped());
		assertNull(BookController.getInstance().getFlipView().getParent());

		button(LEFT, BOTTOM).performClick();
		idle(1000);
		assertEquals("p1", page());
		// p1's square fades in at the beginning: the page was started.
		assertEquals(1, BookController.getInstance().getViewPage().autoPlayCount);
	}

	@Test
	public void nothingMovesAtTheFirstAndLastPageAndLaterFlipsWork() {
		// Previous on the first page of the first section leaves p1 shown.
		button(LEFT, BOTTOM).performClick();
		idle(1000);
		assertEquals("p1", page());
		button(RIGHT, BOTTOM).performClick();
		idle(1000);
		assertEquals("p2", page());

		// p8 is the last page of s2, reached from the gallery of p3v.
		flipTo("p3v");
		button(RIGHT, TOP).performClick();
		idle(500);
		// s2 lists p3v, p4, p5, p6, p7 and p8, so position 5 is p8.
		tapGalleryItem(5);
		assertEquals("p8", page());
		button(RIGHT, BOTTOM).performClick();
		idle(1000);
		// Next on the last page of s2 leaves p8 shown.
		assertEquals("p8", page());
		button(LEFT, BOTTOM).performClick();
		idle(1000);
		assertEquals("p7", page());
	}

	@Test
	public void buttonsShowAndHideByPageIndexAndNavigation() {
		// Hidden as INVISIBLE, which keeps its place in the cover layout, unlike the GONE used on
		// p9.
		assertEquals(View.INVISIBLE, button(LEFT, BOTTOM).getVisibility());
		assertEquals(View.VISIBLE, button(RIGHT, BOTTOM).getVisibility());
		assertEquals(View.VISIBLE, button(LEFT, TOP).getVisibility());
		assertEquals(View.VISIBLE, button(RIGHT, TOP).getVisibility());
		flipTo("p2");
		assertEquals(View.VISIBLE, button(LEFT, BOTTOM).getVisibility());
		assertEquals(View.VISIBLE, button(RIGHT, BOTTOM).getVisibility());
		// p3v stands for p3, the last page of s1.
		flipTo("p3v");
		assertEquals(View.VISIBLE, button(LEFT, BOTTOM).getVisibility());
		assertEquals(View.INVISIBLE, button(RIGHT, BOTTOM).getVisibility());

		BehaviorEntity change = new BehaviorEntity();
		change.FunctionName = "FUNCTION_PAGE_CHANGE";
		change.Value = "p9";
		// Run directly, the behaviour reaches p9 in s4, a section without navigation, so all four
		// buttons are GONE.
		BookController.getInstance().runBehavior(change);
		idle(500);
		assertEquals("p9", page());
		for (int h : new int[] { LEFT, RIGHT })
			for (int v : new int[] { TOP, BOTTOM })
				assertEquals(View.GONE, button(h, v).getVisibility());
	}

	@Test
	public void aSwipeTurnsThePageOnlyWherePagesTurnByHand() {
		// A swipe to the left, dx -120, goes to the next page, and one to the right goes back.
		swipe(-120, 0);
		assertEquals("p2", page());
		swipe(120, 0);
		assertEquals("p1", page());
		flipTo("p2");
		flipTo("p3v");
		swipe(-120, 0);
		// On p3v the same swipe leaves the page where it is.
		assertEquals("p3v", page());
		// The buttons still turn it.
		button(RIGHT, BOTTOM).performClick();
		idle(1000);
		assertEquals("p4", page());
	}

	@Test
	public void componentsOfAnAdapterViewSwipeThroughCompositeEventDispatcher() {
		// The setting switches the components over to CompositeEventDispatcher; the same swipe
		// must still turn the page.
		WellavoSetting.isAdapterView = true;
		swipe(-120, 0);
		assertEquals("p2", page());
	}

	@Test
	public void aVerticalSwipeGoesDownIntoTheSubPagesAndBackUp() {
		swipe(0, -150);
		// p1 has no sub pages, so an upward swipe does nothing there.
		assertEquals("p1", page());
		flipTo("p2");
		swipe(0, -150);
		assertEquals("p2a", page());
		swipe(0, -150);
		assertEquals("p2b", page());
		swipe(0, -150);
		// On the last sub page a further upward swipe stays; downward swipes walk back to p2.
		assertEquals("p2b", page());
		swipe(0, 150);
		assertEquals("p2a", page());
		swipe(0, 150);
		assertEquals("p2", page());
		// Back on the main page, the page turns again.
		flipTo("p3v");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // where drawing shows the page's images
	public void aSubPageFlipStartsFromThePageAsItWasShown() {
		flipTo("p2");
		// The screen as shown, taken before the swipe to compare with what the flip starts from.
		Bitmap shown = ((WellavoRelativeLayout) BookController.getInstance().getWellavoBookLayout()).getCurrentScreen();
		final Bitmap[] turned = new Bitmap[1];
		BookController.getInstance().setSubPageViewFlip(new AbstractPageFlipView(activity) {
			@Override
			public void setBitmap(Bitmap bitmap) {
				// A copy is kept because hide recycles the flip's bitmap when the animation ends.
				turned[0] = bitmap.copy(bitmap.getConfig(), false);
				super.setBitmap(bitmap);
			}
		});
		swipe(0, -150);
		assertEquals("p2a", page());
		// sameAs compares the pixels of the two bitmaps.
		assertTrue(shown.sameAs(turned[0]));
	}

	@Test
	public void homeGoesToTheHomePageHidesTheGalleryAndStopsAutoPaging() {
		// Set before turning to p2 so that p2 schedules an automatic turn.
		BookSetting.IS_AUTOPAGE = true;
		flipTo("p2");
		button(RIGHT, TOP).performClick();
		idle(200);
		assertEquals(View.VISIBLE, gallery().getVisibility());
		button(LEFT, TOP).performClick();
		idle(1000);
		assertEquals("p1", page());
		assertEquals(View.GONE, gallery().getVisibility());
		assertFalse(BookSetting.IS_AUTOPAGE);
		// The turn p2 had scheduled does not come.
		idle(3000);
		// Three seconds later the page is still p1, so the turn scheduled on p2 was dropped.
		assertEquals("p1", page());
	}

	@Test
	public void theGalleryShowsTheSectionsSnapshotsAndATapGoesToThatPage() {
		AbstractGalley gallery = gallery();
		button(RIGHT, TOP).performClick();
		idle(500);
		assertEquals(View.VISIBLE, gallery.getVisibility());
		// s1 has three pages, so the gallery holds three snapshots.
		assertEquals(3, gallery.getCount());
		ImageView thumb = (ImageView) gallery.getChildAt(0);
		// The thumbnail's drawable shows that the snapshot bitmap was loaded.
		assertNotNull(thumb.getDrawable());
		button(RIGHT, TOP).performClick();
		idle(200);
		// A second press on the gallery button hides it and leaves the page unchanged.
		assertEquals(View.GONE, gallery.getVisibility());
		assertEquals("p1", page());

		button(RIGHT, TOP).performClick();
		idle(500);
		tapGalleryItem(1);
		assertEquals(View.GONE, gallery.getVisibility());
		// Position 1 in s1 is p2, and the tap also hides the gallery.
		assertEquals("p2", page());
	}

	@Test
	public void aGoToPageBehaviourCrossesIntoAnotherSection() {
		// p1's GO button goes to p4 in s2; the next page is then s2's.
		View go = (View) BookController.getInstance().getViewPage().getComponentByID("p1_go");
		touch(go, MotionEvent.ACTION_DOWN, 0);
		// The up event's down time is 50 ms before it, so the two events form one short press on
		// the button.
		touch(go, MotionEvent.ACTION_UP, 50);
		idle(1000);
		assertEquals("p4", page());
		button(RIGHT, BOTTOM).performClick();
		idle(1000);
		// After the jump, next follows s2's order: p4 then p5.
		assertEquals("p5", page());
	}

	@Test
	public void aPageOfTheOtherOrientationShowsItsLinkPage() {
		flipTo("p2");
		button(RIGHT, BOTTOM).performClick();
		idle(1000);
		assertEquals("p3v", page());
		// p3 is linked to p3v, and the page shown is p3v with the vertical type.
		assertEquals(ViewPage.PAGE_TYPE_VER, BookController.getInstance().getViewPage().getEntity().getType());
	}

	@Test
	public void withAutoPagingThePageTurnsByItselfOncePlayed() {
		BookSetting.IS_AUTOPAGE = true;
		flipTo("p2");
		idle(1500);
		// The automatic turn comes between 1.5 and 3 seconds after flipTo returns, not before.
		assertEquals("p2", page());
		idle(1500);
		assertEquals("p3v", page());
	}

	@Test
	public void withAutoPagingAPageLeftBeforeItTurnsTurnsNoOther() {
		BookSetting.IS_AUTOPAGE = true;
		flipTo("p2");
		button(LEFT, BOTTOM).performClick();
		idle(3000);
		// p1 stays shown for three seconds: the turn p2 had scheduled does not fire after p2 was
		// left.
		assertEquals("p1", page());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // where a bitmap scaled to its own size is itself
	public void aSnapshotOfTheScreensSizeComesBackUsable() {
		int width = BookSetting.SCREEN_WIDTH, height = BookSetting.SCREEN_HEIGHT;
		// With the screen the size of the snapshot, scaling keeps the bitmap as it is; the static
		// size is restored in finally.
		BookSetting.SCREEN_WIDTH = 64; // the size of snapshots/p2.png
		BookSetting.SCREEN_HEIGHT = 94;
		try {
			PageEntity p2 = BookController.getInstance().getPageEntityByID("p2");
			// The bitmap handed back for the screen's size must not be recycled.
			assertFalse(BookController.getInstance().getSnapShotCashImage(p2).isRecycled());
		} finally {
			BookSetting.SCREEN_WIDTH = width;
			BookSetting.SCREEN_HEIGHT = height;
		}
	}

	private String page() {
		return BookController.getInstance().getViewPage().getEntity().getID();
	}

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Presses next once and checks where it lands. */
	private void flipTo(String pageId) {
		button(RIGHT, BOTTOM).performClick();
		idle(1000);
		assertEquals(pageId, page());
	}

	/**
	 * getRule returns 0 for a rule that is not set, so the first child aligned to both given edges
	 * is returned.
	 */
	private View button(int horizontal, int vertical) {
		ViewGroup cover = activity.coverLayout;
		for (int i = 0; i < cover.getChildCount(); i++) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cover.getChildAt(i).getLayoutParams();
			if (lp.getRule(horizontal) != 0 && lp.getRule(vertical) != 0)
				return cover.getChildAt(i);
		}
		// Fails the test if no child carries both rules.
		throw new AssertionError("no button");
	}

	private AbstractGalley gallery() {
		ViewGroup layout = BookController.getInstance().getWellavoBookLayout();
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof AbstractGalley)
				return (AbstractGalley) layout.getChildAt(i);
		}
		throw new AssertionError("no gallery");
	}

	private void tapGalleryItem(int position) {
		AbstractGalley gallery = gallery();
		// Selecting the item first makes the gallery bring it into view and lay it out; the child
		// index is the position minus the first visible one.
		gallery.setSelection(position);
		idle(500);
		View item = gallery.getChildAt(position - gallery.getFirstVisiblePosition());
		// The tap lands on the item's centre, in the gallery's own coordinates.
		touch(gallery, MotionEvent.ACTION_DOWN, 0, item.getLeft() + item.getWidth() / 2, item.getTop() + item.getHeight() / 2);
		touch(gallery, MotionEvent.ACTION_UP, 50, item.getLeft() + item.getWidth() / 2, item.getTop() + item.getHeight() / 2);
		idle(1000);
	}

	private void touch(View view, int action, long after) {
		touch(view, action, after, view.getWidth() / 2, view.getHeight() / 2);
	}

	private void touch(View view, int action, long after, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The down time is after ms before the event time, so an up sent with 50 looks like a
		// press held 50 ms.
		MotionEvent event = MotionEvent.obtain(now - after, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// recycle gives the event back to the pool once it has been dispatched.
		event.recycle();
	}

	/** A quick swipe from the middle of the window by dx, dy, then the flip is let run. */
	private void swipe(float dx, float dy) {
		// The middle of the 320 by 470 screen.
		float x = 160;
		float y = 235;
		long down = SystemClock.uptimeMillis();
		// Six events 10 ms apart: a down, four moves and an up, 50 ms in all. For dx -120 that is
		// -24 px per step, or 2400 px/s, quick enough for the page to turn.
		for (int i = 0; i <= 5; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, x + dx * i / 5, y + dy * i / 5, 0);
			// Sent through the activity so it reaches whichever view takes the touch, as a real
			// touch would.
			activity.dispatchTouchEvent(event);
			event.recycle();
		}
		idle(1000);
	}
}
