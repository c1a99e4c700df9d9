package com.wellavo.android.core.helper;

import android.util.DisplayMetrics;

import com.wellavo.android.WellavoActivity;
import com.wellavo.android.common.BookSetting;

public class BookHelper {

	/**
	 * Takes the screen figures from the activity's display; landscape when wider than high.
	 */
	public static void setupScreen(WellavoActivity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		BookSetting.SCREEN_WIDTH = dm.widthPixels;
		BookSetting.SCREEN_HEIGHT = dm.heightPixels;
		BookSetting.IS_HOR = dm.widthPixels > dm.heightPixels;
	}
}
