/*
 * Builds a zoom image component with a 40 by 20 layout, using ImageComponentTest's entity helper
 * and without loading it. The tests check its recorded size and that repeated plays each run every
 * pass. tearDown resets the static animation flag, which the second test switches to the legacy
 * view animations.
 */
package com.wellavo.android.view.component;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.wellavo.android.book.entity.AnimationEntity;
import com.wellavo.android.core.helper.AnimationHelper;
import com.wellavo.android.view.component.bean.ViewRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A zoom image component built as ComponentHelper does, 40 wide and 20 high.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageZoomComponentTest {
	private ImageZoomComponent zoom;

	@Before
	public void setUp() {
		zoom = new ImageZoomComponent(RuntimeEnvironment.getApplication(),
				ImageComponentTest.entity("images/red_square.png", 0));
		zoom.setLayoutParams(new ViewGroup.LayoutParams(40, 20));
	}

	@After
	public void tearDown() {
		AnimationHelper.ISNEWANIMATION = true;
	}

	@Test
	public void recordKeepsWidthAndHeight() {
		// The record reports the layout size even though load was never called.
		ViewRecord record = zoom.getCurrentRecord();
		assertEquals(40, record.mWidth);
		assertEquals(20, record.mHeight);
	}

	@Test
	public void secondPlayRunsAllItsPasses() {
		AnimationHelper.ISNEWANIMATION = false;
		AnimationEntity fade = new AnimationEntity();
		fade.AnimationType = "ANIMATION_FADEIN";
		fade.Repeat = "2";
		zoom.entity.anims.add(fade);
		int[] completions = { 0 };
		zoom.registerCallbackListener(() -> completions[0]++);
		for (int play = 1; play <= 2; play++) {
			zoom.playAnimation();
			// With Repeat "2", the first end call leaves completions unchanged and the second adds
			// one. The same holds on the second play, so the pass count starts over on each play.
			zoom.onAnimationEnd(zoom.animationset);
			assertEquals(play - 1, completions[0]);
			zoom.onAnimationEnd(zoom.animationset);
			assertEquals(play, completions[0]);
		}
	}
}
