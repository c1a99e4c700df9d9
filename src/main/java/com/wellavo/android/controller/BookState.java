package com.wellavo.android.controller;

/**
 * Whether a page flip is under way, so that touches, buttons and timers arriving during a flip
 * start no second one.
 */
public class BookState {

	/**
	 * Set when the screen was turned to show a page of the other orientation.
	 */
	public boolean isChangeTo = false;

	private boolean isFlipping = false;

	private static BookState bookState;

	public static BookState getInstance() {
		if (bookState == null)
			bookState = new BookState();
		return bookState;
	}

	/**
	 * Returns true and marks a flip under way only when none is.
	 */
	public synchronized boolean setFlipState() {
		if (isFlipping) {
			return false;
		}
		isFlipping = true;
		return true;
	}

	public synchronized void restoreFlipState() {
		isFlipping = false;
	}

	/**
	 * The new page plays, which ends the flip.
	 */
	public synchronized void setPlayViewPage() {
		isFlipping = false;
	}
}
