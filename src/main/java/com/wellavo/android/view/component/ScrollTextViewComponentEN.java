package com.wellavo.android.view.component;

import android.content.Context;
import android.graphics.text.LineBreaker;
import android.text.Layout;

import com.wellavo.android.book.entity.ComponentEntity;

/**
 * The scrolling text for English: lines break between words with hyphenation, and the page
 * always plays it (ViewPage.startPlay), so it scrolls from the start.
 */
public class ScrollTextViewComponentEN extends ScrollTextViewComponent {

	public ScrollTextViewComponentEN(Context context, ComponentEntity entity) {
		super(context, entity);
		textView.setBreakStrategy(LineBreaker.BREAK_STRATEGY_HIGH_QUALITY);
		textView.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL);
	}
}
