package com.wellavo.android.common;

import android.os.Environment;

/**
 * Screen and book values shared by every page. BookHelper.setupScreen writes the screen ones;
 * ViewPage.fitScreen writes the RESIZE ratios of the page shown.
 */
public class BookSetting {
	/** Folder of the book on external storage, used when WellavoSetting.IsResourceSD. */
	public static String BOOK_PATH = Environment.getExternalStorageDirectory().getPath() + "/wellavo/book/";

	public static int SCREEN_WIDTH = 320;
	public static int SCREEN_HEIGHT = 470;
	/** Snapshot size used instead of the page's own when FIX_SIZE. */
	public static int INIT_SCREEN_WIDTH = 320;
	public static int INIT_SCREEN_HEIGHT = 470;
	public static boolean FIX_SIZE = false;

	public static float RESIZE_WIDTH = 1;
	public static float RESIZE_HEIGHT = 1;
	public static float RESIZE_COUNT = 1;

	/** The screen is landscape. */
	public static boolean IS_HOR = false;
	/** The book has pages of both orientations (turned to or linked by their type). */
	public static boolean IS_HOR_VER = true;
	/** Pages turn by themselves once played. */
	public static boolean IS_AUTOPAGE = false;
	/** 0: GalleyCommon, 1: Galley3D. */
	public static int GALLEYCODE = 0;
}
