package com.wellavo.android.controller;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.wellavo.android.book.entity.PageEntity;

/**
 * Turns the flings on a page into navigation: a horizontal fling turns the page, a vertical one
 * moves through the sub pages.
 */
public class EventDispatcher {

	public GestureDetector mGestureDetector;

	private static EventDispatcher eventDispatcher;

	protected EventDispatcher() {
		init();
	}

	public static EventDispatcher getInstance() {
		if (eventDispatcher == null)
			eventDispatcher = new EventDispatcher();
		return eventDispatcher;
	}

	/**
	 * A fresh detector, so a gesture begun on the old page does not go on in the new one.
	 */
	public void init() {
		mGestureDetector = new GestureDetector(BookController.getInstance().getWellavoActivity(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							float velocityY) {
						// Components forward every touch, so the page's rule of ViewPage.onTouchEvent
						// is applied here too.
						PageEntity page = BookController.getInstance().getViewPage().getEntity();
						if (e1 == null || !page.enablePageTurnByHand || !page.isEnableNavigation()) {
							return false;
						}
						float dx = e2.getX() - e1.getX();
						float dy = e2.getY() - e1.getY();
						// Swiping to the left shows the next page, swiping up the next sub page.
						if (Math.abs(dx) > Math.abs(dy)) {
							BookController.getInstance().flipPage(dx < 0 ? 1 : -1);
						} else {
							BookController.getInstance().flipSubPage(dy < 0 ? 1 : -1);
						}
						return true;
					}
				});
	}

	public boolean onTouch(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
}
