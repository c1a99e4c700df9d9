/*
 * Returns the decoded page for a page id; while caching is on, the first non-null decode of each
 * id is kept in the map and handed back on later calls.
 */
package com.wellavo.android.controller;

import android.content.Context;

import com.wellavo.android.book.BookDecoder;
import com.wellavo.android.book.entity.PageEntity;
import com.wellavo.android.common.WellavoSetting;

import java.util.HashMap;

/**
 * Hands out decoded pages, keeping each one for reuse while WellavoSetting.isCacheEnabled.
 */
public class PageEntityController {
	private static PageEntityController instance;
	private final HashMap<String, PageEntity> pages = new HashMap<String, PageEntity>();

	public static PageEntityController getInstance() {
		if (instance == null)
			instance = new PageEntityController();
		return instance;
	}

	public PageEntity getPageEntityByPageId(Context context, String pageID) {
		// With caching off, every call decodes afresh and the map is neither read nor filled.
		if (!WellavoSetting.isCacheEnabled)
			return BookDecoder.getInstance().decodePageEntity(context, pageID);
		PageEntity page = pages.get(pageID);
		if (page == null) {
			page = BookDecoder.getInstance().decodePageEntity(context, pageID);
			// A null decode is not stored, so the next call for that id decodes again.
			if (page != null)
				pages.put(pageID, page);
		}
		return page;
	}
}
