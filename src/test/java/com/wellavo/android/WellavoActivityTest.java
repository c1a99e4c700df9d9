/*
 * Starts WellavoActivity under Robolectric and checks two things: the start page as laid out and
 * scaled, and how BookController.runTargetBeheavor picks behaviours by event and index. Each test
 * starts a new activity, but the page under test is read through the controller's singleton.
 */
package com.wellavo.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.wellavo.android.book.entity.BehaviorEntity;
import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.view.ViewPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WellavoActivityTest {

	private WellavoActivity start() {
		WellavoActivity activity = Robolectric.buildActivity(WellavoActivity.class).setup().get();
		// idle runs only the tasks already due and does not move the clock, so the page is built
		// but its timed work has not advanced.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void startsOnTheStartPageLaidOutAndScaled() {
		WellavoActivity activity = start();
		ViewPage page = BookController.getInstance().getViewPage();
		assertEquals("p1", page.getEntity().getID());
		// The 640x940 page is fitted to the 320x470 screen: half size.
		View circle = (View) page.getComponentByID("p1_circle");
		// At half scale these numbers come from the 640-wide page: left 170 is 340 there, top 145
		// is 290, and width 120 is 240.
		assertEquals(170, circle.getLeft());
		assertEquals(145, circle.getTop());
		assertEquals(120, circle.getWidth());
		assertEquals(View.VISIBLE, circle.getVisibility());
		// prev, next, home and gallery: no previous page on the first page of a section
		assertEquals(View.INVISIBLE, activity.coverLayout.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, activity.coverLayout.getChildAt(1).getVisibility());
		assertEquals(View.VISIBLE, activity.coverLayout.getChildAt(2).getVisibility());
		assertEquals(View.VISIBLE, activity.coverLayout.getChildAt(3).getVisibility());
	}

	@Test
	public void runTargetBeheavorRunsOnlyTheEventAndIndexGiven() {
		start();
		ViewPage page = BookController.getInstance().getViewPage();
		ComponentEntity entity = new ComponentEntity();
		entity.componentId = "p1_title";
		// The three behaviours each differ from the call below in at most one key: the circle
		// matches both the event and index 1, the triangle has index 0, and the square has another
		// event. So only the circle may be hidden.
		entity.behaviors.add(hide("BEHAVIOR_ON_ANIMATION_END_AT", "1", "p1_circle"));
		entity.behaviors.add(hide("BEHAVIOR_ON_ANIMATION_END_AT", "0", "p1_triangle"));
		entity.behaviors.add(hide("BEHAVIOR_ON_ANIMATION_PLAY_AT", "1", "p1_square"));
		// The index is passed as the int 1 here and as the string "2" further down; the test uses
		// both forms.
		BookController.runTargetBeheavor(entity, 1, "BEHAVIOR_ON_ANIMATION_END_AT");
		// A FUNCTION_HIDE target is expected to end up GONE, not INVISIBLE.
		assertEquals(View.GONE, ((View) page.getComponentByID("p1_circle")).getVisibility());
		assertEquals(View.VISIBLE, ((View) page.getComponentByID("p1_triangle")).getVisibility());
		assertEquals(View.VISIBLE, ((View) page.getComponentByID("p1_square")).getVisibility());
		// the "index;value" form of Value names the index too
		BehaviorEntity byValue = hide("BEHAVIOR_ON_ANIMATION_END_AT", "", "p1_triangle");
		// EventValue is left empty, so the match on index 2 can come only from the part of Value
		// before the semicolon.
		byValue.Value = "2;-";
		entity.behaviors.add(byValue);
		BookController.runTargetBeheavor(entity, "2", "BEHAVIOR_ON_ANIMATION_END_AT");
		assertEquals(View.GONE, ((View) page.getComponentByID("p1_triangle")).getVisibility());
	}

	/**
	 * Builds a FUNCTION_HIDE behaviour for the given event, EventValue and target; no Value is
	 * set.
	 */
	private BehaviorEntity hide(String event, String index, String target) {
		BehaviorEntity behavior = new BehaviorEntity();
		behavior.EventName = event;
		behavior.EventValue = index;
		behavior.FunctionName = "FUNCTION_HIDE";
		behavior.FunctionObjectID = target;
		return behavior;
	}
}
