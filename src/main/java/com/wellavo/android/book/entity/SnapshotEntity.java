package com.wellavo.android.book.entity;

/**
 * A page's snapshot image: id is the image's source id, pageID the page it shows.
 */
public class SnapshotEntity {
	public String id;
	public String pageID;
}
