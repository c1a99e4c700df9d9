package com.wellavo.android.core.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.wellavo.android.WellavoActivity;
import com.wellavo.android.animation.CatmullRoom;
import com.wellavo.android.animation.myanimation.CatMullAnimation;
import com.wellavo.android.animation.myanimation.FloatAnimation;
import com.wellavo.android.animation.myanimation.MyAlphaAnimation;
import com.wellavo.android.animation.myanimation.MyTranslateAnimation;
import com.wellavo.android.animation.myanimation.MyWipeAnimation;
import com.wellavo.android.animation.myanimation.SeniorAnimation;
import com.wellavo.android.book.entity.AnimationEntity;
import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.book.entity.SeniorAnimationEntity;
import com.wellavo.android.common.BookSetting;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.view.ViewPage;
import com.wellavo.android.view.component.inter.Component;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The animation engine (AnimationHelper's view-animation path) on page p7 of the bundled book: a
 * square that fades in (400 ms) and then moves right (100 ms delay, 400 ms), twice over, with a
 * mark shown by each of its play and end behaviours; and the engine's animations frame by frame.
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
	public void stoppingWithinTheDelayOfAnAnimationPlayedAtAnIndexKeepsItFromStarting() {
		open("p7");
		page.getComponentByID("p7_square").playAnimationAt(1);
		idle(50); // within the 100 ms delay of the move
		page.getComponentByID("p7_square").stopAnimation();
		idle(1000);
		assertNull(view("p7_square").getAnimation());
		assertTrue(!shown("p7_played1"));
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
	public void aSequencePausedAndResumedPlaysItsGroups() {
		open("p4");
		controller.pause();
		controller.resume();
		idle(4200);
		assertTrue(shown("p4_square") && shown("p4_circle") && shown("p4_triangle"));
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

	/**
	 * The frame of a at ms: its x and y offset and its alpha.
	 */
	private static float[] frame(Animation a, long ms) {
		Transformation t = new Transformation();
		a.getTransformation(ms, t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		return new float[] { m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y], t.getAlpha() };
	}

	private static SeniorAnimationEntity key(float x, float y, float w, float h, float alpha) {
		SeniorAnimationEntity k = new SeniorAnimationEntity();
		k.mX = x;
		k.mY = y;
		k.mWidth = w;
		k.mHeight = h;
		k.mAlpha = alpha;
		k.mDuration = 500;
		return k;
	}

	@Test
	public void keyFramesAndFloatsPlayAlikeEachTimeThrough() {
		open("p7");
		View v = view("p7_square");
		int w = v.getLayoutParams().width;
		int h = v.getLayoutParams().height;
		// in place, the square fades out in the first half second and in again in the second
		AnimationEntity fades = new AnimationEntity();
		fades.Duration = "1000";
		fades.keyFrames.addAll(Arrays.asList(key(square().x, square().y, w, h, 0), key(square().x, square().y, w, h, 1)));
		// a path 100 to the right in the first half second, then staying there
		AnimationEntity path = new AnimationEntity();
		path.Duration = "1000";
		path.keyFrames.addAll(Arrays.asList(key(100, 0, w, h, 1), key(100, 0, w, h, 1)));
		Animation senior = new SeniorAnimation(v, fades);
		Animation catMull = new CatMullAnimation(v, path);
		for (Animation a : new Animation[] { senior, catMull }) {
			a.setDuration(1000);
			a.setInterpolator(new LinearInterpolator());
			a.setRepeatCount(1);
			a.initialize(w, h, 640, 940);
			a.setStartTime(0);
		}
		// the first frame comes after the end of the first segment
		assertEquals(0.5f, frame(senior, 750)[2], 1e-3f);
		assertEquals(100, frame(catMull, 750)[0], 1e-3f);
		for (Animation a : new Animation[] { senior, catMull }) {
			frame(a, 1000); // the last frame of the first play
			frame(a, 1000); // the first of the repeat
		}
		assertEquals(0.5f, frame(senior, 1250)[2], 1e-3f);
		assertEquals(50, frame(catMull, 1250)[0], 1e-3f);

		// a float started again (so initialized again) floats as far as the first time
		FloatAnimation floatOut = new FloatAnimation("out", "up", 40);
		floatOut.setDuration(1000);
		for (int play = 0; play < 2; play++) {
			floatOut.reset();
			floatOut.initialize(w, h, 640, 940);
			floatOut.setStartTime(0);
			assertEquals(-40 * BookSetting.RESIZE_COUNT, frame(floatOut, 1000)[1], 1e-3f);
		}
	}

	@Test
	public void aPathOrAWipeEndsInItsLastPlace() {
		// after a frame half way, the last frame of a path is on its last point
		CatmullRoom path = new CatmullRoom(new ArrayList<PointF>(Arrays.asList(new PointF(0, 0),
				new PointF(10, 20), new PointF(30, 10))));
		path.setDuration(100);
		path.initialize(10, 10, 640, 940);
		path.setStartTime(0);
		frame(path, 50);
		float[] end = frame(path, 100);
		assertEquals(30, end[0], 1e-3f);
		assertEquals(10, end[1], 1e-3f);

		// an out wipe that does not fill after leaves its container whole at the end
		FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
		MyWipeAnimation wipe = new MyWipeAnimation(container, MyWipeAnimation.ANIMATION_TYPE_OUT,
				MyWipeAnimation.ANIMATION_DIRECTION_UP);
		wipe.setDuration(100);
		wipe.initialize(100, 100, 640, 940);
		wipe.setStartTime(0);
		frame(wipe, 50);
		assertEquals(50, container.getPaddingTop());
		frame(wipe, 100);
		assertEquals(0, container.getPaddingTop());
	}
}
