/*
 * Starts the app, goes to page p6 and checks its PDF component: the text it shows for the current
 * page, a page turn by a swipe through the window, and which open document the controller still
 * holds after leaving the page. goTo changes the page and idles 500 ms so the change completes.
 * reset destroys the PDF controller's state and takes the activity through pause, stop and
 * destroy.
 */
package com.wellavo.android.view.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFCore;
import com.wellavo.android.WellavoActivity;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.controller.PdfController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PDFDocumentViewComponentMUTest {
	private ActivityController<WellavoActivity> app;

	@Before
	public void openPdfPage() {
		app = Robolectric.buildActivity(WellavoActivity.class).setup();
		goTo("p6");
	}

	@After
	public void reset() {
		PdfController.getInstance().destroy();
		app.pause().stop().destroy();
	}

	private static void goTo(String pageId) {
		BookController.getInstance().changePageById(pageId);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** A horizontal swipe by dx across the view's centre, through the activity's window. */
	private static void swipe(TextView v, int dx) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// x starts half of dx before the centre so that the swipe straddles it; for example, with
		// dx = -100 and a 200 px wide view at 0, the swipe runs from 150 to 50.
		float x = at[0] + v.getWidth() / 2 - dx / 2, y = at[1] + v.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// The events go to the root view so the whole view tree sees the gesture; the three events
		// are 20 ms apart under one down time.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	private static PDFDocumentViewComponentMU pdf() {
		return (PDFDocumentViewComponentMU) BookController.getInstance().getViewPage().getComponentByID("p6_pdf");
	}

	@Test
	public void showsTheDocumentAndTurnsAPageBySwipe() {
		TextView page = (TextView) pdf().getChildAt(0);
		// The text carries the file name, a blank line and the page position.
		assertEquals("guide.pdf\n\nPage 1 of 3", page.getText().toString());

		// Half the view's width to the left moves on to the next page.
		swipe(page, -page.getWidth() / 2);

		assertEquals("guide.pdf\n\nPage 2 of 3", page.getText().toString());
	}

	@Test
	public void leavingThePageClosesItsDocumentOnly() throws Exception {
		assertNotNull(PdfController.getInstance().getCore());
		goTo("p5");
		// Leaving p6 closes the core it opened, so none is left.
		assertNull(PdfController.getInstance().getCore());

		// a document another component opened since stays open when the page stops
		goTo("p6");
		// A core opened through the controller after the page has opened its own. Leaving the page
		// must keep this core as the current one.
		MuPDFCore other = PdfController.getInstance().open(
				app.get().getFilesDir() + "/docs/guide.pdf");
		goTo("p5");
		assertSame(other, PdfController.getInstance().getCore());
	}
}
