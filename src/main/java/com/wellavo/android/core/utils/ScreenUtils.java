package com.wellavo.android.core.utils;

import android.os.Build;
import android.os.Environment;

import com.wellavo.android.common.BookSetting;
import com.wellavo.android.common.WellavoSetting;

import java.io.File;

public class ScreenUtils {

	public static int getAPILevel() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Folder where the reader keeps its own files (page snapshots), made when missing.
	 */
	public static String getAppPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "wellavo");
		dir.mkdirs();
		return dir.getPath();
	}

	/**
	 * A horizontal length of the page in screen pixels: by the width ratio when pages are
	 * stretched, else by the one ratio that fits the page.
	 */
	public static float getHorScreenValue(float value) {
		return value * (WellavoSetting.FitScreen ? BookSetting.RESIZE_WIDTH : BookSetting.RESIZE_COUNT);
	}

	public static float getVerScreenValue(float value) {
		return value * (WellavoSetting.FitScreen ? BookSetting.RESIZE_HEIGHT : BookSetting.RESIZE_COUNT);
	}
}
