package com.artifex.mupdf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for MuPDF's viewer activity, whose real one renders pages through MuPDF's native
 * library, which can't be had here. It opens the PDF of the intent's data URI with the stand-in
 * MuPDFCore and shows it one page at a time in a MuPDFReaderView (name, page number and the page
 * count read from the file); swipes turn the pages. A file it can't open closes it.
 */
public class MuPDFActivity extends Activity {
	private MuPDFCore core;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		try {
			core = new MuPDFCore(Uri.decode(uri.getEncodedPath()));
		} catch (Exception e) {
			Log.e("MuPDF", "Cannot open document " + uri, e);
			finish();
			return;
		}
		setContentView(new MuPDFReaderView(this, core));
	}

	@Override
	protected void onDestroy() {
		if (core != null)
			core.onDestroy();
		core = null;
		super.onDestroy();
	}
}
