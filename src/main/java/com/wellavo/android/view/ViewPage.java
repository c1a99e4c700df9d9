/*
 * Shows one book page as a view group of component views built from a PageEntity, and drives their
 * playback. load builds the components through ComponentHelper and adds them as children, except
 * video components, which it keeps in a separate list for playVideo. onLayout places each child at
 * its entity's x/y. startPlay either plays every child flagged to start at the beginning, or, when
 * the page has a non-empty group sequence, starts a repeating 2 s timer whose ticks call
 * playSequence to play one group at a time. Components report finished plays through
 * setPlayComplete, and matching that count against autoPlayCount can start a 2 s countdown that
 * flips to the next page. pause, resume and stop share the stopped flag in viewPageState and
 * cancel or restart both timers.
 */
package com.wellavo.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.wellavo.android.WellavoActivity;
import com.wellavo.android.book.entity.AnimationEntity;
import com.wellavo.android.book.entity.Book;
import com.wellavo.android.book.entity.ContainerEntity;
import com.wellavo.android.book.entity.GifComponentEntity;
import com.wellavo.android.book.entity.PageEntity;
import com.wellavo.android.common.BookSetting;
import com.wellavo.android.common.WellavoCallBack;
import com.wellavo.android.common.WellavoSetting;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.controller.EventDispatcher;
import com.wellavo.android.core.utils.ScreenUtils;
import com.wellavo.android.view.component.AudioComponent;
import com.wellavo.android.view.component.ImageGifComponent;
import com.wellavo.android.view.component.ImageWipeComponent;
import com.wellavo.android.view.component.ImageWipeGifComponent;
import com.wellavo.android.view.component.PDFDocumentViewComponentMU;
import com.wellavo.android.view.component.ScrollTextViewComponentEN;
import com.wellavo.android.view.component.TimerComponent;
import com.wellavo.android.view.component.VideoComponent;
import com.wellavo.android.view.component.WebComponent;
import com.wellavo.android.view.component.helper.ComponentHelper;
import com.wellavo.android.view.component.inter.Component;
import com.wellavo.android.view.component.inter.ComponentPost;
import com.wellavo.android.view.component.listener.OnComponentCallbackListener;
import com.wellavo.android.view.component.moudle.WellavoHorRightUIComponent;
import com.wellavo.android.view.component.moudle.WellavoVerBottomUIComponent;
import com.wellavo.android.view.component.moudle.WellavoViewFlipper;
import com.wellavo.android.view.component.moudle.slide.HorizontalSlide;
import com.wellavo.android.view.component.moudle.slide.VerticleSlide;

import java.util.ArrayList;
import java.util.Iterator;

public class ViewPage extends ViewGroup implements OnComponentCallbackListener {
	/**
	 * Longest duration plus start offset among the last group's animations, in ms; reset to 0 by
	 * load when a sequence exists.
	 */
	private long maxtime;
	/**
	 * Wall-clock ms at which the last group's longest animation ends; playSequence uses it to
	 * decide when to cancel the timer.
	 */
	private long sequenceEndTime;
	/**
	 * A 2000 ms countdown whose onFinish restarts it and plays the next group, so groups play
	 * about every 2 s until stopSequence cancels it.
	 */
	private final SequenceTimer sequenceTimer = new SequenceTimer(2000, 1000);
	public static String PAGE_TYPE_HOR = "PAGE_TYPE_HOR";
	public static String PAGE_TYPE_VER = "PAGE_TYPE_VER";
	/**
	 * Pending page turn; set by setPlayComplete, nulled when it fires or by stop, and kept while
	 * paused so resume can restart it.
	 */
	AutoPageCountDown autoPageViewCountDown;
	/**
	 * <div='summary'>
	 * <p> the number of non-looping plays and animations started in this page</p>
	 * <p>when it equals autoPlayFinishCount and auto paging applies, the page is turned</p>
	 * </div>
	 */
	public int autoPlayCount = 0;

	/**
	 * <div='summary'>
	 * <p> plus by one when one animation play finish</p>
	 * </div>
	 */
	private int autoPlayFinishCount = 0;

	/**
	 * <div='summary'>
	 * <p> the index group  that has stopped at</p>
	 * </div>
	 */

	private int shouldStopIndex = -1001;
	private PageEntity entity;
	private int pageWidth;
	private int pageHeight;
	/**
	 * True only when load found a sequence with at least one group; startPlay then leaves playback
	 * to the timer instead of playing children at once.
	 */
	private boolean issequence;
	/**
	 * Index of the next group playSequence plays; reset to 0 by load, startPlay and clean, and
	 * pushed to the group count to end early.
	 */
	private int groupindex;
	private int pageX;
	private int pageY;
	private ViewPageState viewPageState;
	private Book book;
	private WellavoActivity activity;

	/**
	 * Completion action for pages without video; startPlay runs it once and then clears it.
	 */
	WellavoCallBack mWellavoCallBack = null;

	/**
	 * Video components kept out of the child list by load; playVideo adds them as children unless
	 * WellavoSetting.isNewActivityForVideo is set. load replaces the list, so it is null before
	 * the first load.
	 */
	private ArrayList<VideoComponent> videoComponnetList;


	public PageEntity getEntity() {
		return entity;
	}

	public void setEntity(PageEntity entity) {
		this.entity = entity;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The page always takes the full size of both specs, whatever their mode.
		int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measureHeigth = MeasureSpec.getSize(heightMeasureSpec);
		this.setMeasuredDimension(measureWidth, measureHeigth);
		for (int i = 0; i < this.getChildCount(); i++) {
			View v = this.getChildAt(i);

			int widthSpec = 0;
			int heightSpec = 0;

			LayoutParams params = v.getLayoutParams();

			// A fixed size becomes EXACTLY, MATCH_PARENT becomes EXACTLY at the page size, and
			// WRAP_CONTENT becomes AT_MOST the page size. A size of 0 keeps spec 0, which is
			// UNSPECIFIED with size 0.
			if (params.width > 0) {
				widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
			} else if (params.width == LayoutParams.MATCH_PARENT) {
				widthSpec = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY);
			} else if (params.width == LayoutParams.WRAP_CONTENT) {
				widthSpec = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.AT_MOST);
			}

			if (params.height > 0) {
				heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
			} else if (params.height == LayoutParams.MATCH_PARENT) {
				heightSpec = MeasureSpec.makeMeasureSpec(measureHeigth, MeasureSpec.EXACTLY);
			} else if (params.height == LayoutParams.WRAP_CONTENT) {
				heightSpec = MeasureSpec.makeMeasureSpec(measureHeigth, MeasureSpec.AT_MOST);
			}
			v.measure(widthSpec, heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		try {
			for (int i = 0; i < this.getChildCount(); i++) {
				View view = this.getChildAt(i);
				// The given bounds are ignored; each child is placed at its entity's x/y with its
				// layout width and height. Any exception, such as a child that is not a Component,
				// ends the loop for the remaining children and is only printed.
				int left = ((Component) view).getEntity().x;
				int top = ((Component) view).getEntity().y;
				view.layout(left, top, ((Component) view).getEntity().x + view.getLayoutParams().width,
						((Component) view).getEntity().y + view.getLayoutParams().height);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public ViewPage(Context context) {
		super(context);

	}

	/**
	 * The context must be a WellavoActivity, or the cast in the last line throws. The page size
	 * starts at the screen size.
	 */
	public ViewPage(Context context, PageEntity entity, Book book) {
		super(context);
		this.entity = entity;
		this.book = book;
		pageHeight = BookSetting.SCREEN_HEIGHT;
		pageWidth = BookSetting.SCREEN_WIDTH;
		setBackgroundColor(Color.WHITE);
		setDrawingCacheEnabled(true);
		viewPageState = new ViewPageState();
		EventDispatcher.getInstance().init();
		activity = (WellavoActivity) context;

	}

	/**
	 * Fills the parent unless WellavoSetting.FitScreen is false. In that case the page's design
	 * size is scaled by RESIZE_COUNT and centred. fitScreen runs first so the factor belongs to
	 * this page; a 1024x512 page on a 2048x1536 screen gets factor 2 and is laid out at 2048x1024.
	 */
	public ViewGroup.LayoutParams getCurrentLayoutParams() {

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		if (!WellavoSetting.FitScreen) {
			this.fitScreen();
			lp.width = (int) (this.getEntity().getWidth() * BookSetting.RESIZE_COUNT);
			lp.height = (int) (this.getEntity().getHeight() * BookSetting.RESIZE_COUNT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		return lp;
	}

	/**
	 * Writes the global BookSetting resize values, which every later reader shares. RESIZE_COUNT
	 * takes the smaller of the two ratios so the page fits both ways; a width ratio of 2 and a
	 * height ratio of 3 give 2. A null entity leaves the values unchanged.
	 */
	public void fitScreen() {
		if (entity != null) {
			BookSetting.RESIZE_WIDTH = BookSetting.SCREEN_WIDTH / (entity.getWidth());
			BookSetting.RESIZE_HEIGHT = BookSetting.SCREEN_HEIGHT / (entity.getHeight());

			float widthRatio = BookSetting.SCREEN_WIDTH / (entity.getWidth());
			float heightRatio = BookSetting.SCREEN_HEIGHT / (entity.getHeight());
			if (widthRatio > heightRatio) {
				BookSetting.RESIZE_COUNT = heightRatio;

			} else {
				BookSetting.RESIZE_COUNT = widthRatio;
			}

		}

	}

	/**
	 * The counters are reset so finishes from the previous page cannot trigger auto paging, and
	 * the resize factors are computed before the components are built.
	 */
	public void load(PageEntity entity) {
		this.entity = entity;
		autoPlayCount = 0;
		autoPlayFinishCount = 0;
		this.fitScreen();
		this.load();
	}

	public void startPlay() {
		try {

			if (!issequence) {
				for (int i = 0; i < getChildCount(); i++) {
					Component component = (Component) getChildAt(i);

					// measureAndAdd hides surface views when they are added; here they are shown
					// unless they are meant to start hidden.
					if (component instanceof SurfaceView) {
						if (!component.getEntity().isHideAtBegining) {
							((View) component).setVisibility(View.VISIBLE);
						}

					}

					// An audio component hits continue, which also skips the animation and
					// forced-play steps below for it.
					if (component.getEntity().isPlayVideoOrAudioAtBegining&&!component.getEntity().getClassName().equals("com.wellavo.flex.components.objects.wellavoVideo::WellavoLocalVideoComponent")) {
						if(component instanceof AudioComponent){
							continue;
						}else{
							component.play();
							// Only plays expected to end are counted: a GIF must be set to play
							// once and not loop, and any other component just must not loop. This
							// keeps autoPlayCount reachable by setPlayComplete.
							if (component instanceof ImageGifComponent) {
								GifComponentEntity g = (GifComponentEntity) component.getEntity();
								if (g.isIsPlayOnetime() && !component.getEntity().isAutoLoop()) {
									autoPlayCount++;
								}
							} else {
								if ((!component.getEntity().isAutoLoop())) {
									autoPlayCount++;
								}
							}
						}
					}

					if (component.getEntity().isPlayAnimationAtBegining) {
						if (component.getEntity().getAnims() != null && component.getEntity().getAnims().size() > 0) {

							// For wipe components, the Delay of the last animation wins because
							// the loop overwrites it. It is parsed as a float and truncated to ms
							// for a one-shot timer, so "500.7" waits 500 ms. A Delay that does not
							// parse throws, and the catch below finishes the activity.
							if (component instanceof ImageWipeComponent || component instanceof ImageWipeGifComponent) {
								float delay = 0;
								for (AnimationEntity animation : component.getEntity().getAnims()) {
									delay = Float.valueOf(animation.Delay);
								}
								AnimationStartTimer delayTimer = new AnimationStartTimer((int) delay, (int) delay, component);
								delayTimer.start();

							} else {
								component.playAnimation();

							}

							// The play is counted as soon as the animation is scheduled, even when
							// it starts after a delay.
							if ((!component.getEntity().isAutoLoop())) {
								autoPlayCount++;
							}
						}
					}
					// These component types are played whatever their start flags say.
					if (component instanceof PDFDocumentViewComponentMU || component instanceof WebComponent || component instanceof WellavoViewFlipper || component instanceof VerticleSlide
							|| component instanceof ScrollTextViewComponentEN || component instanceof HorizontalSlide || component instanceof TimerComponent) {
						component.play();
					}

				}

				// The callback is deferred through a 1 ms countdown instead of running inside
				// startPlay, and it is cleared so it runs once. It is skipped if the page is
				// already stopped.
				if (mWellavoCallBack != null && !this.viewPageState.isStopped()) {
					new CountDownTimer(1, 1) {

						@Override
						public void onTick(long millisUntilFinished) {

						}

						@Override
						public void onFinish() {
							mWellavoCallBack.doAction();
							mWellavoCallBack = null;

						}
					}.start();
				}

				// In this mode videos were never added as children, so the loop above did not
				// reach them.
				if (WellavoSetting.isNewActivityForVideo) {
					for (Component videoCompent : videoComponnetList) {
						if (videoCompent.getEntity().isPlayVideoOrAudioAtBegining) {
							videoCompent.play();
						}
					}
				}
			} else {
				// The first group plays only when the timer first finishes, 2 s from now. Without
				// group play or auto paging, no group is played.
				groupindex = 0;
				if (this.entity.IsGroupPlay || BookSetting.IS_AUTOPAGE) {
					sequenceTimer.start();
				}
			}
		} catch (Exception e) {
			// Any exception or Error during start finishes the whole activity.
			e.printStackTrace();
			activity.finish();
		} catch (Error e) {
			activity.finish();
		}
	}

	/**
	 * With videos on the page, the action goes to the first video's doCompletAction; otherwise
	 * startPlay runs it. It must be set after load, which creates the list, and before startPlay.
	 */
	public void setPageCompletion(WellavoCallBack wellavoCallBack) {
		// if video
		if (videoComponnetList != null && videoComponnetList.size() > 0) {
			this.videoComponnetList.get(0).doCompletAction = wellavoCallBack;
		} else {
			// others
			mWellavoCallBack = wellavoCallBack;

		}

	}

	public void playVideo() {
		if (videoComponnetList != null && videoComponnetList.size() > 0) {

			// A paused page continues its videos; otherwise each video is attached as a child
			// drawn above the page.
			if (viewPageState.stopped) {
				for(Component videoCompent:videoComponnetList){
					VideoComponent videoC=(VideoComponent) videoCompent;
					videoC.continuePlay();
				}
			} else {
				for (Component videoCompent : videoComponnetList) {
					if (!WellavoSetting.isNewActivityForVideo) {
						addView((View) videoCompent);
						((SurfaceView) videoCompent).setZOrderOnTop(true);
						((SurfaceView) videoCompent).bringToFront();
							if (videoCompent.getEntity().isHideAtBegining) {
								((View) videoCompent).setVisibility(View.INVISIBLE);
							} else {
								((SurfaceView) videoCompent).setVisibility(View.VISIBLE);
							}
						
					} 
				}
			}
		}
	}

	

	/**
	 * Uses the controller's cached snapshot when the page asks for it. Otherwise it draws the page
	 * into a new bitmap sized either to the initial screen or to the page size converted by
	 * ScreenUtils.
	 */
	public Bitmap getCurrentScreen() {
		Bitmap bitmap = null;
		if (this.getEntity().isCashSnapshot()) {
			bitmap = BookController.getInstance().getSnapShotCashImage(this.getEntity());
		} else {
			try {
				int width = 0, height = 0;
				if (BookSetting.FIX_SIZE) {
					width = BookSetting.INIT_SCREEN_WIDTH;
					height = BookSetting.INIT_SCREEN_HEIGHT;
				} else {
					width = (int) ScreenUtils.getHorScreenValue(this.getEntity().getWidth());
					height = (int) ScreenUtils.getVerScreenValue(this.getEntity().getHeight());
				}
				try {
					// On OutOfMemoryError it retries with ALPHA_8, one byte per pixel instead of
					// two, which keeps only alpha. A second OutOfMemoryError is an Error, so the
					// Exception catch does not stop it.
					bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
				} catch (OutOfMemoryError e) {
					bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
				}
				Canvas canvas = new Canvas();
				canvas.setBitmap(bitmap);
				this.draw(canvas);

			} catch (Exception ex) {
				ex.printStackTrace();
				bitmap = null;
			}
		}
		return bitmap;
	}

	/**
	 * Turns forward one page 2 s after starting; pause cancels it, resume starts it again and stop
	 * drops it.
	 */
	public class AutoPageCountDown extends CountDownTimer {
		// 参数为总时间（毫秒） 和 时间间隔（毫秒）
		public AutoPageCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 倒计时完了会调用
			autoPageViewCountDown = null;
			// The reference is cleared first, so stop and resume no longer see a pending turn;
			// flipPage(1) moves forward one page.
			BookController.getInstance().flipPage(1);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 没调用一次就会少一个时间间隔，直到这个变成0

		}
	}

	/**
	 * Runs only once until resume. The stopped flag is set before the children are paused, and the
	 * pending page turn is cancelled but kept so resume can restart it.
	 */
	public void pause() {
		if (!viewPageState.stopped) {
			try {
				viewPageState.stopped = true;
				if (getChildCount() > 0)
					for (int i = 0; i < getChildCount(); i++) {
						Component c = (Component) getChildAt(i);
						c.pause();

					}

				if (issequence) {
					stopSequence();

				}
				if (autoPageViewCountDown != null) {
					autoPageViewCountDown.cancel();
				}

			} catch (Exception e) {
				Log.e("wellavo", "stop ", e);
			}

		}
	}

	public void resume() {

		// Acts only on a paused page, and clears the flag before resuming children.
		if (viewPageState.stopped) {
			viewPageState.stopped = false;
			try {

				if (getChildCount() > 0)
					for (int i = 0; i < getChildCount(); i++) {
						Component c = (Component) getChildAt(i);
						c.resume();
					}
				// What pause cancelled starts again: the group sequence (as startPlay starts it)
				// and a pending page turn, counted anew from now (cancelled first, as startPlay
				// may have started them again while the page was marked stopped).
				if (issequence && (this.entity.IsGroupPlay || BookSetting.IS_AUTOPAGE)) {
					sequenceTimer.cancel();
					sequenceTimer.start();
				}
				if (autoPageViewCountDown != null) {
					autoPageViewCountDown.cancel();
					autoPageViewCountDown.start();
				}

			} catch (Exception e) {

				Log.e("wellavo", "resume ", e);
			}
		}

	}
	
	/**
	 * Stops, hides and detaches every video but leaves them in the list. It needs load to have
	 * run.
	 */
	public void stopVideo(){
		Iterator<VideoComponent> itr = videoComponnetList.iterator();
		while (itr.hasNext()) {
			VideoComponent vc = itr.next();
			vc.stop();
			vc.setVisibility(View.GONE);
			removeView(vc);
		}
	}

	/**
	 * The page ID is stored in BookController.lastPageID before anything is stopped. Each child
	 * stops its animation before its play.
	 */
	public void stop() {
		try {
			BookController.lastPageID = entity.getID();
			if (getChildCount() > 0)
				for (int i = 0; i < getChildCount(); i++) {

					Component c = (Component) getChildAt(i);
					c.stopAnimation();
					c.stop();
				}

			if (issequence) {
				stopSequence();
			}
			// Unlike pause, stop drops the pending turn, so a later resume cannot restart it.
			if (autoPageViewCountDown != null) {
				autoPageViewCountDown.cancel();
				autoPageViewCountDown = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(getClass().toString(), "stop", e);
		}

		// Outside the try, so the page is marked stopped even when stopping fails.
		viewPageState.setStoped();
	}

	/**
	 * With no background ID the page is plain white. Otherwise the background component is added
	 * first, so it lies beneath the containers load adds after it.
	 */
	private void setBK() {
		try {

			if (entity != null) {
				if ((entity.getBackground() == null) || (entity.getBackground().getID() == null) || entity.getBackground().getID().equals("")) {
					setBackgroundColor(Color.WHITE);

				} else {
					Component component = ComponentHelper.getComponent(entity.getBackground(), this);
					if (component != null) {
						addView((View) component);

					}

				}
			} else {
				setBackgroundColor(Color.WHITE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void load() {
		videoComponnetList = new ArrayList<VideoComponent>();
		setBK();

		try {

			// An exception while building stops the loop, so later containers are not built and
			// issequence keeps its previous value.
			for (ContainerEntity containerEntity : entity.getContainers()) {

				Component component = ComponentHelper.getComponent(containerEntity, this);

				if (component != null) {
					// Videos are kept aside, not added here; hiding below still applies to them,
					// so playVideo later finds them invisible.
					if (component.getEntity().isVideo()) {
						videoComponnetList.add((VideoComponent) component);

					} else {
						measureAndAdd(component);
					}

					if (component.getEntity().isHideAtBegining) {
						((View) component).setVisibility(View.INVISIBLE);
					}

				}
			}

			// Only a sequence with at least one group turns on group playback; a null or empty one
			// plays everything at start.
			if (entity.getSequence() != null) {
				if (entity.getSequence().Group.size() > 0) {
					issequence = true;
					groupindex = 0;
					maxtime = 0;
				} else {
					issequence = false;
				}
			} else {
				issequence = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();

		}

	}

	/**
	 * Measures at the exact layout size before adding. Surface views are put on top and hidden
	 * until startPlay shows them.
	 */
	private void measureAndAdd(Component component) {
		((View) component).measure(MeasureSpec.makeMeasureSpec(((View) component).getLayoutParams().width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
				((View) component).getLayoutParams().height, MeasureSpec.EXACTLY));

		addView((View) component);

		if (component instanceof SurfaceView) {
			((SurfaceView) component).setZOrderOnTop(true);
			((SurfaceView) component).setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * One-shot delay after which the component's animation starts; the tick interval equals the
	 * total, so onTick is not used.
	 */
	public class AnimationStartTimer extends CountDownTimer {
		Component component = null;

		public AnimationStartTimer(long millisInFuture, long countDownInterval, Component component) {
			super(millisInFuture, countDownInterval);
			this.component = component;

		}

		@Override
		public void onFinish() {
			component.playAnimation();
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	public class SequenceTimer extends CountDownTimer {
		public SequenceTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			try {
				// Restart before playing so the cycle keeps going whatever playSequence does. The
				// only way to end it is sequenceTimer.cancel() in stopSequence.
				start();
				playSequence();
			} catch (Exception ex) {
				Log.e("wellavo", " finish", ex);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	private void stopSequence() {
		// Same condition under which startPlay and resume start the timer.
		if (sequenceTimer != null && (BookSetting.IS_AUTOPAGE || this.entity.IsGroupPlay)) {
			sequenceTimer.cancel();
		}
	}

	/**
	 * Only the bottom and right menu components have their menus hidden; other children are
	 * untouched.
	 */
	public void hideMenu() {
		try {
			for (int i = 0; i < this.getChildCount(); i++) {

				if (this.getChildAt(i) instanceof WellavoVerBottomUIComponent) {
					WellavoVerBottomUIComponent m = (WellavoVerBottomUIComponent) this.getChildAt(i);
					m.hideMenu();
				}

				if (this.getChildAt(i) instanceof WellavoHorRightUIComponent) {
					WellavoHorRightUIComponent m = (WellavoHorRightUIComponent) this.getChildAt(i);
					m.hideMenu();
				}
			}
		} catch (Exception e) {
			Log.e("wellavo", "hideMenu ", e);
		}

	}

	public void playSequence() {

		try {
			if (!issequence)
				return;
			else {
				// Past the last group, the timer keeps ticking until 1 s after sequenceEndTime. That is
				// the moment the last group's longest animation ends. Only then is the timer
				// cancelled.
				if (groupindex >= entity.getSequence().Group.size()) {
					if (sequenceEndTime + 1000 < System.currentTimeMillis())
					{
						stopSequence();
					    shouldStopIndex=-1001;
					}
				} else {
					// shouldStopIndex is -1001 when no stop is set, which groupindex never
					// reaches. With a stop at 2, the tick where groupindex is 2 cancels the timer
					// before group 2 plays; if group 2 already played, groupindex 3 matches the
					// first test and group 3 is skipped.
					if(groupindex-1==shouldStopIndex||groupindex==shouldStopIndex){
						stopSequence();
						groupindex=entity.getSequence().Group.size();
						shouldStopIndex=-1001;
						return;
					}
					// Each container ID in the group has its animation played, if it has one, and
					// is then played. IDs with no matching component are skipped.
					for (String cID : entity.getSequence().Group.get(groupindex).ContainerID) {
						Component c = getComponentByID(cID);
						if (c != null && c.getEntity().getAnims() != null) {
							// maxtime only collects the last group's animation end. For example, a
							// duration of 800 ms with a 300 ms start offset gives 1100, so
							// sequenceEndTime is now + 1100 and the timer is cancelled on the first tick
							// after now + 2100.
							if (groupindex == entity.getSequence().Group.size() - 1) {
								long duration = 0;
								long startOffset = 0;
								try {
									// The animation is read from the view before playAnimation
									// below is called.
									Animation anim = ((View) c).getAnimation();
									if (anim != null) {

										duration = anim.getDuration();

										startOffset = anim.getStartOffset();
									}

								} catch (Exception e) {

									e.printStackTrace();
								}

								maxtime = Math.max(maxtime, duration + startOffset);

							}
							c.playAnimation();
						}
						// Set on every container of the last group, so the final value uses the
						// largest maxtime gathered across the group.
						if (groupindex == entity.getSequence().Group.size() - 1) {
							sequenceEndTime = maxtime + System.currentTimeMillis();

						}
						if (c != null)
							c.play();
					}

					// The page is redrawn after each group so its changes show.
					groupindex++;
					invalidate();
				}

			}

		} catch (Exception e) {
			Log.e("wellavo", "playSequence ", e);
		}

	}

	/**
	 * Returns the first child whose component ID matches. Videos are searched separately only in
	 * separate-activity mode, because otherwise playVideo makes them children. Failures are logged
	 * and give null.
	 */
	public Component getComponentByID(String id) {
		try {
			
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) instanceof Component && ((Component) getChildAt(i)).getEntity().getComponentId().equals(id)) {
					return (Component) getChildAt(i);

				}
			}
			if (WellavoSetting.isNewActivityForVideo) {
				Iterator<VideoComponent> itr = this.videoComponnetList.iterator();

				while (itr.hasNext()) {
					VideoComponent video = itr.next();
					if (video.getEntity().getComponentId().equals(id)) {
						return video;
					}
				}
			}

		} catch (Exception e) {
			Log.e("wellavo", "getContainerByID ", e);
		}

		return null;
	}	

	@Override
	public void computeScroll() {
		super.computeScroll();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are forwarded only when hand page turning and navigation are both enabled, yet
		// every touch is consumed.
		if (this.entity.enablePageTurnByHand && this.entity.isEnableNavigation()) {
			EventDispatcher.getInstance().onTouch(event);
		}
		return true;
	}

	public boolean isHasChildPage() {
		if (this.entity.getNavePageIds() != null && this.entity.getNavePageIds().size() > 0) {
			return true;
		}
		return false;
	}

	public void clean() {
		try {
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).clearAnimation();
				getChildAt(i).setVisibility(View.GONE);
				// Children stay attached, unlike cleanForChangePage; they are hidden, lose their
				// animations, and are recycled when they support it.
				if (getChildAt(i) instanceof ComponentPost)
					((ComponentPost) getChildAt(i)).recyle();

			}
			clearAnimation();
			groupindex = 0;
			System.gc();
		} catch (Exception ex) {
			ex.printStackTrace();

		}

	}

	/**
	 * Removes every child, background included. Videos kept only in the video list are not
	 * affected.
	 */
	public void cleanForChangePage() {
		try {
			// remove from the end so that no child is skipped
			for (int i = this.getChildCount() - 1; i >= 0; i--) {
				this.removeView(this.getChildAt(i));
			}

		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}

	public int getPageX() {
		return pageX;
	}

	public void setPageX(int pageX) {
		this.pageX = pageX;
	}

	public int getPageWidth() {
		return pageWidth;
	}

	public void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}

	public int getPageY() {
		return pageY;
	}

	public void setPageY(int pageY) {
		this.pageY = pageY;
	}

	public int getPageHeight() {
		return pageHeight;
	}

	public void setPageHeight(int pageHeight) {
		this.pageHeight = pageHeight;
	}

	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}

	public boolean getIsSequence() {
		return this.issequence;
	}

	public ViewPageState getViewPageState() {
		return viewPageState;
	}

	public void setViewPageState(ViewPageState viewPageState) {
		this.viewPageState = viewPageState;
	}

	@Override
	public void setPlayComplete() {
		this.autoPlayFinishCount++;
		// Fires only when the finish count equals the play count exactly. With 3 counted plays,
		// the third finish starts the turn and a fourth does not. Both auto paging and group play
		// must be on.
		if (autoPlayCount == autoPlayFinishCount) {
			if (BookSetting.IS_AUTOPAGE && this.entity.IsGroupPlay) {
				autoPageViewCountDown = new AutoPageCountDown(2000, 1000);
				autoPageViewCountDown.start();
			}
		}
	}

	/**
	 * The activity's cover layout is raised after the page so it stays above it.
	 */
	@Override
	public void bringToFront() {
		super.bringToFront();
		this.activity.coverLayout.bringToFront();
	}

	/**
	 * The value must parse as an integer, or NumberFormatException leaves the previous stop index
	 * unchanged; playSequence consumes the index.
	 */
	public void stopGroupAtSomeWhere(String value){
		shouldStopIndex=Integer.parseInt(value);
	}
}
