package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Stand-in for MuPDF's page view, whose real one draws pages rendered by MuPDF's native library,
 * which can't be had here. It shows one page at a time as text (the file's name, the page number
 * and the page count); a horizontal swipe of a fifth of its width turns the page.
 */
public class MuPDFReaderView extends TextView {
	private MuPDFCore core;
	private int mCurrent;
	private float mDownX;

	public MuPDFReaderView(Context context, MuPDFCore core) {
		super(context);
		this.core = core;
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.WHITE);
		setTextColor(Color.BLACK);
		setDisplayedViewIndex(0);
	}

	public int getDisplayedViewIndex() {
		return mCurrent;
	}

	/** An index outside the document leaves the page shown. */
	public void setDisplayedViewIndex(int i) {
		if (i < 0 || i >= core.countPages())
			return;
		mCurrent = i;
		setText(core.getFileName() + "\n\nPage " + (i + 1) + " of " + core.countPages());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - mDownX;
			if (Math.abs(dx) > getWidth() / 5)
				setDisplayedViewIndex(dx < 0 ? mCurrent + 1 : mCurrent - 1);
		}
		return true;
	}
}
