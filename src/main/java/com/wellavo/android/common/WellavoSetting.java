package com.wellavo.android.common;

/**
 * Switches of the reader; the defaults run the bundled book as authored.
 */
public class WellavoSetting {
	/** Stretch pages to the screen; when false the page keeps its ratio and is centred. */
	public static boolean FitScreen = false;
	/** Read the book from BookSetting.BOOK_PATH instead of the app's assets. */
	public static boolean IsResourceSD = false;
	/** Keep decoded pages and reuse them. */
	public static boolean isCacheEnabled = true;
	/** Show the advertisement view. */
	public static boolean IsAD = false;
	/** The background music has been started. */
	public static boolean PlayBackGroundMusic = false;
	/** Touches go to CompositeEventDispatcher (pages in an adapter view) instead of EventDispatcher. */
	public static boolean isAdapterView = false;
	/** Videos play in their own activity instead of on the page. */
	public static boolean isNewActivityForVideo = false;
}
