package com.wellavo.android.view.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

import com.wellavo.android.common.BookSetting;

/**
 * The book layout: holds the page shown, the gallery and, while a flip plays, the flip view in
 * its overlay.
 */
public class WellavoRelativeLayout extends RelativeLayout {

	public WellavoRelativeLayout(Context context) {
		super(context);
		// Drawn itself even without a background, so a software canvas also draws its overlay.
		setWillNotDraw(false);
	}

	/**
	 * A bitmap of what the layout shows; the screen size is used before the first layout.
	 */
	public Bitmap getCurrentScreen() {
		int width = getWidth() > 0 ? getWidth() : BookSetting.SCREEN_WIDTH;
		int height = getHeight() > 0 ? getHeight() : BookSetting.SCREEN_HEIGHT;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		return bitmap;
	}
}
