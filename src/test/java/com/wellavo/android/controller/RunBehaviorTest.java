/*
 * Each test starts the app through PageComponentsTest's helpers, opens page c1 or c2, and taps
 * buttons whose behaviours act on other components, the controller or the static BookSetting. The
 * result is checked after a set idle on the main looper. The state method folds the video, audio
 * and timer checks into one string, so a single assertion covers all three. Static values that the
 * behaviours touch are put back in tearDown.
 */
package com.wellavo.android.controller;

import static com.wellavo.android.view.component.PageComponentsTest.goTo;
import static com.wellavo.android.view.component.PageComponentsTest.idle;
import static com.wellavo.android.view.component.PageComponentsTest.startApp;
import static com.wellavo.android.view.component.PageComponentsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.wellavo.android.common.BookSetting;
import com.wellavo.android.view.ViewPage;
import com.wellavo.android.view.component.AudioComponent;
import com.wellavo.android.view.component.TimerComponent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Each behaviour function of BookController.runBehavior, run by tapping the buttons of the pages
 * c1 and c2 of the bundled book.
 */
@RunWith(RobolectricTestRunner.class)
public class RunBehaviorTest {

	@After
	public void tearDown() {
		BookController.getInstance().setBackgroundMusic(null);
		BookSetting.IS_AUTOPAGE = false;
		// lastPageID is static; it is cleared so that a back behaviour in a later test finds no
		// page left over from this one.
		BookController.lastPageID = "";
	}

	private static String state(ViewPage page) {
		int video = shadowOf((VideoView) page.getComponentByID("c1_video")).getCurrentVideoState();
		boolean audio = ((AudioComponent) page.getComponentByID("c1_audio")).isPlaying();
		String timer = ((TimerComponent) page.getComponentByID("c1_timer")).getText().toString();
		// Example result: the video's shadow state number, a space, true or false for the audio, a
		// space, and the timer text such as 01:28.
		return video + " " + audio + " " + timer;
	}

	@Test
	public void playPauseResumeAndStopVideoAudioAndTimer() {
		startApp(60000);
		ViewPage page = goTo("c1");
		tap("c1_play");
		// The asserted texts show the timer counting down from 01:30. Two seconds of play reach
		// 01:28, three paused seconds leave it there, one resumed second reaches 01:27, and stop
		// puts it back to 01:30 without any idle.
		idle(2000);
		assertEquals(ShadowVideoView.START + " true 01:28", state(page));
		tap("c1_pause");
		idle(3000);
		assertEquals(ShadowVideoView.PAUSE + " false 01:28", state(page));
		tap("c1_resume");
		idle(1000);
		assertEquals(ShadowVideoView.START + " true 01:27", state(page));
		tap("c1_stop");
		assertEquals(ShadowVideoView.STOP + " false 01:30", state(page));
		// Play after stop starts again from the reset state, checked without idling.
		tap("c1_play");
		assertEquals(ShadowVideoView.START + " true 01:30", state(page));
	}

	@Test
	public void hideAndShow() {
		startApp(60000);
		View web = (View) goTo("c2").getComponentByID("c2_web");
		tap("c2_hide");
		assertEquals(View.INVISIBLE, web.getVisibility());
		tap("c2_show");
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	@Test
	public void animationPlayAndStop() {
		startApp(60000);
		View text = (View) goTo("c2").getComponentByID("c2_text");
		assertNull(text.getAnimation());
		tap("c2_anim");
		assertNotNull(text.getAnimation());
		tap("c2_still");
		assertNull(text.getAnimation());
	}

	@Test
	public void textSize() {
		startApp(60000);
		ViewPage page = goTo("c2");
		tap("c2_size");
		TextView text = (TextView) ((ViewGroup) page.getComponentByID("c2_text")).getChildAt(0);
		// The expected size is 24 sp converted to pixels with the display's scaledDensity, because
		// getTextSize returns pixels. The text view is the first child of the c2_text group.
		assertEquals(24 * page.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
	}

	@Test
	public void goToPage() {
		startApp(60000);
		goTo("c2");
		tap("c2_go");
		idle(3000);
		assertEquals("c1", BookController.getInstance().getViewPage().getEntity().getID());
	}

	@Test
	public void pageChange() {
		startApp(60000);
		goTo("c2");
		tap("c2_change");
		idle(1000);
		assertEquals("p1", BookController.getInstance().getViewPage().getEntity().getID());
	}

	@Test
	public void backToLastPage() {
		startApp(60000);
		// p2 is opened before c2 so that it is the last page the back behaviour returns to.
		goTo("p2");
		goTo("c2");
		tap("c2_back");
		idle(1000);
		assertEquals("p2", BookController.getInstance().getViewPage().getEntity().getID());
	}

	@Test
	public void autoPlayOnAndOff() {
		startApp(60000);
		goTo("c2");
		tap("c2_auto_on");
		// The behaviours write the static flag directly, so no idle is needed before reading it.
		assertTrue(BookSetting.IS_AUTOPAGE);
		tap("c2_auto_off");
		assertFalse(BookSetting.IS_AUTOPAGE);
	}

	@Test
	public void backgroundMusicStopAndPlay() {
		startApp(60000);
		goTo("c1");
		AudioComponent music = BookController.getInstance().getBackgroundMusic();
		tap("c1_music_off");
		assertFalse(music.isPlaying());
		tap("c1_music_on");
		assertTrue(music.isPlaying());
	}

	@Test
	public void urlOpensTheBrowser() {
		startApp(60000);
		ViewPage page = goTo("c2");
		tap("c2_url");
		// Robolectric records the browser intent on the page's activity instead of starting it.
		Intent intent = shadowOf((Activity) page.getContext()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/", intent.getDataString());
	}

	@Test
	public void backgroundMusicStartsWithTheBookAndLoops() {
		// Unlike the other tests, this one starts the app with 500 instead of 60000. The music is
		// playing right after start and is still playing 1600 ms later.
		startApp(500);
		AudioComponent music = BookController.getInstance().getBackgroundMusic();
		assertTrue(music.isPlaying());
		idle(1600);
		assertTrue(music.isPlaying());
	}
}
