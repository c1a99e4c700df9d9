package com.wellavo.android.book.entity;

import java.util.ArrayList;

/**
 * A section of the book: the ids of its pages in reading order.
 */
public class SectionEntity {
	public String ID;
	public ArrayList<String> pages = new ArrayList<String>();

	public ArrayList<String> getPages() {
		return pages;
	}
}
