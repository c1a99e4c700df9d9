/*
 * Builds image components from a bare ComponentEntity with a fixed 40 by 20 layout, loads them,
 * and checks what they show and record after stop, after a missing file, and after a stopped
 * delayed animation. The static helper entity is shared with ImageZoomComponentTest. tearDown
 * resets the static AnimationHelper.ISNEWANIMATION flag because the last test sets it false and it
 * would otherwise carry into later tests.
 */
package com.wellavo.android.view.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.wellavo.android.book.entity.AnimationEntity;
import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.core.helper.AnimationHelper;
import com.wellavo.android.view.component.bean.ViewRecord;
import com.wellavo.android.view.component.inter.Component;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * An image component built and loaded as ComponentHelper does, 40 wide and 20 high.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageComponentTest {

	@After
	public void tearDown() {
		AnimationHelper.ISNEWANIMATION = true;
	}

	static ComponentEntity entity(String source, float rotation) {
		ComponentEntity entity = new ComponentEntity();
		entity.localSourceId = source;
		entity.rotation = rotation;
		return entity;
	}

	/**
	 * Sets the 40 by 20 size before load and hands back the same component, so building and
	 * loading fit in one expression. The bound accepts any View that is also a Component.
	 */
	static <T extends View & Component> T load(T component) {
		component.setLayoutParams(new ViewGroup.LayoutParams(40, 20));
		component.load();
		return component;
	}

	static ImageComponent image() {
		return load(new ImageComponent(RuntimeEnvironment.getApplication(), entity("images/red_square.png", 0)));
	}

	@Test
	public void stopLeavesNoRecycledBitmapToDraw() {
		ImageComponent image = image();
		image.stop();
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// A null bitmap passes as well. The test fails only if the drawable still holds a recycled
		// bitmap, which Android refuses to draw.
		assertTrue(shown == null || !shown.isRecycled());
	}

	@Test
	public void turnedImageWhoseFileIsMissingShowsNothing() {
		Context context = RuntimeEnvironment.getApplication();
		// Rotation 90 with a file that is not among the assets: the drawable stays a
		// BitmapDrawable but holds no bitmap.
		ImageComponent image = load(new ImageComponent(context, entity("images/missing.png", 90)));
		assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
		// The wipe variant gets the same input with no assertion; the test only needs its load to
		// finish without throwing.
		load(new ImageWipeComponent(context, entity("images/missing.png", 90)));
	}

	@Test
	public void recordKeepsWidthAndHeight() {
		ViewRecord record = image().getCurrentRecord();
		assertEquals(40, record.mWidth);
		assertEquals(20, record.mHeight);
	}

	@Test
	public void stoppedAnimationDoesNotStartAfterItsDelay() {
		// False selects the legacy view animations, under which getAnimation shows whether a view
		// animation is set.
		AnimationHelper.ISNEWANIMATION = false;
		ImageComponent image = image();
		AnimationEntity fade = new AnimationEntity();
		fade.AnimationType = "ANIMATION_FADEIN";
		// With a 500 ms delay the fade is still pending when stopAnimation runs. Idling a full
		// second then passes the moment it would have started.
		fade.Delay = "500";
		image.entity.anims.add(fade);
		image.playAnimation();
		image.stopAnimation();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(image.getAnimation());
	}
}
