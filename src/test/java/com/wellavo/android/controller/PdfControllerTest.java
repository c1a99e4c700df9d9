/*
 * Opens page p6 of the bundled book in a Robolectric WellavoActivity, taps its p6_open component
 * as a real touch, and inspects the intent Robolectric recorded for the next activity. The tests
 * check that the tap copies the PDF into the app's files directory and starts MuPDFActivity on
 * that copy. They also check that the PdfController singleton's document core is released before
 * the viewer opens. Tear-down calls destroy on the singleton, so the next test's page load starts
 * from a fresh state.
 */
package com.wellavo.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivity;
import com.wellavo.android.WellavoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PdfControllerTest {
	private ActivityController<WellavoActivity> app;

	@Before
	public void openPdfPage() {
		app = Robolectric.buildActivity(WellavoActivity.class).setup();
		BookController.getInstance().changePageById("p6");
		// Lets the page load run on the main looper; the second test relies on p6_open's component
		// having opened its document by the end of this.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@After
	public void reset() {
		PdfController.getInstance().destroy();
		app.pause().stop().destroy();
	}

	/** Touches the component at its centre, through the activity's window. */
	private static void touch(View v, int action) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		// Touches the centre in window coordinates: for example, a 100x40 view at (20, 300) is
		// touched at (70, 320). The event goes through the root view, so the hierarchy's hit
		// testing picks the target.
		MotionEvent e = MotionEvent.obtain(t, t, action, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2, 0);
		v.getRootView().dispatchTouchEvent(e);
	}

	private Intent touchPdfLink() {
		View link = (View) BookController.getInstance().getViewPage().getComponentByID("p6_open");
		touch(link, MotionEvent.ACTION_DOWN);
		touch(link, MotionEvent.ACTION_UP);
		// Null if the tap started no activity.
		return shadowOf(app.get()).getNextStartedActivity();
	}

	@Test
	public void pdfLinkCopiesTheFileAndOpensTheViewerOnItsFirstPage() {
		File copy = new File(app.get().getFilesDir(), "docs/guide.pdf");
		copy.delete(); // the page's component copied it already

		Intent intent = touchPdfLink();

		// The file was deleted just above, so a non-empty copy here shows that the tap wrote it
		// again.
		assertTrue(copy.length() > 0);
		assertEquals(MuPDFActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Uri.fromFile(copy), intent.getData());
		MuPDFActivity viewer = Robolectric.buildActivity(MuPDFActivity.class, intent).setup().get();
		// The viewer's first content child is a TextView naming the file and the page it shows.
		TextView page = (TextView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("guide.pdf\n\nPage 1 of 3", page.getText().toString());
	}

	@Test
	public void openingTheViewerClosesTheComponentsDocumentFirst() {
		assertNotNull(PdfController.getInstance().getCore());

		touchPdfLink();

		assertNull(PdfController.getInstance().getCore());
	}
}
