/*
 * Drives the book reader: one shared instance holds the decoded Book, the current section and the
 * ViewPage shown in the book layout, and it moves between pages. Turns from flipPage, behaviors or
 * the gallery find the page with getSectionPagePosition, which also makes that page's section
 * current, and then reach switchPage. switchPage captures the screen into the flip view, tears
 * down the old page and calls showPage when the animation ends. changePageById and playPageById
 * post their work to the layout's queue. Sub pages listed by the main page turn through a second
 * flip view. The layout, flip views, activity, gallery and buttons must be set through the setters
 * and registerButton before any page plays.
 */
package com.wellavo.android.controller;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivity;
import com.wellavo.android.WellavoActivity;
import com.wellavo.android.book.BookDecoder;
import com.wellavo.android.book.entity.BehaviorEntity;
import com.wellavo.android.book.entity.Book;
import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.book.entity.PageEntity;
import com.wellavo.android.book.entity.SectionEntity;
import com.wellavo.android.book.entity.SnapshotEntity;
import com.wellavo.android.common.BookSetting;
import com.wellavo.android.common.WellavoSetting;
import com.wellavo.android.core.helper.BehaviorHelper;
import com.wellavo.android.core.helper.BookHelper;
import com.wellavo.android.core.utils.FileUtils;
import com.wellavo.android.core.utils.StringUtils;
import com.wellavo.android.view.ViewPage;
import com.wellavo.android.view.component.AudioComponent;
import com.wellavo.android.view.component.ScrollTextViewComponent;
import com.wellavo.android.view.component.TimerComponent;
import com.wellavo.android.view.component.inter.Component;
import com.wellavo.android.view.gallary.base.AbstractGalley;
import com.wellavo.android.view.layout.WellavoRelativeLayout;
import com.wellavo.android.view.pageflip.AbstractPageFlipView;
import com.wellavo.android.view.pageflip.ActionOnEnd;

import java.io.InputStream;
import java.util.ArrayList;

public class BookController {

	public Book book;
	public SectionEntity section;
	
	/**
	 * Only read here, by runBehavior; a null or blank value makes the go-back behaviors do
	 * nothing.
	 */
	public static String lastPageID="";

	/**
	 * Index into book.getSections(); changed only by getSectionPagePosition, and read by
	 * switchPage, nextPage, the gallery and getSectionPageIdByPosition.
	 */
	private int currentSectionIndex = 0;
	private WellavoRelativeLayout wellavoBookLayout;
	private WindowManager windowManager;
	
	// button
	private ImageButton galleyButton;
	private ImageButton homeButton;
	private ImageButton preButton;
	private ImageButton nextButton;

	private AbstractPageFlipView flipView;
	
	//page
	protected ViewPage viewPage;
	protected ViewPage mainViewPage;
	private AudioComponent backgroundMusic;
	
	// AD layout
	private View adView;

	/**
	 * A new timer is made for each page by pageViewPost, and startPlay cancels the old one.
	 */
	private AutoPageCountDown autoPageViewCountDown = null;

	private AbstractGalley gallery;

	// single instance
	private static BookController bookController;

	/**
	 * Set when the gallery opens and cleared at the end of setGarllary; while it is set, gallery
	 * button clicks are ignored.
	 */
	private boolean isSettingGallery = false;
	/**
	 * Target of the page turn in progress, read by pageViewPrepare and by the end-of-animation
	 * callback in switchPage.
	 */
	private String newPageID = "";
	
	private ArrayList<String> snapshots;
	
	/**
	 * Navigation page IDs of the current main page; flipSubPage does nothing while this is null or
	 * empty.
	 */
	private ArrayList<String> subPageList = null;
	private RelativeLayout pdfMenuBarelativeLayout;
	
	private AbstractPageFlipView subPageViewFlip;
	
	private WellavoActivity wellavoActivity;
	
	/**
	 * ID of the main page, as opposed to a sub page; prePage and nextPage take the section
	 * position from it, so flipping through sub pages does not move the section position.
	 */
	private String mainPageID;

	/**
	 * Creates the instance lazily on first use, without locking.
	 */
	public static BookController getInstance() {
		if (bookController == null)
			bookController = new BookController();
		return bookController;
	}

	/**
	 * Decodes the book's start page into the given page without adding it to the layout;
	 * playStartPage(ViewPage) then adds it and starts it.
	 */
	public void loadStartPage(ViewPage _viewPage) {
		PageEntity pageEntity = BookDecoder.getInstance().decodePageEntity(
				getWellavoActivity(), book.getStartPageID());
		_viewPage.load(pageEntity);
	}

	public void playStartPage(ViewPage _viewPage) {
		viewPage = _viewPage;
		getWellavoBookLayout().addView(viewPage, viewPage.getCurrentLayoutParams());
		_viewPage.startPlay();
	}
	
	/**
	 * getSectionPagePosition runs before setDefaultView so that section is the entity's own
	 * section; setDefaultView gets 0, which hides the previous button.
	 */
	public void playStartPage(ViewPage _viewPage,PageEntity entity) {
		viewPage = _viewPage;
		viewPage.load(entity);
		getSectionPagePosition(entity.getID());
		getWellavoBookLayout().addView(viewPage, viewPage.getCurrentLayoutParams());
		this.startPlay();
		
		this.setDefaultView(0);
		
		if (this.book.getBookInfo().backgroundMusicId != null
				&& this.book.getBookInfo().backgroundMusicId.length() > 0) {
			playBackgroundMusic();
		}
		
		subPageList = viewPage.getEntity().getNavePageIds();
		
		mainPageID = viewPage.getEntity().getID();
		mainViewPage = viewPage;
		
	}

	/**
	 * Starts the first page of the first section. changePageById posts a task that stops the
	 * current viewPage, so a page must already be set.
	 */
	public void playBook() {
		if (this.book.getBookInfo().backgroundMusicId != null
				&& this.book.getBookInfo().backgroundMusicId.length() > 0) {
			playBackgroundMusic();
		}
		if (this.book.getSections() != null) {
			section = this.book.getSections().get(0);
			if (section.pages != null) {
				changePageById(section.getPages().get(0));
			}
		}
	}
	
	/**
	 * When sections exist, loadPage replaces viewPage with a new ViewPage, and the argument serves
	 * only as the source of its context.
	 */
	public void playBookByID(ViewPage _viewPage,String ID) {
		viewPage = _viewPage;
		getSectionPagePosition(ID);
		if (this.book.getSections() != null) {
			loadPage(ID);
		}
		getWellavoBookLayout().addView(viewPage, viewPage.getCurrentLayoutParams());
		this.startPlay();
		
		this.setDefaultView(0);
		
		if (this.book.getBookInfo().backgroundMusicId != null
				&& this.book.getBookInfo().backgroundMusicId.length() > 0) {
			playBackgroundMusic();
		}
		subPageList =  viewPage.getEntity().getNavePageIds();
		
		mainPageID =  viewPage.getEntity().getID();
		mainViewPage = viewPage;
	}
	
	/**
	 * The first call builds a looping AudioComponent from the book's music ID and raises the
	 * global music flag; later calls resume that same component.
	 */
	private void playBackgroundMusic() {
		if (backgroundMusic == null) {
			ComponentEntity componentEntity = new ComponentEntity();
			componentEntity.setLocalSourceId(this.book.getBookInfo().backgroundMusicId);
			componentEntity.autoLoop=true;
			backgroundMusic = new AudioComponent(getWellavoActivity(), componentEntity);
			backgroundMusic.setBackgroundColor(Color.TRANSPARENT);
			backgroundMusic.load();
			backgroundMusic.setEntity(componentEntity);
			backgroundMusic.play();
			WellavoSetting.PlayBackGroundMusic = true;
		} else {
			backgroundMusic.play();
		}
	}

	/**
	 * Index 0 hides the previous button, and the last index of the current section hides the next
	 * button; for example, in a 5-page section, index 4 hides next. Pages with navigation disabled
	 * set all four buttons to GONE. registerButton must have run first, because the home and
	 * gallery buttons are used outside the try.
	 */
	public void setDefaultView(int pageindex) {
		if (WellavoSetting.IsAD && adView != null) {
			adView.bringToFront();
		}
		homeButton.bringToFront();
		galleyButton.bringToFront();
		try {
			if (viewPage.getEntity().isEnableNavigation()) {
				if(this.preButton!=null)
				{
				if (pageindex == 0) {
					preButton.setVisibility(View.INVISIBLE);
				} else {
					preButton.setVisibility(View.VISIBLE);
					preButton.bringToFront();
				}
				}
				if (this.nextButton!=null) {
					if (pageindex == this.section.pages.size() - 1) {
						nextButton.setVisibility(View.INVISIBLE);
					} else {
						nextButton.setVisibility(View.VISIBLE);
						nextButton.bringToFront();
					}
				}
				
				homeButton.setVisibility(View.VISIBLE);
				galleyButton.setVisibility(View.VISIBLE);
			} else {
				if (this.preButton != null) {
					this.preButton.setVisibility(View.GONE);
				}
				if (this.nextButton != null) {
					this.nextButton.setVisibility(View.GONE);
				}
				
				homeButton.setVisibility(View.GONE);
				galleyButton.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The screen is captured into the flip view while the old page is still showing, and only then
	 * is that page stopped, cleaned and removed.
	 */
	private void pageViewPrepare() {
		Bitmap screen = this.wellavoBookLayout.getCurrentScreen();
		this.flipView.setBitmap(screen);
		this.flipView.setViewPage(this.wellavoBookLayout);
		this.flipView.show();
		
		this.viewPage.stop();
		this.viewPage.clean();
		this.getWellavoBookLayout().removeView(viewPage);
		this.viewPage.getRootView().invalidate();
		PageEntity pageEntity = PageEntityController.getInstance().getPageEntityByPageId(
				this.wellavoActivity, newPageID);
		
		// For a target page marked not isCashSnapshot, its snapshot becomes the flip animation's
		// new image and is also placed in the layout as an ImageView, beneath the page that
		// showPage later adds and brings to front.
		if (!pageEntity.isCashSnapshot()) {
			Bitmap resizeBmp = getSnapShotCashImage(pageEntity);
			this.flipView.setNewBitmap(resizeBmp);
			ImageView v = new ImageView(wellavoActivity);
			v.setImageBitmap(resizeBmp);
			getWellavoBookLayout().addView(v);
		}
		
		
	}

	/**
	 * Returns the page snapshot scaled to the full screen size, or null if loading fails. The
	 * decoded original is recycled once a scaled copy exists; one of the screen's size is returned
	 * itself.
	 */
	public Bitmap getSnapShotCashImage(PageEntity pageEntity) {
		String snapShotID = pageEntity.getSnapShotID();
		Bitmap originalImage = null;Bitmap resizeBmp = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Gives the decoder a 16 KB scratch buffer.
			options.inTempStorage = new byte[16384];
			InputStream in;
			// IsResourceSD picks where the snapshot file is read from; the other branch passes the
			// activity's context.
			if (WellavoSetting.IsResourceSD) {
				in = FileUtils.getInstance().getFileInputStream(snapShotID);
			} else {
				in = FileUtils.getInstance().getFileInputStream(wellavoActivity,
						snapShotID);
			}
			originalImage = BitmapFactory.decodeStream(in, null,options);
			in.close();
			resizeBmp = Bitmap.createScaledBitmap(originalImage, BookSetting.SCREEN_WIDTH,
					BookSetting.SCREEN_HEIGHT, true);
			// createScaledBitmap gives back the original itself when it already has that size.
			if (resizeBmp != originalImage) {
				originalImage.recycle();
			}
		} catch (Exception ex) {
			if (originalImage != null) {
				originalImage.recycle();
			}
			ex.printStackTrace();
		}
		return resizeBmp;
	}

	public Bitmap getCurrentSnapShotCashImage() {
		return getSnapShotCashImage(viewPage.getEntity());
	}

	/**
	 * Runs the entity's behaviors of the event whose EventValue (or the "index;value" form of
	 * Value) names this index.
	 */
	public static void runTargetBeheavor(ComponentEntity entity, int index, String eventName) {
		// Entities without behaviors run nothing.
		if (entity.behaviors == null) {
			return;
		}
		for (BehaviorEntity behavior : entity.behaviors) {
			if (eventName.equals(behavior.EventName)) {
				BehaviorHelper.doBeheavorForList(behavior, index, entity.componentId);
			}
		}
	}

	/**
	 * index must be a decimal integer; otherwise Integer.parseInt throws NumberFormatException.
	 */
	public static void runTargetBeheavor(ComponentEntity entity, String index, String eventName) {
		runTargetBeheavor(entity, Integer.parseInt(index), eventName);
	}

	public void pageViewPost() {
		if (BookSetting.IS_AUTOPAGE) {
			// Counts 2000 ms in 1000 ms ticks, so auto paging turns to the next page two seconds
			// after a page starts.
			autoPageViewCountDown = new AutoPageCountDown(2000, 1000);
			autoPageViewCountDown.start();
		}
	}

	/**
	 * True only when no orientation change is pending and the shown page has a non-empty link page
	 * ID.
	 */
	public boolean isCanScreenChangeTo() {
		return !BookState.getInstance().isChangeTo
				&& viewPage.getEntity().getLinkPageID() != null
				&& !viewPage.getEntity().getLinkPageID().equals("");
	}



	// direction -1 is pre
	// direction 1 is next

	public void flipPage(int direction) {
		// The turn goes ahead only when BookState grants the flip state; prePage and nextPage hand
		// it back at the section bounds, where no turn happens.
		if(!viewPage.getEntity().isEnableNavigation())
		{
			return;
		}
			if (BookState.getInstance().setFlipState())
				if (direction == -1) {
					prePage();
				} else {
					nextPage();
				}
	}
	
	public void prePage() {

		// The position comes from mainPageID, so while a sub page is showing, its main page's
		// index counts.
		int currentPageIndex = getSectionPagePosition(mainPageID);
		if (currentPageIndex == 0) {
			BookState.getInstance().restoreFlipState();
		} else {
			int newPageIndex = currentPageIndex - 1;
			switchPage(currentPageIndex, newPageIndex);
		}
	}
	
	/**
	 * currentPageIndex is -1 when playPageById crosses sections. The new ID is taken from the
	 * current section at newPageIndex, and showPage runs only when the flip animation reports its
	 * end.
	 */
	public void switchPage(int currentPageIndex,final int newPageIndex) {
			
		if ((this.viewPage != null) && (this.viewPage.getEntity() != null)) {
			newPageID = getBook().getSections().get(currentSectionIndex).pages
					.get(newPageIndex);
			pageViewPrepare();
			
				flipView.play(currentPageIndex, newPageIndex, new ActionOnEnd() {
					
					@Override
					public void doAction() {
						showPage(newPageID);
					}
				});
		}
	}

	public void nextPage() {
		// For example, in a 3-page section, main page index 2 releases the flip state, and index 1
		// turns from 1 to 2.
		int currentPageIndex = getSectionPagePosition(mainPageID);
		if (currentPageIndex == getBook().getSections()
				.get(currentSectionIndex).pages.size() - 1) {
			BookState.getInstance().restoreFlipState();
		} else {
			int newPageIndex = currentPageIndex + 1;
			switchPage(currentPageIndex, newPageIndex);
		}
	}

	/**
	 * Builds a centred vertical layout with an empty black TextView above a 100 by 100 pixel
	 * ProgressBar; the caller attaches it.
	 */
	public LinearLayout getLoadLayout() {
		LinearLayout lay = new LinearLayout(wellavoActivity);
		lay.setGravity(Gravity.CENTER);
		lay.setOrientation(LinearLayout.VERTICAL);
		ProgressBar pb = new ProgressBar(wellavoActivity);
		pb.setMax(100);

		TextView loadText = new TextView(wellavoActivity);
		loadText.setTextColor(Color.BLACK);
		lay.addView(loadText);

		LinearLayout.LayoutParams pblp = new LinearLayout.LayoutParams(100,
				100);
		lay.addView(pb, pblp);
		return lay;
	}

	/**
	 * Unknown IDs are ignored. Asking for the main page only brings it to front and restarts it;
	 * any other page turns with animation in a posted task.
	 */
	private void playPageById(String pageId) {
		if(isPageExist(pageId)) {
		if (BookState.getInstance().setFlipState()) {
			if (mainPageID.equals(pageId)) {
				viewPage.bringToFront();
				startPlay();
			} else {
				newPageID = pageId;
				getWellavoBookLayout().post(new Runnable() {
					public void run() {
						int currentPageIndex = 0;
						// section is captured before the lookups of the shown page's and the
						// target's index, because getSectionPagePosition may switch to another
						// section; a change is signalled to switchPage with -1 as the current index.
						SectionEntity currentSection = section;
						if (viewPage.getEntity() != null) {
							currentPageIndex = getSectionPagePosition(viewPage
									.getEntity().getID());
						} 
						int newPageIndex = getSectionPagePosition(newPageID);
						
							if (currentSection.ID.equals(section.ID)) {
								switchPage(currentPageIndex, newPageIndex);
							} else {
								switchPage(-1, newPageIndex);
							}
						}
				});
			}
		} 
		}
	}

	/**
	 * Switches pages without animation and without touching the flip state. The old page is
	 * stopped, removed and cleaned before showPage builds the new one, and only then does
	 * startPlay run.
	 */
	public void changePageById(final String pageId) {
		if(isPageExist(pageId)) {
		getWellavoBookLayout().post(new Runnable() {
			public void run() {
				viewPage.stop();
				getWellavoBookLayout().removeView(viewPage);
				viewPage.clean();
				showPage(pageId);
				startPlay();
				}});
		}
	}
	
	/**
	 * loadPage may make a linked page's section current. getSectionPagePosition then runs on the
	 * requested ID, so the section, and the index given to setDefaultView, follow that ID. The new
	 * page becomes the main page, so its own sub pages replace the old list.
	 */
	private void showPage(String pageID) {
		loadPage(pageID);
		int pageIndex = getSectionPagePosition(pageID);
		getWellavoBookLayout().addView(viewPage, viewPage.getCurrentLayoutParams());
		subPageList = viewPage.getEntity().getNavePageIds();
		
		mainPageID = viewPage.getEntity().getID();
		mainViewPage = viewPage;
		mainViewPage.bringToFront();
		getWellavoBookLayout().postInvalidate();
		
		setDefaultView(pageIndex);
		
	}

	public void goHomePage() {
		String pageID = "";

		// An empty home ID falls back to the first page of the current section; the home button
		// sets that section to the first one before calling here.
		String homePageID = book.getBookInfo().homePageID;
		if (StringUtils.isEmpty(homePageID)) {
			pageID = this.section.getPages().get(0);
		} else {
			pageID = book.getBookInfo().homePageID;
		}
		// In mixed orientation mode, a page of the other orientation with no link rotates the
		// screen and flags isChangeTo. A horizontal page with a link, seen in vertical mode, is
		// replaced by its link page instead.
		if (BookSetting.IS_HOR_VER) {
			PageEntity entity = this.getPageEntityByID(pageID);
			if (BookSetting.IS_HOR
					&& entity.getType().equals(ViewPage.PAGE_TYPE_VER)
					&& entity.getLinkPageID().equals("")) {
				wellavoActivity
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				
				BookHelper.setupScreen(wellavoActivity);
				wellavoActivity.setFlipView();
				BookSetting.IS_HOR = false;
				BookState.getInstance().isChangeTo = true;
			} else if ((!BookSetting.IS_HOR)
					&& entity.getType().equals(ViewPage.PAGE_TYPE_HOR)) {
				if (entity.getLinkPageID().equals("")) {
					wellavoActivity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					BookHelper.setupScreen(wellavoActivity);
					wellavoActivity.setFlipView();
					BookSetting.IS_HOR = true;
					BookState.getInstance().isChangeTo = true;
				} else {
					pageID = entity.getLinkPageID();
				}
			}
		}
		changePageById(pageID);
	}
	public void startPlay() {
		Log.d("BookController.startPlay", "start play page");
		
		try {
			// A page turn still pending from the page shown before does not come.
			if (autoPageViewCountDown != null) {
				autoPageViewCountDown.cancel();
			}
			viewPage.invalidate();
			viewPage.startPlay();
			// Only pages whose autoPlayCount is 0 start the auto-page timer.
			BookState.getInstance().setPlayViewPage();
			if (BookSetting.IS_AUTOPAGE) {
				if (viewPage.autoPlayCount == 0) {
					pageViewPost();
				}
			}
			// The page's videos go on it (or go on playing) last, once the page plays.
			viewPage.playVideo();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A fresh ViewPage is built in the old one's context each time. The old page is not stopped
	 * here, so callers stop, clean and remove it first.
	 */
	public void loadPage(String pageId) {
		viewPage = new ViewPage(viewPage.getContext(), null,
				null);
		PageEntity pageEntity = null;
		
		if (WellavoSetting.isCacheEnabled) {
			pageEntity = PageEntityController.getInstance().getPageEntityByPageId(
					viewPage.getContext(), pageId);
		} else {
			pageEntity = BookDecoder.getInstance().decodePageEntity(
					getWellavoActivity(), pageId);
		}
		String linkPageID = pageEntity.getLinkPageID();
		// In mixed orientation mode, a page of the wrong orientation that has a link is swapped
		// for its link page's entity, and that page's section becomes current. The link is always
		// fetched through PageEntityController, whatever the cache setting.
		if (BookSetting.IS_HOR_VER) {
			if (!BookSetting.IS_HOR
					&& pageEntity.getType().equals(ViewPage.PAGE_TYPE_HOR)
					&& (!StringUtils.isEmpty(linkPageID))) {
				getSectionPagePosition(linkPageID);
				pageEntity = PageEntityController.getInstance().getPageEntityByPageId(
						wellavoActivity, linkPageID);
			}
			if (BookSetting.IS_HOR
					&& pageEntity.getType().equals(ViewPage.PAGE_TYPE_VER)
					&& (!StringUtils.isEmpty(linkPageID))) {
				getSectionPagePosition(linkPageID);
				pageEntity = PageEntityController.getInstance().getPageEntityByPageId(
						wellavoActivity, linkPageID);
			}
		}
		
		viewPage.load(pageEntity);
		
	}

	/**
	 * Always decodes the page anew, without using PageEntityController.
	 */
	public PageEntity getPageEntityByID(String pageID) {
		return BookDecoder.getInstance().decodePageEntity(getWellavoActivity(),
				pageID);
	}
	
	/**
	 * Negative direction moves up towards the main page, any other value moves down; does nothing
	 * without sub pages.
	 */
	public void flipSubPage(int direction) {
		if(subPageList!=null && subPageList.size()>0) {
		if (direction < 0) {
			flipSubPageUp();
		} else {
			flipSubPageDown();
		}
		}
	}

	private void flipSubPageUp() {
		// Nothing happens while the main page is shown. Going up from sub page 0 returns to the
		// main page; for example, with subs [A, B] and B showing, A loads and the animation runs
		// from 1 to 0.
		if (!mainPageID.equals(viewPage.getEntity().getID())) {
			int currentPageIndex = subPageList.indexOf(viewPage.getEntity().getID());
			String pageID;
			if (currentPageIndex == 0) {
				pageID = mainPageID;

			} else {
				pageID = subPageList.get(currentPageIndex - 1);
			}
			if(BookState.getInstance().setFlipState()) {
			this.pageSubViewPrepare(-1);

			loadPage(pageID);
			getWellavoBookLayout().addView(viewPage, viewPage.getCurrentLayoutParams());
			playSubPageFlipAnimation(currentPageIndex, currentPageIndex - 1);
			// The navigation buttons are set as for sub page currentPageIndex + 1.
			setDefaultView(currentPageIndex + 1);
		}
		}
	}

	private void flipSubPageDown() {
		// If the main page's ID is not in the list, indexOf gives -1, so the first sub page loads
		// and the animation runs from -1 to 0. On the last sub page nothing happens, and the flip
		// state is not requested.
		int currentPageIndex = subPageList.indexOf(viewPage.getEntity().getID());
		if (currentPageIndex == subPageList.size() - 1) {
			
		} else {
			if(BookState.getInstance().setFlipState()) {
			this.pageSubViewPrepare(1);

			loadPage(subPageList.get(currentPageIndex + 1));
			getWellavoBookLayout().addView(viewPage, viewPage.getCurrentLayoutParams());
			playSubPageFlipAnimation(currentPageIndex, currentPageIndex + 1);
			setDefaultView(currentPageIndex + 1);
		}
		}
	}

	/**
	 * direction is the flip direction, -1 up and 1 down; the screen is captured before the page is
	 * stopped, cleaned and removed, as stopping releases the images it shows.
	 */
	private void pageSubViewPrepare(int direction) {

		this.flipSubPageAnimation(direction);
		viewPage.stop();
		viewPage.clean();
		this.getWellavoBookLayout().removeView(viewPage);
		viewPage.getRootView().invalidate();
	}

	/**
	 * A failure to capture the screen is logged, and the page change still goes on.
	 */
	private void flipSubPageAnimation(int direction) {

		try {
			Bitmap screen = this.wellavoBookLayout.getCurrentScreen();

			subPageViewFlip.setBitmap(screen);
			subPageViewFlip.setViewPage(wellavoBookLayout);
			subPageViewFlip.show();
			
		} catch (Exception e) {
			Log.e("wellavo","bookcontroller flipanimaiotn ",e);
		}

	}

	private void playSubPageFlipAnimation(int pageIndex, int newPageIndex) {
		// No end action is needed, because the new page was added to the layout before the
		// animation started.
		subPageViewFlip.play(pageIndex, newPageIndex, null);
		
	}

	/**
	 * A behavior whose target component is not on the page is retargeted to the entity's own
	 * component, and this change stays in the behavior. Returns false on every path.
	 */
	public boolean runBehavior(ComponentEntity entity, String eventName) {
		try {
			if(entity.behaviors==null || entity.behaviors.size()==0) {
				return false;
			}
			Component component = null;
			for (BehaviorEntity behavior : entity.behaviors) {
				if (eventName.equals(behavior.EventName)) {
					component = this.viewPage.getComponentByID(behavior.FunctionObjectID);
					if (component == null) {
						behavior.FunctionObjectID = entity.componentId;
					}
					runBehavior(behavior);
				}
			}
		} catch (Exception e) {
			Log.e("wellavo", "Container  runBehavior",e);
		}
		
		
		return false;

	}

	/**
	 * Triggers the action named by the behavior's function name.
	 */
	public void runBehavior(BehaviorEntity behavior) {
		try {
			// String.matches needs the whole name to match, and these patterns hold only letters
			// and underscores, so each test is an exact comparison. GOTO_PAGE turns with
			// animation, while PAGE_CHANGE switches without animation.
			if (behavior.FunctionName.matches("FUNCTION_GOTO_PAGE")) {
				playPageById(behavior.Value);
			} else if (behavior.FunctionName
					.matches("FUNCTION_GOTO_LASETPAGE")|| (behavior.FunctionName
							.matches("FUNCTION_BACK_LASTPAGE"))) {
				if(lastPageID!=null && lastPageID.trim().length()!=0) {
					changePageById(lastPageID);
				}				
			}

			else if (behavior.FunctionName
					.matches("FUNCTION_DISABLE_AUTO_PLAY_BOOK")) {
				BookSetting.IS_AUTOPAGE = false;
			} else if (behavior.FunctionName
					.matches("FUNCTION_AUTO_PLAY_BOOK")) {
				BookSetting.IS_AUTOPAGE = true;
			} else if (behavior.FunctionName.matches("FUNCTION_PAGE_CHANGE")) {

				changePageById(behavior.Value);
			}

			else if (behavior.FunctionName
					.matches("FUNCTION_PLAY_BACKGROUND_MUSIC")) {

				getInstance().playBackgroundMusic();
			} else if (behavior.FunctionName
					.matches("FUNCTION_STOP_BACKGROUND_MUSIC")) {

				// Before any music has played, getBackgroundMusic returns null; the outer catch
				// logs the resulting exception.
				getInstance().getBackgroundMusic().pause();
			} else {
				Component component = null;

				// The target falls back to the triggering component when FunctionObjectID names no
				// component on this page.
				component = this.viewPage
						.getComponentByID(behavior.FunctionObjectID);
				if (component == null) {
					behavior.FunctionObjectID = behavior.triggerComponentID;
					component = this.viewPage
							.getComponentByID(behavior.FunctionObjectID);
				}

				if (component != null) {
					if (behavior.FunctionName
							.matches("FUNCTION_PLAY_ANIMATION")) {
						component.playAnimation();
					}
					if (behavior.FunctionName
							.matches("FUNCTION_STOP_ANIMATION")) {
						component.stopAnimation();
					}
					if (behavior.FunctionName
							.matches("FUNCTION_PLAY_VIDEO_AUDIO")) {
						if(component instanceof TimerComponent) {
							TimerComponent tc = (TimerComponent)component;
							tc.playTimer();
						} else {
						component.play();		
						}
					}
					if (behavior.FunctionName.matches("FUNCTION_HIDE")) {
						component.hide();
					}
					if (behavior.FunctionName
							.matches("FUNCTION_STOP_VIDEO_AUDIO")) {
						if(component instanceof TimerComponent) {
							TimerComponent tc = (TimerComponent)component;
							tc.stopTimer();
						} else {
						component.stop();		
						}
					}
					if (behavior.FunctionName
							.matches("FUNCTION_PAUSE_VIDEO_AUDIO")) {
						if(component instanceof TimerComponent) {
							TimerComponent tc = (TimerComponent)component;
							tc.pauseTimer();
						} else {
						component.pause();		
						}
					}
					if (behavior.FunctionName.matches("FUNCTION_SHOW")) {
						component.show();
					}
					if (behavior.FunctionName
							.matches("FUNCTION_RESUME_VIDEO_AUDIO")) {
						if(component instanceof TimerComponent) {
							TimerComponent tc = (TimerComponent)component;
							tc.resumeTimer();
						} else {
						component.resume();		
						}
					}
					if (behavior.FunctionName
							.matches("FUNCTION_CHANGE_SIZE")) {
						if (component instanceof ScrollTextViewComponent) {
							ScrollTextViewComponent textcomponent = (ScrollTextViewComponent) component;
							String fontSize = behavior.Value;
							textcomponent.setFontSize(fontSize);

						}

					}

					if (behavior.FunctionName.matches("FUNCTION_GOTO_URL")) {
						try {

							if (behavior.Value.startsWith("pdffile://")) {
								PdfController.getInstance().destroy();

								String fileName = behavior.Value.substring(10,
										behavior.Value.length());
								FileUtils.getInstance().copyFileToData(
										this.viewPage.getContext(), fileName);
								Uri uri = Uri.fromFile(FileUtils.getInstance().getDataFile(
										this.viewPage.getContext(), fileName));
								Intent intent = new Intent(Intent.ACTION_VIEW,
										uri);
								intent.setClass(this.viewPage.getContext(),
										MuPDFActivity.class);
								this.viewPage.getContext()
										.startActivity(intent);
							}

							else if (!behavior.Value.startsWith("video://")) {
								Intent browse = new Intent(Intent.ACTION_VIEW,
										Uri.parse(behavior.Value));
								this.viewPage.getContext().startActivity(
										browse);
							}
						} catch (Exception ex) {
							Log.e("wellavo","ViewPage go to URL ",ex);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("wellavo","BookController  runBehavior" ,e);
		}
	}

	/**
	 * Finds pageID across all sections and returns its index within its own section, or -1 if
	 * absent. As a side effect it makes that section current (currentSectionIndex and section), so
	 * callers use it both to look up and to switch section. The first match wins if an ID appears
	 * in two sections.
	 */
	private int getSectionPagePosition(String pageID) {
		int res = -1;
		try {
			for (int j = 0; j < getBook().getSections().size(); j++) {
				for (int i = 0; i < getBook().getSections().get(j).getPages()
						.size(); i++) {
					if (getBook().getSections().get(j).getPages().get(i)
							.equals(pageID)) {
						res = i;
						if (currentSectionIndex != j) {
							currentSectionIndex = j;
						}
						section = getBook().getSections().get(j);
						return res;
					}
				}
			}
		} catch (Exception e) {
			Log.e("wellavo","getSectionPagePosition  ",e);
		}
		return res;
	}
	
	/**
	 * Runs the same search as getSectionPagePosition but leaves the current section unchanged.
	 */
	public boolean isPageExist(String pageID) {
		boolean ret = false;
		try {
			for (int j = 0; j < getBook().getSections().size(); j++) {
				for (int i = 0; i < getBook().getSections().get(j).getPages()
						.size(); i++) {
					if (getBook().getSections().get(j).getPages().get(i)
							.equals(pageID)) {
						ret = true;
						return ret;
					}
				}
			}
		} catch (Exception e) {
			Log.e("wellavo","getSectionPagePosition  ",e);
		}
		return ret;
	}

	/**
	 * Returns the index within the page's own section, like getSectionPagePosition, but without
	 * making that section current.
	 */
	public int getSectionPagePositionForGallery(String pageID) {
		int res = -1;
		try {
			for (int j = 0; j < getBook().getSections().size(); j++) {
				for (int i = 0; i < getBook().getSections().get(j).getPages()
						.size(); i++) {
					if (getBook().getSections().get(j).getPages().get(i)
							.equals(pageID)) {
						res = i;
						return res;
					}
				}
			}
		} catch (Exception e) {
			Log.e("wellavo"," getSectionPagePosition  ",e);
		}
		return res;
	}

	public void resume() {
		viewPage.invalidate();
		viewPage.resume();
		viewPage.getRootView().postInvalidate();
	}

	/**
	 * position is an index into the current section's pages; gallery positions map here because
	 * the snapshots are listed in page order.
	 */
	public String getSectionPageIdByPosition(int position) {
		return getBook().getSections().get(currentSectionIndex).getPages()
				.get(position);
	}

	/**
	 * Counts down once; each page start gets a new instance from pageViewPost.
	 */
	public class AutoPageCountDown extends CountDownTimer {

		public AutoPageCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Auto paging switched off meanwhile (home, a behaviour) turns no page.
			if (BookSetting.IS_AUTOPAGE)
				BookController.this.flipPage(1);
			
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	/**
	 * Hides the gallery and turns auto paging off before the home button goes home.
	 */
	private void initBookState() {
		gallery.setVisibility(View.GONE);
		gallery.hideGalleryInfor();

		BookSetting.IS_AUTOPAGE = false;
	}

	/**
	 * pre and next may be null, which keeps the buttons held before. The home and gallery buttons
	 * are required, because listeners are set on them.
	 */
	public void registerButton(ImageButton pre, ImageButton next,
			ImageButton galleyButton, ImageButton homeButton) {

		this.galleyButton = galleyButton;
		this.homeButton = homeButton;
		
			if (pre != null) {
				this.preButton = pre;
			}
			if (next != null) {
				this.nextButton = next;
			}
		
		homeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (book.getSections() != null) {
					section = book.getSections().get(0);
					initBookState();
					if (section.pages != null) {
						goHomePage();
					}
				}
			}
		});

		// Toggles the gallery. An open gallery closes and the page plays again; otherwise the
		// gallery opens at the main page's position, is filled by setGarllary, and the page
		// pauses.
		galleyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if(!isSettingGallery){
				try {
					if (gallery.getVisibility() == View.VISIBLE) {
						gallery.setVisibility(View.GONE);
						gallery.hideGalleryInfor();
						startPlay();
					}
					
					else {
						int position = getSectionPagePosition(mainPageID);
						gallery.setSelection(position);
						if(!isSettingGallery) {
							if(BookSetting.IS_HOR_VER) {
								getWellavoActivity().hideGalley();
								getWellavoActivity().addGallery();
							}
							
							isSettingGallery=true;
							gallery.setVisibility(View.VISIBLE);
							gallery.bringToFront();
							
							setGarllary();
							
							viewPage.pause();
						}
						
					}
				} catch (Exception e) {
					
					e.fillInStackTrace();
				}
				}
				}
		});

	}

	/**
	 * Snapshots are rebuilt only when the gallery's section differs from the current one, so
	 * reopening within the same section reuses the list.
	 */
	public void setGarllary() {
		try {
			if (gallery != null){
				if(gallery.getCurrentSectionIndex()!=currentSectionIndex) {
					snapshots = getCurrentSnapshots();
					
					gallery.setSnapshots(snapshots);
					gallery.setCurrentSectionIndex(currentSectionIndex);
				} 
			}
			if(snapshots!=null) {
			gallery.setClickable(true);
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView parent, View v,
						int position, long id) {
					try {
						// A tapped item hides the gallery, and its position maps to a page of the
						// current section, which then turns with animation.
						gallery.setVisibility(View.GONE);
						gallery.hideGalleryInfor();
						String pageID = BookController.getInstance()
								.getSectionPageIdByPosition(position);
						BookController.getInstance().playPageById(
								pageID);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});

			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			gallery.invalidate();
			isSettingGallery=false;
			} 
			
		} catch (Exception e) {
			Log.e("wellavo", " BookController setGarllary",e);
		}

	}

	/**
	 * Lists one snapshot ID per page of the current section, in page order, so gallery positions
	 * equal page indexes; a page without a snapshot keeps its place with an empty ID.
	 */
	public ArrayList<String> getCurrentSnapshots() {
		snapshots = new ArrayList<String>();
		for (String pageId : getBook().getSections().get(currentSectionIndex)
				.getPages()) {
			snapshots.add(getSnapshotIdByPageId(pageId));
		}
		return snapshots;
	}

	/**
	 * The first snapshot whose pageID matches wins.
	 */
	public String getSnapshotIdByPageId(String pageID) {
		String id = "";
		for (SnapshotEntity entity : book.getSnapshots()) {
			if (entity.pageID.equals(pageID)) {
				id = entity.id;
				break;
			}
		}
		return id;
	}

	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}

	public View getFlipView() {
		return flipView;
	}

	public void setFlipView(AbstractPageFlipView flipView) {
		this.flipView = flipView;
	}

	
	public ViewPage getViewPage() {
		return viewPage;
	}

	public void setViewPage(ViewPage viewPage) {
		this.viewPage = viewPage;
	}

	public AudioComponent getBackgroundMusic() {
		return backgroundMusic;
	}

	public void setBackgroundMusic(AudioComponent backgroundMusic) {
		this.backgroundMusic = backgroundMusic;
	}

	public WindowManager getWindowManager() {
		return windowManager;
	}

	public void setWindowManager(WindowManager windowManager) {
		this.windowManager = windowManager;
	}

	public RelativeLayout getWellavoBookLayout() {
		return wellavoBookLayout;
	}

	/**
	 * Must be a WellavoRelativeLayout, otherwise the cast throws ClassCastException.
	 */
	public void setWellavoBookLayout(RelativeLayout wellavoBookLayout) {
		this.wellavoBookLayout = (WellavoRelativeLayout) wellavoBookLayout;
	}

	

	public void setGallery(AbstractGalley gallery) {
		this.gallery = gallery;
	}

	public View getAdView() {
		return adView;
	}

	public void setAdView(View adView) {
		this.adView = adView;
	}

	public RelativeLayout getPdfMenuBarelativeLayout() {
		return pdfMenuBarelativeLayout;
	}

	public void setPdfMenuBarelativeLayout(RelativeLayout pdfMenuBarelativeLayout) {
		this.pdfMenuBarelativeLayout = pdfMenuBarelativeLayout;
	}

	public AbstractPageFlipView getSubPageViewFlip() {
		return subPageViewFlip;
	}

	public void setSubPageViewFlip(AbstractPageFlipView subPageViewFlip) {
		this.subPageViewFlip = subPageViewFlip;
	}

	public WellavoActivity getWellavoActivity() {
		return wellavoActivity;
	}

	public void setWellavoActivity(WellavoActivity wellavoActivity) {
		this.wellavoActivity = wellavoActivity;
	}

	
}
