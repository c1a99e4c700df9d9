/*
 * Builds a 40 by 40 wipe image component from an entity that has only a source, loads it and
 * registers a completion listener. Every test runs with the legacy view animations, and tearDown
 * resets the static flag. One test plays with no animations; the other drives a two-pass wipe by
 * calling onAnimationEnd by hand.
 */
package com.wellavo.android.view.component;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.wellavo.android.book.entity.AnimationEntity;
import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.core.helper.AnimationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A wipe image component built and loaded as ComponentHelper does, played by the legacy
 * view animations.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageWipeComponentTest {
	private ImageWipeComponent wipe;

	@Before
	public void setUp() {
		AnimationHelper.ISNEWANIMATION = false;
		ComponentEntity entity = new ComponentEntity();
		entity.localSourceId = "images/red_square.png";
		wipe = new ImageWipeComponent(RuntimeEnvironment.getApplication(), entity);
		wipe.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
		wipe.load();
		// The listener does nothing, since the tests check animation state rather than
		// completions.
		wipe.registerCallbackListener(() -> {
		});
	}

	@After
	public void tearDown() {
		AnimationHelper.ISNEWANIMATION = true;
	}

	@Test
	public void playWithoutAnimationsDoesNothing() {
		wipe.playAnimation();
		wipe.playAnimationAt(0);
		// With the entity's list empty, neither call may set an animation, including
		// playAnimationAt with index 0.
		assertNull(wipe.getAnimation());
	}

	@Test
	public void stopAnimationStopsTheImageAndItsNextPass() {
		AnimationEntity wipeOut = new AnimationEntity();
		wipeOut.AnimationType = "WIPEOUT_LEFT";
		wipeOut.Repeat = "2";
		wipe.entity.anims.add(wipeOut);
		wipe.playAnimation();
		// the first pass ends, the second is due a moment later
		wipe.onAnimationEnd(wipe.animationset);
		wipe.stopAnimation();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertNull(wipe.getChildAt(0).getAnimation());
	}
}
