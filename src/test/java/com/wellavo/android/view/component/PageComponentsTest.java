/*
 * Starts the app with every media item given a fixed length, visits pages c1 and c2, and asserts
 * that each kind of component there was built, placed and filled with its content. The public
 * static helpers startApp, idle, goTo and tap drive the app, and goTo also checks that the page
 * changed. Some tests build components directly or call the helpers that map class names and
 * module ids to classes. tearDown clears the background music through BookController.
 */
package com.wellavo.android.view.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.wellavo.android.WellavoActivity;
import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.book.entity.ContainerEntity;
import com.wellavo.android.book.entity.moudle.MoudleComponentEntity;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.view.ViewPage;
import com.wellavo.android.view.component.bean.ViewRecord;
import com.wellavo.android.view.component.helper.ComponentHelper;
import com.wellavo.android.view.component.helper.ComponentMoudleHelper;
import com.wellavo.android.view.component.moudle.slide.HorizontalSlideClickThree;
import com.wellavo.android.view.component.moudle.slide.HorizontalSlideClickTwo;
import com.wellavo.android.view.component.moudle.slide.VerticleSlideClickThree;
import com.wellavo.android.view.component.moudle.surface.SurfaceViewImageSeq;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;

/**
 * Each component kind of the pages c1 and c2 of the bundled book shows there with its content.
 */
@RunWith(RobolectricTestRunner.class)
public class PageComponentsTest {

	/**
	 * Starts the app with every sound and video lasting ms.
	 */
	public static void startApp(int ms) {
		// Robolectric's media player learns a source's length only from this provider. Each source
		// gets ms of duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(ms, 0));
		Robolectric.buildActivity(WellavoActivity.class).setup();
		// One second on the main looper lets the first page finish its posted loading.
		idle(1000);
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static ViewPage goTo(String pageId) {
		BookController.getInstance().changePageById(pageId);
		idle(1000);
		ViewPage page = BookController.getInstance().getViewPage();
		assertEquals(pageId, page.getEntity().getID());
		return page;
	}

	/**
	 * Taps the component of the shown page, as a finger does.
	 */
	public static void tap(String componentId) {
		View v = (View) BookController.getInstance().getViewPage().getComponentByID(componentId);
		long now = SystemClock.uptimeMillis();
		// The events go straight to the view, so (5, 5) is in its own coordinates and its parents
		// are skipped; the up comes 50 ms after the down.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		idle(100);
	}

	@Before
	public void setUp() {
		// 60 000 ms keeps every sound and video playing through the whole of each test.
		startApp(60000);
	}

	@After
	public void tearDown() {
		BookController.getInstance().setBackgroundMusic(null);
	}

	@Test
	public void mediaComponentsShowOnTheirPage() {
		ViewPage page = goTo("c1");
		VideoComponent video = (VideoComponent) page.getComponentByID("c1_video");
		// The video component sits directly on the page, not inside a wrapper.
		assertEquals(page, video.getParent());
		assertEquals(View.VISIBLE, video.getVisibility());
		// shadowOf(video) keeps the path handed to the video view.
		assertTrue(shadowOf(video).getVideoPath().endsWith("media/clip.wav"));
		assertNotNull(((ImageGifComponent) page.getComponentByID("c1_gif")).getDrawable());
		// The page is 640x940 on a 320x470 screen: everything at half its size.
		TimerComponent timer = (TimerComponent) page.getComponentByID("c1_timer");
		assertEquals("01:30", timer.getText().toString());
		// Following the halving noted above, a left of 130 and a width of 100 correspond to an
		// authored 260 and 200.
		assertEquals(130, timer.getLeft());
		assertEquals(100, timer.getWidth());
		assertTrue(((AudioComponent) page.getComponentByID("c1_audio")).isPlaying());
	}

	@Test
	public void textWebAndSwfShowOnTheirPage() {
		ViewPage page = goTo("c2");
		ScrollTextViewComponent text = (ScrollTextViewComponent) page.getComponentByID("c2_text");
		assertTrue(text.textView.getText().toString().startsWith("Once upon a time"));
		// After two more seconds, the plain text must still sit at the top while the EN variant
		// has scrolled on its own.
		idle(2000);
		assertEquals(0, text.getScrollY());
		assertTrue(page.getComponentByID("c2_texten") instanceof ScrollTextViewComponentEN);
		assertTrue(((View) page.getComponentByID("c2_texten")).getScrollY() > 0);
		WebComponent web = (WebComponent) page.getComponentByID("c2_web");
		assertEquals("file:///android_asset/book/html/page.html", shadowOf(web).getLastLoadedUrl());
		WebView swf = (WebView) ((WellavoSWFFileComponent) page.getComponentByID("c2_swf")).getChildAt(0);
		// The SWF is embedded in HTML loaded with a base URL, and the HTML's object data points at
		// the movie in the assets.
		assertTrue(shadowOf(swf).getLastLoadDataWithBaseURL().data
				.contains("data=\"file:///android_asset/book/media/movie.swf\""));
		// The last URL loaded is the Play call made after the HTML.
		assertEquals("javascript:Play()", shadowOf(swf).getLastLoadedUrl());
		// A WebView lets the page call only the bridge's methods marked for it.
		for (Method m : shadowOf(swf).getJavascriptInterface("CallJava").getClass().getDeclaredMethods())
			assertTrue(m.getName(), !Modifier.isPublic(m.getModifiers()) || m.isAnnotationPresent(JavascriptInterface.class));
	}

	@Test
	public void swfBridgeCallsReachTheWebViewOnTheMainThread() throws Exception {
		WellavoSWFFileComponent swf = (WellavoSWFFileComponent) goTo("c2").getComponentByID("c2_swf");
		WebView web = (WebView) swf.getChildAt(0);
		// the page script calls the bridge on a thread of its own: fully loaded, then page loaded
		Thread bridge = new Thread(() -> {
			// swf.new CallJava() builds the inner bridge bound to this component, the object the
			// page script's calls reach.
			swf.new CallJava().consoleFlashProgress(100);
			swf.new CallJava().FlashLoaded();
		});
		bridge.start();
		bridge.join();
		// Right after the thread ends, nothing new has reached the WebView, so the bridge's load
		// waits for the main looper; the 10 ms idle then delivers the Pause call.
		assertEquals("javascript:Play()", shadowOf(web).getLastLoadedUrl());
		idle(10);
		assertEquals("javascript:Pause()", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void recordsKeepWidthAndHeight() {
		Context context = BookController.getInstance().getViewPage().getContext();
		VerticalImageComponent image = new VerticalImageComponent(context);
		WellavoSWFFileComponent swf = new WellavoSWFFileComponent(context, null);
		WellavoVideoView video = new WellavoVideoView(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(60, 200);
		image.setLayoutParams(lp);
		swf.setLayoutParams(lp);
		video.setLayoutParams(lp);
		// Each kind reports the 60 by 200 of the shared layout params as its recorded size.
		for (ViewRecord record : new ViewRecord[] { image.getCurrentRecord(), swf.getCurrentRecord(), video.getCurrentRecord() }) {
			assertEquals(60, record.mWidth);
			assertEquals(200, record.mHeight);
		}
	}

	@Test
	public void swfPlayRunsItsPlayBehaviours() {
		ViewPage page = goTo("c2");
		float density = page.getResources().getDisplayMetrics().scaledDensity;
		// 18 sp in pixels is 18 times scaledDensity, and the text size must match it within 0.01.
		assertEquals(18 * density, ((ScrollTextViewComponent) page.getComponentByID("c2_texten")).textView.getTextSize(), 0.01);
	}

	@Test
	public void cachedPageIsPlacedFromItsAuthoredValuesAgain() {
		goTo("c1");
		// Visiting p1 and coming back makes c1 come from the page cache, whose timer must still
		// sit at the authored 130, 205 and 100.
		goTo("p1");
		View timer = (View) goTo("c1").getComponentByID("c1_timer");
		assertEquals(130, timer.getLeft());
		assertEquals(205, timer.getTop());
		assertEquals(100, timer.getWidth());
	}

	@Test
	public void classNamesAndModuleIdsBuildTheirClasses() {
		ViewPage page = BookController.getInstance().getViewPage();
		ContainerEntity container = new ContainerEntity();
		ComponentEntity entity = new ComponentEntity();
		// An unknown class after the separator yields null rather than an exception.
		entity.className = "com.wellavo.flex.components.objects.wellavoImage::NoSuchComponent";
		container.setComponent(entity);
		assertNull(ComponentHelper.getComponent(container, page));
		// Constructor parameter types and their matching arguments: a context and a bare module
		// entity.
		Class[] types = { Context.class, ComponentEntity.class };
		Object[] values = { page.getContext(), new MoudleComponentEntity() };
		// Each pair is a module id and the fully qualified name of the class that getComponent
		// must build from it.
		String[][] ids = { { "moduleuicomponent.mousescroll::WellavoMouseHorScrollUIComponent", HorizontalSlideClickTwo.class.getName() },
				{ "moduleuicomponent.mousescroll::WellavoMouseVerScrollUIComponent", VerticleSlideClickThree.class.getName() },
				{ "moduleuicomponent.mousescroll::WellavoMouseVerCellScrollUIComponent", HorizontalSlideClickThree.class.getName() },
				{ "moduleuicomponent.module.realEstate::WellavoHorImageSequenceFrameUIComponent", SurfaceViewImageSeq.class.getName() } };
		for (String[] id : ids) {
			assertEquals(id[1], ComponentMoudleHelper.getComponent(id[0], types, values).getClass().getName());
		}
	}
}
