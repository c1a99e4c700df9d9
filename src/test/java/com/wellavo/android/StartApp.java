/*
 * Starts the activity under Robolectric with native graphics, lets the main looper run for three
 * seconds so that startup work and timed tasks settle, then draws the window's decor view into a
 * bitmap and saves it as a PNG. The output path comes from the "screenshot" system property and
 * defaults to target/screenshot.png.
 */
package com.wellavo.android;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts WellavoActivity with the bundled book and writes target/screenshot.png; left out of the
 * plain test run (README: "start the app").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		WellavoActivity activity = Robolectric.buildActivity(WellavoActivity.class).setup().get();
		// idleFor moves the paused looper's clock forward and runs every task that falls due on
		// the way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		View decor = activity.getWindow().getDecorView();
		// The decor already has its size after setup, so the bitmap matches the window; a zero
		// width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The stream is closed even if compress throws; PNG is lossless, so the quality of 100 is
		// ignored.
		try (FileOutputStream out = new FileOutputStream(System.getProperty("screenshot", "target/screenshot.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
