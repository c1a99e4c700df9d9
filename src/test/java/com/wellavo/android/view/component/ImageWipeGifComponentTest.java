/*
 * Builds a 40 by 40 wipe GIF component from blink.gif, counts its completion callbacks in
 * completions and plays it before each test. The legacy view animations are on, and the static
 * flag is reset afterwards. addWipe appends a wipe-out with a given repeat string to the entity's
 * list; the tests then play, stop, or end passes by calling onAnimationEnd directly.
 */
package com.wellavo.android.view.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

/**
 * A wipe GIF component built as ComponentHelper does and played, its wipe run by the legacy view
 * animations.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageWipeGifComponentTest {
	private ImageWipeGifComponent gif;
	private int completions;

	@Before
	public void setUp() {
		AnimationHelper.ISNEWANIMATION = false;
		ComponentEntity entity = new ComponentEntity();
		entity.localSourceId = "images/blink.gif";
		gif = new ImageWipeGifComponent(RuntimeEnvironment.getApplication(), entity);
		gif.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
		gif.registerCallbackListener(() -> completions++);
		gif.play();
	}

	@After
	public void tearDown() {
		AnimationHelper.ISNEWANIMATION = true;
	}

	private void addWipe(String repeat) {
		AnimationEntity wipeOut = new AnimationEntity();
		wipeOut.AnimationType = "WIPEOUT_LEFT";
		wipeOut.Repeat = repeat;
		gif.entity.anims.add(wipeOut);
	}

	@Test
	public void gifShowsThePageBehindAndItsWipeStops() {
		// The child's background is a transparent ColorDrawable, so the page behind shows through
		// the GIF.
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) gif.getChildAt(0).getBackground()).getColor());
		// Played first with no animations, then again once a wipe is added; stopping must leave
		// the child with no animation.
		gif.playAnimation();
		addWipe("1");
		gif.playAnimation();
		gif.stopAnimation();
		assertNull(gif.getChildAt(0).getAnimation());
	}

	@Test
	public void everyPlayRunsItsPassesAndReportsItsEnd() {
		addWipe("3");
		for (int play = 1; play <= 2; play++) {
			gif.playAnimation();
			// In each play, the first end call leaves the count unchanged and the second raises it
			// by one. Repeating this over two plays shows that the second play starts its passes
			// afresh instead of carrying the count over.
			gif.onAnimationEnd(gif.animationset);
			assertEquals(play - 1, completions);
			gif.onAnimationEnd(gif.animationset);
			assertEquals(play, completions);
		}
	}
}
