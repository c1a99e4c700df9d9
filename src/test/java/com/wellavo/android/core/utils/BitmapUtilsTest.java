/*
 * Checks BitmapUtils against the 280x60 asset images/blue_bar.png. It covers the reported size,
 * exact scaling to a requested width and height, fitting inside a box with the aspect ratio kept,
 * and a null result for a missing asset.
 */
package com.wellavo.android.core.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void scalesToTheAskedSize() {
		// blue_bar.png is 280x60
		assertArrayEquals(new int[] { 280, 60 }, BitmapUtils.getBitmapSizeBySourceID(context, "images/blue_bar.png"));
		// The requested size is used as given, even though its ratio (70:30) differs from the
		// image's (280:60).
		Bitmap small = BitmapUtils.getBitMap("images/blue_bar.png", context, new int[] { 70, 30 });
		assertEquals(70, small.getWidth());
		assertEquals(30, small.getHeight());
		Bitmap large = BitmapUtils.getBitMap("images/blue_bar.png", context, 560, 120);
		assertEquals(560, large.getWidth());
		assertEquals(120, large.getHeight());
		// fitted inside the box, aspect kept: the height limits
		Bitmap wrap = BitmapUtils.getWrapBitmapBySourceID(context, "images/blue_bar.png", Integer.MAX_VALUE, 30);
		assertEquals(140, wrap.getWidth());
		assertEquals(30, wrap.getHeight());
		// A missing asset gives null instead of throwing.
		assertNull(BitmapUtils.getBitMap("images/none.png", context, 10, 10));
	}
}
