package com.wellavo.android.core.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.wellavo.android.WellavoActivity;
import com.wellavo.android.animation.myanimation.MyAlphaAnimation;
import com.wellavo.android.animation.myanimation.MyTranslateAnimation;
import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.view.ViewPage;
import com.wellavo.android.view.component.inter.Component;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The animation engine (AnimationHelper's view-animation path) on page p7 of the bundled book: a
 * square that fades in (400 ms) and then moves right (100 ms delay, 400 ms), twice over, with a
 * mark shown by each of its play and end behaviours.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimationHelperTest {

	private ActivityController<WellavoActivity> controller;
	private ViewPage page;

	private void open(String pageId) {
		// Robolectric runs a started view animation frame by frame, moving the clock one frame
		// delay per frame, until it ends or waits out a start offset
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		controller = Robolectric.buildActivity(WellavoActivity.class).setup();
		BookController.getInstance().changePageById(pageId);
		idle(50);
		page = BookController.getInstance().getViewPage();
		assertEquals(pageId, page.getEntity().getID());
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private View view(String id) {
		return (View) page.getComponentByID(id);
	}

	private ComponentEntity square() {
		return page.getComponentByID("p7_square").getEntity();
	}

	private void tap(String id) {
		View v = view(id);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private boolean shown(String id) {
		return view(id).getVisibility() == View.VISIBLE;
	}

	@After
	public void tearDown() {
		ShadowChoreographer.reset();
		// the page entities are cached between tests: leave the square's play state clean
		if (page != null && page.getComponentByID("p7_square") != null) {
			page.getComponentByID("p7_square").stopAnimation();
			square().currentPlayingAnim = null;
			square().currentPlayingIndex = 0;
			square().currentPlayTime = 0;
			square().isPause = false;
		}
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/**
	 * Runs the runnable on the main looper after ms, in the middle of what plays then.
	 */
	private static void at(long ms, Runnable r) {
		new Handler(Looper.getMainLooper()).postDelayed(r, ms);
	}

	@Test
	public void playsAnimationsInOrderRepeatsAndFiresBehaviours() {
		open("p7");
		tap("p7_play");
		assertTrue(square().currentPlayingAnim instanceof MyAlphaAnimation);
		assertTrue(!shown("p7_played"));

		idle(50); // the fade played; the move waits out its 100 ms delay
		assertTrue(shown("p7_played") && shown("p7_played0") && shown("p7_ended"));
		assertEquals(1, square().currentPlayingIndex);
		assertTrue(square().currentPlayingAnim instanceof MyTranslateAnimation);
		assertTrue(!shown("p7_played1") && !shown("p7_ended1"));

		idle(150); // the move played, then the list again from the fade: the second round
		assertTrue(shown("p7_played1") && shown("p7_ended1"));
		assertEquals(1, square().currentPlayTime);
		assertEquals(1, square().currentPlayingIndex);

		idle(150); // animationRepeat 2 reached: the state is reset and nothing plays on
		assertNull(square().currentPlayingAnim);
		assertEquals(0, square().currentPlayTime);
		assertEquals(0, square().currentPlayingIndex);
		idle(1000);
		assertNull(square().currentPlayingAnim);
		assertEquals(0, square().currentPlayTime);
	}

	@Test
	public void pausingThePageHoldsTheAnimationAndResumingContinuesIt() {
		open("p7");
		tap("p7_play");
		final Animation fade = square().currentPlayingAnim;
		final boolean[] heldAtResume = new boolean[1];
		at(200, () -> controller.pause()); // half way through the 400 ms fade
		// (Robolectric keeps drawing a held animation, so the looper is not idled while it is
		// held; the check is made at the moment of resuming)
		at(1000, () -> {
			heldAtResume[0] = square().isPause && !fade.hasEnded() && !shown("p7_ended");
			controller.resume();
		});
		idle(50);
		assertTrue(heldAtResume[0]);
		assertTrue(!square().isPause);
		assertTrue(fade.hasEnded() && shown("p7_ended"));
		// it went on to the next animation, it did not start the list again
		assertEquals(1, square().currentPlayingIndex);
		assertTrue(square().currentPlayingAnim instanceof MyTranslateAnimation);
	}

	@Test
	public void stopBehaviourStopsTheAnimationAndResetsItsState() {
		open("p7");
		tap("p7_play");
		at(300, () -> tap("p7_stop")); // during the fade
		idle(2000);
		assertNull(view("p7_square").getAnimation());
		assertNull(square().currentPlayingAnim);
		assertEquals(0, square().currentPlayingIndex);
		assertEquals(0, square().currentPlayTime);
		// neither its end behaviours nor the next animation followed
		assertTrue(shown("p7_played") && !shown("p7_ended") && !shown("p7_played1"));
	}

	@Test
	public void playingAtAnIndexStartsThatAnimationAfterItsDelay() {
		open("p7");
		page.getComponentByID("p7_square").playAnimationAt(1);
		idle(50); // within the 100 ms delay of the move
		assertNull(view("p7_square").getAnimation());
		assertTrue(!shown("p7_played1"));

		// a pause and resume in the middle of the move fires the play behaviours again, of the
		// index playing (1), not of index 0
		at(250, () -> controller.pause());
		at(300, () -> controller.resume());
		idle(100);
		assertTrue(shown("p7_played1"));
		idle(2000);
		assertTrue(shown("p7_ended1"));
		assertTrue(!shown("p7_played0"));
		// played at an index, it does not go on to the others
		assertNull(square().currentPlayingAnim);
	}

	@Test
	public void pageWithASequencePlaysItsGroupsOneAfterAnother() {
		open("p4");
		assertTrue(page.getIsSequence());
		assertTrue(!shown("p4_square") && !shown("p4_circle"));
		idle(2200);
		assertTrue(shown("p4_square"));
		assertTrue(!shown("p4_circle") && !shown("p4_triangle"));
		idle(2000);
		assertTrue(shown("p4_circle") && shown("p4_triangle"));
	}

	@Test
	public void badDelayFailsBeforeAnythingPlays() {
		open("p7");
		String delay = square().anims.get(0).Delay;
		square().anims.get(0).Delay = "0.5"; // milliseconds here, whole numbers only
		try {
			Component square = page.getComponentByID("p7_square");
			assertThrows(NumberFormatException.class, square::playAnimation);
			assertNull(view("p7_square").getAnimation());
			assertNull(square().currentPlayingAnim);
			// through the PLAY button the behaviour's failure is caught and nothing plays
			tap("p7_play");
			idle(500);
			assertTrue(!shown("p7_played"));
		} finally {
			square().anims.get(0).Delay = delay;
		}
	}
}
