package com.wellavo.android.book.entity.moudle;

import com.wellavo.android.book.entity.ComponentEntity;

import java.util.ArrayList;

/**
 * A module component (slides, flippers, image sequences): its images' source ids, the ids of
 * their pressed images and the size of one item.
 */
public class MoudleComponentEntity extends ComponentEntity {
	private ArrayList<String> sourceIDList = new ArrayList<String>();
	private ArrayList<String> downIDList = new ArrayList<String>();
	private int itemWidth;
	private int itemHeight;

	public ArrayList<String> getSourceIDList() {
		return sourceIDList;
	}

	public ArrayList<String> getDownIDList() {
		return downIDList;
	}

	public int getItemWidth() {
		return itemWidth;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	public int getItemHeight() {
		return itemHeight;
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}
}
