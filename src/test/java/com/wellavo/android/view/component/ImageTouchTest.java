/*
 * Opens the app's activity, turns to page m3 and drives its image components with MotionEvents
 * dispatched to the window's decor view, so the events pass through the same parents a real
 * finger's would. touch turns page coordinates into window coordinates and idles 50 ms after each
 * event so posted work runs; drag and tapButton build on it. The visibility of marker views shows
 * which behaviour ran. The animation tests set the static legacy-animation flag and replace the
 * scroll images' animation lists, which tearDown undoes.
 */
package com.wellavo.android.view.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellavo.android.WellavoActivity;
import com.wellavo.android.book.entity.AnimationEntity;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.core.helper.AnimationHelper;
import com.wellavo.android.view.ViewPage;
import com.wellavo.android.view.component.inter.Component;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Touches on the images of page m3 of the bundled book, sent to the window as a finger would, and
 * the scroll images' own animations.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageTouchTest {
	private View window;
	private ViewPage page;

	@Before
	public void setUp() {
		// setup takes the activity through create, start and resume. The 3000 ms idle lets the
		// first page finish loading before the page change, and the same idle follows the change.
		window = Robolectric.buildActivity(WellavoActivity.class).setup().get().getWindow().getDecorView();
		idle(3000);
		BookController.getInstance().changePageById("m3");
		idle(3000);
		page = BookController.getInstance().getViewPage();
		// Stops every test from running on the wrong page if the change did not take effect.
		assertEquals("m3", page.getEntity().getID());
	}

	// the cached page entities of the scroll images lose the animations the tests give them
	@After
	public void tearDown() {
		AnimationHelper.ISNEWANIMATION = true;
		for (String id : new String[] { "m3_ver", "m3_hor" }) {
			((Component) view(id)).getEntity().anims = new ArrayList<AnimationEntity>();
			((Component) view(id)).getEntity().isPlayAnimationAtBegining = false;
		}
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	View view(String id) {
		return (View) page.getComponentByID(id);
	}

	// One touch event on the window at the page point (x, y).
	void touch(int action, int x, int y, long downTime) {
		int[] at = new int[2];
		// getLocationInWindow gives the page's top-left corner in the window, so adding it turns a
		// page point into a window point; for example, a page at (0, 25) and a point (10, 10) give
		// (10, 35).
		page.getLocationInWindow(at);
		// All events of one gesture share downTime, which ties the moves and the release to their
		// press; the event time is the current uptime.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0);
		window.dispatchTouchEvent(event);
		// obtain takes the event from a pool, so it is returned once dispatched.
		event.recycle();
		idle(50);
	}

	static int centerX(View v) {
		// The centre in the coordinates of the view's parent, which touch treats as page
		// coordinates.
		return v.getLeft() + v.getWidth() / 2;
	}

	static int centerY(View v) {
		return v.getTop() + v.getHeight() / 2;
	}

	// Presses the view's centre, moves the finger in steps to (x, y), rests there and lets go.
	void drag(View v, int x, int y) {
		long down = SystemClock.uptimeMillis();
		int fromX = centerX(v);
		int fromY = centerY(v);
		touch(MotionEvent.ACTION_DOWN, fromX, fromY, down);
		for (int step = 1; step <= 5; step++) {
			// Five equal steps in integer arithmetic; for example, from 100 to 200 the moves land
			// on 120, 140, 160, 180 and 200, the last on the target itself.
			touch(MotionEvent.ACTION_MOVE, fromX + (x - fromX) * step / 5, fromY + (y - fromY) * step / 5, down);
		}
		// resting first, so the release is no fling that turns the page
		idle(200);
		touch(MotionEvent.ACTION_UP, x, y, down);
	}

	@Test
	public void pressAndReleaseRunClickAndMouseUpBehaviours() {
		View click = view("m3_click");
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, centerX(click), centerY(click), down);
		// m3_mark0 shows on the press alone and m3_mark1 only after the release, which tells the
		// two triggers apart.
		assertEquals(View.VISIBLE, view("m3_mark0").getVisibility());
		assertEquals(View.INVISIBLE, view("m3_mark1").getVisibility());
		touch(MotionEvent.ACTION_UP, centerX(click), centerY(click), down);
		assertEquals(View.VISIBLE, view("m3_mark1").getVisibility());

		View wipe = view("m3_wipe");
		down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, centerX(wipe), centerY(wipe), down);
		touch(MotionEvent.ACTION_UP, centerX(wipe), centerY(wipe), down);
		assertEquals(View.VISIBLE, view("m3_mark2").getVisibility());
		// Tapping the wipe image must run its behaviour without turning the page.
		assertEquals("m3", BookController.getInstance().getViewPage().getEntity().getID());
	}

	@Test
	public void storyTellingImageDragsIntoAndOutOfItsSpot() {
		View story = view("m3_story");
		View spot = view("m3_spot");
		int homeX = centerX(story);
		int homeY = centerY(story);

		drag(story, centerX(spot), centerY(spot));
		idle(100);
		// Strict inequalities on all four edges: after the drop, the story image must lie wholly
		// inside the spot.
		assertTrue(spot.getLeft() < story.getLeft() && story.getRight() < spot.getRight());
		assertTrue(spot.getTop() < story.getTop() && story.getBottom() < spot.getBottom());
		assertEquals(View.VISIBLE, view("m3_in").getVisibility());
		assertEquals(View.INVISIBLE, view("m3_out").getVisibility());

		drag(story, homeX, homeY);
		idle(100);
		assertEquals(View.VISIBLE, view("m3_out").getVisibility());
		// Dragged back home, the image's left edge no longer lies inside the spot.
		assertFalse(spot.getLeft() < story.getLeft());
	}

	@Test
	public void pushBackImageReturnsWhereItWas() {
		View back = view("m3_back");
		int left = back.getLeft();
		int top = back.getTop();
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, centerX(back), centerY(back), down);
		// A single move of 60 by 40 px, after which the view must already have followed by more
		// than 40 px to the right.
		touch(MotionEvent.ACTION_MOVE, centerX(back) + 60, centerY(back) + 40, down);
		assertTrue(back.getLeft() > left + 40);
		idle(200);
		// centerX and centerY are read again here, so the release lands where the moved image now
		// is. The image must then snap back to its exact earlier left and top.
		touch(MotionEvent.ACTION_UP, centerX(back), centerY(back), down);
		idle(100);
		assertEquals(left, back.getLeft());
		assertEquals(top, back.getTop());
	}

	@Test
	public void scrollingImageShowsAgainAfterHideAndGifPlayKeepsOneChild() {
		HorizontalImageComponent bar = (HorizontalImageComponent) view("m3_hor");
		tapButton("m3_hide");
		// m3_hide sets GONE rather than INVISIBLE, so the bar leaves the layout.
		assertEquals(View.GONE, bar.getVisibility());
		tapButton("m3_show");
		assertEquals(View.VISIBLE, bar.getVisibility());
		Bitmap shown = ((BitmapDrawable) ((ImageView) bar.getChildAt(0)).getDrawable()).getBitmap();
		// After being shown again, the first child's bitmap must still be usable rather than one
		// recycled while the bar was hidden.
		assertFalse(shown.isRecycled());

		// the page played the GIF at its start; PLAY plays it again in the same child
		ImageWipeGifComponent gif = (ImageWipeGifComponent) view("m3_gif");
		assertEquals(1, gif.getChildCount());
		tapButton("m3_play");
		assertEquals(1, gif.getChildCount());
	}

	@Test
	public void stoppedScrollImagesReloadTheirImageAndSkipTheirDelayedStart() {
		AnimationHelper.ISNEWANIMATION = false;
		// Plays, stops and plays both scroll images with a fade that has no delay and one repeat.
		// After the second play, each first child must hold a bitmap that is not recycled.
		for (String id : new String[] { "m3_ver", "m3_hor" }) {
			ViewGroup bar = (ViewGroup) view(id);
			((Component) bar).getEntity().anims = fadeIn("0", "1");
			((Component) bar).playAnimation();
			((Component) bar).stopAnimation();
			((Component) bar).playAnimation();
			assertFalse(id, ((BitmapDrawable) ((ImageView) bar.getChildAt(0)).getDrawable()).getBitmap().isRecycled());
		}
		// stopped while it waits out its delay of one second
		View ver = view("m3_ver");
		((Component) ver).getEntity().anims = fadeIn("1", "1");
		((Component) ver).playAnimation();
		((Component) ver).stopAnimation();
		// 1500 ms passes the moment the fade would have started after its one-second delay.
		idle(1500);
		assertNull(ver.getAnimation());
	}

	@Test
	public void scrollImagesPlayTheirAnimationRepeatTimes() {
		AnimationHelper.ISNEWANIMATION = false;
		long start = SystemClock.uptimeMillis();
		// Times since start, appended by each bar's completion listener.
		List<Long> ends = new ArrayList<Long>();
		for (String id : new String[] { "m3_ver", "m3_hor" }) {
			Component bar = (Component) view(id);
			bar.getEntity().anims = fadeIn("0", "3");
			// isPlayAnimationAtBegining is set true alongside the three repeats, and tearDown puts
			// both back.
			bar.getEntity().isPlayAnimationAtBegining = true;
			((ComponentListener) bar).registerCallbackListener(() -> ends.add(SystemClock.uptimeMillis() - start));
			bar.playAnimation();
		}
		idle(3000);
		// each completes after three plays of 500 ms
		assertEquals(2, ends.size());
		for (long end : ends) {
			// Three plays of 500 ms end no sooner than 1500 ms, and the 1750 ms upper bound rules
			// out a fourth pass. The list serves as the failure message.
			assertTrue(ends.toString(), end >= 1500 && end < 1750);
		}
	}

	/**
	 * Builds a one-element mutable list holding a 500 ms fade-in, with the delay and repeat given
	 * as strings because the entity fields hold them that way.
	 */
	static ArrayList<AnimationEntity> fadeIn(String delay, String repeat) {
		AnimationEntity fade = new AnimationEntity();
		fade.AnimationType = "ANIMATION_FADEIN";
		fade.Delay = delay;
		fade.Duration = "500";
		fade.Repeat = repeat;
		return new ArrayList<AnimationEntity>(Arrays.asList(fade));
	}

	void tapButton(String id) {
		View button = view(id);
		long down = SystemClock.uptimeMillis();
		// Press and release at the same point with one downTime, each followed by touch's 50 ms
		// idle.
		touch(MotionEvent.ACTION_DOWN, centerX(button), centerY(button), down);
		touch(MotionEvent.ACTION_UP, centerX(button), centerY(button), down);
	}
}
