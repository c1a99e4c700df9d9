package com.wellavo.android.view.component.moudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.wellavo.android.controller.BookController;
import com.wellavo.android.view.ViewPage;
import com.wellavo.android.view.component.ImageZoomComponent;
import com.wellavo.android.view.component.moudle.slide.HorizontalSlide;
import com.wellavo.android.view.component.moudle.slide.VerticleSlide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The module pages of the bundled book: m1 (slideshows, zoom image, drawers) and m2 (the first
 * commit's modules).
 */
@RunWith(RobolectricTestRunner.class)
public class ModulePagesTest {
	private View root;

	@Before
	public void setUp() {
		root = Robolectric.buildActivity(WellavoActivity.class).setup().get().getWindow().getDecorView();
		idle(3000);
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static ViewPage goTo(String pageId) {
		BookController.getInstance().changePageById(pageId);
		idle(3000);
		ViewPage page = BookController.getInstance().getViewPage();
		assertEquals(pageId, page.getEntity().getID());
		return page;
	}

	View view(ViewPage page, String id) {
		return (View) page.getComponentByID(id);
	}

	// Sends one touch event to the window at (x, y) inside the view.
	void touch(View view, int action, float x, float y, long downTime) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0);
		root.dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(View view, float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, x, y, down);
		idle(50);
		touch(view, MotionEvent.ACTION_UP, x, y, down);
		idle(50);
	}

	static Bitmap shown(View image) {
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
	}

	@Test
	public void slideshowsMoveOnWhenPlayed() {
		ViewPage page = goTo("m1");
		HorizontalSlide hor = (HorizontalSlide) view(page, "m1_hslide");
		VerticleSlide ver = (VerticleSlide) view(page, "m1_vslide");
		assertEquals(3, hor.getChildCount());
		assertEquals(2, ver.getChildCount());
		System.out.println("hor " + hor.getDisplayedChild() + " " + hor.isFlipping() + " " + hor.getWidth());
		idle(3000);
		System.out.println("hor " + hor.getDisplayedChild() + " " + ver.getDisplayedChild());
		idle(6000);
		System.out.println("hor " + hor.getDisplayedChild() + " " + ver.getDisplayedChild());
	}

	@Test
	public void drawers() {
		ViewPage page = goTo("m1");
		WellavoVerBottomUIComponent bottom = (WellavoVerBottomUIComponent) view(page, "m1_bottom");
		System.out.println("drawer " + bottom.drawer.getTranslationY() + " " + bottom.getHeight() + " " + bottom.handle.getHeight()+ " " + bottom.handle.getTop());
		tap(bottom.handle, 10, 5);
		idle(500);
		System.out.println("drawer " + bottom.drawer.getTranslationY());
		WellavoHorRightUIComponent right = (WellavoHorRightUIComponent) view(page, "m1_right");
		System.out.println("right " + right.drawer.getTranslationX() + " " + right.getWidth() + " " + right.handle.getWidth());
	}

	@Test
	public void zoom() {
		ViewPage page = goTo("m1");
		ImageZoomComponent zoom = (ImageZoomComponent) view(page, "m1_zoom");
		System.out.println("zoom " + shown(zoom).isRecycled() + " " + zoom.getWidth() + " " + zoom.getScale());
		tap(zoom, 30, 30);
		tap(zoom, 30, 30);
		idle(100);
		System.out.println("zoom " + zoom.getScale());
		idle(500);
		System.out.println("zoom " + zoom.getScale());
	}

	@Test
	public void m2() {
		ViewPage page = goTo("m2");
		for (int i = 0; i < page.getChildCount(); i++) {
			View v = page.getChildAt(i);
			System.out.println(v + " " + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof ViewGroup ? " children " + ((ViewGroup) v).getChildCount() : ""));
		}
		tap(view(page, "m2_hinter"), 20, 20);
		tap(view(page, "m2_vinter"), 20, 20);
		idle(100);
		for (int i = 0; i < 4; i++)
			System.out.println("mark " + i + " " + view(page, "m2_mark" + i).getVisibility());
	}
}
