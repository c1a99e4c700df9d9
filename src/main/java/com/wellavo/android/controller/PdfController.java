package com.wellavo.android.controller;

import com.artifex.mupdf.MuPDFCore;

/**
 * Keeps the PDF that a PDFDocumentViewComponentMU holds open, one at a time, so that it can be
 * closed before another page or the viewer opens a document.
 */
public class PdfController {
	private static PdfController instance;
	private MuPDFCore core;

	public static PdfController getInstance() {
		if (instance == null)
			instance = new PdfController();
		return instance;
	}

	/** Opens the file, closing the document kept before. */
	public MuPDFCore open(String path) throws Exception {
		destroy();
		core = new MuPDFCore(path);
		return core;
	}

	/** The document kept open, or null. */
	public MuPDFCore getCore() {
		return core;
	}

	public void destroy() {
		if (core != null)
			core.onDestroy();
		core = null;
	}
}
