package com.wellavo.android.book.entity;

import java.util.ArrayList;

/**
 * The decoded book file: its info, its sections (page ids in reading order) and the page
 * snapshots shown by the gallery.
 */
public class Book {

	/**
	 * Book-wide values: the music played under every page and the page the home button opens.
	 */
	public static class BookInfo {
		public String backgroundMusicId = "";
		public String homePageID = "";
	}

	private BookInfo bookInfo = new BookInfo();
	private String startPageID;
	private ArrayList<SectionEntity> sections = new ArrayList<SectionEntity>();
	private ArrayList<SnapshotEntity> snapshots = new ArrayList<SnapshotEntity>();

	public BookInfo getBookInfo() {
		return bookInfo;
	}

	public String getStartPageID() {
		return startPageID;
	}

	public void setStartPageID(String startPageID) {
		this.startPageID = startPageID;
	}

	public ArrayList<SectionEntity> getSections() {
		return sections;
	}

	public ArrayList<SnapshotEntity> getSnapshots() {
		return snapshots;
	}
}
