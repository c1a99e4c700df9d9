package com.wellavo.android.view.pageflip;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.LinearLayout;

/**
 * Slides the old screen out and the new page in: sideways for pages, up and down for sub pages.
 */
public class PageFlipView extends AbstractPageFlipView {

	private final boolean verticle;

	public PageFlipView(Context context) {
		this(context, LinearLayout.HORIZONTAL);
	}

	/**
	 * orientation is LinearLayout.HORIZONTAL or LinearLayout.VERTICAL.
	 */
	public PageFlipView(Context context, int orientation) {
		super(context);
		verticle = orientation == LinearLayout.VERTICAL;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A later page comes in from the right (or the bottom) and pushes the old screen out.
		float size = verticle ? getHeight() : getWidth();
		float oldOffset = -direction * size * progress;
		float newOffset = direction * size * (1 - progress);
		if (newBitmap != null) {
			canvas.drawBitmap(newBitmap, verticle ? 0 : newOffset, verticle ? newOffset : 0, null);
		}
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, verticle ? 0 : oldOffset, verticle ? oldOffset : 0, null);
		}
	}
}
