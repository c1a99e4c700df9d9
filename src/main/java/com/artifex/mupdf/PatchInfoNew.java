/*
 * Bundles a bitmap with a patch's view size and area so that the three travel together as one
 * value.
 */
package com.artifex.mupdf;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

class PatchInfoNew{
	public Bitmap bm;
	public Point patchViewSize;
	public Rect patchArea;
	/**bm为原始位图*/
	public PatchInfoNew(Bitmap aBm, Point aPatchViewSize, Rect aPatchArea) {
		bm = aBm;
		patchViewSize = aPatchViewSize;
		patchArea = aPatchArea;
	}
}
