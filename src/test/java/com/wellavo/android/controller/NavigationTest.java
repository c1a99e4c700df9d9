package com.wellavo.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wellavo.android.WellavoActivity;
import com.wellavo.android.common.BookSetting;
import com.wellavo.android.common.WellavoSetting;
import com.wellavo.android.view.gallary.base.AbstractGalley;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Page navigation of the bundled book (s1: p1, p2 with sub pages p2a and p2b, p3 linked to p3v;
 * s2: p3v .. p8; s4: p9 without navigation), driven through WellavoActivity's buttons and touches.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	private WellavoActivity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(WellavoActivity.class).setup().get();
		idle(500);
	}

	@After
	public void reset() {
		BookSetting.IS_AUTOPAGE = false;
		WellavoSetting.isAdapterView = false;
		BookState.getInstance().restoreFlipState();
	}

	@Test
	public void nextAndPreviousButtonsFlipAndTheNewPagePlays() {
		ViewGroup layout = BookController.getInstance().getWellavoBookLayout();
		View first = BookController.getInstance().getViewPage();
		click(button(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM));
		// While the flip plays, the old screen covers the layout and a second press is refused.
		idle(200);
		assertEquals("p1", page());
		click(button(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM));
		idle(1000);
		assertEquals("p2", page());
		assertTrue(BookController.getInstance().getViewPage().getParent() == layout);
		assertTrue(first.getParent() == null);
		click(button(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_BOTTOM));
		idle(1000);
		assertEquals("p1", page());
	}

	private String page() {
		return BookController.getInstance().getViewPage().getEntity().getID();
	}

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void click(View v) {
		v.performClick();
	}

	private ImageButton button(int horizontal, int vertical) {
		ViewGroup cover = activity.coverLayout;
		for (int i = 0; i < cover.getChildCount(); i++) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cover.getChildAt(i).getLayoutParams();
			if (lp.getRule(horizontal) != 0 && lp.getRule(vertical) != 0)
				return (ImageButton) cover.getChildAt(i);
		}
		throw new AssertionError("no button");
	}
}
