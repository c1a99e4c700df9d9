/*
 * Checks AnimationLoader and what it builds in two ways. Some tests open a page of the bundled
 * book through a real activity and look at the animations the components end up with. Others build
 * loaders from hand-made AnimationEntity lists and look inside the AnimationSet that comes back.
 * ISNEWANIMATION and the choreographer's frame delay are static, so tearDown restores both after
 * every test and also destroys the activity when one was opened.
 */
package com.wellavo.android.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.wellavo.android.WellavoActivity;
import com.wellavo.android.book.entity.AnimationEntity;
import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.core.helper.AnimationHelper;
import com.wellavo.android.view.ViewPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The legacy view-animation loader (AnimationHelper.ISNEWANIMATION off) on page p8 of the bundled
 * book, its rules for bad numbers, and the PathAnimation it loads by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimationLoaderTest {

	/**
	 * Kept so that tearDown can destroy the activity; it stays null in tests that never open a
	 * page.
	 */
	private ActivityController<WellavoActivity> controller;
	private ViewPage page;

	private void open(String pageId) {
		// Robolectric runs a started view animation frame by frame, moving the clock one frame
		// delay per frame, until it ends or waits out a start offset
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		controller = Robolectric.buildActivity(WellavoActivity.class).setup();
		// The page is changed after setup, and idle(50) then lets the change and its layout run
		// before the view page is read.
		BookController.getInstance().changePageById(pageId);
		idle(50);
		page = BookController.getInstance().getViewPage();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private View view(String id) {
		return (View) page.getComponentByID(id);
	}

	/**
	 * Casts to AnimationSet, so it throws ClassCastException for a view whose animation is a
	 * single animation, such as the wipe's container.
	 */
	private static List<Class<?>> kinds(Animation set) {
		List<Class<?>> kinds = new ArrayList<Class<?>>();
		for (Animation a : ((AnimationSet) set).getAnimations()) {
			kinds.add(a.getClass());
		}
		return kinds;
	}

	/**
	 * Leaves ClassName and Points unset, so the entry is read by its AnimationType.
	 */
	private static AnimationEntity entry(String type, String delay, String duration) {
		AnimationEntity e = new AnimationEntity();
		e.AnimationType = type;
		e.Delay = delay;
		e.Duration = duration;
		return e;
	}

	@After
	public void tearDown() {
		ShadowChoreographer.reset();
		// Puts back true, the value the other tests rely on; the p8 test sets it to false.
		AnimationHelper.ISNEWANIMATION = true;
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void imageComponentsPlayTheSetBuiltForEachTypeGroup() {
		AnimationHelper.ISNEWANIMATION = false;
		open("p8");
		View play = view("p8_play");
		// A down and an up at (5, 5) at the same time act as a tap on p8_play; the checks below
		// rely on that tap having started the animations.
		play.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		play.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));

		assertEquals(Arrays.asList(AlphaAnimation.class), kinds(view("p8_fade").getAnimation()));
		assertEquals(Arrays.asList(AlphaAnimation.class, TranslateAnimation.class),
				kinds(view("p8_float").getAnimation()));
		assertEquals(Arrays.asList(ScaleAnimation.class, AlphaAnimation.class),
				kinds(view("p8_zoom").getAnimation()));
		assertEquals(Arrays.asList(AlphaAnimation.class, YRotateAnimation.class),
				kinds(view("p8_turn").getAnimation()));
		assertEquals(Arrays.asList(TranslateAnimation.class), kinds(view("p8_move").getAnimation()));
		assertEquals(Arrays.asList(CatmullRoom.class), kinds(view("p8_path").getAnimation()));
		// the wipe: the image plays the set while its container plays the counter move
		ViewGroup wipe = (ViewGroup) view("p8_wipe");
		assertEquals(Arrays.asList(TranslateAnimation.class),
				kinds(wipe.getChildAt(0).getAnimation()));
		// The container's animation is a bare TranslateAnimation, not a set, so kinds cannot be
		// used on it.
		assertTrue(wipe.getAnimation() instanceof TranslateAnimation);

		// One second is about 62 frames at 16 ms each, and every p8 animation is expected to have
		// ended by then.
		idle(1000);
		for (String id : new String[] { "p8_fade", "p8_float", "p8_zoom", "p8_turn", "p8_move", "p8_path" }) {
			assertTrue(id, view(id).getAnimation().hasEnded());
		}
		assertTrue(wipe.getAnimation().hasEnded());
	}

	@Test
	public void badDurationOrDelayFailsAsTheCallersExpect() {
		// typed entries parse Duration (milliseconds) and Delay (seconds) outside any try
		AnimationLoader fast = new AnimationLoader(new ArrayList<AnimationEntity>(
				Arrays.asList(entry("ANIMATION_FADEIN", "0", "fast"))));
		// "fast" is not a number, so parsing Duration throws out of getAnimation.
		assertThrows(NumberFormatException.class, () -> fast.getAnimation(10, 10, 100, 100, 0, 0));
		AnimationLoader soon = new AnimationLoader(new ArrayList<AnimationEntity>(
				Arrays.asList(entry("ANIMATION_FADEIN", "soon", "500"))));
		assertThrows(NumberFormatException.class, () -> soon.getAnimation(10, 10, 100, 100, 0, 0));
		// "1.5" parses, so Delay is read as a decimal; the single fade entry gives a set of
		// exactly one animation.
		assertEquals(1, new AnimationLoader(new ArrayList<AnimationEntity>(Arrays.asList(
				entry("ANIMATION_FADEIN", "1.5", "500")))).getAnimation(10, 10, 100, 100, 0, 0)
				.getAnimations().size());

		// a path entry with a bad Delay is logged and skipped; the rest of the list still loads
		AnimationEntity path = entry(null, "soon", "500");
		// A ClassName in the "package::Class" form picks the path loader, since AnimationType is
		// null here.
		path.ClassName = "com.wellavo.flex.animation::CatmullRomMovePath";
		path.Points.addAll(Arrays.asList(new PointF(0, 0), new PointF(10, 20), new PointF(30, 10)));
		AnimationSet set = new AnimationLoader(new ArrayList<AnimationEntity>(Arrays.asList(path,
				entry("ANIMATION_FADEOUT", "0", "500")))).getAnimation(10, 10, 100, 100, 0, 0);
		// Only the fade remains: the path entry with Delay "soon" was dropped and the list went on
		// to the next entry.
		assertEquals(Arrays.asList(AlphaAnimation.class), kinds(set));
		// but its Duration is parsed before the try
		path.Duration = "long";
		// "long" fails before the try is reached, so this time the exception leaves getAnimation.
		assertThrows(NumberFormatException.class, () -> new AnimationLoader(new ArrayList<AnimationEntity>(
				Arrays.asList(path))).getAnimation(10, 10, 100, 100, 0, 0));
	}

	@Test
	public void aLoaderBuiltAgainHoldsOnlyItsListOnce() {
		AnimationLoader loader = new AnimationLoader(new ArrayList<AnimationEntity>(
				Arrays.asList(entry("ANIMATION_FADEIN", "0", "500"))));
		// The first result is thrown away; the second call must still hold one AlphaAnimation, so
		// building again does not add the entries a second time.
		loader.getAnimation(10, 10, 100, 100, 0, 0);
		assertEquals(Arrays.asList(AlphaAnimation.class), kinds(loader.getAnimation(10, 10, 100, 100, 0, 0)));
	}

	@Test
	public void floatOutMovesTheViewFromItsPlaceAwayInItsDirection() {
		AnimationSet set = new AnimationLoader(new ArrayList<AnimationEntity>(
				Arrays.asList(entry("FLOATOUT_UP", "0", "500")))).getAnimation(10, 20, 100, 100, 0, 0);
		// The move is the set's second animation for FLOATOUT_UP.
		Animation move = set.getAnimations().get(1);
		// Initialized with a view 10 wide and 20 high in a 100 by 100 parent, so half the height
		// is 10. That gives a y offset running from 0 at the start to -10 at 500 ms.
		move.initialize(10, 20, 100, 100);
		// Start time 0 makes each sample time count in milliseconds from the start, and 500 is the
		// full duration.
		move.setStartTime(0);
		float[] m = new float[9];
		for (long ms : new long[] { 0, 500 }) {
			Transformation t = new Transformation();
			move.getTransformation(ms, t);
			t.getMatrix().getValues(m);
			// half its height up by the end
			assertEquals(ms == 0 ? 0 : -10, m[Matrix.MTRANS_Y], 0.01f);
		}
	}

	@Test
	public void pathAnimationLoadedByNameReplaysRepeatTimesThenPlacesTheView() throws Exception {
		// getAnimator is static and is expected to return a PathAnimation, the animator it loads
		// by name.
		AbstractAnimator animator = AnimationLoader.getAnimator();
		assertTrue(animator instanceof PathAnimation);

		open("p7");
		ComponentEntity entity = page.getComponentByID("p7_square").getEntity();
		// The entity's x is saved and put back in finally, because playing the path moves it.
		int x = entity.x;
		try {
			PathAnimation path = (PathAnimation) animator;
			AnimationSet set = new AnimationSet(false);
			Animation move = new TranslateAnimation(0, 30, 0, 0);
			move.setDuration(100);
			// Each play takes 100 ms of offset plus 100 ms of running, 200 ms in all; idle(250)
			// covers the first play and leaves the replay waiting out its offset.
			move.setStartOffset(100);
			move.setFillAfter(true);
			set.addAnimation(move);
			path.setAnimationSet(set);
			// A repeat of 2 means two plays in all: the checks see the view placed after the
			// second play and no third play.
			path.setRepeat(2);
			// deltaX is what the entity's x gains once the plays are done: x + 30.
			path.setDeltaX(30);
			path.playAnimation(view("p7_square"));
			idle(250); // played once, the replay waits out its offset
			assertEquals(x, entity.x);
			// p7_ended stays hidden until the last repeat has finished.
			assertTrue(view("p7_ended").getVisibility() != View.VISIBLE);
			idle(250); // played twice: placed at its end
			assertEquals(x + 30, entity.x);
			assertEquals(View.VISIBLE, view("p7_ended").getVisibility());
			idle(500); // and not replayed again
			assertTrue(move.hasEnded());
			// After another 500 ms x is still x + 30, so placing the view happens once and is not
			// added again.
			assertEquals(x + 30, entity.x);
		} finally {
			entity.x = x;
		}
	}
}
