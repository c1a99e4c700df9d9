/*
 * Holds a private Bitmap for the current page, and a loadCurBitmap method.
 */
package com.wellavo.android.controller;

import android.graphics.Bitmap;

public class PageViewController {

	private Bitmap curPageBitmap;
	
	public void loadCurBitmap(){
	}
}
